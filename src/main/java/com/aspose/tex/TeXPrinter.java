/*
 * Formats the engine's diagnostic and log output: characters, integers, hex and roman numerals,
 * fixed-point dimensions, node lists, token lists, command names and table entries. Output goes to
 * the terminal, the transcript writer, a ring-shaped trick buffer for error context, a command
 * buffer or a numbered writer, chosen by the engine's output selector. Nearly every print path
 * ends in printCharCode, which advances printPos and wraps the terminal and file columns at 79.
 * Mapped printing reads the static charStrings table, so initStringPool or undumpStringPool must
 * fill it first. The class also opens and closes files, prompts the terminal, captures transcript
 * text into context nodes between pushContext and popContext, and dumps and restores the string
 * table.
 */
package com.aspose.tex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Iterator;

import com.aspose.tex.internal.collections.KeyedMap;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.collections.PoolMap;
import com.aspose.tex.internal.core.Environment;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.FileInfo;
import com.aspose.tex.internal.io.FileReadStream;
import com.aspose.tex.internal.io.FileReadable;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.util.ArrayFactory;

/**
 * Per-engine printing state (columns, printPos, trick buffer, depth and breadth limits, writers)
 * lives in instance fields. The character table and its total length are static, so every printer
 * shares them.
 */
class TeXPrinter
{
    /**
     * The engine supplies the output selector, the integer parameters (escape and newline
     * characters, display limits) and the names and table entries. Nearly every print call reads
     * it.
     */
    private final TeXEngine globals;

    /**
     * printWidth sizes trickBuf, which is indexed modulo 72 as a ring, and caps the second context
     * line built by printTrickBuffer. halfPrintWidth caps the first context line and sets how far
     * past the marked start the buffer keeps filling.
     */
    static final int printWidth = 72;
    static final int halfPrintWidth = 51;

    // ── Instance fields ───────────────────────────────────────────
    private StringBuilder cmdBuffer = new StringBuilder();
    /**
     * Comes from the options' hook handler and may be null; then pushContext does nothing and
     * currentContext returns null. Its last element is treated as the current context and cast to
     * DetailedNode.
     */
    private com.aspose.tex.NodeList inputStack;
    /**
     * Non-null only between pushContext and popContext. While set, every printFile method also
     * appends here, so transcript output is captured as text for the current context node.
     */
    private StringBuilder recordBuffer;
    /**
     * Taken from opts.quiet(). It is read only by beginRun, to decide whether to announce that no
     * format ident is set.
     */
    private final boolean allowEmptyFormat;
    /**
     * Both terminal ends are read again on every call, so replacing them through setOutput takes
     * effect at once.
     */
    private IInputTerminal terminalIn;
    private IOutputTerminal terminalOut;

    private final String ILLEGAL_CHARS = "\\*?\"<>|";
    /**
     * Column count at which printCharCode forces a newline on the terminal or file, so a line
     * holds at most 79 characters. printNamedPrefix and breakLineIfLong measure against it too.
     */
    private static final int maxLineLength = 79;
    /**
     * Upper bounds that undumpStringPool accepts for the string count and the total length; a
     * dumped value outside 0..limit makes the read fail.
     */
    private static final int maxStrings = 3000;
    private static final int poolSize = 32000;
    private static final char minChar = '\0';
    private static final char maxChar = (char)255;

    /**
     * Sum of the lengths of all charStrings values. initStringPool recomputes it from scratch,
     * undumpStringPool reads it from the dump, and dumpStringPool writes it first.
     */
    static int totalStringLength = 0;

    static PoolMap<Integer, String> charStrings = new PoolMap<Integer, String>();  // printable form of each character code

    /**
     * Count of characters passed through printCharCode since the last reset, for every selector,
     * including those that print nothing. It indexes trickBuf and bounds printTokenList.
     * printTokenList, resetPrintPos and beginTrickBuffer set it to zero.
     */
    private int printPos = 0;
    /**
     * Characters on the current terminal line. Zero means the line is empty, which several methods
     * test before adding a space or a line break.
     */
    private int termCol = 0;

    /**
     * Characters on the current transcript line. It is kept apart from termCol, because selector
     * 18 moves only this count and 17 moves only termCol.
     */
    private int fileCol = 0;

    /**
     * Ring buffer for selector 20: the character at printPos p goes to slot p % 72. Once more than
     * 72 characters are stored, only the last 72 survive.
     */
    private char[] trickBuf = new char[printWidth];

    /**
     * Selector 20 stores only while printPos is below this. beginTrickBuffer sets it to 1000000 to
     * mean that no start has been marked; markTrickStart lowers it.
     */
    private int trickLimit;

    /**
     * printPos at the moment markTrickStart ran. printTrickBuffer prints what came before it on
     * the first line and what came after it on the second.
     */
    private int trickStart;
    /**
     * Font of the last character printed by printNode. A font name is printed only when a
     * character's font differs, so a run in one font names it once.
     */
    private int curFontNum;
    /**
     * Limits for printNodeListBody: nesting deeper than maxDepth collapses to " []", and more than
     * breadthLimit nodes in one list end in "etc.". printTopLevelList reloads both from engine
     * parameters, and box printing lowers them to 0 and 1 without restoring them.
     */
    private int maxDepth = 10;
    private int breadthLimit = 100;
    /**
     * Depth and prefix of the list whose choice node is printing, read by printBranch.
     */
    private int listDepth;
    private String listPrefix = StringUtils.EMPTY;
    /**
     * These maps are only handed out through getters; no code in this class reads or writes their
     * entries.
     */
    private KeyedMap<Integer, TeXReader> openFiles = new KeyedMap<Integer, TeXReader>();
    private KeyedMap<Integer, Integer> fileLineNos = new KeyedMap<Integer, Integer>(); // line number per open file
    private String currentOutputName;
    private boolean pending = false;
    /**
     * Any output selector other than 16 to 21 is narrowed to a byte and looked up here by
     * printCharCode and ensureLineBreak. writerOpen is only exposed through its getter.
     */
    private final KeyedMap<Byte, BufferedWriter> writers = new KeyedMap<Byte, BufferedWriter>();
    private final KeyedMap<Byte, Boolean> writerOpen = new KeyedMap<Byte, Boolean>();

    /**
     * Transcript destination for selectors 18 and 19. When it is null, the printFile methods feed
     * only recordBuffer, if capture is on, and otherwise drop the text.
     */
    private BufferedWriter currentWriter;

    // ── Methods ───────────────────────────────────────────────────

    TeXPrinter(TeXEngine engine, TeXOptions opts)
    {
        // The terminal ends and the quiet flag are copied once, and inputStack keeps the options'
        // hook handler object itself. Changing the options afterwards does not change this
        // printer.
        this.globals = engine;
        this.terminalIn = opts.getTerminalIn();
        this.terminalOut = opts.getTerminalOut();
        this.allowEmptyFormat = opts.quiet();
        this.inputStack = opts.getHookHandler();
    }

    DetailedNode currentContext()
    {
        // Returns the last pushed node, or null when there is no stack or it is empty. recordLine
        // relies on that null to do nothing.
        return inputStack != null && inputStack.size() > 0 ? ArrayFactory.cast(inputStack.get(inputStack.size() - 1), DetailedNode.class) : null;
    }

    // ── Accessors ─────────────────────────────────────────────────

    BufferedWriter getCurrentWriter() { return currentWriter; }
    void setCurrentWriter(BufferedWriter w) { this.currentWriter = w; }
    /** The terminal output; a copied job writes to the same one. */
    IOutputTerminal getOutput() { return terminalOut; }
    /**
     * The terminal print methods fetch terminalOut on each call, so output switches to the new
     * terminal from the next character.
     */
    void setOutput(IOutputTerminal value) { this.terminalOut = value; }
    int getCurFontNum() { return curFontNum; }
    void setCurFontNum(int v) { curFontNum = v; }
    /**
     * These accessors let callers override the limits that printTopLevelList would otherwise load
     * from engine parameters.
     */
    int getMaxDepth() { return maxDepth; }
    void setMaxDepth(int v) { maxDepth = v; }
    int getBreadthLimit() { return breadthLimit; }
    void setBreadthLimit(int v) { breadthLimit = v; }
    KeyedMap<Integer, TeXReader> getOpenFiles() { return openFiles; }
    KeyedMap<Integer, Integer> getFileLineNos() { return fileLineNos; }
    String getCurrentOutputName() { return currentOutputName; }
    void setCurrentOutputName(String v) { this.currentOutputName = v; }
    KeyedMap<Byte, BufferedWriter> getWriters() { return writers; }
    KeyedMap<Byte, Boolean> getWriterOpen() { return writerOpen; }
    // ── File open/close ───────────────────────────────────────────

    TeXReader findFile(TexFileName fname)
    {
        // Any IOException while opening, including a missing file, gives null. Callers therefore
        // test the result instead of catching.
        try {
            return new TeXReader(new TeXInputStream(new FileInputStream(fname.getPath()), fname.getPath()));
        } catch (IOException e) { return null; }
    }

    TeXReader wrap(InputStream input)
    {
        // The stream gets an empty name because there is no file path for it.
        return new TeXReader(new TeXInputStream(input, ""));
    }

    /**
     * Opens a read stream for the full name of the given file.
     */
    FileReadable openReadStream(FileInfo fi)
    {
        return new FileReadStream(fi.getFullName());
    }

    BufferedWriter wrapOutputStream(OutputStream output)
    {
        // Uses the platform default charset. Because the writer is buffered, text reaches the
        // stream only on flush or close.
        return new BufferedWriter(new OutputStreamWriter(output));
    }

    TeXInputStream openFile(TexFileName fname)
    {
        try {
            // Same open as findFile, but returns the bare input stream without a reader around it;
            // a failure again gives null.
            return new TeXInputStream(new FileInputStream(fname.getPath()), fname.getPath());
        } catch (IOException e) { return null; }
    }

    void closeInput(TeXReader file)
    {
        // A close failure is printed to standard error and not passed on, so the caller continues
        // as if the file were closed.
        try { file.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    void closeWriter(BufferedWriter file)
    {
        try { file.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    // ── Terminal read ─────────────────────────────────────────────

    static ByteString readTerminalLine(BufferedReader reader, boolean accept)
    {
        String line = null;
        try {
            // readLine strips the line terminator. End of stream and a read error both end up as
            // null, so callers cannot tell them apart.
            line = reader.readLine();
        } catch (IOException e) {
            line = null;
        }
        if (line == null) return null;
        return new ByteString(line);
    }

    // ── File name prompting ───────────────────────────────────────

    boolean promptForFileName(ByteString[] name, int[] len)
    {
        try
        {
            // Out-parameters: name[0] receives the typed line and len[0] the index of its first
            // non-space character. The method returns false on terminal end of file or on a write
            // error.
            len[0] = 0;
            while (true)
            {
                // The "**" prompt is flushed before reading so it is visible while the terminal
                // waits.
                terminalOut.getWriter().write("**"); terminalOut.getWriter().flush();
                name[0] = readTerminalLine(terminalIn.getReader(), true);
                if (name[0] == null)
                {
                    terminalOut.getWriter().newLine(); terminalOut.getWriter().write("! End of file on the terminal... why?");
                    return false;
                }

                len[0] = 0;
                // Counts leading spaces. For "  story" len[0] ends at 2 and the loop breaks; for
                // an all-blank line it reaches the line's length, so the request is printed and
                // the prompt repeats.
                while (len[0] < name[0].length() && name[0].charAt(len[0]) == ' ')
                {
                    len[0]++;
                }

                if (len[0] < name[0].length())
                {
                    break; // ok, we have a filename
                }

                terminalOut.getWriter().write("Please type the name of your input file."); terminalOut.getWriter().newLine();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // ── Init string pool ──────────────────────────────────────────

    boolean initStringPool()
    {
        // Builds the printable form of every code 0..255 and their total length. The total comes
        // to 706: 95 visible codes of length 1, 33 codes of length 3 (0..31 and 127) and 128 codes
        // of length 4 (128..255).
        totalStringLength = 0;
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k <= 255; ++k)
        {
            // Codes 32 to 126 print as themselves, so for them a mapped and a raw print look
            // alike.
            if (k >= 32 && k <= 126) // visible ASCII
            {
                charStrings.put(k, StringUtils.repeat((char)k,1));
                totalStringLength = totalStringLength + 1;
            }
            else
            {
                sb.setLength(0);
                sb.append('^').append('^');
                // Below 64 the caret form adds 64: code 1 becomes "^^A" and code 0 becomes "^^@".
                // The only code that reaches the next branch is 127, which gives "^^?".
                if (k < 64)
                {
                    sb.append((char)(k + 64));
                }
                else if (k < 128)
                {
                    sb.append((char)(k - 64));
                }
                else
                {
                    // Codes 128 and up use two lowercase hex digits: 200 gives 200/16 = 12 as 'c'
                    // and 200%16 = 8, so "^^c8".
                    appendHexDigit(sb, k / 16);
                    appendHexDigit(sb, k % 16);
                }
                charStrings.put(k, sb.toString());
                totalStringLength = totalStringLength + charStrings.get(k).length();
            }
        }
        return true;
    }

    private void appendHexDigit(StringBuilder sb, int d)
    {
        // Expects d in 0..15 and maps 10..15 to lowercase a..f, unlike printDigitsReversed, which
        // uses uppercase.
        if (d < 10)
            sb.append((char)(d + '0'));
        else
            sb.append((char)(d - 10 + 'a'));
    }

    // ── Banner ────────────────────────────────────────────────────

    void beginRun(String name)
    {
        // The banner name and the no-format note go straight to the terminal, subject to the
        // exposure level. A format ident instead goes through the output selector, and the line is
        // then ended on whatever destination is selected.
        printTermString(name);
        if (globals.getFormatIdent() == null && allowEmptyFormat)
        {
            printTermLine(" (no format preloaded)");
        }
        else if (globals.getFormatIdent() != null) {
            printStringSpaced(globals.getFormatIdent());
            ensureLineBreak();
        } else
            ensureLineBreak();

        // Extended mode adds one more terminal line after the banner.
        if (globals.isExtendedMode()) printTermLine("entering extended mode");
    }

    // ── Terminal / file print methods ─────────────────────────────

    /**
     * Write a character to the terminal output.
     */
    private void printTermChar(char c)
    {
        // Output is dropped when the engine's exposure level is below Full. The caller still moves
        // termCol, so column counting continues while the terminal is silenced.
        if (globals.getExposureLevel().ordinal() < AccessLevel.Full.ordinal())
            return;
        try { terminalOut.getWriter().write(c); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Write a string to the terminal output.
     */
    private void printTermString(String s)
    {
        // Same exposure check as printTermChar; each terminal method tests it on its own.
        if (globals.getExposureLevel().ordinal() < AccessLevel.Full.ordinal())
            return;
        try { terminalOut.getWriter().write(s); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Write a character + newline to the terminal output.
     */
    private void printTermCharLine(char c)
    {
        if (globals.getExposureLevel().ordinal() < AccessLevel.Full.ordinal())
            return;
        try { terminalOut.getWriter().write(c); terminalOut.getWriter().newLine(); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Write a string + newline to the terminal output.
     */
    void printTermLine(String s)
    {
        if (globals.getExposureLevel().ordinal() < AccessLevel.Full.ordinal())
            return;
        try { terminalOut.getWriter().write(s); terminalOut.getWriter().newLine(); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Write a newline to the terminal output.
     */
    void printTermNewline()
    {
        if (globals.getExposureLevel().ordinal() < AccessLevel.Full.ordinal())
            return;
        try { terminalOut.getWriter().newLine(); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Write a character to the current output file and/or capture buffer.
     */
    void printFileChar(char c)
    {
        // The writer and the capture buffer are independent: either, both or neither may receive
        // the character. An IOException from the writer does not stop the capture.
        if (currentWriter != null)
        {
            try { currentWriter.write(c); } catch (IOException e) { e.printStackTrace(); }
        }
        if (recordBuffer != null)
        {
            recordBuffer.append(c);
        }
    }

    /**
     * Write a string to the current output file and/or capture buffer.
     */
    void printFileString(String s)
    {
        if (currentWriter != null)
        {
            try { currentWriter.write(s); } catch (IOException e) { e.printStackTrace(); }
        }
        if (recordBuffer != null)
        {
            recordBuffer.append(s);
        }
    }

    /**
     * Write a character + newline to the current output file and/or capture buffer.
     */
    void printFileCharLine(char c)
    {
        if (currentWriter != null)
        {
            try { currentWriter.write(c); currentWriter.newLine(); } catch (IOException e) { e.printStackTrace(); }
        }
        if (recordBuffer != null)
        {
            // The capture buffer ends lines with Environment.NEW_LINE, while the writer uses
            // BufferedWriter.newLine.
            recordBuffer.append(c).append(Environment.NEW_LINE);
        }
    }

    /**
     * Write a string + newline to the current output file and/or capture buffer.
     */
    void printFileLine(String s)
    {
        if (currentWriter != null)
        {
            try { currentWriter.write(s); currentWriter.newLine(); } catch (IOException e) { e.printStackTrace(); }
        }
        if (recordBuffer != null)
        {
            recordBuffer.append(s).append(Environment.NEW_LINE);
        }
    }

    /**
     * Write a newline to the current output file and/or capture buffer.
     */
    void printFileNewline()
    {
        if (currentWriter != null)
        {
            try { currentWriter.newLine(); } catch (IOException e) { e.printStackTrace(); }
        }
        if (recordBuffer != null)
        {
            recordBuffer.append(Environment.NEW_LINE);
        }
    }

    // ── Line handling ────────────────────────────────────────────

    /**
     * Ends the current line on the current output destination
     * (17 terminal, 18 file, 19 both; 16, 20 and 21 do nothing; other values
     * select one of the open writers).
     */
    TeXPrinter ensureLineBreak()
    {
        // Resets the column of each destination it ends a line on, and returns this so calls can
        // be chained, as in ensureLineBreak().printRawString(prefix).
        switch (globals.getOutputSelector())
        {
            case 16:
            case 20:
            case 21:
                break;
            case 17:
                printTermNewline();
                termCol = 0;
                break;
            case 18:
                printFileNewline();
                fileCol = 0;
                break;
            case 19:
                printTermNewline();
                printFileNewline();
                termCol = 0;
                fileCol = 0;
                break;
            default:
                // The selector is narrowed to a byte to find the writer, the same key
                // printCharCode writes characters to.
                try { getWriters().get((byte)globals.getOutputSelector()).newLine(); } catch (IOException e) { e.printStackTrace(); }
                break;
        }
        return this;
    }

    /**
     * Selector 21 appends raw characters here without any wrapping or limit.
     */
    StringBuilder getCmdBuffer() { return cmdBuffer; }

    /** The terminal and transcript columns (term_offset, file_offset). */
    int getTermCol() { return termCol; }

    int getFileCol() { return fileCol; }
    void setCmdBuffer(StringBuilder sb) { this.cmdBuffer = sb; }

    // ── Character printing ────────────────────────────────────────

    TeXPrinter printCharCode(char c)
    {
        // The selector is globals.getOutputSelector(). 16 prints nothing, 17 goes to the terminal, 18
        // to the file, 19 to both, 20 to trickBuf and 21 to cmdBuffer. Any other value is a byte
        // key into writers. Below 20, the character equal to getIntParam57() ends the line instead
        // of printing, and does not advance printPos.
        if (c == globals.getIntParam57() && globals.getOutputSelector() < 20)
        {
            ensureLineBreak();
            return this;
        }

        switch (globals.getOutputSelector())
        {
            case 16:
                break;
            case 17:
                printTermChar(c);
                termCol++;
                // After the 79th character termCol reaches 79, a newline is written and the count
                // returns to 0, so an 80th character starts a new terminal line.
                if (termCol == maxLineLength)
                {
                    printTermNewline();
                    termCol = 0;
                }
                break;
            case 18:
                printFileChar(c);
                fileCol++;
                if (fileCol == maxLineLength)
                {
                    printFileNewline();
                    fileCol = 0;
                }
                break;
            case 19:
                printTermChar(c);
                printFileChar(c);
                termCol++;
                // Both columns advance together but wrap independently, so they can break at
                // different places when one line was already partly filled.
                fileCol++;
                if (termCol == maxLineLength)
                {
                    printTermNewline();
                    termCol = 0;
                }
                if (fileCol == maxLineLength)
                {
                    printFileNewline();
                    fileCol = 0;
                }
                break;
            case 20:
                // The check uses the position before it advances. Example: printPos 80 writes slot
                // 8, overwriting the character stored at position 8.
                if (printPos < trickLimit)
                {
                    trickBuf[printPos % printWidth] = c;
                }
                break;
            case 21:
                cmdBuffer.append(c);
                break;
            default:
                try { getWriters().get((byte)globals.getOutputSelector()).write(c); } catch (IOException e) { e.printStackTrace(); }
                break;
        }

        // printPos advances for every selector, including 16, so limits such as printTokenList's
        // maxChar apply even when nothing is visible.
        printPos = printPos + 1;
        return this;
    }

    TeXPrinter printMappedChar(char c)
    {
        // Selectors above 20 (command buffer and numbered writers) receive the raw character,
        // while the terminal, the transcript and the trick buffer get the caret form from
        // charStrings.
        if (globals.getOutputSelector() > 20)
        {
            printCharCode(c);
            return this;
        }

        if (c == globals.getIntParam57() && globals.getOutputSelector() < 20)
        {
            ensureLineBreak();
            return this;
        }

        // Each character of the expanded form goes through printCharCode, so code 9 ("^^I")
        // advances printPos and the columns by 3.
        for (int k = 0; k < charStrings.get((int)c).length(); k++)
        {
            printCharCode(charStrings.get((int)c).charAt(k));
        }

        return this;
    }

    TeXPrinter printRawString(String s)
    {
        // A null string prints nothing and leaves printPos unchanged.
        if (s == null) return this;
        for (int k = 0; k < s.length(); k++)
        {
            printCharCode(s.charAt(k));
        }
        return this;
    }

    TeXPrinter printMappedCharSpaced(char c)
    {
        // Adds no spacing around the character: the result is the same as printMappedChar.
        printMappedChar(c);
        return this;
    }

    TeXPrinter printStringSpaced(String s)
    {
        // Adds no spacing: the result is the same as printRawString.
        printRawString(s);
        return this;
    }

    TeXPrinter printCharWithBreak(char c)
    {
        // Starts a fresh line first when the destination has a partly filled line. Odd selectors
        // (17 and 19) include the terminal, so termCol matters there; selectors 18 and up are
        // tested on fileCol.
        if (termCol > 0 && FixedMath.isOdd(globals.getOutputSelector())
            || fileCol > 0 && globals.getOutputSelector() >= 18)
        {
            ensureLineBreak();
        }
        printMappedChar(c);
        return this;
    }

    TeXPrinter printStringWithBreak(String s)
    {
        if (termCol > 0 && FixedMath.isOdd(globals.getOutputSelector())
            || fileCol > 0 && globals.getOutputSelector() >= 18)
        {
            ensureLineBreak();
        }
        printRawString(s);
        return this;
    }

    TeXPrinter printEscapedChar(char c)
    {
        // Parameter 53 is the escape character. It is printed raw only when it lies in 0..255, so
        // a value such as -1 prints the name with no escape in front.
        int nl = globals.getIntParam53();
        if (nl >= 0 && nl < 256) printCharCode((char)nl);
        printMappedCharSpaced(c);
        return this;
    }

    TeXPrinter printEscapedString(String s)
    {
        int nl = globals.getIntParam53();
        if (nl >= 0 && nl < 256) printCharCode((char)nl);
        printStringSpaced(s);
        return this;
    }

    private String withNewlinePrefix(String s)
    {
        int nl = globals.getIntParam53();
        // Same escape rule as printEscapedString, but the text is returned rather than printed;
        // controlSequenceText builds on it.
        if (nl >= 0 && nl < 256) return (char)nl + s; // escape char only in the range 0..255
        return s;
    }

    // ── Integer/round-decimal printing ────────────────────────────

    private void printDigitsReversed(byte[] digits, byte count)
    {
        // digits holds the least significant digit first and is printed from count-1 down to 0:
        // {3,2,1} with count 3 prints "123". Values 10..15 print as uppercase A..F.
        while (count > 0)
        {
            count--;
            if (digits[count] < 10)
            {
                printCharCode((char)('0' + digits[count]));
            }
            else
            {
                printCharCode((char)('A' - 10 + digits[count]));
            }
        }
    }

    TeXPrinter printInt(int n)
    {
        byte k = 0;
        byte[] digits = new byte[22];

        // For magnitudes up to 99999999 the value is simply negated. Larger ones avoid negating n,
        // which fails for Integer.MIN_VALUE, by working on m = -1 - n and fixing the last digit.
        if (n < 0)
        {
            printCharCode('-');
            if (n > -100000000)
            {
                n = -n;
            }
            else
            {
                // Trace for n = -2147483648: m = 2147483647, n becomes 214748364, the last digit
                // is 7+1 = 8, and the loop adds 214748364, so "-2147483648" is printed.
                int m = -1 - n;
                n = m / 10;
                int lastDigit = m % 10 + 1;
                k = 1;
                if (lastDigit < 10)
                {
                    digits[0] = (byte)lastDigit;
                }
                else
                {
                    // When m ends in 9, the last digit wraps to 0 and a one is carried: n =
                    // -100000000 gives m = 99999999, n = 9999999+1 = 10000000, printing
                    // "-100000000".
                    digits[0] = 0;
                    n++;
                }
            }
        }

        // The do-while stores at least one digit, so zero prints "0".
        do
        {
            digits[k] = (byte)(n % 10);
            n = n / 10;
            k++;
        } while (n != 0);

        printDigitsReversed(digits, k);
        return this;
    }

    TeXPrinter printTwoDigits(int n)
    {
        // The sign is dropped, and the value is assumed to be below 100: 7 prints "07".
        if (n < 0) n = -n;
        printCharCode((char)('0' + n / 10));
        printCharCode((char)('0' + n % 10));
        return this;
    }

    TeXPrinter printHex(int n)
    {
        byte k = 0;
        byte[] digits = new byte[22];
        // Prints a '"' mark, then uppercase hex digits: 255 gives "FF".
        printCharCode('"');

        do
        {
            digits[k] = (byte)(n % 16);
            n = n / 16;
            k++;
        } while (n != 0);

        printDigitsReversed(digits, k);
        return this;
    }

    TeXPrinter printRoman(int n)
    {
        // Letters sit at even positions and divisors, stored as digit characters, at odd ones.
        // Dividing v by them in turn gives the values 1000, 500, 100, 50, 10, 5 and 1 for m, d, c,
        // l, x, v and i. charStrings maps these visible characters to themselves, so the lookups
        // return the string's own characters.
        String str = "m2d5c2l5x2v5i";
        int j = 0;
        int v = 1000;

        while (true)
        {
            // Greedy step: prints the current letter while it fits, so 3 gives "iii" once v has
            // reached 1.
            while (n >= v)
            {
                printCharCode(charStrings.get((int)str.charAt(j)).charAt(0));
                n = n - v;
            }

            if (n <= 0)
                break;

            // u is the next unit that may stand before v in subtractive form. Past a '2' divisor
            // it skips one more step, so d pairs with c, m with c, x with i, and v with i.
            int k = j + 2;
            int u = v / (charStrings.get((int)str.charAt(k - 1)).charAt(0) - '0');
            if (charStrings.get((int)str.charAt(k - 1)).charAt(0) == '2')
            {
                k = k + 2;
                u = u / (charStrings.get((int)str.charAt(k - 1)).charAt(0) - '0');
            }

            // If adding u reaches v, u's letter is printed first and n is raised by u. For n = 4
            // at v = 5 this prints 'i', then n = 5 prints 'v', giving "iv"; 9 gives "ix" the same
            // way at v = 10.
            if (n + u >= v)
            {
                printCharCode(charStrings.get((int)str.charAt(k)).charAt(0));
                n = n + u;
            }
            else
            {
                // Otherwise it moves to the next smaller letter. A value of 0 or less prints
                // nothing.
                j = j + 2;
                v = v / (charStrings.get((int)str.charAt(j - 1)).charAt(0) - '0');
            }
        }

        return this;
    }

    private ByteString readTerminalReply()
    {
        // Flushes so any pending prompt appears before the read blocks.
        try { terminalOut.getWriter().flush(); } catch (IOException e) { e.printStackTrace(); }
        ByteString line = readTerminalLine(terminalIn.getReader(), true);

        if (line == null)
        {
            globals.emergencyStop("End of file on the terminal!");
        }

        // Trailing spaces are removed before the reply is echoed and returned.
        ByteString result = line.trimTrailing(' ');
        // When both ends are the process's standard streams, the typed line is already on screen.
        boolean sameStreams = terminalIn.getStream() == System.in && terminalOut.getStream() == System.out;

        // Pressing Enter left the terminal cursor at column 0, so termCol is reset without
        // printing a newline.
        termCol = 0;

        if (sameStreams)
        {
            // Lowering the selector by one turns 19 into 18 and 17 into 16, so the echo reaches
            // only the transcript; the following increment restores the selector.
            globals.setOutputSelector(globals.getOutputSelector() - 1);
        }

        printRawString(result.toString());
        ensureLineBreak();

        if (sameStreams)
        {
            globals.setOutputSelector(globals.getOutputSelector() + 1);
        }

        return result;
    }

    ByteString promptReadLine(String prompt)
    {
        // The prompt is printed through the current selector. The returned line is trimmed and has
        // already been echoed.
        printRawString(prompt);
        return readTerminalReply();
    }

    // ── Context push/pop ──────────────────────────────────────────

    void pushContext()
    {
        // With no stack there is no node to receive text, so capture is not started at all.
        if (inputStack == null)
            return;
        inputStack.add(new DetailedNode());
        // A fresh buffer replaces any capture that was not yet popped, discarding its text.
        recordBuffer = new StringBuilder();
    }

    void recordLine(String line)
    {
        // Adds the line to the current context's names; with no context it does nothing.
        if (currentContext() != null)
            currentContext().getNames().add(line);
    }

    void popContext()
    {
        // recordBuffer is only set by pushContext right after it adds a node, so a current context
        // exists here. The node stays on the stack; only capture stops.
        if (recordBuffer != null)
        {
            currentContext().setText(recordBuffer.toString());
        }
        recordBuffer = null;
    }

    // ── Scaled dimension printing ─────────────────────────────────

    TeXPrinter printScaled(int x)
    {
        // x is fixed-point with 65536 as 1.0. The sign is printed first, then the integer part
        // through printInt.
        if (x < 0)
        {
            printCharCode('-');
            x = -x;
        }

        printInt(x / 65536).printCharCode('.');
        // Digits are printed until the remaining fraction is within the tolerance delta, which
        // grows tenfold per digit. Trace for 98304 (1.5): x = 327685, the digit is 5, x becomes
        // 50, and 50 is not above 100, so "1.5" is printed.
        x = 10 * (x % 65536) + 5;
        int delta = 10;

        do
        {
            if (delta > 65536)
                x = x - 17232;
            printCharCode((char)('0' + x / 65536));
            x = 10 * (x % 65536);
            delta = delta * 10;
        } while (x > delta);

        return this;
    }

    // ── Node list printing ────────────────────────────────────────

    <T extends MathNode> void printNodeList(NodeList<T> list)
    {
        // Short form: each node is printed compactly, with no line breaks or prefixes.
        for (int i = 0; i < list.size(); i++)
        {
            MathNode node = list.get(i);
            printNode(node);
            // short_display (§175) skips the replacement text of a discretionary.
            if (node.getType() == 7)
                i += Math.min(((DiscretionaryNode)node).replaceCount, list.size() - 1 - i);
        }
    }

    /**
     * Box-like types print "[]", type 2 prints '|', ligatures print their characters,
     * discretionaries print both break lists, and type 10 prints a space unless its glue is
     * GlueSpec.ZERO. Unlisted types print nothing.
     */
    void printNode(MathNode node)
    {
        switch (node.getType())
        {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 13:
                printRawString("[]");
                break;

            case 2:
                printCharCode('|');
                break;

            case 6:
                printNodeList(((LigatureNode)node).wordChars);
                break;

            case 7:
                DiscretionaryNode disc = (DiscretionaryNode)node;
                printNodeList(disc.preBreak);
                printNodeList(disc.postBreak);
                int nd = disc.replaceCount;
                while (nd > 0)
                    nd--;
                break;

            case 9:
                MathSwitch sw = (MathSwitch)node;
                // A state of 4 or more prints "[]" instead of '$'.
                if (sw.state >= 4)
                    printRawString("[]");
                else
                    printCharCode('$');
                break;

            case 10:
                DelimitedNode dn = (DelimitedNode)node;
                if (dn.glue != GlueSpec.ZERO)
                    printCharCode(' ');
                break;

            case 100:
                CharRef ccn = (CharRef)node;
                {
                    int numfam = ccn.font;
                    // A font number outside 0..150 prints '*', otherwise its escaped name; a space
                    // follows either form. curFontNum is updated so later characters in the same
                    // font print only themselves.
                    if (numfam != curFontNum)
                    {
                        if (numfam < 0 || numfam > 150)
                            printCharCode('*');
                        else
                            printEscapedString(globals.getCharName(numfam));
                        printCharCode(' ');
                        curFontNum = numfam;
                    }
                    printMappedChar(ccn.character);
                }
                break;

            default:
                break;
        }
    }

    TeXPrinter printFontCommand(CharRef nd)
    {
        // Unlike printNode, this prints the font on every call, ignoring curFontNum, and does not
        // update it.
        if (nd.font < 0 || nd.font > 150)
        {
            printCharCode('*');
        }
        else
        {
            printEscapedString(globals.getCharName(nd.font));
        }
        printCharCode(' ').printMappedChar(nd.character);
        return this;
    }

    TeXPrinter printBracedList(NodeList<Integer> list)
    {
        printCharCode('{');
        // printTokenList resets printPos after the '{' is out, so up to about 69 characters of the
        // list appear before it stops with "ETC.".
        printTokenList(list, -1, 69);
        printCharCode('}');
        return this;
    }


    // ── Node sequence printing ────────────────────────────────────

    /**
     * Prints a list of nodes with an empty prefix.
     */
    void printNodeSequence(NodeList<MathNode> list)
    {
        // Depth 0 with an empty prefix, using whatever maxDepth and breadthLimit are set at the
        // time.
        printNodeListBody(list, 0, StringUtils.EMPTY);
    }

    /**
     * Prints a node list with the given prefix at the start of each line.
     */
    void printNodeListWith(NodeList<MathNode> list, String prefix)
    {
        printNodeListBody(list, 0, prefix);
    }

    /**
     * Core recursive node list printing with depth and breadth limits.
     */
    private void printNodeListBody(NodeList<MathNode> list, int depth, String prefix)
    {
        // A non-empty list nested deeper than maxDepth prints only " []"; an empty one prints
        // nothing. With maxDepth 0, the top list prints and its children collapse.
        if (depth > maxDepth && list.size() > 0)
        {
            printRawString(" []");
            return;
        }

        int count = 0;
        while (count < list.size())
        {
            // Each node starts a new line with the prefix, and each nesting level appends '.', so
            // the node's depth shows as the number of leading dots.
            ensureLineBreak().printRawString(prefix);

            // With breadthLimit 1, the first node prints and the second line shows only "etc."
            // before the loop stops.
            if (count + 1 > breadthLimit)
            {
                printRawString("etc.");
                break;
            }

            // Each node prints its own header through print(this). Container types then recurse
            // one level deeper with a longer prefix.
            switch (list.elementAt(count).getType())
            {
                case 0:
                case 1:
                case 13:
                    list.elementAt(count).print(this);
                    // The box's children are listed only when getInnerBox() returns null.
                    if (((BoxNode)list.elementAt(count)).getInnerBox() == null)
                    {
                        printNodeListBody(((BoxNode)list.elementAt(count)).getOrCreateChildren(), depth + 1, StringUtils.concatAll(new Object[]{prefix, Character.valueOf('.')}));
                    }
                    break;

                case 2:
                    list.elementAt(count).print(this);
                    break;

                case 3:
                    list.elementAt(count).print(this);
                    printNodeListBody(((InsertNode)list.elementAt(count)).getContents(), depth + 1, StringUtils.concatAll(new Object[]{prefix, Character.valueOf('.')}));
                    break;

                case 4:
                    list.elementAt(count).print(this);
                    break;

                case 5:
                    list.elementAt(count).print(this);
                    printNodeListBody(((SeqNode)list.elementAt(count)).getSeq(), depth + 1, StringUtils.concatAll(new Object[]{prefix, Character.valueOf('.')}));
                    break;

                case 6:
                    list.elementAt(count).print(this);
                    break;

                case 7:
                    list.elementAt(count).print(this);
                    printNodeListBody(((DiscretionaryNode)list.elementAt(count)).preBreak, depth + 1, StringUtils.concatAll(new Object[]{prefix, Character.valueOf('.')}));
                    // Post-break lines are marked with '|' instead of '.', so they can be told
                    // apart from the pre-break lines.
                    printNodeListBody(((DiscretionaryNode)list.elementAt(count)).postBreak, depth + 1, StringUtils.concatAll(new Object[]{prefix, Character.valueOf('|')}));
                    break;

                case 8:
                    list.elementAt(count).print(this);
                    break;

                case 9:
                    list.elementAt(count).print(this);
                    break;

                case 10:
                    list.elementAt(count).print(this);
                    {
                        DelimitedNode glueNd = (DelimitedNode)list.get(count);
                        // Subtype 100 lists the box in the first block and subtypes above 100 in
                        // the second, so each such subtype lists it once. Subtypes below 100 print
                        // only the header.
                        if (glueNd.subtype == 100)
                            printNodeListBody(NodeList.fromList(Arrays.asList(new MathNode[]{glueNd.box})), depth + 1, prefix + '.');
                    }
                    {
                        NodeList<MathNode> leaderList = new NodeList<MathNode>();
                        leaderList.append(((DelimitedNode)list.elementAt(count)).box);
                        if (((DelimitedNode)list.elementAt(count)).subtype > 100)
                            printNodeListBody(leaderList, depth + 1, StringUtils.concatAll(new Object[]{prefix, Character.valueOf('.')}));
                    }
                    break;

                case 11:
                    list.elementAt(count).print(this);
                    break;

                case 12:
                    list.elementAt(count).print(this);
                    break;

                case 14:
                    list.elementAt(count).print(this);
                    break;

                case 15:
                    // Saves depth and prefix for printBranch, so the branches of this node nest
                    // under its line.
                    listDepth = depth;
                    listPrefix = prefix;
                    list.elementAt(count).print(this);
                    break;

                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    ((MathAtom)list.elementAt(count)).writeAtom(this, depth, prefix);
                    break;

                case 25:
                    ((FractionNoad)list.elementAt(count)).writeFraction(this, depth, prefix);
                    break;

                case 100:
                    list.elementAt(count).print(this);
                    break;

                default:
                    // An unknown type prints a message in the node's place, and the loop moves on
                    // to the next node.
                    printRawString("Unknown node type!");
                    break;
            }

            count++;
        }
    }

    /**
     * Prints one branch of a \mathchoice one level deeper, its lines marked with mark.
     */
    void printBranch(NodeList<MathNode> list, String mark)
    {
        // A choice nested in this branch overwrites listDepth and listPrefix, so both are kept
        // for the following branches.
        int depth = listDepth;
        String prefix = listPrefix;
        // Branch lines are one level deeper and carry the saved prefix plus mark: prefix ".." with
        // mark "D" gives "..D".
        printNodeListBody(list, depth + 1, prefix + mark);
        listDepth = depth;
        listPrefix = prefix;
    }

    /**
     * Prints the children of the given box.
     */
    void printNodeBody(BoxNode body)
    {
        // The box's children are printed at depth 0 with an empty prefix under the current limits,
        // so the box's own header is not printed.
        printNodeSequence(body.getOrCreateChildren());
    }

    /**
     * Prints a top-level node list using the engine's depth and breadth limits.
     */
    void printTopLevelList(NodeList<MathNode> list)
    {
        // Depth and breadth come from engine integer parameters 26 and 25. A non-positive breadth
        // becomes 5. Depth is not adjusted, so a negative depth makes even the top list print "
        // []".
        maxDepth = globals.getIntParam26();
        breadthLimit = globals.getIntParam25();
        if (breadthLimit <= 0)
            breadthLimit = 5;
        printNodeSequence(list);
        // Ends the last node's line on the selected destination.
        ensureLineBreak();
    }

    /**
     * Prints a single box as a top-level list.
     */
    void printSingleNode(BoxNode body)
    {
        // Wraps the box in a one-element list so it gets the top-level limits and the final line
        // break.
        NodeList<MathNode> list = new NodeList<MathNode>();
        list.append(body);
        printTopLevelList(list);
    }

    /**
     * Prints a single equivalent value line.
     */
    void printEquivalence(TokenNode equiv, String label)
    {
        // The output reads "{label \name=value}", and endDiagnostic closes it. A null entry prints
        // "{label ?}".
        globals.clearSelectorState();
        printCharCode('{').printRawString(label).printCharCode(' ');
        if (equiv == null)
        {
            printCharCode('?');
            printCharCode('}');
            globals.endDiagnostic(false);
            return;
        }
        // Index 4 prints "\box" with the number from getDepth(). Index 5 goes through command 71
        // (toks), and indexes below 4 through command 89, where the index picks count, dimen, skip
        // or muskip. Example: index 1 with depth 3 prints "\dimen3".
        switch(equiv.getIndex())
        {
            case 4:
                printEscapedString("box").printInt(equiv.getDepth());
                break;
            case 5:
                printCommandWithValue(71, equiv);
                break;
            default:
                if (equiv.getIndex() < 4)
                    printCommandWithValue(89, equiv);
                else
                    printCharCode('?');
                break;
        }
        printCharCode('=');
        // The value form follows the same index: 0 integer, 1 scaled with "pt", 2 glue in pt, 3
        // glue in mu, 4 box contents, 5 a token list cut at 32 characters.
        switch(equiv.getIndex())
        {
            case 0:
                printInt(((CountEntry)equiv.getToken()).getValue());
                break;
            case 1:
                printScaled(((CountEntry)equiv.getToken()).getValue()).printRawString("pt");
                break;
            case 2:
                ((GlueNode)equiv.getToken()).getGlue().writeTo(this, "pt");
                break;
            case 3:
                ((GlueNode)equiv.getToken()).getGlue().writeTo(this, "mu");
                break;
            case 4:
                BoxBase target = ((NullableNode)equiv.getToken()).getTarget();
                if (target == null)
                {
                    printRawString("void");
                }
                else
                {
                    // Depth 0 and breadth 1 show only the box's own line, with its children
                    // collapsed. These limits stay in force after the call.
                    maxDepth = 0;
                    breadthLimit = 1;
                    CharBox body = new CharBox(); body.getOrCreateChildren().add(target);
                    printNodeBody(body);
                }
                break;
            case 5:
                NodeList<Integer> list = ((IntListNode)equiv.getToken()).getItems();
                if (list != null)
                    printTokenList(list, -1, 32);
                break;
            default:
                printCharCode('?');
                break;
        }
        printCharCode('}');
        globals.endDiagnostic(false);
    }

    // ── Miscellaneous print helpers ───────────────────────────────

    TeXPrinter printModeName(int m) { printRawString(ModeNames.modeName(m)); return this; }
    TeXPrinter printGlueKind(int n) { printEscapedString(GlueKind.fromCode(n)); return this; }
    TeXPrinter printNameForCode(int i) { printEscapedString(globals.getNameForCode(i)); return this; }
    TeXPrinter printHelpForCode(int i) { printEscapedString(globals.getHelpForCode(i)); return this; }

    /**
     * Prints the equivalent stored at eqtb index n.
     */
    TeXPrinter printEqtbEntry(int n)
    {
        // Regions are tested in ascending order of n, each against its upper bound, so the first
        // bound above n decides the format. All bounds come from engine getters.
        if (n < globals.getActiveCharBase()) return printCharCode('?');
        Token eq = globals.getEqtbEntry(n);

        // Command entries below the glue base
        if (n < globals.getParamTwenty())
        {
            ParamEntry ep = (ParamEntry)eq;
            NodeList<Integer> ps = ep instanceof IntSetNode ? ((IntSetNode)ep).getValues() : null;
            // Shows "name=meaning". Commands 111 and above also print ':' and the body, cut at 32
            // characters, and require the entry to be an IntSetNode.
            printEqtbEntryName(n).printCharCode('=').printCommandName(ep.getCmd(), ep.getChr(), ps);
            if (ep.getCmd() >= 111)
                printCharCode(':').printTokenList(((IntSetNode)ep).getValues(), -1, 32);
            return this;
        }
        // Glue parameters and registers
        if (n < globals.getParamTwentyThree())
        {
            GlueSpec ep = ((GlueNode)eq).getGlue();
            if (n < globals.getSkipBase())
            {
                printGlueKind(n - globals.getParamTwenty()).printCharCode('=');
                // The first 15 glue parameters print in pt and the rest below the skip base in mu:
                // n = paramTwenty+15 prints mu.
                ep.writeTo(this, n < globals.getParamTwenty() + 15 ? "pt" : "mu");
                return this;
            }
            if (n < globals.getMuskipBase())
            {
                printEscapedString("skip").printInt(n - globals.getSkipBase()).printCharCode('=');
                ep.writeTo(this, "pt");
                return this;
            }
            printEscapedString("muskip").printInt(n - globals.getMuskipBase()).printCharCode('=');
            ep.writeTo(this, "mu");
            return this;
        }
        // Shapes, token lists, boxes, fonts and character codes
        if (n < globals.getParamFiftyFour())
        {
            if (n == globals.getParamTwentyFour())
            {
                printEscapedString("parshape").printCharCode('=');
                if (globals.getParShape() == null)
                    return printCharCode('0');
                // Prints how many entries the paragraph shape holds, or 0 when there is none.
                return printInt(globals.getParShape().size());
            }
            if (n >= globals.getParamForty() && n < globals.getParamFortyFive())
            {
                printCommandCode(84, n).printCharCode('=');
                PairList currentPairs = ((KernEntry)globals.getEqtbEntry(n)).getPairs();
                if (currentPairs == null)
                    return printCharCode('0');
                // Prints the first two stored values, and adds "\ETC." when the first one is above
                // 1.
                printInt(currentPairs.getValues().elementAt(0).intValue()).printCharCode(' ').printInt(currentPairs.getValues().elementAt(1).intValue());
                if (currentPairs.getValues().elementAt(0).intValue() > 1)
                    printEscapedString("ETC.");
                return this;
            }
            if (n < globals.getTokenRegBase())
            {
                printCommandCode(72, n).printCharCode('=');
                if (eq != null)
                    printTokenList(((IntListNode)eq).getItems(), -1, 32);
                return this;
            }
            if (n < globals.getParamFortySix())
            {
                printEscapedString("toks").printInt(n - globals.getTokenRegBase()).printCharCode('=');
                if (eq != null)
                    printTokenList(((IntListNode)eq).getItems(), -1, 32);
                return this;
            }
            if (n < globals.getParamFortySeven())
            {
                printEscapedString("box").printInt(n - globals.getParamFortySix()).printCharCode('=');
                if (eq == null || ((NullableNode)eq).getTarget() == null)
                    return printRawString("void");
                maxDepth = 0;
                breadthLimit = 1;
                CharBox body = new CharBox(); body.getOrCreateChildren().add(((NullableNode)eq).getTarget());
                printNodeBody(body);
                return this;
            }
            // After "current font" come three blocks of 16 family slots: n = paramFortyEight+20
            // prints "\scriptfont4". The value is the font number, printed as its name.
            if (n < globals.getParamFortyNine())
            {
                int nParam = eq != null ? ((CountEntry)eq).getValue() : 0;
                if (n == globals.getParamFortySeven())
                    printRawString("current font");
                else if (n < globals.getParamFortyEight() + 16)
                    printEscapedString("textfont").printInt(n - globals.getParamFortyEight());
                else if (n < globals.getParamFortyEight() + 32)
                    printEscapedString("scriptfont").printInt(n - globals.getParamFortyEight() - 16);
                else
                    printEscapedString("scriptscriptfont").printInt(n - globals.getParamFortyEight() - 32);
                printCharCode('=').printEscapedString(globals.getCharName(nParam));
                return this;
            }
            // The five character-code tables sit in the order catcode, lccode, uccode, sfcode,
            // mathcode. The printed index is n minus the table's base, and the value is an
            // integer.
            if (n < globals.getParamFifty())
            {
                printEscapedString("catcode").printInt(n - globals.getParamFortyNine());
            }
            else if (n < globals.getParamFiftyOne())
            {
                printEscapedString("lccode").printInt(n - globals.getParamFifty());
            }
            else if (n < globals.getParamFiftyTwo())
            {
                printEscapedString("uccode").printInt(n - globals.getParamFiftyOne());
            }
            else if (n < globals.getParamFiftyThree())
            {
                printEscapedString("sfcode").printInt(n - globals.getParamFiftyTwo());
            }
            else
            {
                printEscapedString("mathcode").printInt(n - globals.getParamFiftyThree());
            }
            printCharCode('=').printInt(((CountEntry)eq).getValue());
            return this;
        }
        // Integer parameters, count registers and delimiter codes
        if (n < globals.getParamFiftySeven())
        {
            int nParam;
            // A missing entry prints as 0, here and in the dimension region.
            if (eq != null) nParam = ((CountEntry)eq).getValue(); else nParam=0;
            if (n < globals.getCountBase())
                printNameForCode(n - globals.getParamFiftyFour());
            else if (n < globals.getParamFiftySix())
                printEscapedString("count").printInt(n - globals.getCountBase());
            else
                printEscapedString("delcode").printInt(n - globals.getParamFiftySix());
            printCharCode('=').printInt(nParam);
            return this;
        }
        // Dimension parameters and registers
        if (n <= globals.getParamFiftyNine())
        {
            int nParam;
            if (eq!=null) nParam = ((CountEntry)eq).getValue(); else nParam=0;
            if (n < globals.getDimenRegEnd())
                printHelpForCode(n - globals.getParamFiftySeven());
            else
                printEscapedString("dimen").printInt(n - globals.getDimenRegEnd());
            printCharCode('=').printScaled(nParam).printRawString("pt");
            return this;
        }
        // Past every region the entry prints as '?'.
        return printCharCode('?');
    }

    /**
     * Prints a control sequence name.
     */
    TeXPrinter printControlSequence(int n)
    {
        // Multi-letter names come first: names at or above paramNineteen print "IMPOSSIBLE.",
        // empty names print "NONEXISTENT.", and valid ones are followed by a space so the next
        // token does not run into them.
        if (n >= globals.getParamFour())
        {
            if (n >= globals.getParamNineteen())
                return printEscapedString("IMPOSSIBLE.");
            if (globals.getCsName(n).isEmpty())
                return printEscapedString("NONEXISTENT.");
            return printEscapedString(globals.getCsName(n)).printCharCode(' ');
        }
        if (n >= globals.getCsCharBase())
        {
            if (n == globals.getCsNameCode())
                return printEscapedString("csname").printEscapedString("endcsname");
            printEscapedChar((char)(n - globals.getCsCharBase()));
            // A one-character control sequence gets a trailing space only when its character has
            // category 11 (letter), the case where the next letter could look like part of it.
            if (globals.catcodeOf(n - globals.getCsCharBase()) == 11)
                printCharCode(' ');
            return this;
        }
        if (n < globals.getActiveCharBase())
            return printEscapedString("IMPOSSIBLE.");
        // Active characters print their mapped form with no escape character.
        return printMappedChar((char)(n - globals.getActiveCharBase()));
    }

    String controlSequenceText(int n)
    {
        // Returns the same names as printControlSequence as a string, with no trailing space.
        // Single characters are used as they are rather than in caret form.
        if (n >= globals.getParamFour())
        {
            if (n >= globals.getParamNineteen())
                return withNewlinePrefix("IMPOSSIBLE.");
            if (globals.getCsName(n).isEmpty())
                return withNewlinePrefix("NONEXISTENT.");
            return withNewlinePrefix(globals.getCsName(n));
        }
        if (n >= globals.getCsCharBase())
        {
            if (n == globals.getCsNameCode())
                return withNewlinePrefix("csname") + withNewlinePrefix("endcsname");
            return withNewlinePrefix(new String(new char[] { (char)(n - globals.getCsCharBase()) }));
        }
        if (n < globals.getActiveCharBase())
            return withNewlinePrefix("IMPOSSIBLE.");
        return withNewlinePrefix(new String(new char[] { (char)(n - globals.getActiveCharBase()) }));
    }

    /**
     * Prints the name of an eqtb entry without existence checks.
     */
    TeXPrinter printEqtbEntryName(int n)
    {
        // Unlike printControlSequence, this skips the IMPOSSIBLE and NONEXISTENT checks and prints
        // the stored name even when it is empty.
        if (n >= globals.getParamFour())
            return printEscapedString(globals.getCsName(n));
        else if (n < globals.getActiveCharBase())
            return printRawString("???");
        else if (n < globals.getCsCharBase())
            return printMappedChar((char)(n - globals.getActiveCharBase()));
        else if (n < globals.getCsNameCode())
            return printEscapedChar((char)(n - globals.getCsCharBase()));
        else
            return printEscapedString("csname").printEscapedString("endcsname");
    }

    /**
     * Outputs the name of a group type, level and start line.
     */
    TeXPrinter printGroupDescription(boolean closing)
    {
        int n = globals.getCurSaveValue();
        switch(n)
        {
            case 0:
                printRawString("bottom level");
                return this;
            case 14:
            case 1:
                if (n == 14)    // semi
                    printRawString("semi ");
                printRawString("simple");
                break;
            case 3:
            case 2:
                if (n == 3) // adjusted
                    printRawString("adjusted ");
                printRawString("hbox");
                break;
            case 4:
                printRawString("vbox");
                break;
            case 5:
                printRawString("vtop");
                break;
            case 7:
            case 6:
                if (n == 7)
                    printRawString("no ");
                printRawString("align");
                break;
            case 8:
                printRawString("output");
                break;
            case 9:
            case 16:
            case 15:
            case 13:
                printRawString("math");
                switch(n)
                {
                    case 13:
                        printRawString(" choice");
                        break;
                    case 15:
                        printRawString(" shift");
                        break;
                    case 16:
                        printRawString(" left");
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                printRawString("disc");
                break;
            case 11:
                printRawString("insert");
                break;
            case 12:
                printRawString("vcenter");
                break;
            default:
                // An unlisted group code prints no name, so the output begins with " group".
                break;
        }
        printRawString(" group (level ").printInt(globals.getGroupLevel()).printCharCode(')');
        // The line number is read from the save entry just below the current save pointer.
        int line = globals.getSaveEntryValue(-1);
        if (line != 0)
            printRawString(!closing ? " at line ": " entered at line ").printInt(line);
        return this;
    }

    /**
     * Prints " entered on line" with the line number, unless it is zero.
     */
    TeXPrinter printLineEntered(int line)
    {
        if (line != 0)
            printRawString(" entered on line ").printInt(line);
        return this;
    }

    /**
     * Prints a token list; marks the trick start at index pending and stops
     * once maxChar characters have been printed.
     */
    void printTokenList(NodeList<Integer> set, int pending, int maxChar)
    {
        if (set == null)
            return;

        // Tokens are ints: values of 4095 and up are control sequences (p - 4095); below that,
        // p/256 is the category and p%256 the character. Example: 11*256+65 is the letter 'A'. The
        // parameter character starts as '#', and arg counts declared parameters from '0'.
        char num = '#';  // current parameter character
        int arg = 48;
        // Resetting printPos makes maxChar count only this list's own output.
        printPos = 0;

        int i = 0;
        while (i < set.size() && printPos < maxChar)
        {
            int p = set.elementAt(i).intValue();

            // The trick start is marked just before token number pending, which splits a context
            // display at that token; -1 never matches.
            if (i == pending)
                markTrickStart();

            // Control sequence token
            if (p >= 4095)
            {
                printControlSequence(p - 4095);
                i++;
                continue;
            }

            int nhd = p / 256;
            char nsizehd = (char)(p % 256);

            switch (nhd)
            {
                case 1: case 2: case 3: case 4: case 7: case 8: case 10: case 11: case 12:
                    printMappedChar(nsizehd);
                    break;
                case 5:
                    printMappedChar(num);
                    // A parameter reference prints the current parameter character and the digit,
                    // such as "#1". A number above 9 prints '!' and ends the whole list.
                    if (nsizehd > 9)
                    {
                        printCharCode('!');
                        return;
                    }
                    printCharCode((char)('0' + nsizehd));
                    break;
                case 6:
                    // Category 6 doubles its character, so a macro parameter character shows as
                    // "##".
                    printMappedChar(nsizehd).printMappedChar(nsizehd);
                    break;
                case 13:
                    // A category 13 token also becomes the parameter character for later
                    // references, and is printed with the next digit: the first one shows as "#1".
                    num = nsizehd;
                    printMappedChar(nsizehd);
                    arg = arg + 1;
                    printCharCode((char)arg);
                    if (arg > 57)
                        return;
                    break;
                case 14:
                    // Category 14 with character 0 prints "->", the arrow between parameter text
                    // and body. Other characters in this category print nothing.
                    if (nsizehd == 0) printRawString("->");
                    break;
                default:
                    printEscapedString("BAD.");
                    break;
            }
            i++;
        }

        // If maxChar stopped the loop early, "\ETC." with the escape character marks the cut.
        if (i < set.size())
            printEscapedString("ETC.");
    }

    /**
     * Prints the full token list without trick count.
     */
    void printTokenList(NodeList<Integer> set)
    {
        if (set == null)
            return;
        // The limit of 10000000 is large enough that lists are printed whole in practice.
        printTokenList(set, -1, 10000000);
    }

    // ── Command name printing ─────────────────────────────────────

    private void printNamedCommand(String name, int chr)
    {
        // The character is looked up in charStrings, so "the letter " plus 65 prints "the letter
        // A", and control codes print in caret form.
        printRawString(name).printRawString(charStrings.get(chr));
    }

    TeXPrinter printCommandWithValue(int cmd, TokenNode info)
    {
        // Only command codes 71 and 89 take a TokenNode, printing the command name followed by its
        // register number; any other code throws.
        switch (cmd)
        {
            case 71:
            case 89:
                return printCommandCode(cmd, info.getIndex()).printInt(info.getDepth());

            default:
                throw new IllegalArgumentException("The q argument is of an inappropriate type.");
        }
    }

    TeXPrinter printTokenCommand(TeXProcessor.Token token)
    {
        // A token with a macroRef prints its register form; otherwise the command code, modifier
        // and argument list decide the name.
        return token.macroRef != null
            ? printCommandWithValue(token.cmd, token.macroRef)
            : printCommandName(token.cmd, token.chr, token.args);
    }

    TeXPrinter printCommandCode(int cat, int chr)
    {
        // Passes no argument list, so it must not be used for command codes 111 to 114, which read
        // q.
        return printCommandName(cat, chr, null);
    }

    TeXPrinter printCommandName(int cat, int chr, NodeList<Integer> q)
    {
        // Maps a command code and modifier to its printed name. For several codes an unknown
        // modifier falls to a default name, and for others it prints nothing.
        switch (cat)
        {
            case 0:
                printEscapedString("relax");
                break;
            case 1:
                printNamedCommand("begin-group character ", chr);
                break;
            case 2:
                printNamedCommand("end-group character ", chr);
                break;
            case 3:
                printNamedCommand("math shift character ", chr);
                break;
            case 4:
                if (chr == 256)
                    printEscapedString("span");
                else
                    printNamedCommand("alignment tab character ", chr);
                break;
            case 5:
                printEscapedString(chr == 257 ? "cr" : "crcr");
                break;
            case 6:
                printNamedCommand("macro parameter character ", chr);
                break;
            case 7:
                printNamedCommand("superscript character ", chr);
                break;
            case 8:
                printNamedCommand("subscript character ", chr);
                break;
            case 9:
                printRawString("end of alignment template");
                break;
            case 10:
                printNamedCommand("blank space ", chr);
                break;
            case 11:
                printNamedCommand("the letter ", chr);
                break;
            case 12:
                printNamedCommand("the character ", chr);
                break;
            case 13:
                printEscapedString("par");
                break;
            case 14:
                printEscapedString(chr == 0 ? "end" : "dump");
                break;
            case 15:
                printEscapedString("delimiter");
                break;
            case 16:
                printEscapedString("char");
                break;
            case 17:
                printEscapedString("mathchar");
                break;
            case 18:
                printEscapedString("mark");
                if (chr > 0)
                    printCharCode('s');
                break;
            case 19:
                switch (chr)
                {
                    case 0:
                        printEscapedString("show");
                        break;
                    case 1:
                        printEscapedString("showbox");
                        break;
                    case 2:
                        printEscapedString("showthe");
                        break;
                    case 4:
                        printEscapedString("showgroups");
                        break;
                    case 5:
                        printEscapedString("showtokens");
                        break;
                    case 6:
                        printEscapedString("showifs");
                        break;
                    default:
                        printEscapedString("showlists");
                        break;
                }
                break;
            case 20:
                switch (chr)
                {
                    case 0:
                        printEscapedString("box");
                        break;
                    case 1:
                        printEscapedString("copy");
                        break;
                    case 2:
                        printEscapedString("lastbox");
                        break;
                    case 3:
                        printEscapedString("vsplit");
                        break;
                    case 4:
                        printEscapedString("vtop");
                        break;
                    case 5:
                        printEscapedString("vbox");
                        break;
                    default:
                        printEscapedString("hbox");
                        break;
                }
                break;
            case 21:
                printEscapedString(chr == 1 ? "moveleft" : "moveright");
                break;
            case 22:
                printEscapedString(chr == 1 ? "raise" : "lower");
                break;
            case 23:
                printEscapedString(chr == 1 ? "unhcopy" : "unhbox");
                break;
            case 24:
                switch (chr)
                {
                    case 1:
                        printEscapedString("unvcopy");
                        break;
                    case 2:
                        printEscapedString("pagediscards");
                        break;
                    case 3:
                        printEscapedString("splitdiscards");
                        break;
                    default:
                        printEscapedString("unvbox");
                        break;
                }
                break;
            case 25:
                switch (chr)
                {
                    case 10:
                        printEscapedString("unskip");
                        break;
                    case 11:
                        printEscapedString("unkern");
                        break;
                    case 12:
                        printEscapedString("unpenalty");
                        break;
                    default:
                        break;
                }
                break;
            case 26:
                switch (chr)
                {
                    case 0:
                        printEscapedString("hfil");
                        break;
                    case 1:
                        printEscapedString("hfill");
                        break;
                    case 2:
                        printEscapedString("hss");
                        break;
                    case 3:
                        printEscapedString("hfilneg");
                        break;
                    case 4:
                        printEscapedString("hskip");
                        break;
                    default:
                        break;
                }
                break;
            case 27:
                switch (chr)
                {
                    case 0:
                        printEscapedString("vfil");
                        break;
                    case 1:
                        printEscapedString("vfill");
                        break;
                    case 2:
                        printEscapedString("vss");
                        break;
                    case 3:
                        printEscapedString("vfilneg");
                        break;
                    case 4:
                        printEscapedString("vskip");
                        break;
                    default:
                        break;
                }
                break;
            case 28:
                printEscapedString("mskip");
                break;
            case 29:
                printEscapedString("kern");
                break;
            case 30:
                printEscapedString("mkern");
                break;
            case 31:
                switch(chr)
                {
                    case 100:
                        printEscapedString("leaders");
                        break;
                    case 101:
                        printEscapedString("cleaders");
                        break;
                    case 102:
                        printEscapedString("xleaders");
                        break;
                    default:
                        printEscapedString("shipout");
                        break;
                }
                break;
            case 32:
                printEscapedString("halign");
                break;
            case 33:
                switch (chr)
                {
                    case 0:
                        printEscapedString("valign");
                        break;
                    case 6:
                        printEscapedString("beginL");
                        break;
                    case 7:
                        printEscapedString("endL");
                        break;
                    case 10:
                        printEscapedString("beginR");
                        break;
                    case 11:
                        printEscapedString("endR");
                        break;
                    default:
                        break;
                }
                break;
            case 34:
                printEscapedString("noalign");
                break;
            case 35:
                printEscapedString("vrule");
                break;
            case 36:
                printEscapedString("hrule");
                break;
            case 37:
                printEscapedString("insert");
                break;
            case 38:
                printEscapedString("vadjust");
                break;
            case 39:
                printEscapedString(chr == 0 ? "ignorespaces" : "objPrimitive");
                break;
            case 40:
                printEscapedString("afterassignment");
                break;
            case 41:
                printEscapedString("aftergroup");
                break;
            case 42:
                printEscapedString("penalty");
                break;
            case 43:
                printEscapedString(chr == 0 ? "noindent" : "indent");
                break;
            case 44:
                printEscapedString("/");
                break;
            case 45:
                printEscapedString("accent");
                break;
            case 46:
                printEscapedString("mathaccent");
                break;
            case 47:
                printEscapedString(chr == 1 ? "-" : "discretionary");
                break;
            case 48:
                printEscapedString(chr == 1 ? "leqno" : "eqno");
                break;
            case 49:
                printEscapedString(chr == 30 ? "left" : (chr == 1 ? "middle" : "right"));
                break;
            case 50:
                switch(chr)
                {
                    case 16:
                        printEscapedString("mathord");
                        break;
                    case 17:
                        printEscapedString("mathop");
                        break;
                    case 18:
                        printEscapedString("mathbin");
                        break;
                    case 19:
                        printEscapedString("mathrel");
                        break;
                    case 20:
                        printEscapedString("mathopen");
                        break;
                    case 21:
                        printEscapedString("mathclose");
                        break;
                    case 22:
                        printEscapedString("mathpunct");
                        break;
                    case 23:
                        printEscapedString("mathinner");
                        break;
                    case 26:
                        printEscapedString("underline");
                        break;
                    default:
                        printEscapedString("overline");
                        break;
                }
                break;
            case 51:
                printEscapedString(chr == 1 ? "limits" : (chr == 2 ? "nolimits" : "displaylimits"));
                break;
            case 52:
                switch(chr)
                {
                    case 1:
                        printEscapedString("over");
                        break;
                    case 2:
                        printEscapedString("atop");
                        break;
                    case 3:
                        printEscapedString("abovewithdelims");
                        break;
                    case 4:
                        printEscapedString("overwithdelims");
                        break;
                    case 5:
                        printEscapedString("atopwithdelims");
                        break;
                    default:
                        printEscapedString("above");
                        break;
                }
                break;
            case 53:
                printStyle(chr);
                break;
            case 54:
                printEscapedString("mathchoice");
                break;
            case 55:
                printEscapedString("nonscript");
                break;
            case 56:
                printEscapedString("vcenter");
                break;
            case 57:
                printEscapedString(chr == globals.getParamFifty() ? "lowercase" : "uppercase");
                break;
            case 58:
                printEscapedString(chr == 0 ? "message" : "errmessage");
                break;
            case 59:
                switch (chr)
                {
                    case 0:
                        printEscapedString("openout");
                        break;
                    case 1:
                        printEscapedString("write");
                        break;
                    case 2:
                        printEscapedString("closeout");
                        break;
                    case 3:
                        printEscapedString("special");
                        break;
                    case 4:
                        printEscapedString("immediate");
                        break;
                    case 5:
                        printEscapedString("setlanguage");
                        break;
                    case 6:
                        printEscapedString("object");
                        break;
                    default:
                    {
                        String[] printfnamestring = {null};
                        // lookupObject returns true when it knows the modifier and then fills
                        // printfnamestring[0] with the name to print.
                        if (PdfOperators.lookupObject(chr, printfnamestring))
                        {
                            printEscapedString(printfnamestring[0]);
                            break;
                        }
                        printRawString("[unknown extension!]");
                        break;
                    }
                }
                break;
            case 60:
                printEscapedString(chr == 0 ? "closein" : "openin");
                break;
            case 61:
                printEscapedString("begingroup");
                break;
            case 62:
                printEscapedString("endgroup");
                break;
            case 63:
                printEscapedString("omit");
                break;
            case 64:
                printEscapedString(" ");
                break;
            case 65:
                printEscapedString("noboundary");
                break;
            case 66:
                printEscapedString("radical");
                break;
            case 67:
                printEscapedString("endcsname");
                break;
            case 68:
                printEscapedString("char").printHex(chr);
                break;
            case 69:
                printEscapedString("mathchar").printHex(chr);
                break;
            case 70:
                switch (chr)
                {
                    case 0:
                        printEscapedString("lastpenalty");
                        break;
                    case 1:
                        printEscapedString("lastkern");
                        break;
                    case 2:
                        printEscapedString("lastskip");
                        break;
                    case 3:
                        printEscapedString("lastnodetype");
                        break;
                    case 4:
                        printEscapedString("inputlineno");
                        break;
                    case 9:
                        printEscapedString("objLastImage");
                        break;
                    case 16:
                        printEscapedString("objElapsedTime");
                        break;
                    case 17:
                        printEscapedString("objShellEscape");
                        break;
                    case 18:
                        printEscapedString("objRandomSeed");
                        break;
                    case 20:
                        printEscapedString("eTeXversion");
                        break;
                    case 21:
                        printEscapedString("currentgrouplevel");
                        break;
                    case 22:
                        printEscapedString("currentgrouptype");
                        break;
                    case 23:
                        printEscapedString("currentiflevel");
                        break;
                    case 24:
                        printEscapedString("currentiftype");
                        break;
                    case 25:
                        printEscapedString("currentifbranch");
                        break;
                    case 26:
                        printEscapedString("gluestretchorder");
                        break;
                    case 27:
                        printEscapedString("glueshrinkorder");
                        break;
                    case 28:
                        printEscapedString("fontcharwd");
                        break;
                    case 29:
                        printEscapedString("fontcharht");
                        break;
                    case 30:
                        printEscapedString("fontchardp");
                        break;
                    case 31:
                        printEscapedString("fontcharic");
                        break;
                    case 32:
                        printEscapedString("parshapelength");
                        break;
                    case 33:
                        printEscapedString("parshapeindent");
                        break;
                    case 34:
                        printEscapedString("parshapedimen");
                        break;
                    case 35:
                        printEscapedString("gluestretch");
                        break;
                    case 36:
                        printEscapedString("glueshrink");
                        break;
                    case 37:
                        printEscapedString("mutoglue");
                        break;
                    case 38:
                        printEscapedString("gluetomu");
                        break;
                    case 39:
                        printEscapedString("numexpr");
                        break;
                    case 40:
                        printEscapedString("dimexpr");
                        break;
                    case 41:
                        printEscapedString("glueexpr");
                        break;
                    case 42:
                        printEscapedString("muexpr");
                        break;
                    default:
                        printEscapedString("badness");
                        break;
                }
                break;
            case 71:
                printEscapedString("toks");
                break;
            case 72:
                if (chr < globals.getTokenRegBase())
                    printEscapedString(TokenListParam.nameOf(chr - globals.getParamTwentyThree()));
                else
                    printEscapedString("toks").printInt(chr - globals.getTokenRegBase());
                break;
            case 73:
                if (chr < globals.getCountBase())
                    printNameForCode(chr - globals.getParamFiftyFour());
                else
                    printEscapedString("count").printInt(chr - globals.getCountBase());
                break;
            case 74:
                if (chr < globals.getDimenRegEnd())
                    printHelpForCode(chr - globals.getParamFiftySeven());
                else
                    printEscapedString("dimen").printInt(chr - globals.getDimenRegEnd());
                break;
            case 75:
                if (chr < globals.getSkipBase())
                    printGlueKind(chr - globals.getParamTwenty());
                else if (chr < globals.getMuskipBase())
                    printEscapedString("skip").printInt(chr - globals.getSkipBase());
                else
                    printEscapedString("muskip").printInt(chr - globals.getMuskipBase());
                break;
            case 77:
                printEscapedString("fontdimen");
                break;
            case 78:
                switch(chr)
                {
                    case 0:
                        printEscapedString("hyphenchar");
                        break;
                    case 1:
                        printEscapedString("skewchar");
                        break;
                    case 6:
                        printEscapedString("objNoLigatures");
                        break;
                    default:
                        break;
                }
                break;
            case 79:
                printEscapedString(chr == 1 ? "prevdepth" : "spacefactor");
                break;
            case 80:
                printEscapedString("prevgraf");
                break;
            case 81:
                switch (chr)
                {
                    case 0:
                        printEscapedString("pagegoal");
                        break;
                    case 1:
                        printEscapedString("pagetotal");
                        break;
                    case 2:
                        printEscapedString("pagestretch");
                        break;
                    case 3:
                        printEscapedString("pagefilstretch");
                        break;
                    case 4:
                        printEscapedString("pagefillstretch");
                        break;
                    case 5:
                        printEscapedString("pagefilllstretch");
                        break;
                    case 6:
                        printEscapedString("pageshrink");
                        break;
                    default:
                        printEscapedString("pagedepth");
                        break;
                }
                break;
            case 82:
                switch (chr)
                {
                    case 0:
                        printEscapedString("deadcycles");
                        break;
                    case 1:
                        printEscapedString("insertpenalties");
                        break;
                    case 2:
                        printEscapedString("interactionmode");
                        break;
                    default:
                        break;
                }
                break;
            case 83:
                switch (chr)
                {
                    case 1:
                        printEscapedString("wd");
                        break;
                    case 2:
                        printEscapedString("ht");
                        break;
                    case 3:
                        printEscapedString("dp");
                        break;
                    default:
                        break;
                }
                break;
            case 84:
                if (chr == globals.getParamTwentyFour())
                    printEscapedString("parshape");
                else if (chr == globals.getOptionalParamFortyOne())
                    printEscapedString("interlinepenalties");
                else if (chr == globals.getOptionalParamFortyTwo())
                    printEscapedString("clubpenalties");
                else if (chr == globals.getOptionalParamFortyThree())
                    printEscapedString("widowpenalties");
                else if (chr == globals.getOptionalParamFortyFour())
                    printEscapedString("displaywidowpenalties");
                break;
            case 85:
                if (chr == globals.getParamFortyNine())
                    printEscapedString("catcode");
                else if (chr == globals.getParamFiftyThree())
                    printEscapedString("mathcode");
                else if (chr == globals.getParamFifty())
                    printEscapedString("lccode");
                else if (chr == globals.getParamFiftyOne())
                    printEscapedString("uccode");
                else if (chr == globals.getParamFiftyTwo())
                    printEscapedString("sfcode");
                else
                    printEscapedString("delcode");
                break;
            case 86:
                printFontFamily(chr - globals.getParamFortyEight());
                break;
            case 87:
                {
                    LayoutState f = globals.getFonts().getFont(chr);
                    printRawString("select font ").printStringSpaced(f.getName());
                    // The " at" clause appears only when getAscent() differs from getDescent(),
                    // and it prints getAscent() as a scaled value in pt.
                    if (f.getAscent() != f.getDescent())
                        printRawString(" at ").printScaled(f.getAscent()).printRawString("pt");
                }
                break;
            case 88:
                printEscapedString("font");
                break;
            case 89:
                switch(chr)
                {
                    case 0x00:
                        printEscapedString("count");
                        break;
                    case 0x01:
                        printEscapedString("dimen");
                        break;
                    case 0x02:
                        printEscapedString("skip");
                        break;
                    default:
                        printEscapedString("muskip");
                        break;
                }
                break;
            case 90:
                printEscapedString("advance");
                break;
            case 91:
                printEscapedString("multiply");
                break;
            case 92:
                printEscapedString("divide");
                break;
            case 93:
                switch (chr)
                {
                    case 0x01:
                        printEscapedString("long");
                        break;
                    case 0x02:
                        printEscapedString("outer");
                        break;
                    case 0x08:
                        printEscapedString("protected");
                        break;
                    default:
                        printEscapedString("global");
                        break;
                }
                break;
            case 94:
                printEscapedString(chr == 0 ? "let" : "futurelet");
                break;
            case 95:
                switch (chr)
                {
                    case 0:
                        printEscapedString("chardef");
                        break;
                    case 1:
                        printEscapedString("mathchardef");
                        break;
                    case 2:
                        printEscapedString("countdef");
                        break;
                    case 3:
                        printEscapedString("dimendef");
                        break;
                    case 4:
                        printEscapedString("skipdef");
                        break;
                    case 5:
                        printEscapedString("muskipdef");
                        break;
                    default:
                        printEscapedString("toksdef");
                        break;
                }
                break;
            case 96:
                printEscapedString(chr == 0 ? "read" : "readline");
                break;
            case 97:
                switch (chr)
                {
                    case 0x00:
                        printEscapedString("def");
                        break;
                    case 0x01:
                        printEscapedString("gdef");
                        break;
                    case 0x02:
                        printEscapedString("edef");
                        break;
                    default:
                        printEscapedString("xdef");
                        break;
                }
                break;
            case 98:
                printEscapedString("setbox");
                break;
            case 99:
                printEscapedString(chr == 1 ? "patterns" : "hyphenation");
                break;
            case 100:
                // chr is used as an ordinal of Interaction, so it must lie within that enum's
                // range.
                switch (Interaction.values()[chr])
                {
                    case BatchMode:
                        printEscapedString("batchmode");
                        break;
                    case NonstopMode:
                        printEscapedString("nonstopmode");
                        break;
                    case ScrollMode:
                        printEscapedString("scrollmode");
                        break;
                    default:
                        printEscapedString("errorstopmode");
                        break;
                }
                break;
            case 101:
                printRawString("undefined");
                break;
            case 102:
                printEscapedString(chr == 0 ? "expandafter" : "unless");
                break;
            case 103:
                printEscapedString(chr == 0 ? "noexpand" : "objPrimitive");
                break;
            case 104:
                switch (chr)
                {
                    case 0:
                        printEscapedString("input");
                        break;
                    case 1:
                        printEscapedString("endinput");
                        break;
                    case 2:
                        printEscapedString("scantokens");
                        break;
                    default:
                        break;
                }
                break;
            case 105:
                if (chr >= 32)
                    printEscapedString("unless");
                switch (chr % 32)
                {
                    case 1:
                        printEscapedString("ifcat");
                        break;
                    case 2:
                        printEscapedString("ifnum");
                        break;
                    case 3:
                        printEscapedString("ifdim");
                        break;
                    case 4:
                        printEscapedString("ifodd");
                        break;
                    case 5:
                        printEscapedString("ifvmode");
                        break;
                    case 6:
                        printEscapedString("ifhmode");
                        break;
                    case 7:
                        printEscapedString("ifmmode");
                        break;
                    case 8:
                        printEscapedString("ifinner");
                        break;
                    case 9:
                        printEscapedString("ifvoid");
                        break;
                    case 10:
                        printEscapedString("ifhbox");
                        break;
                    case 11:
                        printEscapedString("ifvbox");
                        break;
                    case 12:
                        printEscapedString("ifx");
                        break;
                    case 13:
                        printEscapedString("ifeof");
                        break;
                    case 14:
                        printEscapedString("iftrue");
                        break;
                    case 15:
                        printEscapedString("iffalse");
                        break;
                    case 16:
                        printEscapedString("ifcase");
                        break;
                    case 17:
                        printEscapedString("ifdefined");
                        break;
                    case 18:
                        printEscapedString("ifcsname");
                        break;
                    case 19:
                        printEscapedString("iffontchar");
                        break;
                    case 20:
                        printEscapedString("ifincsname");
                        break;
                    case 21:
                        printEscapedString("ifObjPrimitive");
                        break;
                    default:
                        printEscapedString("if");
                        break;
                }
                break;
            case 106:
                printEscapedString(chr == 2 ? "fi" : (chr == 4 ? "or" : "else"));
                break;
            case 107:
                printEscapedString("csname");
                break;
            case 108:
                switch (chr)
                {
                    case 0x00:
                        printEscapedString("number");
                        break;
                    case 0x01:
                        printEscapedString("romannumeral");
                        break;
                    case 0x02:
                        printEscapedString("string");
                        break;
                    case 0x03:
                        printEscapedString("meaning");
                        break;
                    case 0x04:
                        printEscapedString("fontname");
                        break;
                    case 0x05:
                        printEscapedString("eTeXrevision");
                        break;
                    case 0x06:
                        printEscapedString("expanded");
                        break;
                    case 0x07:
                        printEscapedString("objTeXrevision");
                        break;
                    case 18:
                        printEscapedString("objStrCmp");
                        break;
                    case 20:
                        printEscapedString("objEscapeHex");
                        break;
                    case 21:
                        printEscapedString("objUnescapeHex");
                        break;
                    case 24:
                        printEscapedString("objFileSize");
                        break;
                    case 25:
                        printEscapedString("objMdFiveSum");
                        break;
                    case 26:
                        printEscapedString("objFileDump");
                        break;
                    case 29:
                        printEscapedString("objUniformDeviate");
                        break;
                    case 30:
                        printEscapedString("objNormalDeviate");
                        break;
                    case 33:
                        printEscapedString("jobname");
                        break;
                    default:
                        break;
                }
                break;
            case 109:
                printEscapedString(chr == 0 ? "the" : (chr == 1 ? "unexpanded" : "detokenize"));
                break;
            case 110:
                // chr % 5 picks the mark class, and modifiers of 5 and up add an 's': chr 6 prints
                // "\botmarks".
                switch (chr % 5)
                {
                    case 1:
                        printEscapedString("firstmark");
                        break;
                    case 2:
                        printEscapedString("botmark");
                        break;
                    case 3:
                        printEscapedString("splitfirstmark");
                        break;
                    case 4:
                        printEscapedString("splitbotmark");
                        break;
                    default:
                        printEscapedString("topmark");
                        break;
                }
                if (chr >= 5)
                    printCharCode('s');
                break;
            case 111:
            case 112:
            case 113:
            case 114:
            {
                // nn holds prefix bits: 1 long, 2 outer, 4 protected, and a first argument token
                // of 3585 adds 4. Code 114 gives nn = 3 and prints "\long\outer macro". q must
                // hold at least one element.
                int nn = cat - 111;
                if (q.get(0).intValue() == 3585)
                    nn = nn + 4;
                if (FixedMath.isOdd(nn / 4))
                    printEscapedString("protected");
                if (FixedMath.isOdd(nn))
                    printEscapedString("long");
                if (FixedMath.isOdd(nn / 2))
                    printEscapedString("outer");
                if (nn > 0)
                    printCharCode(' ');
                printRawString("macro");
                break;
            }
            case 115:
                printEscapedString("outer endtemplate");
                break;
            default:
                printRawString("[unknown command code]");
                break;
        }
        return this;
    }

    // ── Trick buffer ─────────────────────────────────────────────

    void resetPrintPos()
    {
        // Restarts position counting without touching the selector or the trick limits.
        printPos = 0;
    }

    void beginTrickBuffer(int[] shipR)
    {
        // The previous printPos goes to shipR[0] so the caller can restore it. Selector 20 then
        // sends all output into trickBuf, with the 1000000 limit marking that no start is set yet.
        shipR[0] = printPos;
        printPos = 0;
        globals.setOutputSelector(20);
        trickLimit = 1000000;
    }

    void markTrickStart()
    {
        trickStart = printPos;
        // At most printWidth - halfPrintWidth + 1 = 22 characters after the start are kept, and
        // never less than a full buffer. printPos 10 gives 32, raised to 72; printPos 60 gives 82.
        trickLimit = printPos + 1 + printWidth - halfPrintWidth;
        if (trickLimit < printWidth)
            trickLimit = printWidth;
    }

    /**
     * nSize counts characters already on the first line before the context. The first line shows
     * the text before trickStart, cut from the left with "..." to fit in 51 columns. The second is
     * indented to the first line's end and shows the rest, cut with "..." at 72. The same texts go
     * to xy through setText and setLevel.
     */
    void printTrickBuffer(int nSize, DocumentInfo xy)
    {
        StringBuilder sb = new StringBuilder();
        if (trickLimit == 1000000)
        {
            // If no start was ever marked, everything printed counts as text before the start.
            markTrickStart();
        }
        int trickCount;
        if (printPos < trickLimit)
            trickCount = printPos - trickStart;
        else
            trickCount = trickLimit - trickStart;

        int first;
        // Example: nSize 5, trickStart 60, printPos 70. 65 > 51, so first = 17 and l = 51. Line
        // one prints "..." and positions 17..59, totalling 51 columns with nSize. Line two prints
        // 51 spaces and positions 60..69, since 10 + 51 fits in 72.
        if (nSize + trickStart <= halfPrintWidth)
            first = 0;
        else
            first = nSize + trickStart - halfPrintWidth + 3;

        int l;
        if (nSize + trickStart <= halfPrintWidth)
            l = nSize + trickStart;
        else
            l = halfPrintWidth;

        if (nSize + trickStart > halfPrintWidth)
        {
            printRawString("...");
            sb.append("...");
        }

        for (int i = first; i < trickStart; i++)
        {
            printCharCode(trickBuf[i % printWidth]);
            sb.append(trickBuf[i % printWidth]);
        }
        xy.setText(sb.toString());
        ensureLineBreak();
        sb.setLength(0);
        for (int j = 0; j < l; j++)
        {
            printCharCode(' ');
        }
        int m;
        // When the rest would pass column 72, it is cut 3 short of that to leave room for the
        // trailing "...".
        if (trickCount + l <= printWidth)
            m = trickStart + trickCount;
        else
            m = trickStart + (printWidth - l - 3);

        for (int k = trickStart; k < m; k++)
        {
            printCharCode(trickBuf[k % printWidth]);
            sb.append(trickBuf[k % printWidth]);
        }
        if (trickCount + l > printWidth)
        {
            printRawString("...");
            sb.append("...");
        }
        xy.setLevel(sb.toString());
    }

    void noop() { }

    /**
     * Appends c to the builder unless it is one of the characters not allowed
     * in file names. Returns false only for a space.
     */
    boolean appendAllowedChar(char c, StringBuilder builder)
    {
        if (c == ' ')
            return false;

        switch (c)
        {
            case '\\': case '*': case '?':
            case '"': case '<': case '>': case '|':
                return true;
        }

        builder.append(c);
        return true;
    }

    TexFileName newFileName(StringBuilder nameBuffer)
    {
        return new TexFileName(nameBuffer.toString());
    }

    TeXPrinter printFileNameField(TexFileName fname)
    {
        // Only the base name is printed; the directory and extension are not shown.
        printStringSpaced(fname.getBaseName());
        return this;
    }

    /**
     * Each character of the directory and base name is replaced by its charStrings form, so a code
     * 1 becomes "^^A". The result joins the mapped directory directly to the mapped base name.
     */
    TexFileName mangleFileName(TexFileName fname)
    {
        String dir = StringUtils.EMPTY;
        for (int i = 0; i < fname.getDirectory().length(); i++)
            dir = StringUtils.concat(dir, (charStrings.get((int)(fname.getDirectory().charAt(i)))));

        String name = StringUtils.EMPTY;
        for (int i = 0; i < fname.getBaseName().length(); i++)
            name = StringUtils.concat(name, (charStrings.get((int)(fname.getBaseName().charAt(i)))));

        String ext = StringUtils.EMPTY;
        for (int i = 0; i < fname.getExtension().length(); i++)
            ext = StringUtils.concat(ext, (charStrings.get((int)(fname.getExtension().charAt(i)))));

        return new TexFileName(StringUtils.concatAll(new String[]{dir, name}));
    }

    boolean isPendingFlag() { return pending; }
    void setPendingFlag(boolean value) { this.pending = value; }

    TexFileName buildFileName(FileInfo file, String suffix)
    {
        // Builds directory, separator, normalized name and suffix into one path string.
        return new TexFileName(StringUtils.concatAll(new Object[]{file.getDirectoryName(), Character.valueOf(PathUtil.SEPARATOR), PathUtil.normalizePath(file.getName()), suffix}));
    }

    boolean openOutputFile(IOutputWorkingDirectory workingDir, TexFileName file)
    {
        // The output file is looked up in workingDir by base name only. wrapOutputStream always
        // builds a new writer, so the result is true whenever no exception escapes.
        currentWriter = wrapOutputStream(workingDir.getOutputFile(file.getBaseName()).getStream());
        return currentWriter != null;
    }

    void closeCurrentWriter()
    {
        closeWriter(currentWriter);
    }

    void printNamedPrefix(String name, int e)
    {
        // Decides only what goes before a name of the given length: a line break if it would not
        // fit on the terminal line within maxLineLength - e, otherwise a space if either line has
        // text. Example: termCol 70, length 8, e 0 gives 78, which fits, so a space is printed.
        if (termCol + (name.length()) > maxLineLength - e)
            ensureLineBreak();
        else if (termCol > 0 || fileCol > 0)
            printCharCode(' ');
    }

    void breakLineIfLong()
    {
        // Breaks the line once the terminal column passes 70; otherwise it separates with a space
        // when either line has text.
        if (termCol > maxLineLength-9)
            ensureLineBreak();
        else if (termCol > 0 || fileCol > 0)
            printCharCode(' ');
    }

    void printRuleNode(TypedBox b, String prefix, int depth)
    {
        // Beyond the depth limit only " []" is printed for non-empty entries.
        if (depth >= maxDepth)
        {
            if (b.getCode() != 0)
                printRawString(" []");
        }
        else
        {
            // Code 3 with an empty list prints the prefix and {} on its own line, and unknown
            // codes print nothing.
            switch(b.getCode())
            {
                case 1:
                    ensureLineBreak().printRawString(prefix);
                    ((FamilyNode)b).write(this);
                    break;
                case 2:
                    // Code 2 prints its target as a one-node list one level deeper, keeping the
                    // same prefix.
                    NodeList<MathNode> targets = new NodeList<MathNode>();
                    targets.append(((DelegatingNode)b).getTarget());
                    printNodeListBody(targets, depth+1, prefix);
                    break;
                case 3:
                    ClearableListNode node = (ClearableListNode)b;
                    int nDepth = depth + 1;
                    if (node.getItems().size() == 0)
                        ensureLineBreak().printRawString(prefix).printRawString("{}");
                    else
                        printNodeListBody(node.getItems(), nDepth, prefix);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Prints the math style name for the given style code (two codes per style).
     */
    void printStyle(int nIL)
    {
        // Two codes share each style: 0 and 1 are display, 2 and 3 text, and so on; 8 and above
        // print "Unknown style!".
        switch(nIL / 2)
        {
            case 0:
                printEscapedString("displaystyle");
                break;
            case 1:
                printEscapedString("textstyle");
                break;
            case 2:
                printEscapedString("scriptstyle");
                break;
            case 3:
                printEscapedString("scriptscriptstyle");
                break;
            default:
                printEscapedString("Unknown style!");
                break;
        }
    }

    TeXPrinter printFontFamily(int n)
    {
        // The offset from the family base chooses the name: 0 textfont, 16 scriptfont, and
        // anything else scriptscriptfont.
        return printEscapedString(n == 0 ? "textfont" : (n == 16 ? "scriptfont" : "scriptscriptfont"));
    }

    void printWithLineWrap(String s)
    {
        // Wraps at a fixed 77 columns rather than maxLineLength, then prints s through the
        // selector.
        if (termCol + s.length() > 77)
            ensureLineBreak();
        else if (termCol > 0 || fileCol > 0)
            printCharCode(' ');
        printStringSpaced(s);
    }

    /**
     * Writes the string pool: total length, count, offsets and strings.
     */
    void dumpStringPool(TfmWriter tw)
    {
        // The layout is the total length, the count, one running start offset per string, then
        // each string. Strings "ab" and "c" write 3, 2, 0, 2 and then both strings.
        // undumpStringPool depends on this order and rebuilds lengths from the offsets.
        tw.writeInt(totalStringLength);
        tw.writeInt(charStrings.size());
        int strOffset = 0;
        Iterator iterator = charStrings.values().iterator();
        while (iterator.hasNext())
        {
            String s = (String)iterator.next();
            tw.writeInt(strOffset);
            strOffset += s.length();
        }
        Iterator iterator1 = charStrings.values().iterator();
        while (iterator1.hasNext())
        {
            tw.writeCountedString((String)iterator1.next(), false);
        }
        // The summary is printed through the current selector, starting on a fresh line.
        ensureLineBreak()
            .printInt(charStrings.size())
            .printRawString(" strings of total length ")
            .printInt(totalStringLength);
    }

    /**
     * Restores the string pool written by dumpStringPool.
     */
    void undumpStringPool(TfmReader reader)
    {
        // Both header values are range-checked before any array is sized, so a count above
        // maxStrings fails the read rather than allocating.
        totalStringLength = reader.readIntInRangeOrFail(0, poolSize, "string pool size");
        int maxStr = reader.readIntInRangeOrFail(0, maxStrings, "max strings");
        int[] strStart = new int[maxStr];
        for (int k=0; k<maxStr; ++k) strStart[k] = reader.readInt();
        // Each length is the difference of consecutive offsets, and the last is total minus the
        // last offset: total 3 with offsets 0 and 2 gives lengths 2 and 1. Keys 0..maxStr-1 are
        // overwritten, and any higher keys stay as they were.
        for (int k=0; k<maxStr-1; ++k) charStrings.put(k, reader.readString(strStart[k+1]-strStart[k]));
        if (maxStr > 0) charStrings.put(maxStr-1, reader.readString(totalStringLength-strStart[strStart.length-1]));
    }

    /**
     * Returns true if a sorts before b: shorter strings first, then by the
     * mapped characters; equal strings also give true.
     */
    boolean isLessString(String a, String b)
    {
        if (a.length() < b.length()) return true;
        if (a.length() > b.length()) return false;
        for (int i = 0; i < a.length(); ++i)
        {
            // Characters compare by the first character of their mapped forms. Visible characters
            // compare as themselves, while all caret forms start with '^', so control codes tie at
            // this step.
            if (charStrings.get((int)a.charAt(i)).charAt(0) < charStrings.get((int)b.charAt(i)).charAt(0)) return true;
            if (charStrings.get((int)a.charAt(i)).charAt(0) > charStrings.get((int)b.charAt(i)).charAt(0)) return false;
        }
        return true;
    }

    /**
     * Prints the escaped prefix followed by the stream number, '*' for 16
     * or '-' for larger values.
     */
    TeXPrinter printSignedPrefix(String prefix, BulletMarker value)
    {
        printEscapedString(prefix);
        // Example with prefix "write": level 3 prints "\write3", 16 prints "\write*", and 18
        // prints "\write-".
        if (value.getLevel() < 16)
        {
            printInt(value.getLevel());
        }
        else
        {
            printCharCode(value.getLevel() == 16 ? '*' : '-');
        }
        return this;
    }
}
