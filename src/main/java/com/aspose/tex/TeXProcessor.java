/*
 * Turns TeX-style input into tokens, expands them and drives the main command loop, leaving the
 * command work to subclasses. getNextToken either scans characters from the current line through
 * fetchToken, dispatchCategory and scanControlSequence, or decodes integers from a token list
 * through readTokenListEntry, and it inserts alignment templates for cmd 4 and 5 tokens. getXToken
 * adds expansion on top, and mainControlLoop feeds each expanded token to runMainControl. Every
 * reader writes into the one currentToken in place, while the TeXEngine holds the buffers, input
 * frames, tables and printer that all methods share. The file methods try a fixed chain of
 * locations to find input and formats, and beginInputCommand or beginInputFromToken must run first
 * to open the first file and load its first line.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.license.LicenseMode;
import com.aspose.tex.internal.license.LicenseState;
import com.aspose.tex.internal.license.LicenseType;
import com.aspose.tex.internal.metering.Meter;
import com.aspose.tex.internal.util.Cast;
import com.aspose.tex.plugins.PluginKind;
import java.io.InputStream;
import java.util.Iterator;

abstract class TeXProcessor {
    static final int SUPERSCRIPT_DOUBLE_CODE = 40;
    static final int HASH_PRIME = 307;
    static final int MAX_INT_VALUE = 1073741823;
    private final TeXOptions options;
    private final TeXEngine state;
    /**
     * Directory part of the source name when the source is a NamedValue, otherwise null;
     * tryResource and tryOpenStream then skip the step that combines it with the base name.
     */
    private String inputName;
    private LicenseMode modeOverride = null;
    private PluginKind pluginMode = PluginKind.None;
    /**
     * Filled only by saveCurrentToken and read back by restoreCurrentToken, field by field, so the
     * two Token objects are never swapped and references to currentToken stay valid.
     */
    private Token savedToken = new Token();
    /**
     * The single token that all readers here overwrite in place; getNextToken clears cs, csName
     * and macroRef on each attempt, while cmd, chr, code and args keep old values until a reader
     * sets them.
     */
    private Token currentToken = new Token();
    /**
     * Zero makes reportRunaway return at once; 1 selects its incomplete-conditional report, and 2
     * to 5 select the definition, use, preamble and text runaway messages.
     */
    private int scanContext = 0;
    /**
     * Printed as the control-sequence name in runaway and paragraph-end messages; resetInput sets
     * it to -1.
     */
    private int currentCs;
    /**
     * Set by endFileLevel when checkBoxFlag(true) returns false and cleared right after the
     * closing parenthesis is printed, so it is true only between those two steps.
     */
    private boolean fileClosing = false;
    /**
     * checkParagraphEnd reports only while this is 111; reportRunaway sets 113 when it finds a
     * runaway in scan context 3, which silences later paragraph-end reports.
     */
    private int listMode = 111;
    private SavedState savedState;
    private TexFileName currentFile;
    private boolean scanningName = false;
    private boolean formatMode;

    protected TeXProcessor(AbstractSource source, TeXOptions options) {
        NamedValue namedValue = Cast.as(source, NamedValue.class);
        if (namedValue != null)
            inputName = PathUtil.getDirectoryName(namedValue.getName());
        this.options = options;
        // The engine gets this processor and the same options object, and the processor reaches
        // its buffers, frames and printer through it afterwards.
        state = new TeXEngine(this, source, this.options);
        savedState = new SavedState();
        if (!this.options.quiet())
            state.setFormatIdent((String) null);
    }

    void setModeOverride(LicenseMode mode) {
        modeOverride = mode;
    }

    LicenseMode getModeOverride() {
        return modeOverride;
    }

    void setPluginMode(PluginKind mode) {
        pluginMode = mode;
    }

    /**
     * Three rules are tried in order: with a mode override, being licensed, a general meter state
     * of 1 or an override value of 2 each pass; else with a plugin kind other than None, being
     * licensed or that plugin's meter state of 1; else being licensed or a general meter state of
     * 1. The override therefore wins when both an override and a plugin kind are set.
     */
    boolean isLicensedForOutput() {
        boolean isLicensed = (LicenseState.getType() == LicenseType.Licensed);
        boolean meteredLicense = (Meter.getState() == 1);
        if (modeOverride != null)
            return isLicensed || meteredLicense || ((Integer) modeOverride.value).intValue() == 2;
        if (pluginMode != PluginKind.None)
            return isLicensed || Meter.getState(pluginMode) == 1;
        return isLicensed || meteredLicense;
    }

    /**
     * The count grows by the length of each line typed at the "*" prompt in handleEndOfInput,
     * through addByteCount.
     */
    long getInputPosition() { return getState().getByteCount(); }

    protected TeXOptions getOptions() { return this.options; }
    protected TeXEngine getState() { return this.state; }

    protected boolean isFormatMode() { return formatMode; }

    protected void setFormatMode(boolean value) { this.formatMode = value; }

    protected Token getCurrentToken() { return this.currentToken; }

    protected int getScanContext() { return scanContext; }

    protected void setScanContext(int value) { scanContext = value; }

    protected int getCurrentCs() { return currentCs; }

    protected void setCurrentCs(int value) { currentCs = value; }

    /**
     * Every place that starts a new line uses this to choose between lowering the limit by one and
     * calling stepBack; for example a parameter of -1 or 256 takes the first branch, 13 takes
     * stepBack.
     */
    protected boolean isCharOutOfRange() { return state.getIntParam56() < 0 || state.getIntParam56() > 255; }

    protected boolean isFileClosing() { return fileClosing; }

    protected void setFileClosing(boolean value) { fileClosing = value; }

    int getListMode() { return listMode; }

    void setListMode(int value) { listMode = value; }

    int getSavedCmd() { return savedState.savedCmd; }

    void setSavedCmd(int value) { savedState.savedCmd = value; }

    GlueSpec getSavedRef() { return savedState.savedRef; }

    void setSavedRef(GlueSpec value) { savedState.savedRef = value; }

    NodeList<Integer> getSavedList() { return savedState.savedList; }

    void setSavedList(NodeList<Integer> value) { savedState.savedList = value; }

    int getSavedLevel() { return savedState.savedLevel; }

    void setSavedLevel(int value) { savedState.savedLevel = value; }

    int getSavedFlags() { return savedState.savedFlags; }

    void setSavedFlags(int value) { savedState.savedFlags = value; }

    int getSavedCount() { return savedState.savedCount; }

    void setSavedCount(int value) { savedState.savedCount = value; }

    protected TexFileName getCurrentFile() { return currentFile; }

    protected void setCurrentFile(TexFileName value) { currentFile = value; }

    protected boolean isScanningName() { return scanningName; }

    protected void setScanningName(boolean value) { scanningName = value; }

    protected abstract void prepareSection();

    /**
     * mainControlLoop calls this before a main-control step only while getIntParam37 is positive;
     * the selector state is cleared before the subclass hook runs and endDiagnostic(false) follows
     * it.
     */
    protected void runSection() {
        getState().clearSelectorState();
        prepareSection();
        getState().endDiagnostic(false);
    }

    /**
     * For a control sequence, cs holds its table index and code is 4095 plus cs; for a character
     * token cs is 0 and code is cmd times 256 plus chr, as computeTokenCode builds it.
     */
    static class Token {
        int cmd;
        char chr;
        int cs;
        int code;
        String csName;
        TokenNode macroRef;
        NodeList<Integer> args;

        /**
         * A shallow copy: macroRef and args end up shared by both tokens, so a change made to the
         * list through one token is seen through the other.
         */
        void copyFrom(Token other) {
            cmd = other.cmd;
            chr = other.chr;
            cs = other.cs;
            code = other.code;
            csName = other.csName;
            macroRef = other.macroRef;
            args = other.args;
        }
    }

    /**
     * The values runMainControl hands back to mainControlLoop: RESWITCH (21) dispatches the same
     * token again, RETURN (130) leaves the loop, BIG_SWITCH (60) reads a fresh token, and any
     * other value is treated like RESWITCH; the static block registers a readable name for each
     * with EnumHelper.
     */
    static final class ControlLabel extends EnumHelper {
        public static final int RESWITCH = 21;
        public static final int BIG_SWITCH = 60;
        public static final int MAIN_LOOP = 70;
        public static final int MAIN_LOOP_WRAPUP = 80;
        public static final int MAIN_LOOP_MOVE = 90;
        public static final int MAIN_LOOP_MOVE_LIG = 95;
        public static final int MAIN_LOOP_LOOKAHEAD = 100;
        public static final int MAIN_LIG_LOOP = 110;
        public static final int APPEND_NORMAL_SPACE = 120;
        public static final int RETURN = 130;

        static {
            EnumHelper.register(new ValueDescriptor(ControlLabel.class, Integer.class) {{
                put("Reswitch", (long) RESWITCH);
                put("BigSwitch", (long) BIG_SWITCH);
                put("MainLoop", (long) MAIN_LOOP);
                put("MainLoopWrapup", (long) MAIN_LOOP_WRAPUP);
                put("MainLoopMove", (long) MAIN_LOOP_MOVE);
                put("MainLoopMoveLig", (long) MAIN_LOOP_MOVE_LIG);
                put("MainLoopLookahead", (long) MAIN_LOOP_LOOKAHEAD);
                put("MainLigLoop", (long) MAIN_LIG_LOOP);
                put("AppendNormalSpace", (long) APPEND_NORMAL_SPACE);
                put("Return", (long) RETURN);
            }});
        }

        /**
         * Not instantiable; the class only carries the constants and their registration.
         */
        private ControlLabel() { }
    }

    /**
     * Six values reached only through the getSaved and setSaved accessors, kept in one object that
     * the processor creates in its constructor.
     */
    static class SavedState {
        int savedCmd;
        GlueSpec savedRef;
        NodeList<Integer> savedList;
        int savedLevel;
        int savedFlags;
        int savedCount;
    }

    /**
     * Only one level is kept: a second call before restoreCurrentToken overwrites the first copy.
     */
    void saveCurrentToken() {
        savedToken.copyFrom(currentToken);
    }

    void restoreCurrentToken() {
        currentToken.copyFrom(savedToken);
    }

    void resetInput() {
        // After the engine's input state is reset, scan context 0 makes reportRunaway do nothing
        // until a scan sets a new context.
        state.resetInputState();
        scanContext = 0;
        currentCs = -1;
    }

    protected abstract void prepareError();

    /**
     * Runs when a token with cmd 113 or more is read from a line, and when a file level closes.
     * For scan contexts 2 to 5 it prints a runaway message and pushes recovery tokens with
     * pushTemplate; for context 1 it reports an incomplete conditional and inserts a token with
     * insError. Reporting is off for the whole body and the finally block turns it back on even
     * when an error call throws.
     */
    protected void reportRunaway(Token il) {
        if (scanContext == 0) {
            return;
        }

        state.setReporting(false);
        try {
            // A control-sequence token is pushed back as 4095 plus its cs, the encoding
            // computeTokenCode uses, when the frame state is 0, the frame kind is below 1 or a
            // file is open; the token itself then becomes a space (cmd 10, chr ' ').
            if (il.cs != 0) {
                if (state.getFrameState() == 0 || state.getFrameKind() < 1 || state.getFrameFile() != null) {
                    state.setParamFortyEightPush(4095 + il.cs);
                }
                il.cmd = 10;
                il.chr = ' ';
            }

            if (getScanContext() > 1) {
                prepareError();
                // A nonzero cs here means a control sequence stopped the scan; zero means the
                // input ran out, which is what endFileLevel produces because getNextToken cleared
                // cs before reading.
                state.printErrorHeader(il.cs == 0
                        ? "File ended"
                        : "Forbidden control sequence found");
                if (il.cs != 0) {
                    il.cs = 0;
                }
                state.getPrinter().printRawString(" while scanning ");
                // Recovery tokens per context: 2 and 5 push 637 alone, 3 pushes the getParLoc
                // value, and 4 pushes 4095 plus getParamSeven followed by 637; an unlisted context
                // above 5 would push an empty list.
                NodeList list = new NodeList<>();
                switch (getScanContext()) {
                    case 2:
                        state.getPrinter().printRawString("definition");
                        list.add(Integer.valueOf(637));
                        break;
                    case 3:
                        state.getPrinter().printRawString("use");
                        list.add(Integer.valueOf(state.getParLoc()));
                        // Makes later checkParagraphEnd calls return at once instead of reporting
                        // a second time.
                        listMode = 113;
                        break;
                    case 4:
                        state.getPrinter().printRawString("preamble");
                        list.add(Integer.valueOf(4095 + state.getParamSeven()));
                        list.add(Integer.valueOf(637));
                        // Setting the align width to -1000000 keeps any cmd 4 or 5 token met
                        // during recovery from reaching the template insertion in getNextToken.
                        state.setAlignWidth(-1000000);
                        break;
                    case 5:
                        state.getPrinter().printRawString("text");
                        list.add(Integer.valueOf(637));
                        break;
                }
                state.pushTemplate(list);
                state.getPrinter().printRawString(" of ").printEqtbEntryName(getCurrentCs());
                state.addHelpLine("I suspect you have forgotten a `}', causing me", true)
                        .errorWithHelp("to read past where you wanted me to stop.")
                        .errorWithHelp("I'll try to recover; but if the error is serious,")
                        .errorWithHelp("you'd better type `E' or `X' now and fix your file.");
                state.reportError();
                // The runaway report ends here; the conditional report below is reached only for a
                // scan context below 2 other than 0.
                return;
            }
            state.printErrorHeader("Incomplete ")
                    .printCommandCode(105, state.getCondLine())
                    .printRawString("; all text was ignored after line ")
                    .printInt(state.getCondLevel());
            state.addHelpLine("A forbidden control sequence occurred in skipped text.", true)
                    .errorWithHelp("This kind of error happens when you say `\\if...' and forget")
                    .errorWithHelp("the matching `\\fi'. I've inserted a `\\fi'; this might work.");
            // When the token was a control sequence its cs is cleared; when it was not, the input
            // ended and one more help line is added at index 0.
            if (il.cs != 0) {
                il.cs = 0;
            } else {
                state.addHelpIndexed(0, "The file ended while I was skipping conditional text.");
            }
            // cur_tok:=cs_token_flag+frozen_fi; ins_error (§338).
            il.code = 4095 + state.getParamTen();
            state.insError(il.code);
        } finally {
            state.setReporting(true);
        }
    }

    /**
     * Gets the next token from the current input level into <b>currentToken</b>.
     */
    protected void getNextToken() {
        // Frame state 0 reads from readTokenListEntry and any other state reads characters from
        // the line through fetchToken; both may restart the loop many times before a token is
        // ready.
        while (true) {
            currentToken.cs = 0;
            currentToken.csName = null;
            currentToken.macroRef = null;
            int result = 0;
            if (state.getFrameState() != 0) {
                result = fetchToken();
                switch (result) {
                    case -1:
                        // restart
                        continue;
                    case 1:
                        // return currentToken
                        return;
                }
            } else if (!readTokenListEntry()) {
                continue; // restart
            }

            // Alignment tab or cr at align state zero inserts the v-template
            if (currentToken.cmd < 4 || currentToken.cmd > 5 || state.getAlignWidth() != 0) {
                if (result == 0) {
                    return;
                }
                continue;
            }

            // Template insertion needs a current record in the align list, and it may not happen
            // while a preamble is scanned (context 4).
            if (scanContext == 4 || state.getAlignCount() == -1 || state.getAlignCount() >= state.getAlignList().size()) {
                state.emergencyStop("(interwoven alignment preambles are not allowed)");
            }
            // The cmd stored in the record's extraInfo becomes the current cmd, and the token's
            // chr is stored in its place; a stored cmd of 63 pushes the null token list, any other
            // pushes the record's vPart, both as kind 2.
            AlignRecord record = (AlignRecord) state.getAlignList().get(state.getAlignCount());
            currentToken.cmd = record.extraInfo;
            record.extraInfo = currentToken.chr;
            if (currentToken.cmd == 63) {
                state.pushTokenListKind(state.getNullTokens(), 2);
            } else {
                state.pushTokenListKind(record.vPart, 2);
            }
            // A width of 1000000 is far from zero, so brace counting inside the pushed template
            // cannot bring it back to zero and set off a second insertion.
            state.setAlignWidth(1000000);
            // restart
        }
    }

    /**
     * Fetches the next token from the current input file. Returns a control result
     * telling the caller how to proceed: return the token (1), loop back to restart
     * (-1), or fall through to align checks (0).
     */
    private int fetchToken() {
        // While the getFrameLimit position has not passed getFrameTokenCount, one character is
        // read and dispatched; past it, the frame state becomes 33 and handleEndOfInput loads a
        // line, ends the file or returns a token. The outer loop repeats on -3, meaning a
        // character was skipped or a new line is ready, and checkInterrupt runs only after a line
        // end that did not return a token.
        int result;
        do {
            if (state.getFrameLimit() <= state.getFrameTokenCount()) {
                // Outside any scan, setBufferStart records the position before this character is
                // consumed, unless the position is 0; at line end the start is reset to 0 instead.
                if (state.getFrameLimit() > 0 && getScanContext() == 0) {
                    state.setBufferStart(state.getFrameLimit());
                }
                currentToken.chr = state.getCurrentBuf().charAt(state.getFrameLimit());
                state.setLocation(state.getFrameLimit() + 1);
                do {
                    // The category is looked up again on each -2 pass because tryCaretNotation has
                    // replaced chr with the decoded character.
                    currentToken.cmd = state.catcodeOf(currentToken.chr);
                    result = dispatchCategory();
                } while (result == -2);
            } else {
                if (getScanContext() == 0) {
                    state.setBufferStart(0);
                }
                state.setFrameState(33);
                result = handleEndOfInput();
                if (result == 1) {
                    return result;
                }
                state.checkInterrupt();
            }
        } while (result == -3);
        return result;
    }

    /**
     * Dispatches on the input state plus the category code of the current character.
     * Returns -2 to dispatch again, -3 to read the next character, -1 to restart
     * and 0 when a token was found.
     */
    private int dispatchCategory() {
        // The switch value is the input state plus the category code of the character. The states
        // set through setFrameState are 1, 17 and 33, so each category appears up to three times;
        // for example state 17 with category 7 lands on case 24.
        switch (state.getFrameState() + currentToken.cmd) {
            // Category 0 in any of the three states starts a control-sequence name.
            case 1:
            case 17:
            case 33:
                scanControlSequence();
                break;
            // In state 1 categories 1 and 2 only move the align width and keep the state; in
            // states 17 and 33 (cases 18, 19, 34, 35) the same change comes with a switch to state
            // 1.
            case 2:
                state.setAlignWidth(state.getAlignWidth() + 1);
                break;
            case 3:
                state.setAlignWidth(state.getAlignWidth() - 1);
                break;
            // State 1 with category 5 skips the rest of the line and returns one space token; in
            // state 17 (case 22) the line end gives no token, and in state 33 (case 38) it becomes
            // the par control sequence.
            case 6:
                state.setLocation(state.getFrameTokenCount() + 1);
                currentToken.cmd = 10;
                currentToken.chr = ' ';
                break;
            // Category 7 in any state: when tryCaretNotation decoded a caret pair, -2 dispatches
            // the new character; otherwise the state is now 1 and the character is returned
            // unchanged with its cmd.
            case 8:
            case 24:
            case 40:
                if (tryCaretNotation()) {
                    return -2;
                }
                break;
            // Category 9 is skipped in every state, and category 10 in states 17 and 33; for
            // example two spaces read in state 1 give case 11 and then case 27, one space token in
            // all.
            case 10:
            case 26:
            case 27:
            case 42:
            case 43:
                return -3;
            // The first category-10 character in state 1 becomes a space token with chr ' '
            // whatever its real code, and state 17 then drops the ones that follow.
            case 11:
                state.setFrameState(17);
                currentToken.chr = ' ';
                break;
            // Category 13 in any state looks up the entry at getActiveCharBase plus the character
            // code, for example base B plus 120 for 'x', and takes cmd, chr, macroRef and args
            // from it with the character as csName; onTokenRead is not called on this path.
            case 14:
            case 30:
            case 46: {
                currentToken.cs = currentToken.chr + state.getActiveCharBase();
                currentToken.csName = Character.toString(currentToken.chr);
                ParamEntry i = (ParamEntry) state.getEqtbEntry(currentToken.cs);
                currentToken.macroRef = i.getMacroRef();
                currentToken.cmd = i.getCmd();
                currentToken.chr = (char) i.getChr();
                currentToken.args = i instanceof IntSetNode ? ((IntSetNode) i).getValues() : null;
                state.setFrameState(1);
                if (currentToken.cmd >= 113) {
                    reportRunaway(currentToken);
                }
                break;
            }
            // State 1 with category 14, state 17 with category 5, and category 14 in states 17 and
            // 33 all move past the line's end and read on, so the next pass reaches
            // handleEndOfInput.
            case 15:
            case 22:
            case 31:
            case 47:
                state.setLocation(state.getFrameTokenCount() + 1);
                return -3;
            // Category 15 in any state reports an error, with reporting off only around
            // reportError, and returns -1 so getNextToken restarts and the character yields no
            // token.
            case 16:
            case 32:
            case 48: {
                state.printErrorHeader("Text line contains an invalid character");
                state.addHelpLine("A funny symbol that I can't read has just been input.", true)
                        .errorWithHelp("Continue, and I'll forget that it ever happened.");
                state.setReporting(false);
                state.reportError();
                state.setReporting(true);
                return -1;
            }
            case 18:
            case 34:
                state.setFrameState(1);
                state.setAlignWidth(state.getAlignWidth() + 1);
                break;
            case 19:
            case 35:
                state.setFrameState(1);
                state.setAlignWidth(state.getAlignWidth() - 1);
                break;
            // Categories 3, 4, 6, 8, 11 and 12 in states 17 and 33 only return the state to 1; in
            // state 1 the same categories match no case and are returned as they are.
            case 20:
            case 21:
            case 23:
            case 25:
            case 28:
            case 29:
            case 36:
            case 37:
            case 39:
            case 41:
            case 44:
            case 45:
                state.setFrameState(1);
                break;
            // Staying in state 33 until a category-5 character means the line was empty or held
            // only category 9 and 10 characters, and such a line yields the par control sequence.
            case 38: {
                state.setLocation(state.getFrameTokenCount() + 1);
                currentToken.cs = state.getParCode();
                currentToken.csName = "par";
                ParamEntry i = (ParamEntry) state.getEqtbEntry(currentToken.cs);
                currentToken.macroRef = i.getMacroRef();
                currentToken.cmd = i.getCmd();
                currentToken.chr = (char) i.getChr();
                currentToken.args = i instanceof IntSetNode ? ((IntSetNode) i).getValues() : null;
                if (currentToken.cmd >= 113) {
                    reportRunaway(currentToken);
                }
                break;
            }
        }
        // Tells fetchToken that currentToken holds a finished token, including the cases that only
        // changed the state.
        return 0;
    }

    /**
     * Checks for caret notation (^^char) at the current position.
     * Returns true if a replacement was made and the character must be dispatched again.
     */
    private boolean tryCaretNotation() {
        // The position already points past the first caret, so a pair needs at least one more
        // character on the line equal to the current one; otherwise the state becomes 1 and the
        // caret stays a plain token.
        if (state.getFrameLimit() >= state.getFrameTokenCount() || currentToken.chr != state.getCurrentBuf().charAt(state.getFrameLimit())) {
            state.setFrameState(1);
            return false;
        }
        char c = state.getCurrentBuf().charAt(state.getFrameLimit() + 1);
        // A following character of 128 or more leaves everything unconsumed and the caret stays a
        // plain token.
        if (c >= 128) {
            state.setFrameState(1);
            return false;
        }
        state.setLocation(state.getFrameLimit() + 2);

        // Check for hex notation: ^^hh
        if (isHexDigit(c) && state.getFrameLimit() <= state.getFrameTokenCount()) {
            char c1 = state.getCurrentBuf().charAt(state.getFrameLimit());
            if (isHexDigit(c1)) {
                state.setLocation(state.getFrameLimit() + 1);
                currentToken.chr = hexPairToChar(c, c1);
                return true;
            }
        }
        // Shift: if c < 64, add 64; else subtract 64
        currentToken.chr = c < 64 ? (char) (c + 64) : (char) (c - 64);
        return true;
    }

    /** Checks if a character is a hex digit (0-9 or a-f), not uppercase. */
    protected boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f');
    }

    /** Converts two hex digit characters to a character value. */
    protected char hexPairToChar(char high, char low) {
        // Example: ('7', 'f') gives 7 times 16 plus 15 = 127, and ('0', 'a') gives 10; the digits
        // are not checked here, so callers test isHexDigit first.
        char hi = high <= '9' ? (char) (high - '0') : (char) (high - 'a' + 10);
        return low <= '9' ? (char) (16 * hi + low - '0') : (char) (16 * hi + low - 'a' + 10);
    }

    /**
     * Scans a control-sequence name and sets <b>currentToken.cs</b> and
     * resolves the command via the equivalence table.
     */
    private void scanControlSequence() {
        // The name starts at the getFrameLimit position; when that position is past
        // getFrameTokenCount, the escape ended the line and the name is empty, resolved through
        // getCsNameCode.
        if (state.getFrameLimit() <= state.getFrameTokenCount()) {
            while (true) {
                int pos = state.getFrameLimit();
                currentToken.chr = state.getCurrentBuf().charAt(pos);
                int catcode = state.catcodeOf(currentToken.chr);
                pos++;
                // State 17 after a category-11 or category-10 first character makes spaces that
                // follow the name disappear; any other first character leaves state 1.
                state.setFrameState(catcode != 11 && catcode != 10 ? 1 : 17);
                // Trace for "\ab c" with the name starting at s: 'a' and 'b' are category 11, the
                // space stops the loop with pos s+3, the decrement gives s+2, and substring(s, 2)
                // yields the name "ab".
                if (catcode == 11 && pos <= state.getFrameTokenCount()) {
                    int catcode1;
                    do {
                        currentToken.chr = state.getCurrentBuf().charAt(pos);
                        catcode1 = state.catcodeOf(currentToken.chr);
                        pos++;
                    } while (catcode1 == 11 && pos <= state.getFrameTokenCount());
                    // When the character that stopped the name starts a caret pair, the pair is
                    // collapsed in the buffer and the whole scan restarts from the same start, so
                    // "a^^62x" is rescanned with character 98 in place of the four caret
                    // characters.
                    if (collapseCaretAt(pos, catcode1)) {
                        continue; // restart control_sequence
                    }
                    // A terminating character outside category 11 is not part of the name; when
                    // the loop stopped at the line's end on a letter, pos already points just past
                    // it.
                    if (catcode1 != 11) {
                        pos--;
                    }
                    // Only names of two or more characters are looked up by string; a single
                    // character falls through to the code below.
                    if (pos > state.getFrameLimit() + 1) {
                        currentToken.csName = state.getCurrentBuf().substring(state.getFrameLimit(), pos - state.getFrameLimit()).toString();
                        currentToken.cs = state.lookupOrInternName(currentToken.csName);
                        state.setLocation(pos);
                        break;
                    }
                } else if (collapseCaretAt(pos, catcode)) {
                    continue; // restart control_sequence
                }
                // A one-character name maps to getCsCharBase plus the character's code, for
                // example base plus 36 for '$'.
                currentToken.cs = state.getCsCharBase() + state.getCurrentBuf().charAt(state.getFrameLimit());
                currentToken.csName = Character.toString(state.getCurrentBuf().charAt(state.getFrameLimit()));
                state.setLocation(state.getFrameLimit() + 1);
                break;
            }
        } else {
            currentToken.cs = state.getCsNameCode();
            currentToken.csName = StringUtils.EMPTY;
        }
        // All paths resolve the token from the table entry; args is set only for an IntSetNode
        // entry and is null otherwise, and onTokenRead runs before the runaway check.
        ParamEntry i = (ParamEntry) state.getEqtbEntry(currentToken.cs);
        currentToken.cmd = i.getCmd();
        currentToken.chr = (char) i.getChr();
        currentToken.macroRef = i.getMacroRef();
        currentToken.args = i instanceof IntSetNode ? ((IntSetNode) i).getValues() : null;
        onTokenRead();
        if (currentToken.cmd >= 113) {
            reportRunaway(currentToken);
        }
    }

    /**
     * Checks for caret notation (^^char or ^^hh) inside a control-sequence name.
     * If found, collapses it in the buffer. Returns true if collapsed.
     */
    private boolean collapseCaretAt(int i, int i1) {
        // i is the position just after the character that ended the scan and i1 is its category; a
        // pair needs an identical category-7 character at i with at least one more character after
        // it.
        if (i >= state.getFrameTokenCount() || state.getCurrentBuf().charAt(i) != currentToken.chr || i1 != 7) {
            return false;
        }
        char c0 = state.getCurrentBuf().charAt(i + 1);
        if (c0 >= 128) {
            return false;
        }
        int i2 = 2;
        char c = 0;
        if (isHexDigit(c0) && i + 2 <= state.getFrameTokenCount()) {
            c = state.getCurrentBuf().charAt(i + 2);
            if (isHexDigit(c)) {
                i2++;
            }
        }
        // Same decoding as tryCaretNotation: a hex pair when i2 is 3, otherwise the
        // plus-or-minus-64 shift.
        char c1 = i2 > 2 ? hexPairToChar(c0, c) : c0 < 64 ? (char) (c0 + 64) : (char) (c0 - 64);
        state.setCharAt(i - 1, i2 + 1, c1);
        // The limit drops by i2, matching the characters removed: "^^41" turns four characters
        // into one (i2 3), "^^M" turns three into one (i2 2).
        state.setLimit(state.getFrameTokenCount() - i2);
        return true;
    }

    // Hook called after a control sequence has been resolved.
    protected void onTokenRead() { }

    /** Dispatches on the control-sequence code from the token-list frame. Returns true to return, false to retry. */
    protected abstract boolean handleCsToken(int code);

    /**
     * Reads the next entry from the current token-list frame. Returns true to
     * return the token, false to restart.
     */
    private boolean readTokenListEntry() {
        // At the list's end the list input is ended and getNextToken restarts on the level below.
        if (state.getFrameLimit() == state.getFrameTokenCount()) {
            state.endInputToken();
            return false;
        }
        int intValue = state.getFrameTokens().get(state.getFrameLimit());
        state.setLocation(state.getFrameLimit() + 1);
        // Values from 4095 up are control sequences and go to handleCsToken, whose result decides
        // between returning and restarting; below that the value splits as cmd times 256 plus chr,
        // for example 2913 gives cmd 11 and chr 97.
        if (intValue >= 4095) {
            return handleCsToken(intValue);
        }
        currentToken.cmd = intValue / 256;
        currentToken.chr = (char) (intValue % 256);
        switch (currentToken.cmd) {
            case 1:
                state.setAlignWidth(state.getAlignWidth() + 1);
                break;
            case 2:
                state.setAlignWidth(state.getAlignWidth() - 1);
                break;
            case 5: {
                // Pushes getParamList at the frame offset plus chr minus 1 as kind 0, so chr 1
                // takes the entry at the offset and chr 2 the next; the restart reads from the
                // pushed list, so this token is never returned.
                state.pushTokenListKind(state.getParamList(state.getFrameOffset() + currentToken.chr - 1), 0);
                return false; // restart
            }
        }
        return true; // return currentToken
    }

    /**
     * Handles the end of the current line.
     * Returns 1 to return the token directly, -1 to restart, -3 to continue loop.
     */
    private int handleEndOfInput() {
        // With a file open on this level, the file's next line or its end is handled by
        // endFileLevel.
        if (state.getFrameFile() != null) {
            return endFileLevel();
        }
        if (isFormatMode()) {
            // In format mode there is no prompt: the line end comes back as cmd 14 when the frame
            // is empty and cmd 0 otherwise, with chr 0.
            currentToken.cmd = state.isFrameEmpty() ? 14 : 0;
            currentToken.chr = '\0';
            return 1; // return
        }
        if (!state.isFrameEmpty()) {
            currentToken.cmd = 0;
            currentToken.chr = '\0';
            return 1; // return
        }
        // Remaining frames on the input stack are popped one per restart before the terminal is
        // asked for anything.
        if (state.getInputStackSize() > 0) {
            state.endInputFrame();
            return -1; // restart
        }
        // Both selectors set by beginInputCommand and beginInputFromToken (16 and 17) are below
        // 18, so the transcript gets opened here if the job reaches the prompt.
        if (state.getOutputSelector() < 18) {
            state.openTranscript();
        }
        // At NonstopMode or below nobody can answer a prompt, so the hook runs and the job stops
        // with an emergency stop.
        if (state.getInteraction().ordinal() <= Interaction.NonstopMode.ordinal()) {
            onFatalEnd();
            state.emergencyStop("*** (job aborted, no legal \\end found)");
        }
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() + 1);
        }
        if (state.getFrameTokenCount() == 0) {
            state.getPrinter().printStringWithBreak("(Please type a command or say `\\end')");
        }
        state.getPrinter().ensureLineBreak();
        state.promptInput("*");
        // After the "*" prompt the limit is the new buffer length, and the same length is added to
        // the byte count that getInputPosition reports.
        state.setLimit(state.getCurrentBuf().length());
        state.addByteCount((long) state.getFrameTokenCount());
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() - 1);
        } else {
            state.stepBack();
        }
        // Position 0 and -3 make fetchToken start reading the new line from its first character.
        state.setLocation(0);
        return -3; // goto top
    }

    /** Hook called before the job is aborted for lack of input. */
    protected void onFatalEnd() { }

    /**
     * Moves to the next line of the current input file, or closes the file
     * when it is exhausted.
     */
    protected int endFileLevel() {
        // The line counter moves on before the next line is read, so it counts the line about to
        // be scanned.
        state.currentLine++;
        if (!fileClosing) {
            // checkBoxFlag(true) returning true means there is a line to use, and promptTerminal
            // may let the user replace it; false marks the file for closing.
            if (state.checkBoxFlag(true)) {
                promptTerminal();
            } else {
                fileClosing = true;
            }
        }
        // The ')' pairs with the '(' printed when the file was opened, and openParens drops back;
        // the frame ends only when getInputFileLevel is positive, and reportRunaway with cs
        // cleared reports "File ended" for an open scan.
        if (fileClosing) {
            state.getPrinter().printCharCode(')');
            state.openParens--;
            fileClosing = false;
            if (state.getInputFileLevel() > 0) {
                state.endInputFrame();
            }
            reportRunaway(currentToken);
            return -1; // restart
        }
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() - 1);
        } else {
            state.stepBack();
        }
        state.setLocation(0);
        return -3; // goto top
    }

    /**
     * Shows the current line and lets the user replace it from the terminal
     * when line prompting is enabled.
     */
    protected void promptTerminal() {
        // The limit is first set to the full buffer length; prompting happens only when
        // getIntParam29 is positive and the interaction is above NonstopMode.
        state.setLimit(state.getCurrentBuf().length());
        if (state.getIntParam29() > 0 && state.getInteraction().ordinal() > Interaction.NonstopMode.ordinal()) {
            // Trailing spaces are left out of the limit, the line is shown, and a non-empty answer
            // to the "=>" prompt replaces it; an empty answer keeps the file's line.
            state.setLimit(state.getCurrentBuf() == null
                ? 0 : state.getCurrentBuf().trimTrailing(' ').length());
            state.getPrinter().ensureLineBreak();
            if (state.getCurrentBuf() != null && state.getCurrentBuf().length() > 0) {
                state.getPrinter().printRawString(state.getCurrentBuf().substring(0, state.getFrameTokenCount() - 1).toString());
            }
            ByteString line = state.getPrinter().promptReadLine("=>");
            if (line.length() > 0) {
                state.setCurrentBuf(line);
                state.setLimit(state.getCurrentBuf().length());
            }
            return;
        }
    }

    /**
     * Gets the next token without defining new control sequences and computes its code.
     */
    void scanToken() {
        // The flag is cleared only while one token is read and is then set to true whatever it was
        // before.
        state.setNoNewControlSequence(false);
        getNextToken();
        state.setNoNewControlSequence(true);
        computeTokenCode();
    }

    /**
     * Computes the code of the current token from its cmd-chr pair or its cs.
     */
    protected void computeTokenCode() {
        // Examples: cmd 12 with chr '1' (49) gives 12 times 256 plus 49 = 3121, and cs 500 gives
        // 4595.
        currentToken.code = currentToken.cs == 0
            ? currentToken.cmd * 256 + currentToken.chr
            : 4095 + currentToken.cs;
    }

    /** Expands the next token being viewed, if it is expandable. */
    protected abstract void expandNext();

    /**
     * Gets the next token, expanding expandable tokens and calling macros.
     */
    protected void getXToken() {
        while (true) {
            getNextToken();
            // cmd 100 or less is not expandable and ends the loop; 101 to 110 are expanded and
            // another token is read.
            if (currentToken.cmd <= 100) {
                break;
            }
            if (currentToken.cmd < 111) {
                expandNext();
                continue;
            }
            // cmd 115 and above is replaced by the getParamTwelve control sequence with cmd 9, so
            // its code becomes 4095 plus that cs.
            if (currentToken.cmd >= 115) {
                currentToken.cs = state.getParamTwelve();
                currentToken.cmd = 9;
                break;
            }
            // cmd 111 to 114 runs processMainCommand, and the loop then reads the next token.
            processMainCommand();
        }
        computeTokenCode();
    }

    /**
     * Expands the current token while it is expandable, reading the next one each time.
     */
    protected void skipExpandables() {
        // Starts from the token already in currentToken and, unlike getXToken, passes every cmd
        // above 100, including 111 and up, to expandNext.
        while (currentToken.cmd > 100) {
            expandNext();
            getNextToken();
        }
        computeTokenCode();
    }

    /** Processes a macro call for the current token. */
    protected abstract void processMainCommand();

    /**
     * Reports a runaway argument when a paragraph ends while the arguments
     * of a macro that is not long are scanned.
     */
    protected void checkParagraphEnd() {
        // Reports only while listMode is 111; a runaway found earlier in scan context 3 has set
        // 113 and silences this.
        if (listMode != 111) {
            return;
        }
        prepareError();
        state.printErrorHeader("Paragraph ended before ").printEqtbEntryName(currentCs).printRawString(" was complete");
        state.addHelpLine("I suspect you've forgotten a `}', causing me to apply this", true)
                .errorWithHelp("control sequence to too much text. How can we recover?")
                .errorWithHelp("My plan is to forget the whole thing and hope for the best.");
        // backError gets the current token's code, so computeTokenCode must have run for this
        // token first, as getXToken and scanToken do.
        state.backError(getCurrentToken().code);
    }

    /** Gets the next expanded token that is neither a space nor a relax. */
    protected void getNonBlankXToken() {
        // Tokens with cmd 0 are skipped as well as spaces, including the cmd 0 tokens that
        // handleEndOfInput returns at a line end.
        do {
            getXToken();
        } while (getCurrentToken().cmd == 10 || getCurrentToken().cmd == 0);
    }

    /** Gets the next expanded token that is not a space. */
    protected void getNonSpaceXToken() {
        do {
            getXToken();
        } while (currentToken.cmd == 10);
    }

    /**
     * Tries to find a predefined format for this run or finds on of the default formats.
     * @param scanData A reference to the data scaned
     * @return A flag indicating whether a format was found or not
     */
    protected boolean openFormatFile(InputStream[] scanData) {
        // Callers must check scanData[0]: when no input provider is configured, or it has no
        // default format, true can come back with it still null.
        scanData[0] = null;
        int pos = state.getFrameLimit();
        // An '&' at the current position starts a format name that runs up to the next space.
        if (pos < state.getFrameTokenCount() && state.getCurrentBuf().charAt(state.getFrameLimit()) == '&') {
            state.setLocation(state.getFrameLimit() + 1);
            pos = state.getFrameLimit();
            // The appended space guarantees that the search below stops even when the name runs to
            // the end of the line.
            state.setCurrentBuf(ByteString.append(state.getCurrentBuf(), ' '));
            while (state.getCurrentBuf().charAt(pos) != ' ') {
                pos++;
            }
            currentFile = new TexFileName(state.getCurrentBuf().substring(state.getFrameLimit(), pos - 1).toString());
            // When found, the position moves to the space after the name, so the rest of the line
            // is read as input.
            if ((scanData[0] = state.getPrinter().openFile(currentFile)) != null) {
                state.setLocation(pos);
                return true;
            } else if (options.getConfig().getInputProvider() != null
                    && !(options.getConfig().getInputProvider() instanceof TexInputProvider)) {
                scanData[0] = options.getConfig().getInputProvider().openFormat(currentFile.getBaseName());
                if (scanData[0] != null) {
                    state.setLocation(pos);
                    return true;
                }
            }
            // When the named format is missing and a default format exists, the notice is printed
            // and control falls through to the default format below.
            if (options.getConfig().getInputProvider() != null && options.getConfig().getInputProvider().getDefaultFormat() != null) {
                state.getPrinter().printTermLine(StringUtils.concat(new String[] { "Sorry, I can't find that format; ',' will try ",
                    StringUtils.quoteName(options.getConfig().getInputProvider().getDefaultFormat().getName()), "." }));
            }
        } else if (options.getConfig().getInputProvider() != null && !(options.getConfig().getInputProvider() instanceof TexInputProvider)) {
            // Without an '&', a provider that is not a TexInputProvider is asked for its default
            // format first.
            scanData[0] = options.getConfig().getInputProvider().openDefaultFormat();
            if (scanData[0] != null) {
                state.setLocation(pos);
                return true;
            }
        }
        if (options.getConfig().getInputProvider() != null && options.getConfig().getInputProvider().getDefaultFormat() != null) {
            // Last resort: the provider's default format; when it cannot be opened a message is
            // printed and false is the only failing result of this method.
            scanData[0] = options.getConfig().getInputProvider().getDefaultFormat().openDefaultFormat();
            if (scanData[0] == null) {
                state.getPrinter().printTermLine(StringUtils.concat(new String[] { "I can't find the ",
                    options.getConfig().getInputProvider().getDefaultFormat().getName(), " format file!" }));
                return false;
            }
        }
        state.setLocation(pos);

        return true;
    }

    /**
     * Scans a file name from the input and sets <b>currentFile</b>.
     */
    protected void scanNameTokens() {
        StringBuilder builder = new StringBuilder();
        // isScanningName reports true only while the name is being collected.
        scanningName = true;
        state.getPrinter().noop();
        getNonSpaceXToken();

        while (true) {
            // A token with cmd above 12 or chr above 0xff ends the name and is put back with
            // backInput using its code.
            if (currentToken.cmd > 12 || currentToken.chr > 0xff) {
                state.backInput(currentToken.code);
                break;
            }
            // A character the printer refuses also ends the name, but that token is consumed
            // rather than put back.
            if (!state.getPrinter().appendAllowedChar(currentToken.chr, builder)) {
                break;
            }
            getXToken();
        }
        currentFile = state.getPrinter().newFileName(builder);
        scanningName = false;
    }

    /**
     * Looks for the file in each of the directories of the current file name.
     * @param scanData A reference to information on resource found.
     * @return true if the content were found and scanData reference contains it.
     */
    protected boolean findResource(TeXReader[] scanData) {
        scanData[0] = null;
        TexFileName saved = currentFile;
        // Candidates come from the name's iterator and the first one that tryResource finds wins;
        // currentFile then holds that candidate or the full name the lookup set, and after a
        // complete miss the original name is restored.
        Iterator iterator = currentFile.getIterator();
        while (iterator.hasNext()) {
            currentFile = (TexFileName) iterator.next();
            if (tryResource(scanData)) {
                return true;
            }
        }
        currentFile = saved;
        return false;
    }

    /**
     * First tries to find a resource in the file system.
     * Then tries to find the file in the input working directory.
     * Then in the input required directory as readonly.
     * Then in the output working directory.
     * Then tries to find the file in a resource provider (if defined).
     * @param scanData A reference to information on resource found.
     * @return true if the content were found and scanData reference contains it.
     */
    private boolean tryResource(TeXReader[] scanData) {
        // Look in the system for the file.
        boolean isPredefined = true;
        // The flag given to setFormatLoaded is true for hits in the file system, beside the input
        // name, in the input working directory and in the required input directory, and false for
        // provider hits and the output working directory.
        state.setFormatLoaded(isPredefined);
        if ((scanData[0] = state.getPrinter().findFile(currentFile)) != null) {
            return true;
        }
        if (!StringUtils.isNullOrEmpty(inputName)) {
            TexFileName fileNameSpec = new TexFileName(PathUtil.combine(inputName, currentFile.getBaseName()));
            if ((scanData[0] = state.getPrinter().findFile(fileNameSpec)) != null) {
                return true;
            }
        }
        if (StringUtils.isNullOrEmpty(currentFile.getDirectory()) && isFormatMode() && options.getConfig().getInputProvider() != null
                && options.getConfig().getInputProvider() instanceof TexInputProvider && (scanData[0] = options.getConfig().getInputProvider().findResource(currentFile.getBaseName())) != null) {
            isPredefined = false;
            state.setFormatLoaded(isPredefined);
            return true;
        }
        TeXInputStream inpStream = null;

        // The input working directory is searched by full path with the flag false, while the
        // required and output directories below are searched by base name.
        if (options.getInputWorkingDirectory() != null && (inpStream = options.getInputWorkingDirectory().getFile(currentFile.getPath(), false)).getReader() != null) {
            scanData[0] = state.getPrinter().wrap(inpStream.getReader());
            currentFile = new TexFileName(inpStream.getFullName());
            return true;
        }

        if (options.getRequiredInputDirectory() != null && (inpStream = options.getRequiredInputDirectory().getFile(currentFile.getBaseName(), true)).getReader() != null) {
            scanData[0] = state.getPrinter().wrap(inpStream.getReader());
            currentFile = new TexFileName(inpStream.getFullName());
            return true;
        }
        if (options.getOutputWorkingDirectory() != null
                && (inpStream = options.getOutputWorkingDirectory().getFile(currentFile.getBaseName(), false)).getReader() != null) {
            isPredefined = false;
            state.setFormatLoaded(isPredefined);
            scanData[0] = state.getPrinter().wrap(inpStream.getReader());
            currentFile = new TexFileName(inpStream.getFullName());
            return true;
        }
        if (StringUtils.isNullOrEmpty(currentFile.getDirectory()) && !isFormatMode() && options.getConfig().getInputProvider() != null) {
            // only a bare file name is looked up through the input provider
            TexFileName fname = new TexFileName(NameExtractor.extract(currentFile.getPath()));
            scanData[0] = options.getConfig().getInputProvider().findResource(fname.getBaseName());
            if (scanData[0] != null) {
                isPredefined = false;
                state.setFormatLoaded(isPredefined);
                return true;
            } else if (currentFile.isExplicit() && options.ignoreMissingPackages()) {
                state.getPrinter().printStringWithBreak(StringUtils.format("File not found: {0}. Ignored due to IgnoreMissingPackages option setting.",
                        new Object[] { fname.getBaseName() }));
                scanData[0] = new FormatProvider.RelaxLineInput();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens an input file.
     * @param scanData A reference to information on resource found.
     * @return true if the content were found and scanData reference contains it.
     */
    protected boolean openInputStream(TeXInputStream[] scanData) {
        scanData[0] = null;
        TexFileName saved = currentFile;
        Iterator iterator = currentFile.getIterator();
        while (iterator.hasNext()) {
            currentFile = (TexFileName) iterator.next();
            // Same candidate loop as findResource, but each attempt yields a TeXInputStream
            // through tryOpenStream.
            if (tryOpenStream(scanData)) {
                return true;
            }
        }
        currentFile = saved;
        return false;
    }

    /**
     * Tries to open input file in file system.
     * @param scanData A reference to a stream wrapper.
     * @return true if input file has been opened and scanData reference contains it.
     */
    private boolean tryOpenStream(TeXInputStream[] scanData) {
        // Look in the system for the file.
        scanData[0] = state.getPrinter().openFile(currentFile);

        // When false is returned, scanData[0] may still hold a stream from a directory step whose
        // reader was null, so callers must go by the return value.
        if (scanData[0] != null) {
            return true;
        }
        if (!StringUtils.isNullOrEmpty(inputName)) {
            TexFileName fileNameSpec = new TexFileName(PathUtil.combine(inputName, currentFile.getBaseName()));
            if ((scanData[0] = state.getPrinter().openFile(fileNameSpec)) != null) {
                return true;
            }
        }
        TeXInputStream reader;
        // In format mode a bare name is looked up with a TexInputProvider's getFormatFile, and the
        // full name it reports becomes currentFile.
        if (StringUtils.isNullOrEmpty(currentFile.getDirectory()) && isFormatMode() && options.getConfig().getInputProvider() != null
                && options.getConfig().getInputProvider() instanceof TexInputProvider && (reader = options.getConfig().getInputProvider().getFormatFile(currentFile.getBaseName())
                ).getReader() != null) {
            scanData[0] = reader;
            currentFile = new TexFileName(reader.getFullName());
            return true;
        }

        // Unlike tryResource, the input working directory is asked with the flag true and the
        // output working directory by full path.
        if (options.getInputWorkingDirectory() != null && (scanData[0] = options.getInputWorkingDirectory().getFile(currentFile.getPath(), true)).getReader() != null) {
            currentFile = new TexFileName(scanData[0].getFullName());
            return true;
        }

        if (options.getRequiredInputDirectory() != null && (reader = options.getRequiredInputDirectory().getFile(currentFile.getBaseName(), true)).getReader() != null) {
            scanData[0] = reader;
            currentFile = new TexFileName(reader.getFullName());
            return true;
        }
        if (options.getOutputWorkingDirectory() != null
                && (scanData[0] = options.getOutputWorkingDirectory().getFile(currentFile.getPath(), false)).getReader() != null) {
            currentFile = new TexFileName(scanData[0].getFullName());
            return true;
        }
        if (StringUtils.isNullOrEmpty(currentFile.getDirectory()) && !isFormatMode() && options.getConfig().getInputProvider() != null) {
            // only a bare file name is looked up through the input provider
            currentFile = new TexFileName(NameExtractor.extract(currentFile.getPath()));
            reader = options.getConfig().getInputProvider().getFormatFile(currentFile.getBaseName());
            if (reader.getReader() != null) {
                scanData[0] = reader;
                return true;
            }
        }
        return false;
    }

    /**
     * Scans a file name, finds the file and makes it the current input.
     */
    private void startInputFile() {
        scanNameTokens();
        // Example: "chap1" becomes "chap1.tex", while "chap1.sty" keeps its extension.
        if (StringUtils.isNullOrEmpty(currentFile.getExtension())) {
            currentFile = new TexFileName(StringUtils.concat(new String[] { currentFile.getPath(), ".tex" }));
        }
        while (true) {
            // Each attempt begins a level and ends it again on failure, so levels stay balanced;
            // the loop repeats with the name from requestFileName until a file is found.
            state.beginTextLevel();
            TeXReader[] scanData = { null };
            boolean found = findResource(scanData);
            TeXReader stream = scanData[0];
            if (found) {
                state.setFrameReader(stream);
                // The NamedValue keeps the full path and the base name, and readFirstLine prints
                // one or the other depending on fullInputFileNames.
                state.setFrameFile(new NamedValue(currentFile.getPath(), currentFile.getBaseName()));
                return;
            }
            state.endInputFrame();
            currentFile = state.requestFileName(currentFile, "input file name", ".tex");
        }
    }

    /**
     * Scans a file name (".tex" when it has none), begins a file level and opens the file on it,
     * as startInputFile does but without asking for another name: when the file is not found,
     * the level is ended again and false is returned.
     */
    boolean openInputFileIfFound() {
        scanNameTokens();
        if (StringUtils.isNullOrEmpty(currentFile.getExtension())) {
            currentFile = new TexFileName(StringUtils.concat(new String[] { currentFile.getPath(), ".tex" }));
        }
        state.beginTextLevel();
        TeXReader[] scanData = { null };
        if (!findResource(scanData)) {
            // Ending the level keeps the input stack as it was before the call.
            state.endInputFrame();
            return false;
        }
        state.setFrameReader(scanData[0]);
        state.setFrameFile(new NamedValue(currentFile.getPath(), currentFile.getBaseName()));
        return true;
    }

    /**
     * Sets the job name used for the transcript and the terminal output.
     */
    protected void setJobName(String abstractFileName) {
        // A non-empty job name in the options wins over the passed name, and the result, passed
        // through getFileNameWithoutExtension, also names a file terminal when one is configured.
        state.getPrinter().setCurrentOutputName(PathUtil.getFileNameWithoutExtension(
                StringUtils.isNullOrEmpty(options.getJobName()) ? abstractFileName : options.getJobName()));
        OutputFileTerminal fileTerminal = Cast.as(options.getTerminalOut(), OutputFileTerminal.class);
        if (fileTerminal != null) {
            fileTerminal.setName(state.getPrinter().getCurrentOutputName());
        }
    }

    /**
     * Opens a new input file and prepares to read the characters from it.
     */
    void beginFileInput() {
        // The order matters: startInputFile leaves the file open on a new level, and readFirstLine
        // then prints its name and loads its first line.
        startInputFile();
        readFirstLine();
    }

    /**
     * The end of start_input once the file is open on its level: the job name and transcript with
     * the first file, "(" and the file name, and the first line read into the buffer.
     */
    void readFirstLine() {
        // The output name is empty only until the first file sets it, so only that file sets the
        // job name and opens the transcript.
        if (StringUtils.isNullOrEmpty(state.getPrinter().getCurrentOutputName())) {
            setJobName(state.getFrameFile().getName());
            state.openTranscript();
        }
        String s = options.fullInputFileNames() ? state.getFrameFile().getName() : state.getFrameFile().getLabel();
        state.getPrinter().printNamedPrefix(s, 2);
        state.getPrinter().printCharCode('(');
        state.openParens++;
        state.getPrinter().printRawString(s);
        // State 33 makes an empty first line give the par control sequence through case 38 of
        // dispatchCategory.
        state.setFrameState(33);
        state.currentLine = 1;
        state.checkBoxFlag(false);
        // promptTerminal may let the user replace the line before the limit is adjusted and the
        // position set to 0.
        promptTerminal();
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() - 1);
        } else {
            state.stepBack();
        }
        state.setLocation(0);
    }

    /**
     * Runs one step of the main control and returns the label to continue at.
     */
    protected abstract int runMainControl();

    /** Reads and executes commands until the main control returns. */
    void mainControlLoop() {
        // The list is pushed before the first getXToken, so its tokens are read before any from
        // the file.
        if (state.getListParam7() != null) {
            // \everyjob, if set, is pushed as a kind-12 token list before the first token is
            // read.
            state.pushTokenListKind(state.getListParam7(), 12);
        }
        while (true) {
            getXToken();
            while (true) {
                // 60 is the BIG_SWITCH label, which leads to reading a fresh token unless
                // runMainControl says otherwise.
                int i = 60;
                // With an interrupt pending and enabled, the token is put back before
                // checkInterrupt and i keeps 60, so the inner loop breaks and getXToken reads the
                // same token again.
                if (state.getInterruptFlag() != 0 && state.isInterruptsEnabled()) {
                    state.backInput(currentToken.code);
                    state.checkInterrupt();
                } else {
                    if (state.getIntParam37() > 0) {
                        runSection();
                    }
                    i = runMainControl();
                    // Trace: 21 runs runMainControl again on the same token, 130 returns, 60
                    // breaks the switch and then the inner loop so a new token is read, and any
                    // other value repeats the inner loop like 21.
                    switch (i) {
                        case 21:
                            continue;
                        case 130:
                            return;
                        default:
                            if (i == 60) {
                                break;
                            }
                            continue;
                    }
                }
                // Only reached with i at 60, so this return is not taken and the break leads to
                // the next token.
                if (i != 60) {
                    return;
                }
                break;
            }
        }
    }

    void initHook() {
    }

    protected abstract void initFormatState();

    /**
     * Initializes the input from the current input source and opens it as the first file.
     */
    protected void beginInputCommand() {
        resetInput();
        fileClosing = false;
        // initialize input state
        String s = StringUtils.trimTrailingWhitespace(state.getFrameFile().getName());
        state.setCurrentBuf(new ByteString(s));
        state.setLimit(s.length());
        state.setLocation(s.length());
        // initFormatState runs only outside format mode, before the engine's initializer.
        if (!isFormatMode()) {
            initFormatState();
        }
        getState().getInitializer().initialize();
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() - 1);
        } else {
            state.stepBack();
        }
        state.setTimeParams();
        // BatchMode selects 16 and any other interaction selects 17.
        state.setOutputSelector(state.getInteraction() == Interaction.BatchMode ? 16 : 17);

        // A source that is not a ReusableInputSource is looked up by name like startInputFile,
        // asking for another name until one is found; a reusable one is put back on the new level
        // and read through openReader.
        if (!(state.getFrameFile() instanceof ReusableInputSource)) {
            currentFile = new TexFileName(state.getFrameFile().getName());
            state.setFrameFile((AbstractSource) null);
            if (StringUtils.isNullOrEmpty(currentFile.getExtension())) {
                currentFile = new TexFileName(StringUtils.concat(new String[] { currentFile.getPath(), ".tex" }));
            }
            boolean found;
            while (true) {
                state.beginTextLevel();
                TeXReader[] scanData = { null };
                found = findResource(scanData);
                TeXReader stream = scanData[0];
                if (found) {
                    state.setFrameReader(stream);
                    state.setFrameFile(new NamedValue(currentFile.getPath(), currentFile.getBaseName()));
                    break;
                }
                state.endInputFrame();
                currentFile = state.requestFileName(currentFile, "input file name", ".tex");
            }
        } else {
            ReusableInputSource i = (ReusableInputSource) state.getFrameFile();
            // The frame file is cleared before beginTextLevel and set back right after, so the
            // reusable source ends up on the new level.
            state.setFrameFile((AbstractSource) null);
            state.beginTextLevel();
            state.setFrameFile(i);
            state.setFrameReader(i.openReader());
        }
        if (StringUtils.isNullOrEmpty(state.getPrinter().getCurrentOutputName())) {
            setJobName(state.getFrameFile().getName());
        }
        // Unlike readFirstLine, the transcript is opened here whether or not the job name was
        // already set.
        state.openTranscript();
        String s1 = options.fullInputFileNames()
                ? state.getFrameFile().getName()
                : state.getFrameFile().getLabel();
        state.getPrinter().printNamedPrefix(s1, 2);
        state.getPrinter().printCharCode('(');
        state.openParens++;
        state.getPrinter().printRawString(s1);
        state.setFrameState(33);
        state.currentLine = 1;
        state.checkBoxFlag(false);
        promptTerminal();
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() - 1);
        } else {
            state.stepBack();
        }
        state.setLocation(0);
        // The hook runs only after the first line is in the buffer and the position is 0.
        onInputStarted();
    }

    /**
     * Initializes the input from the first line and starts reading a file
     * when the line does not begin with an escape character.
     */
    protected void beginInputFromToken() {
        resetInput();
        fileClosing = false;
        // initialize input state
        ByteString[] line = {null};
        int[] location = {0};
        // When no line is supplied a TexBase is thrown before any state is initialized.
        if (!state.getPrinter().promptForFileName(line, location)) {
            throw new TexBase();
        }
        state.setCurrentBuf(line[0]);
        state.setLocation(location[0]);
        state.setLimit(line[0].length());
        if (!isFormatMode()) {
            initFormatState();
        }
        getState().getInitializer().initialize();
        if (isCharOutOfRange()) {
            state.setLimit(state.getFrameTokenCount() - 1);
        } else {
            state.stepBack();
        }
        state.setTimeParams();
        state.setOutputSelector(state.getInteraction() == Interaction.BatchMode ? 16 : 17);

        // A file is started only when characters remain and the first one's category is not 0; a
        // line that starts with a category-0 character, the kind scanControlSequence handles, is
        // left to be read as commands, and beginFileInput otherwise scans the file name from this
        // line.
        if (state.getFrameLimit() < state.getFrameTokenCount() && state.catcodeOf(state.getCurrentBuf().charAt(state.getFrameLimit())) != 0) {
            beginFileInput();
        }
    }

    /** Hook called after the first input file has been opened. */
    protected void onInputStarted() { }
}
