/*
 * Keeps the running state of a TeX-style interpreter on top of the inherited equivalents table.
 * This state covers a stack of input frames with one buffer, line number and reader per text
 * level, the conditional stack, the alignment state stack, the interaction mode and the
 * error-reporting machinery. Token sources push frames through pushTokenListKind, backInput or
 * beginTextLevel and drop them through endInputToken or endInputFrame, while showInputStack walks
 * the same frames to print error context. Errors follow a fixed order: beginError picks the output
 * selector, printErrorHeader opens a printer context and prints the message, addHelpLine sets the
 * help, and reportError closes the context and, in error-stop mode, runs the interactive prompt.
 * Overridden store callbacks add extended-mode tracing of assignments, groups and cross-file
 * nesting, and dumpFormat and undumpFormat move the table to and from a format file as run-length
 * records.
 */
package com.aspose.tex;

import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/// <summary>
/// State container of the TeX engine.
/// Holds interaction mode, error reporting state, input stack, conditional stack,
/// alignment state and magnification.
/// </summary>
class TeXEngine extends TexEqtbStore {
    /// <summary>
    /// Banner line format.
    /// </summary>
    private static final String VERSION_BANNER = "This is ObjectTeX, Version {0}-{1} ({2} {3})";

    static final int HELP_LINE_LIMIT = 200;
    /// <summary>
    /// Maximum input stack depth before a capacity error is raised.
    /// </summary>
    static final int MAX_INPUT_STACK_SIZE = 5000;

    /// <summary>
    /// Maximum number of text input levels.
    /// </summary>
    private static final int MAX_TEXT_INPUT_LEVELS = 10;
    
    static final int MAX_PRINT_WIDTH = 150;

    /// <summary>
    /// Output format extension appended by dump.
    /// </summary>
    private static final String FORMAT_EXTENSION = ".fmt";

    /**
     * Only read and written through getDeadCycles and setDeadCycles; no method in this class
     * changes it on its own.
     */
    private int deadCycles = 0;

    /// <summary>
    /// First box code for <c>\setbox</c>: 0x40000000.
    /// </summary>
    static final int SETBOX_BASE = 0x40000000;

    /// <summary>
    /// Box code base (SETBOX_BASE + 32768) for <c>\global\setbox</c>.
    /// </summary>
    static final int GLOBAL_SETBOX_BASE = 0x40008000;

    /**
     * The lexer given to the constructor; the error prompt uses it to drop tokens when the user
     * types a digit, and canReadFile hands file opening over to it.
     */
    private final TeXProcessor tokenSource;
    private final TeXPrinter printer;
    /**
     * Target of the transcript, the format file and the rerun check; all three look files up by
     * the base name of a TexFileName.
     */
    private final IOutputWorkingDirectory outputDirectory;

    /**
     * Built last in the constructor, after the string pool and primitives exist, because it
     * receives this engine.
     */
    private final FontManager fileSystem;

    /**
     * Date supplied by the options; currentTime compares it by reference with epochDate and falls
     * back to the inherited clock only for that exact object.
     */
    private final Date dateTime;

    /**
     * Grows only through addByteCount, which endInputFrame calls with the reader position of each
     * file level it closes, and only while the current frame's flag is set.
     */
    private long byteCount = 0;

    /**
     * Filled by initBanner and printed by openTranscript, so initBanner has to run before the
     * transcript is opened or the header has no banner text.
     */
    private String bannerLine;

    /// <summary>
    /// Current input buffers keyed by text input level.
    /// </summary>
    private com.aspose.tex.internal.collections.Dictionary<Integer, ByteString> bufferByLevel = new com.aspose.tex.internal.collections.Dictionary<>();

    /**
     * Reset to 0 by resetInputState; no other method here reads it.
     */
    private int baseSelector = 0;

    /// <summary>
    /// Pending lines of pseudo files.
    /// </summary>
    private com.aspose.tex.internal.collections.Stack<com.aspose.tex.internal.collections.Queue<String>> pendingArgs = new com.aspose.tex.internal.collections.Stack<>();

    /**
     * Output selector consulted by the printer. It starts at 17; beginError reassigns it to 17 or
     * 19, the error paths step it down and up by one around help text, and openTranscript raises
     * it by two. clearSelectorState and showInputStack save it in lastSelector so it can be put
     * back afterwards.
     */
    private int outputSelector = 17;

    /// <summary>
    /// User interaction mode.
    /// </summary>
    private Interaction interaction = Interaction.ErrorStopMode;

    /// <summary>
    /// Whether tokens may be deleted from the error prompt.
    /// </summary>
    private boolean isReporting = true;

    /// <summary>
    /// Job result status.
    /// </summary>
    private TeXJobResult jobResult;

    /// <summary>
    /// Total error count (capped at 100).
    /// </summary>
    private int errorCount = 0;

    /// <summary>
    /// Plain-text help lines shown by <c>error()</c>.
    /// </summary>
    private com.aspose.tex.internal.collections.NodeList<String> helpLines = new com.aspose.tex.internal.collections.NodeList<>();

    /// <summary>
    /// Set while the <c>\errhelp</c> token list is used as help text.
    /// </summary>
    private boolean usingCustomHelp = false;

    /// <summary>
    /// Interrupt flag; 0 means no interrupt.
    /// </summary>
    private int interruptFlag = 0;
    /// <summary>
    /// Flag indicating whether interrupt checking is enabled.
    /// </summary>
    private boolean interruptsEnabled = true;

    /// <summary>
    /// Selector saved by <c>clearSelectorState()</c>.
    /// </summary>
    private int lastSelector;

    /// <summary>
    /// Magnification fixed for this job; 0 if not yet set.
    /// </summary>
    private int magnificationSet = 0;

    /// <summary>
    /// Current input stack frames.
    /// </summary>
    private final com.aspose.tex.internal.collections.Stack<InputFrame> inputStack = new com.aspose.tex.internal.collections.Stack<InputFrame>();

    /// <summary>
    /// High watermark for stack depth.
    /// </summary>
    private int maxInputDepth = 0;
    /// <summary>
    /// The current input frame being processed.
    /// </summary>
    private InputFrame currentInput = new InputFrame();

    /// <summary>
    /// Count of text-based input nesting levels.
    /// </summary>
    private int textDepth = 0;
    /// <summary>
    /// Current depth of open parentheses in log output.
    /// </summary>
    int openParens = 0;

    /**
     * Open readers keyed by the text level stored in a frame's frameLocation; getFrameReader and
     * setFrameReader use the current frame's level, so a reader set at one level is not visible
     * from another.
     */
    private final com.aspose.tex.internal.collections.Dictionary<Integer, TeXReader> openFiles = new com.aspose.tex.internal.collections.Dictionary<Integer, TeXReader>();

    /// <summary>
    /// Current source line being read.
    /// </summary>
    int currentLine = 0;
    /// <summary>
    /// Saved line number per text input level.
    /// </summary>
    private final com.aspose.tex.internal.collections.Dictionary<Integer, Integer> lineNumbers = new com.aspose.tex.internal.collections.Dictionary<>();

    /// <summary>
    /// Parameter token lists by index.
    /// </summary>
    private com.aspose.tex.internal.collections.Dictionary<Integer, com.aspose.tex.internal.collections.NodeList<Integer>> parameterLists = new com.aspose.tex.internal.collections.Dictionary<>();
    /**
     * Read and written only through getAlignDepth and setAlignDepth.
     */
    private int alignmentLevel = 0;

    /**
     * Index into the reversed frame list, where 0 is the bottom frame and getInputStackSize() the
     * current one. showInputStack and checkAlignPreamble leave it at the frame where their walk
     * stopped, and getCurrentFrame, the error menu and the 'E' response read that leftover value.
     */
    private int inputFileLevel;

    /**
     * End-of-file flags keyed by text level. beginTextLevel stores false for a new level only in
     * extended mode, and isEofSeen and setEofSeen use the current frame's frameLocation as the
     * key.
     */
    private Map<Integer, Boolean> pendingFlags = new HashMap<>();
    /// <summary>
    /// Save stack position at the start of each text input level.
    /// </summary>
    private Map<Integer, Integer> levelSelectors = new HashMap<>();

    /// <summary>
    /// Conditional stack position at the start of each text input level.
    /// </summary>
    private Map<Integer, Integer> condLevelEnds = new HashMap<>();
    /**
     * The innermost open conditional, held outside condStack; pushCond moves it onto the stack and
     * creates a fresh one, popCond brings the enclosing one back. getCondType, getCondLine and
     * getCondLineNumber read this object, not the stack top.
     */
    private Triplet currentCond = new Triplet();
    /**
     * Holds only the enclosing conditionals; its size is the number of pushCond calls not yet
     * undone by popCond, and getCondTop returns the enclosing conditional rather than currentCond.
     */
    private com.aspose.tex.internal.collections.Stack<Triplet> condStack = new com.aspose.tex.internal.collections.Stack<>();
    /**
     * Read and written only through getCondLevel and setCondLevel; pushCond and popCond leave it
     * alone.
     */
    private int condLevel;
    /**
     * Transcript name set by openTranscript, and replaced there through requestFileName when the
     * file cannot be opened. getPrinterForLevel needs it set, and isRerunRequested treats null as
     * no rerun.
     */
    private TexFileName jobFile;
    /**
     * State of the innermost alignment; pushAlignState saves a shallow copy on alignStack and
     * popAlignState swaps the saved copy back in. Its alignLimit is also moved by backInput and
     * reset by endInputToken and resetInputState.
     */
    private ScannerState alignState = new ScannerState();
    private com.aspose.tex.internal.collections.Stack<ScannerState> alignStack = new com.aspose.tex.internal.collections.Stack<>();
    /**
     * Becomes true after the first \errmessage reported while interaction is below error-stop
     * mode; from then on reportErrMessage gives the one-line "another \errmessage" help instead of
     * the long text.
     */
    private boolean errmessageUsed = false;
    /**
     * Printed after the banner in the transcript header and when a format is dumped; the
     * constructor sets it to " (INITEX)" only when an initial format is being built.
     */
    private String formatIdent;
    /** Buffer position where the token being read starts; 0 after a line end or while scanning. */
    private int bufferStart;
    /**
     * Compared by reference in currentTime, so only a dateTime that is this very object selects
     * the inherited clock; an equal Date built elsewhere does not.
     */
    static Date epochDate;
    static {
        // Built once when the class loads, before any engine exists.
        TeXEngine.epochDate =  new GregorianCalendar(1970,1,1).getTime();
    }
    /**
     * Set to Full by the constructor; printErrorHeader and openTranscript compare it by enum
     * ordinal against Internal and Full, so the declaration order of AccessLevel matters.
     */
    AccessLevel exposureLevel;
    /**
     * Set from options.strictMode() in the constructor and only read back through isExtended2.
     */
    boolean isExtended2;

    /**
     * Initializes the TeX engine and all subsystem components.
     */
    TeXEngine(TeXProcessor lexer, AbstractSource source, TeXOptions options) {
        // The second argument is true when the options name no input provider or one of type
        // TexInputProvider.
        super(options.getConfig().getEngine(), options.getConfig().getInputProvider() == null
                || options.getConfig().getInputProvider() instanceof TexInputProvider);
        this.tokenSource = lexer;
        this.outputDirectory = options.getOutputWorkingDirectory();
        this.setExposureLevel(AccessLevel.Full);
        this.setExtended(options.strictMode());
        this.jobResult = TeXJobResult.FatalErrorStop;
        // The printer is created before any string work because the init-format branch below and
        // every error path print through it.
        this.printer = new TeXPrinter(this, options);
        if (this.isInitFormat()) { this.formatIdent = " (INITEX)"; }
        this.dateTime = options.getDateTime();
        this.requestedInteraction = options.getInteraction();
        // The source becomes the file of the initial current frame, the one that later forms the
        // bottom of the input stack.
        this.setFrameFile(source);
        // Only when building an initial format: the string pool must load first, and a failure
        // throws TexBase before primitives and time parameters are set.
        if (this.isInitFormat()) {
            if (!this.printer.initStringPool()) { throw new TexBase(); }
            this.initPrimitives();
            this.setTimeParams();
        }
        this.fileSystem = new FontManager(this, options);
    }

    TeXPrinter getPrinter() {
        return printer;
    }

    /**
     * Returns the options date unless it is the epochDate object itself.
     */
    @Override Date currentTime() {
        return this.dateTime == epochDate ? super.currentTime() : this.dateTime;
    }

    long getByteCount() { return this.byteCount; }

    AccessLevel getExposureLevel() { return this.exposureLevel; }
    void setExposureLevel(AccessLevel value) { this.exposureLevel = value; }

    /** Whether error messages are recorded into printer contexts (see printErrorHeader). */
    private boolean captureEnabled = true;
    /**
     * When off, printErrorHeader prints the message without pushing a printer context.
     */
    void setCaptureEnabled(boolean value) { this.captureEnabled = value; }

    private final ModeInitializer initializer = new ModeInitializer();
    ModeInitializer getInitializer() { return this.initializer; }

    /** The interaction mode the job's options ask for. */
    private Interaction requestedInteraction;

    /**
     * The step of TeX's start (§1337) after the format is loaded: the interaction mode the job's
     * options ask for replaces the format's, unless the options defer to the format.
     */
    final class ModeInitializer {
        /**
         * Leaves the loaded format's interaction mode in place when the options ask for
         * FormatDefined.
         */
        void initialize() {
            if (requestedInteraction != Interaction.FormatDefined) { setInteraction(requestedInteraction); }
        }
    }

    boolean isExtended2() { return this.isExtended2; }
    void setExtended(boolean value) { this.isExtended2 = value; }

    /**
     * Counts only the enclosing conditionals, because currentCond is not on the stack.
     */
    int getCondStackSize() { return this.condStack.size(); }

    Map<Integer, String[]> getHelpMap() {
        return null;
    }

    int getOutputSelector() { return this.outputSelector; }
    void setOutputSelector(int value) { this.outputSelector = value; }

    Interaction getInteraction() { return this.interaction; }
    void setInteraction(Interaction value) { this.interaction = value; }

    boolean isReporting() { return this.isReporting; }
    void setReporting(boolean value) { this.isReporting = value; }

    TeXJobResult getJobResult() { return this.jobResult; }
    void setJobResult(TeXJobResult value) { this.jobResult = value; }
    int getErrorCount() { return this.errorCount; }
    void setErrorCount(int value) { this.errorCount = value; }
    int getInterruptFlag() { return this.interruptFlag; }

    boolean isInterruptsEnabled() { return this.interruptsEnabled; }
    void setInterruptsEnabled(boolean value) { this.interruptsEnabled = value; }

    // Glue parameter accessors.
    GlueSpec getTokenParam1() { return this.getIntParamLookup(GlueKind.LINESKIP); }
    GlueSpec getTokenParam2() { return this.getIntParamLookup(GlueKind.BASELINESKIP); }
    GlueSpec getTokenParam3() { return this.getIntParamLookup(GlueKind.PARSKIP); }
    GlueSpec getTokenParam4() { return this.getIntParamLookup(GlueKind.ABOVEDISPLAYSKIP); }
    GlueSpec getTokenParam5() { return this.getIntParamLookup(GlueKind.BELOWDISPLAYSKIP); }
    GlueSpec getTokenParam6() { return this.getIntParamLookup(GlueKind.ABOVEDISPLAYSHORTSKIP); }
    GlueSpec getTokenParam7() { return this.getIntParamLookup(GlueKind.BELOWDISPLAYSHORTSKIP); }
    GlueSpec getLeftSkip() { return this.getIntParamLookup(GlueKind.LEFTSKIP); }
    GlueSpec getRightSkip() { return this.getIntParamLookup(GlueKind.RIGHTSKIP); }
    GlueSpec getTokenParam10() { return this.getIntParamLookup(GlueKind.TOPSKIP); }
    GlueSpec getTokenParam11() { return this.getIntParamLookup(GlueKind.SPLITTOPSKIP); }
    /**
     * Writes \splittopskip through setGlueParam, while the getters read through getIntParamLookup.
     */
    void setTokenParam11(GlueSpec value) { this.setGlueParam(GlueKind.SPLITTOPSKIP, value); }
    GlueSpec getTokenParam12() { return this.getIntParamLookup(GlueKind.TABSKIP); }
    GlueSpec getTokenParam13() { return this.getIntParamLookup(GlueKind.SPACESKIP); }
    GlueSpec getTokenParam14() { return this.getIntParamLookup(GlueKind.XSPACESKIP); }
    GlueSpec getTokenParam15() { return this.getIntParamLookup(GlueKind.PARFILLSKIP); }
    GlueSpec getTokenParam16() { return this.getIntParamLookup(GlueKind.THINMUSKIP); }
    GlueSpec getTokenParam17() { return this.getIntParamLookup(GlueKind.MEDMUSKIP); }
    GlueSpec getTokenParam18() { return this.getIntParamLookup(GlueKind.THICKMUSKIP); }

    /**
     * The ten list getters read consecutive token-list parameter codes starting at
     * getParamTwentyFive(); getListParam9 is the list that reportErrMessage and printHelpText use
     * as custom help text.
     */
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam1() { return this.getParameterList(this.getParamTwentyFive()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam2() { return this.getParameterList(this.getParamTwentySix()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam3() { return this.getParameterList(this.getParamTwentySeven()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam4() { return this.getParameterList(this.getParamTwentyEight()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam5() { return this.getParameterList(this.getParamTwentyNine()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam6() { return this.getParameterList(this.getParamThirty()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam7() { return this.getParameterList(this.getParamThirtyOne()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam8() { return this.getParameterList(this.getParamThirtyTwo()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam9() { return this.getParameterList(this.getParamThirtyThree()); }
    com.aspose.tex.internal.collections.NodeList<Integer> getListParam10() { return this.getParameterList(this.getParamThirtyFour()); }

    int getPretolerance() { return this.getIntParam(IntParam.PRETOLERANCE); }
    int getTolerance() { return this.getIntParam(IntParam.TOLERANCE); }
    int getLinePenalty() { return this.getIntParam(IntParam.LINEPENALTY); }
    int getHyphenPenalty() { return this.getIntParam(IntParam.HYPHENPENALTY); }
    int getExHyphenPenalty() { return this.getIntParam(IntParam.EXHYPHENPENALTY); }
    int getClubPenalty() { return this.getIntParam(IntParam.CLUBPENALTY); }
    int getWidowPenalty() { return this.getIntParam(IntParam.WIDOWPENALTY); }
    int getDisplayWidowPenalty() { return this.getIntParam(IntParam.DISPLAYWIDOWPENALTY); }
    int getBrokenPenalty() { return this.getIntParam(IntParam.BROKENPENALTY); }
    int getIntParam10() { return this.getIntParam(IntParam.BINOPPENALTY); }
    int getIntParam11() { return this.getIntParam(IntParam.RELPENALTY); }
    int getIntParam12() { return this.getIntParam(IntParam.PREDISPLAYPENALTY); }
    int getIntParam13() { return this.getIntParam(IntParam.POSTDISPLAYPENALTY); }
    int getInterLinePenalty() { return this.getIntParam(IntParam.INTERLINEPENALTY); }
    int getDoubleHyphenDemerits() { return this.getIntParam(IntParam.DOUBLEHYPHENDEMERITS); }
    int getFinalHyphenDemerits() { return this.getIntParam(IntParam.FINALHYPHENDEMERITS); }
    int getAdjDemerits() { return this.getIntParam(IntParam.ADJDEMERITS); }
    /**
     * Magnification read by checkMagnification; setParamThree writes the same parameter.
     */
    int getIntParam18() { return this.getIntParam(IntParam.MAG); }
    void setParamThree(int value) { this.setIntParam(IntParam.MAG, value); }

    int getIntParam19() { return this.getIntParam(IntParam.DELIMITERFACTOR); }
    int getLooseness() { return this.getIntParam(IntParam.LOOSENESS); }
    int getIntParam21() { return this.getIntParam(IntParam.TIME); }
    int getIntParam22() { return this.getIntParam(IntParam.DAY); }
    int getIntParam23() { return this.getIntParam(IntParam.MONTH); }
    int getIntParam24() { return this.getIntParam(IntParam.YEAR); }
    int getIntParam25() { return this.getIntParam(IntParam.SHOWBOXBREADTH); }
    int getIntParam26() { return this.getIntParam(IntParam.SHOWBOXDEPTH); }
    int getIntParam27() { return this.getIntParam(IntParam.HBADNESS); }
    void setParamFour(int value) { this.setIntParam(IntParam.HBADNESS, value); }
    int getIntParam28() { return this.getIntParam(IntParam.VBADNESS); }
    void setParamFive(int value) { this.setIntParam(IntParam.VBADNESS, value); }

    int getIntParam29() { return this.getIntParam(IntParam.PAUSING); }
    int getIntParam30() { return this.getIntParam(IntParam.TRACINGONLINE); }
    void setParamEighteen(int value) { this.setIntParam(IntParam.TRACINGONLINE, value); }
    int getIntParam31() { return this.getIntParam(IntParam.TRACINGMACROS); }

    int getIntParam32() { return this.getIntParam(IntParam.TRACINGSTATS); }
    void setParamNineteen(int value) { this.setIntParam(IntParam.TRACINGSTATS, value); }
    int getTracingParagraphs() { return this.getIntParam(IntParam.TRACINGPARAGRAPHS); }
    int getIntParam34() { return this.getIntParam(IntParam.TRACINGPAGES); }
    int getIntParam35() { return this.getIntParam(IntParam.TRACINGOUTPUT); }
    int getIntParam36() { return this.getIntParam(IntParam.TRACINGLOSTCHARS); }

    int getIntParam37() { return this.getIntParam(IntParam.TRACINGCOMMANDS); }
    /**
     * These four tracing levels drive the trace hooks: restores and saves (getIntParam38),
     * assignments (39), groups (40) and cross-file nesting (41), where a value above 1 also shows
     * the input stack.
     */
    private int getIntParam38() { return this.getIntParam(IntParam.TRACINGRESTORES); }
    private int getIntParam39() { return this.getIntParam(ETeXExtension.TRACINGASSIGNS); }
    private int getIntParam40() { return this.getIntParam(ETeXExtension.TRACINGGROUPS); }
    private int getIntParam41() { return this.getIntParam(ETeXExtension.TRACINGNESTING); }
    int getIntParam42() { return this.getIntParam(ETeXExtension.PREDISPLAYDIRECTION); }
    int getLastLineFit() { return this.getIntParam(ETeXExtension.LASTLINEFIT); }
    int getIntParam44() { return this.getIntParam(ETeXExtension.SAVINGVDISCARDS); }
    int getIntParam45() { return this.getIntParam(ETeXExtension.SAVINGHYPHCODES); }

    /**
     * Reads math font slot 0; hasLrState is true whenever that value is positive.
     */
    int getCurrentLevelCount() { return this.getMathFontSlot(0); }
    boolean hasLrState() { return this.getCurrentLevelCount() > 0; }
    int getUcHyph() { return this.getIntParam(IntParam.UCHYPH); }
    int getIntParam47() { return this.getIntParam(IntParam.OUTPUTPENALTY); }
    int getIntParam48() { return this.getIntParam(IntParam.MAXDEADCYCLES); }
    int getHangAfter() { return this.getIntParam(IntParam.HANGAFTER); }
    int getIntParam50() { return this.getIntParam(IntParam.FLOATINGPENALTY); }
    int getIntParam51() { return this.getIntParam(IntParam.GLOBALDEFS); }
    int getIntParam52() { return this.getIntParam(IntParam.CURFAM); }

    int getIntParam53() { return this.getIntParam(IntParam.ESCAPECHAR); }
    int getIntParam54() { return this.getIntParam(IntParam.DEFAULTHYPHENCHAR); }
    int getIntParam55() { return this.getIntParam(IntParam.DEFAULTSKEWCHAR); }
    /**
     * The \endlinechar value; printInputLine and openTranscript leave this character off the end
     * of an echoed line, and stepBack writes it into the buffer.
     */
    int getIntParam56() { return this.getIntParam(IntParam.ENDLINECHAR); }
    /**
     * The \newlinechar value; beginFileInput splits pseudo-file text at this character.
     */
    int getIntParam57() { return this.getIntParam(IntParam.NEWLINECHAR); }
    void setParamTwenty(int value) { this.setIntParam(IntParam.NEWLINECHAR, value); }

    int getIntParam58() { return this.getIntParam(IntParam.LANGUAGE); }
    int getIntParam59() { return this.getIntParam(IntParam.LEFTHYPHENMIN); }
    int getIntParam60() { return this.getIntParam(IntParam.RIGHTHYPHENMIN); }
    int getIntParam61() { return this.getIntParam(IntParam.HOLDINGINSERTS); }

    /**
     * Number of context entries showInputStack prints before it replaces the rest with "...".
     */
    int getIntParam62() { return this.getIntParam(IntParam.ERRORCONTEXTLINES); }
    /**
     * Dimension parameters are read and written through getMathFamilyValue and setMathFamilyValue.
     */
    int getIntParam63() { return this.getMathFamilyValue(DimenParam.PARINDENT); }
    int getIntParam64() { return this.getMathFamilyValue(DimenParam.MATHSURROUND); }
    int getIntParam65() { return this.getMathFamilyValue(DimenParam.LINESKIPLIMIT); }
    int getHsize() { return this.getMathFamilyValue(DimenParam.HSIZE); }
    int getIntParam67() { return this.getMathFamilyValue(DimenParam.VSIZE); }
    int getIntParam68() { return this.getMathFamilyValue(DimenParam.MAXDEPTH); }
    int getIntParam69() { return this.getMathFamilyValue(DimenParam.SPLITMAXDEPTH); }
    int getIntParam70() { return this.getMathFamilyValue(DimenParam.BOXMAXDEPTH); }
    int getIntParam71() { return this.getMathFamilyValue(DimenParam.HFUZZ); }
    void setParamTwentyOne(int value) { this.setMathFamilyValue(DimenParam.HFUZZ, value); }
    int getIntParam72() { return this.getMathFamilyValue(DimenParam.VFUZZ); }
    void setParamTwentyTwo(int value) { this.setMathFamilyValue(DimenParam.VFUZZ, value); }
    int getIntParam73() { return this.getMathFamilyValue(DimenParam.DELIMITERSHORTFALL); }
    int getIntParam74() { return this.getMathFamilyValue(DimenParam.NULLDELIMITERSPACE); }
    int getIntParam75() { return this.getMathFamilyValue(DimenParam.SCRIPTSPACE); }
    int getIntParam76() { return this.getMathFamilyValue(DimenParam.PREDISPLAYSIZE); }
    int getIntParam77() { return this.getMathFamilyValue(DimenParam.DISPLAYWIDTH); }
    int getIntParam78() { return this.getMathFamilyValue(DimenParam.DISPLAYINDENT); }
    int getIntParam79() { return this.getMathFamilyValue(DimenParam.OVERFULLRULE); }
    void setParamTwentyThree(int value) { this.setMathFamilyValue(DimenParam.OVERFULLRULE, value); }
    int getHangIndent() { return this.getMathFamilyValue(DimenParam.HANGINDENT); }
    int getIntParam81() { return this.getMathFamilyValue(DimenParam.HOFFSET); }
    int getIntParam82() { return this.getMathFamilyValue(DimenParam.VOFFSET); }
    int getEmergencyStretch() { return this.getMathFamilyValue(DimenParam.EMERGENCYSTRETCH); }

    /**
     * Always the level-0 buffer, whatever the current level; null when level 0 has none.
     */
    ByteString getCurrentBuffer() {
        return this.bufferByLevel.hasKey(0) ? this.bufferByLevel.getValue(0) : null;
    }

    /**
     * A fresh list: the stack's frames with the current frame inserted at index 0. Callers reverse
     * it and then treat index getInputStackSize() as the current frame and index 0 as the bottom
     * one.
     */
    com.aspose.tex.internal.collections.NodeList<InputFrame> getInputFrames() {
        com.aspose.tex.internal.collections.NodeList<InputFrame> result = new com.aspose.tex.internal.collections.NodeList<>(this.inputStack);
        result.insertItem(0, this.currentInput);
        return result;
    }

    /**
     * Reads the frame at inputFileLevel, so its result depends on where the last showInputStack or
     * checkAlignPreamble walk left that index.
     */
    InputFrame getCurrentFrame() {
        com.aspose.tex.internal.collections.NodeList<InputFrame> c = this.getInputFrames();
        c.reverse();
        return c.getItem(this.inputFileLevel);
    }

    /**
     * The highest stack size seen by pushInput, not the current size.
     */
    int getInputStackDepth() { return this.maxInputDepth; }
    int getInputStackSize() { return this.inputStack.size(); }

    int getFrameState() { return this.currentInput.frameState; }
    void setFrameState(int value) { this.currentInput.frameState = value; }
    int getFrameLocation() { return this.currentInput.frameLocation; }
    void setFrameLocation(int value) { this.currentInput.frameLocation = value; }
    int getFrameLimit() { return this.currentInput.frameLimit; }
    /**
     * setLocation writes frameLimit, which serves as the read position; setLimit writes the stored
     * size that getFrameTokenCount returns for text frames. Callers pair them by these fields.
     */
    void setLocation(int value) { this.currentInput.frameLimit = value; }
    int getFrameKind() { return this.currentInput.frameKind; }
    void setFrameKind(int value) { this.currentInput.frameKind = value; }
    int getFrameTokenCount() { return this.currentInput.getFrameTokenCount(); }
    /**
     * For a token-list frame the stored size is ignored, since getFrameTokenCount returns the
     * list's size instead.
     */
    void setLimit(int value) { this.currentInput.setFrameSize(value); }
    int getFrameStart() { return this.currentInput.frameStart; }
    void setFrameStart(int value) { this.currentInput.frameStart = value; }

    AbstractSource getFrameFile() { return this.currentInput.frameFile; }
    void setFrameFile(AbstractSource value) { this.currentInput.frameFile = value; }

    int getInputLevel() { return this.textDepth; }

    /**
     * True for a text level with no file and start code 0, the case describeInputLine labels as
     * terminal or inserted text.
     */
    boolean isFrameEmpty() {
        return this.currentInput.frameFile == null
                && this.currentInput.frameStart == 0;
    }

    TeXReader getFrameReader() { return this.openFiles.getValue(this.getFrameLocation()); }
    void setFrameReader(final TeXReader value) { this.openFiles.setValue(this.getFrameLocation(), value); }

    com.aspose.tex.internal.collections.NodeList<Integer> getFrameTokens() {
        return this.currentInput.frameTokens;
    }
    void setFrameTokens(com.aspose.tex.internal.collections.NodeList<Integer> value) {
        this.currentInput.frameTokens = value;
    }

    /**
     * The frame type shares the frameLocation field: a token-list frame keeps its kind there, a
     * text frame its level number, so setFrameType also changes what getFrameLocation returns.
     */
    int getFrameType() { return this.currentInput.getFrameLocation(); }
    void setFrameType(int value) { this.currentInput.setFrameLocation(value); }

    int getFrameLine() { return this.currentInput.frameLine; }
    void setFrameLine(int value) { this.currentInput.frameLine = value; }

    int getFrameOffset() { return this.currentInput.frameOffset; }
    void setFrameOffset(int value) { this.currentInput.frameOffset = value; }

    int getAlignDepth() { return this.alignmentLevel; }
    void setAlignDepth(int value) { this.alignmentLevel = value; }

    int getParamListCount() { return this.parameterLists.size(); }

    int getAlignWidth() { return this.alignState.alignLimit; }
    void setAlignWidth(int value) { this.alignState.alignLimit = value; }

    int getInputFileLevel() { return this.inputFileLevel; }
    void setInputFileLevel(int value) { this.inputFileLevel = value; }

    /**
     * Unboxes the stored flag, so the current level needs an entry from beginTextLevel or
     * setEofSeen first.
     */
    boolean isEofSeen() { return this.pendingFlags.get(this.currentInput.frameLocation); }
    void setEofSeen(boolean value) { this.pendingFlags.put(this.currentInput.frameLocation, value); }

    /**
     * -1 for an empty stack, otherwise the index of its top; beginTextLevel and popCond compare
     * stored positions with this value, and resetInputState stores -1 for level 0.
     */
    private int getCondTopIndex() {
        return this.condStack.size() == 0 ? -1 : this.condStack.size() - 1;
    }

    /**
     * null when no conditional encloses the current one; finishJobFlagged pops until it sees null.
     */
    Triplet getCondTop() {
        return this.condStack.size() == 0 ? null : this.condStack.peek();
    }
    int getCondType() { return this.currentCond.getKind(); }
    void setCondType(int value) { this.currentCond.setKind(value); }

    /**
     * Returns the value part of the current conditional's Triplet, which the printing code passes
     * to printCommandCode as the conditional's code; getCondLineNumber returns its extra part.
     */
    int getCondLine() { return this.currentCond.getValue(); }

    int getCondLineNumber() { return this.currentCond.getExtra(); }

    /**
     * A copy, so callers may reverse or walk it without touching condStack.
     */
    com.aspose.tex.internal.collections.NodeList<Triplet> getCondList() {
        return new com.aspose.tex.internal.collections.NodeList<>(this.condStack);
    }

    int getCondLevel() { return this.condLevel; }
    void setCondLevel(int value) { this.condLevel = value; }

    com.aspose.tex.internal.collections.NodeList<MathNode> getAlignList() {
        return this.alignState.getAlignList();
    }

    int getDeadCycles() { return this.deadCycles; }
    void setDeadCycles(int value) { this.deadCycles = value; }
    void setAlignList(com.aspose.tex.internal.collections.NodeList<MathNode> value) {
        this.alignState.setAlignList(value);
    }

    int getAlignCount() { return this.alignState.alignCount; }
    void setAlignCount(int value) { this.alignState.alignCount = value; }

    int getAlignSpan() { return this.alignState.alignStart; }
    void setAlignSpan(int value) { this.alignState.alignStart = value; }

    int getAlignExtra() { return this.alignState.alignExtra; }
    void setAlignExtra(int value) { this.alignState.alignExtra = value; }
    com.aspose.tex.internal.collections.NodeList<MathNode> getAlignSpecs() { return this.alignState.alignSpecs; }
    void setAlignSpecs(com.aspose.tex.internal.collections.NodeList<MathNode> value) { this.alignState.alignSpecs = value; }
    String getFormatIdent() { return this.formatIdent; }
    void setFormatIdent(String value) { this.formatIdent = value; }

    boolean isExtendedState() { return this.currentInput.isFrameFlag(); }
    void setFormatLoaded(boolean value) { this.currentInput.setFrameFlag(value); }

    FontManager getFonts() { return this.fileSystem; }

    void setParamForty(int value) { this.pushTemplateLevel(value); }

    /** The routine behind setParamForty, not identified yet. */
    void pushTemplateLevel(int value) { throw new UnsupportedOperationException("pushTemplateLevel is not written yet"); }

    /**
     * Undoes one group through the inherited popGroup.
     */
    void recoverAfterError() {
        this.popGroup();
    }

    /**
     * The buffer belongs to the current text level, keyed by frameLocation; for a token-list frame
     * that field holds the frame type instead.
     */
    ByteString getCurrentBuf() {
        return this.bufferByLevel.getValue(this.getFrameLocation());
    }

    void setCurrentBuf(ByteString value) {
        this.bufferByLevel.setValue(this.getFrameLocation(), value);
    }

    /**
     * Set by the scanner; getColumn returns it unchanged.
     */
    void setBufferStart(int value) { this.bufferStart = value; }

    /** Column of the token being read on the current line. */
    int getColumn() { return this.bufferStart; }

    /** TeX's omit_template: a token list holding only the end-template token. */
    com.aspose.tex.internal.collections.NodeList<Integer> getNullTokens() {
        // A new list on every call, so a caller may consume or change it without affecting later
        // callers.
        com.aspose.tex.internal.collections.NodeList<Integer> tokens = new com.aspose.tex.internal.collections.NodeList<Integer>();
        tokens.addItem(this.getNullBase());
        return tokens;
    }

    /**
     * Replaces c characters from index i with ch and stores the result back as the current level's
     * buffer.
     */
    void setCharAt(int i, int c, char ch) {
        this.setCurrentBuf(this.getCurrentBuf().replaceRange(i, c, ch));
    }

    /**
     * Writes the \endlinechar value at the position equal to the frame's stored size, one
     * character wide.
     */
    void stepBack() {
        this.setCharAt(this.getFrameTokenCount(), 1, (char) this.getIntParam56());
    }

    boolean checkBoxFlag(boolean argument) {
        return this.setBoxFlag(this.getFrameReader(), argument);
    }

    /**
     * Reads one line through the printer from the given reader; at end of input it returns false
     * and leaves the buffer as it was.
     */
    boolean setBoxFlag(TeXReader filePtr, boolean input) {
        ByteString line = TeXPrinter.readTerminalLine(filePtr, input);
        if (line == null) { return false; }
        this.setCurrentBuf(line);
        return true;
    }

    /**
     * The buffer is replaced even when the prompt yields null, so after a false result the current
     * level has no buffer.
     */
    boolean promptInput(String ptr) {
        this.setCurrentBuf(this.printer.promptReadLine(ptr));
        if (this.getCurrentBuf() == null) { return false; }
        return true;
    }

    /** Initializes the banner line. */
    void initBanner() {
        // The banner is built once here and reused for every transcript header.
        this.bannerLine = com.aspose.tex.internal.core.StringUtils.format(VERSION_BANNER, new Object[] { "3.1415926", "1.0",
                        "TeX engine: Aspose.TeX", "24.8" });
        this.printer.beginRun(this.bannerLine);
    }

    /**
     * Needs jobFile, which only openTranscript assigns.
     */
    TeXPrinter getPrinterForLevel() {
        return this.printer.printStringSpaced(this.jobFile.getBaseName());
    }

    /**
     * Whether the transcript asks for another run, as LaTeX does when labels may have changed
     * ("Rerun to get cross-references right").
     */
    boolean isRerunRequested() {
        // A null jobFile yields a null stream; try-with-resources accepts a null resource and
        // skips closing it, so the method then returns false.
        java.io.InputStream log = this.jobFile == null ? null : this.outputDirectory.getFile(this.jobFile.getBaseName(), true).getStream();
        // ISO-8859-1 maps every byte to one character, so the search works on any byte content
        // without decoding errors; a read failure counts as no rerun.
        try (java.io.InputStream in = log) { return in != null && new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Rerun to get"); }
        catch (java.io.IOException e) { return false; }
    }

    TeXPrinter printErrorHeader(String value) {
        if (this.getInteraction() == Interaction.ErrorStopMode) {}
        // reportError and requestFileName each call popContext once after the message; with
        // capture off or exposure below Internal no context is pushed here.
        if (this.captureEnabled && this.getExposureLevel().ordinal() >= AccessLevel.Internal.ordinal()) { this.printer.pushContext(); }
        // Every error message starts with "! " followed by the text, and the printer is returned
        // so callers can chain the rest of the message.
        this.printer.printStringWithBreak("! ").printRawString(value);
        return this.printer;
    }

    /** Clears the help lines. */
    TeXEngine errorNoHelp() { return this.addHelpLine((String) null, true); }

    /** Appends a help line. */
    TeXEngine errorWithHelp(String value) { return this.addHelpLine(value, false); }

    /** Appends a help line, optionally clearing the previous ones first. */
    TeXEngine addHelpLine(String expression, boolean isNew) {
        // With isNew the previous help is dropped first; a null expression then leaves the list
        // empty, which is how errorNoHelp works.
        if (isNew) { this.helpLines.clear(); }
        if (expression == null) { return this; }
        this.helpLines.addItem(expression);
        // Each help line is handed to the printer's recordLine as it is added, not when it is
        // printed.
        this.printer.recordLine(expression);
        return this;
    }

    /**
     * Overwrites an existing line by index; it does not add one.
     */
    void addHelpIndexed(int line, String value) {
        this.helpLines.setItem(line, value);
    }

    /**
     * Reports the current error to the log and terminal.
     * Handles interactive mode, batch mode, scroll mode, and error counting.
     */
    void reportError() {
        // The result becomes ErrorMessageIssued only when its ordinal is lower, so a result with a
        // higher ordinal already recorded is kept.
        if (this.getJobResult().ordinal() < TeXJobResult.ErrorMessageIssued.ordinal()) {
            this.setJobResult(TeXJobResult.ErrorMessageIssued);
        }
        // The period ends the message line, and popContext closes the context printErrorHeader may
        // have opened.
        this.printer.printCharCode('.'); this.printer.popContext();
        // The context is shown before the mode is checked, so the interactive prompt sees
        // inputFileLevel as left by this walk.
        this.showInputStack();
        // In error-stop mode the interactive loop takes over: the error is not counted and no help
        // is printed here.
        if (this.getInteraction() == Interaction.ErrorStopMode) { this.interactiveErrorLoop(); return; }
        this.errorCount++;
        // The count can reach 100 only outside error-stop mode, because that mode returns above;
        // the hundredth error sets FatalErrorStop and throws FlagExpr.
        if (this.errorCount == 100) { this.printer.printStringWithBreak("(That makes 100 errors; please try again.)"); this.setJobResult(TeXJobResult.FatalErrorStop); throw new FlagExpr(); }
        // Above batch mode the selector is lowered by one for the help text and raised again after
        // it, so help goes to a different destination than the message itself.
        if (this.getInteraction().ordinal() > Interaction.BatchMode.ordinal()) { this.setOutputSelector(this.getOutputSelector() - 1); }
        // Custom help from the token list replaces the plain help lines for this error.
        if (this.usingCustomHelp) { this.printer.ensureLineBreak(); this.printHelpText(); }
        else {
            Iterator<String> iterator = this.helpLines.iterator();
            while (iterator.hasNext()) {
                String text = iterator.next();
                this.printer.printStringWithBreak(text);
            }
        }
        this.printer.ensureLineBreak();
        if (this.getInteraction().ordinal() > Interaction.BatchMode.ordinal()) { this.setOutputSelector(this.getOutputSelector() + 1); }
        this.printer.ensureLineBreak();
    }

    /**
     * Interactive error handling loop. Returns on an empty response, 'I', 'E' without
     * an input file, or 'Q'/'R'/'S'; throws for 'E' with an input file and for 'X'.
     */
    private void interactiveErrorLoop() {
        while (true) {
            // Each prompt first closes terminal levels that are fully read, so earlier insertions
            // do not pile up.
            this.flushInputFrames();
            final ByteString responseRaw = this.printer.promptReadLine("? ");
            // An empty response ends the loop and the job continues.
            if (responseRaw.length() == 0) {
                return;
            }
            // Only the first character selects the action; lower-case letters are shifted to upper
            // case, so 'q' becomes 'Q'.
            char cmd = responseRaw.charAt(0);
            if (cmd >= 'a') {
                cmd = (char) (cmd + 'A' - 'a');
            }

            boolean continueError = false;

            switch (cmd) {
                case 'I': {
                    // 'I' opens a new text level. With text after the letter the buffer is a space
                    // plus that text and the read position is 1, past the space; alone, 'I'
                    // prompts with "insert>" and reading starts at 0. For "Ifoo" the buffer is "
                    // foo", position 1, size 3.
                    this.beginTextLevel();
                    this.setCurrentBuf(responseRaw.length() > 1
                            ? ByteString.prepend(' ', responseRaw.substringFrom(1))
                            : this.printer.promptReadLine("insert>"));
                    this.setLocation(responseRaw.length() > 1 ? 1 : 0);
                    this.setLimit(this.getCurrentBuf().length() - 1);
                    return;
                }
                case 'Q':
                case 'R':
                case 'S':
                    this.errorCount = 0;
                    // Q, R and S pick the interaction values in declaration order starting at
                    // BatchMode: 'Q' - 'Q' = 0 gives BatchMode, 'R' the next value, 'S' the one
                    // after. The error count is reset as well.
                    this.setInteraction(Interaction.values()[Interaction.BatchMode.ordinal() + (cmd - 'Q')]);
                    this.printer.printRawString("OK, entering ");
                    switch (cmd)
                    {
                    case 'Q':{
                        this.printer.printEscapedString("batchmode");
                        // Batch mode also lowers the selector by one.
                        this.setOutputSelector(this.getOutputSelector() - 1);
                    } break;
                    case 'R':{
                        this.printer.printEscapedString("nonstopmode");
                    } break;
                    case 'S':{
                        this.printer.printEscapedString("scrollmode");
                    } break;
                    default:
                        break;
                    }
                    this.printer.printRawString("...").ensureLineBreak();
                    return;

                case 'E':
                     // Without a file level above the bottom, 'E' simply ends the prompt.
                     if (this.getInputFileLevel() <= 0) { return;
                    }
                     // Only a level whose frame file is a NamedValue, as pseudo files set, can be
                     // named for editing; any other file falls through to the menu.
                     if (com.aspose.tex.internal.runtime.ArrayFactory.cast(this.getCurrentFrame().frameFile, NamedValue.class) == null) {
                        break;
                    }
                    this.printer.printStringWithBreak("You want to edit file ").printStringSpaced(com.aspose.tex.internal.io.PathUtil.getFullPath((this.getCurrentFrame().frameFile).getName()))
                            .printRawString(" at line ").printInt(this.currentLine);
                    // Scroll mode stops further prompts before FlagExpr ends the job.
                    this.setInteraction(Interaction.ScrollMode);
                    throw new FlagExpr();

                case 'H': {
                    // Custom help is shown once; the flag is cleared so a second 'H' shows the
                    // plain lines instead.
                    if (this.usingCustomHelp) {
                        this.printHelpText();
                        this.usingCustomHelp = false;
                    } else {
                        if (this.helpLines.size() == 0) {
                            this.addHelpLine("Sorry, I don't know how to help in this situation.",
                                            true)
                                    .errorWithHelp("Maybe you should try asking a human?");
                        }

                        Iterator<String> iterator = this.helpLines.iterator();
                        while (iterator.hasNext()) {
                            String text = iterator.next();
                            this.printer.printRawString(text).ensureLineBreak();
                        }
                    }
                    // After any help the list is replaced with these lines, so asking again gives
                    // this text.
                    this.addHelpLine("Sorry, I already gave what help I could...", true)
                            .errorWithHelp("Maybe you should try asking a human?")
                            .errorWithHelp("An error might have occurred before I noticed any problems.")
                            .errorWithHelp("``If all else fails, read the instructions.''");
                    // 'H' and digit deletions loop back to the prompt without printing the menu.
                    continueError = true;
                    break;
                }

                case '0': case '1': case '2': case '3':
                case '4': case '5': case '6':
                case '7': case '8': case '9': {
                    // Deletion is offered only while isReporting is true; handleInterrupt turns it
                    // off for its own report.
                    if (!this.isReporting()) { break; }
                    // The current token, the alignment limit and the interrupt switch are saved or
                    // changed here and put back once the deletion loop has run.
                    this.tokenSource.saveCurrentToken();
                    final int saveAlignWidth = this.getAlignWidth();
                    this.setAlignWidth(1000000);
                    this.interruptsEnabled = false;
                    int cmdp = cmd;
                    // For "12" the two-digit branch gives 49 * 10 + 50 - 528 = 12; for a lone "3"
                    // the else branch gives 51 - 48 = 3.
                    if (responseRaw.length() > 1) {
                        char next = responseRaw.charAt(1);
                        if (next >= '0' && next <= '9') {
                            // two digits: (cmd - '0') * 10 + (next - '0')
                            cmdp = cmdp * 10 + next - '0' * 11;
                        }
                    } else { cmdp -= '0'; }
                    // Each scanToken call drops one token from the input.
                    for (; cmdp > 0; cmdp--) { this.tokenSource.scanToken(); }
                    this.tokenSource.restoreCurrentToken();
                    this.setAlignWidth(saveAlignWidth);
                    this.interruptsEnabled = true;
                    // The help is replaced so a following 'H' explains the deletion, and the
                    // context is shown again so the user sees what remains.
                    this.addHelpLine("I have just deleted some texts, as you asked.", true)
                            .errorWithHelp("You can now delete more, or insert, or whatever.");
                    this.showInputStack();
                    continueError = true;
                    break;
                }

                case 'X': {
                    this.setInteraction(Interaction.ScrollMode);
                    throw new FlagExpr();
                }

                default:
                    break;
            }

            // H and digit responses skip the menu; every other response that did not return prints
            // it before the next prompt.
            if (continueError) { continue; }
            this.printInteractiveMenu();
        }
    }

    private void printInteractiveMenu() {
        this.printer.printRawString("Type <return> to proceed, S to scroll future error messages,")
                .printStringWithBreak("R to run without stopping, Q to run quietly,")
                .printStringWithBreak("I to insert something, ");
        // 'E' is listed only when inputFileLevel, left by the last context walk, is above 0, and
        // digits only while deletion is allowed.
        if (this.getInputFileLevel() > 0) {
            this.printer.printRawString("E to edit your file.");
        }
        if (this.isReporting()) {
            this.printer.printStringWithBreak(
                    "1 or ... or 9 to ignore the next 1 to 9 tokens of input,");
        }
        this.printer.printStringWithBreak("H for help, X to quit.");
    }

    /** Appends a parenthesized count and reports an error. */
    void setParamFortyThree(int n) {
        // Prints " (n)" after the message and reports it, the same as intError.
        this.printer.printRawString(" (").printInt(n).printCharCode(')');
        this.reportError();
    }

    /** Prepares the output selector before an error message is printed. */
    void beginError() {
        // The selector becomes 19 when the printer's pending flag is set, else 17.
        this.setOutputSelector(this.printer.isPendingFlag() ? 19 : 17);
        // With no output name yet the transcript is opened first, which can change the selector
        // again before batch mode lowers it. Example: 17 with Full exposure becomes 19 in
        // openTranscript, and 18 in batch mode.
        if (com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(this.printer.getCurrentOutputName())) { this.openTranscript(); }
        if (this.getInteraction() == Interaction.BatchMode) { this.setOutputSelector(this.getOutputSelector() - 1); }
    }

    void fatalStop() { this.fatalStopWithFlag(true); }

    /**
     * Stops execution after a fatal error.
     */
    void fatalStopWithFlag(boolean dump) {
        // Scroll mode replaces error-stop mode so the report below never waits for a response.
        if (this.getInteraction() == Interaction.ErrorStopMode) { this.setInteraction(Interaction.ScrollMode); }
        // The error is reported only when the printer's pending flag is set.
        if (this.printer.isPendingFlag()) { this.reportError(); }
        if (this.getInteraction().ordinal() > Interaction.BatchMode.ordinal())  {
        }
        this.setJobResult(TeXJobResult.FatalErrorStop);
        // dump travels inside FlagExpr; fatalStop always passes true.
        throw new FlagExpr(dump);
    }

    void emergencyStop(String helpText) {
        // Help is set after the header, so when fatalStop reports, this text is the only help
        // line.
        this.beginError();
        this.printErrorHeader("Emergency stop");
        this.addHelpLine(helpText, true);
        this.fatalStop();
    }

    @Override
    void throwCapacityError(String type, int max) {
        this.beginError();
        // For the input stack the message ends with "[input stack size=5000]".
        this.printErrorHeader("TeX capacity exceeds, sorry [").printRawString(type)
                .printCharCode('=').printInt(max).printCharCode(']');
        this.addHelpLine("If you really absolutely need more capacity,", true)
                .errorWithHelp("you can ask a wizard to enlarge.");
        this.fatalStop();
    }

    @Override
    void throwInternalError(String sequence) {
        this.beginError();
        // Before any error has raised the result, the message names the internal failure; after
        // earlier errors it blames them instead.
        if (this.getJobResult().ordinal() < TeXJobResult.ErrorMessageIssued.ordinal()) {
            this.printErrorHeader("This can't happen (").printRawString(sequence).printCharCode(')');
            this.addHelpLine("I'm broken. Please show this to someone who can fix.", true);
        } else {
            this.printErrorHeader("I can't go on meeting you like this");
            this.addHelpLine("One of your faux pas seems to have wounded me deeply...", true)
                    .errorWithHelp("in fact, I'm barely conscious. Please fix it and try again.");
        }
        this.fatalStop();
    }

    void checkInterrupt() {
        if (this.interruptFlag != 0) { this.handleInterrupt(); }
    }

    private void handleInterrupt() {
        // With interrupts off the flag stays set, so the next checkInterrupt call handles it.
        if (!this.interruptsEnabled) { return; }
        this.setInteraction(Interaction.ErrorStopMode);
        // Selectors 0x12 and 0x10 are raised by one before the report.
        if (this.getOutputSelector() == 0x12 || this.getOutputSelector() == 0x10) {
            this.setOutputSelector(this.getOutputSelector() + 0x1);
        }
        this.printErrorHeader("Interruption");
        this.addHelpLine("You rang?", true)
         .errorWithHelp("Try to insert some instructions for me (e.g. `I\\showlists'),")
         .errorWithHelp("unless you just want to quit by typing `X'.");
        // Deletion is disabled for this report only; the flag is cleared once the report returns.
        this.setReporting(false); this.reportError(); this.setReporting(true);
        this.interruptFlag = 0;
    }

    /** TeX's int_error: appends " (n)" to the message and reports the error. */
    void intError(int n) {
        this.printer.printRawString(" (").printInt(n).printCharCode(')');
        this.reportError();
    }

    void error(String objName, String message) {
        this.reportObjectErrorFlagged(objName, message, true);
    }

    void reportObjectErrorFlagged(String objName, String message, boolean dump) {
        this.beginError(); this.printErrorHeader("Object TeX error");
        // The object name is printed in parentheses only when it is non-empty.
        if (!com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(objName)) {
            this.printer.printRawString(" (").printRawString(objName).printCharCode(')');
        }
        this.printer.printRawString(": ").printRawString(message);
        // The help is cleared and the job stops in every case, passing the dump flag on.
        this.errorNoHelp().fatalStopWithFlag(dump);
    }

    void reportObjectWarning(String objName, String message,
            boolean precedingBreak, boolean trailingBreak) {
        if (this.getInteraction() == Interaction.ErrorStopMode) {}
        if (precedingBreak) { this.printer.ensureLineBreak(); }
        this.printer.printRawString("Object TeX warning");
        if (!com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(objName)) {
            this.printer.printRawString(" (").printRawString(objName).printCharCode(')');
        }
        this.printer.printRawString(": ").printRawString(message);
        if (trailingBreak) { this.printer.ensureLineBreak(); }
        if (this.getJobResult() == TeXJobResult.Spotless) {
            this.setJobResult(TeXJobResult.WarningIssued);
        }
    }

    /**
     * Begins diagnostic output, saving the current selector.
     */
    void clearSelectorState() {
        // The saved selector is restored by endDiagnostic, so every clearSelectorState call needs
        // a matching endDiagnostic.
        this.lastSelector = this.outputSelector;
        if (this.getIntParam30() > 0) {} else {
            if (this.outputSelector == 0x12 + 0x1) { this.outputSelector = this.outputSelector - 1;
                if (this.jobResult == TeXJobResult.Spotless) { this.jobResult = TeXJobResult.WarningIssued; }
            }
        }
    }

    void endDiagnostic(boolean v) {
        this.printer.printStringWithBreak("");
        if (v) { this.printer.ensureLineBreak(); }
        // Restores the selector clearSelectorState saved.
        this.outputSelector = this.lastSelector;
    }

    void checkMagnification() {
        // The first call fixes the job's magnification; a later different value is reported and
        // replaced with the fixed one, leaving magnificationSet as it was.
        if (this.magnificationSet > 0 && this.magnificationSet != this.getIntParam18()) {
            this.printErrorHeader("Incompatible magnification (").printInt(this.getIntParam18()).printRawString(");")
                .printStringWithBreak(" the previous value will be retained");
            this.addHelpLine("I can handle only one magnification ratio per job. So I've", true)
                .errorWithHelp("reverted to the magnification you used earlier on this run.");
            this.setParamFortyThree(this.magnificationSet);
            this.setParamThree(this.magnificationSet);
        } else {
            // Values outside 1 to 32768 (0x8000) are reset to 1000. Example: a magnification of 0
            // is reported, becomes 1000, and 1000 is then fixed for the job.
            if (this.getIntParam18() <= 0 || this.getIntParam18() > 0x8000)
            {
                this.printErrorHeader("Illegal magnification has been changed to 1000");
                this.addHelpLine("The magnification ratio must be between 1 and 32768.", true);
                this.setParamFortyThree(this.getIntParam18());
                this.setParamThree(1000);
            }
            this.magnificationSet = this.getIntParam18();
        }
    }

    @Override protected void onInsertToken(int token, boolean[] adjust) {
        // With adjust[0] set, the token goes to the front of the current frame's list. Otherwise
        // backInput pushes a new frame and adjust[0] takes the extended-mode flag, so in extended
        // mode later tokens join that frame.
        if (adjust[0]) { this.getFrameTokens().insertItem(0, token); }
        else { this.backInput(token); adjust[0] = this.isExtendedMode(); }
    }

    @Override protected void traceRestore(int cur_tok, String kind) {
        // Restores are traced only while showing and while getIntParam38 is positive.
        if (this.isShowing() && this.getIntParam38() > 0) { this.traceLog(cur_tok, kind); }
    }

    private void traceEnter(int cur_tok, String kind) {
        if (this.isShowing() && this.getIntParam39() > 0) { this.traceLog(cur_tok, kind); }
    }

    private void traceLog(int cur_tok, String kind) {
        this.clearSelectorState();
        // A trace line reads "{kind entry}", written between a clearSelectorState and
        // endDiagnostic pair.
        this.printer.printCharCode('{').printRawString(kind).printCharCode(' ');
        this.printer.printEqtbEntry(cur_tok);
        this.printer.printCharCode('}');
        this.endDiagnostic(false);
    }

    private void traceGroup(boolean left) {
        if (this.isShowing() && this.getIntParam40() > 0) {
            this.clearSelectorState();
            this.printer.printCharCode('{').printRawString( left ? "leaving "  : "entering ")
                .printGroupDescription(left).printCharCode('}');
            this.endDiagnostic(false);
        }
    }

    /**
     * Traces an assignment to a table entry.
     */
    @Override
    protected void traceUndoRestore(TokenNode entry, String kind) {
        if (this.isShowing() && this.getIntParam39() > 0) {
            this.printer.printEquivalence(entry, kind);
        }
    }

    @Override protected void traceUndoSave(TokenNode entry, String kind) {
        if (this.isShowing() && this.getIntParam38() > 0)
        { this.printer.printEquivalence(entry, kind); }
    }
    /**
     * Stamps the current line number onto a freshly-allocated save entry
     * and increments the save depth counter.
     */
    @Override
    protected void onGroupStart() {
        // Outside extended mode the group gets no line stamp and the save depth is not touched.
        if (!this.isExtendedMode()) { return; }
        this.setSaveEntryValue(0, this.currentLine);
        this.setSaveDepth(this.getSaveDepth() + 1);
    }

    @Override protected void onGroupEnd() {
        // Traces through traceGroup(false) only in extended mode.
        if (this.isExtendedMode()) { this.traceGroup(false);
        }
    }

    /**
     * Traces a definition and, for a local one that leaves the entry
     * unchanged, reports it as a reassignment and skips it.
     */
    @Override
    protected boolean shouldSkipDefine(int curCmd, Token token, boolean informalGlob) {
        if (!this.isExtendedMode()) { return false; }
        // A local definition that matches the current entry is traced as "reassigning" and
        // skipped; a global one is always performed.
        if (!informalGlob) {
            Token existing = this.getEqtbEntry(curCmd);
            if (existing.matches(token, false)) {
                this.traceEnter(curCmd, "reassigning");
                // The entry still passes through onEqtbEntryChanged although its value is not
                // changed.
                this.onEqtbEntryChanged(existing);
                return true;
            }
        }
        // A global definition traces "globally changing", a local one that differs traces
        // "changing".
        this.traceEnter(curCmd, (informalGlob ? "globally " : "") + "changing");
        return false;
    }

    @Override protected void onSaved(int curCmd) {
        // After the save, "into" traces the new value.
        if (this.isExtendedMode()) { this.traceEnter(curCmd, "into"); }
    }

    /**
     * Traces leaving a group and, when the group started at the current
     * text input level, restores the saved level positions.
     */
    @Override
    protected void onSaveEntry(TexEqtbStore.SaveEntry saveEntry) {
        if (!this.isExtendedMode()) { return; }
        this.traceGroup(true);
        // restoreLocalEntry updates the level records only when the current level recorded this
        // group's start.
        if (this.levelSelectors.get(this.textDepth) == this.getLastGroupStart()) {
            this.restoreLocalEntry(saveEntry);
        }
        // Undoes the increment made by onGroupStart.
        this.setSaveDepth(this.getSaveDepth() - 1);
    }

    /**
     * Assigns a token locally; when {@code entry} is {@code null}
     * the token is defined at {@code curCmd}.
     */
    void assignNode(TokenNode entry, int curCmd, Token token) {
        this.assignNodeFlagged(entry, curCmd, token, false);
    }

    /**
     * Assigns a token locally or globally; when {@code entry} is
     * {@code null} the token is defined at {@code curCmd}, honoring the global flag.
     */
    void assignNodeFlagged(TokenNode entry, int curCmd, Token token, boolean informalGlob) {
        // A null entry is defined by code through eqDefineAtFlag; otherwise the entry object is
        // changed in place.
        if (entry == null) {
            this.eqDefineAtFlag(curCmd, token, informalGlob);
        } else if (informalGlob) {
            this.assignGlobal(entry, token);
        } else {
            this.assignLocal(entry, token);
        }
    }

    /**
     * Processes a local assignment against a table entry.
     */
    private void assignLocal(TokenNode entry, Token token) {
        // The entry is counted before the comparison, so a reassignment counts too.
        entry.increment();
        // An equal token leaves the entry unchanged and unsaved. The entry is still counted and
        // listed in registers.
        if (entry.getToken().matches(token)) {
            this.traceUndoRestore(entry, "reassigning");
            this.registers.add(entry);
            return;
        }
        this.traceUndoRestore(entry, "changing");
        // The old value is saved only when the entry was last set at another group level, so
        // repeated assignments in one group save it once. Example: at group level 3 an entry
        // marked 1 is saved and marked 3; a second assignment at level 3 is not saved again.
        if (entry.getFlags() != this.getGroupLevel())
        { this.saveGroupEntry(entry);
        }
        entry.setToken(token); entry.setFlags(this.getGroupLevel());
        this.traceUndoRestore(entry, "into");
        this.registers.add(entry);
    }

    /**
     * Processes a global assignment against a table entry.
     */
    private void assignGlobal(TokenNode entry, Token token) {
        entry.increment();
        this.traceUndoRestore(entry, "globally changing");
        // A global assignment marks the entry with level 1 and saves nothing.
        entry.setFlags((byte) 1); entry.setToken(token);
        this.traceUndoRestore(entry, "into");
        this.registers.add(entry);
    }

    private void restoreLocalEntry(TexEqtbStore.SaveEntry saveEntry) {   boolean file_warning;
            // Walks text levels down from the innermost while each level's recorded group start
            // equals the group being closed, stopping before level 0. With nesting tracing on, it
            // finds that level's text frame in the reversed list and notes whether it reads a
            // file.
            com.aspose.tex.internal.collections.NodeList<InputFrame> c = this.getInputFrames();
            c.reverse();
            int level = this.textDepth;
            int frame_index = c.size() - 1;
            for (file_warning = false;
            this.levelSelectors.get(level) == this.getLastGroupStart() && level > 0; level--) {
            if (this.getIntParam41() > 0) {
                // Skips token-list frames (state 0) and frames whose frameLocation is above the
                // level, leaving frame_index on the text frame of that level.
                for (;
                c.get(frame_index).frameState == 0 || c.get(frame_index).frameLocation > level;frame_index--) {
                    ;
                }
                if (c.get(frame_index).frameFile != null) { file_warning = true;
                }
            }
            // Each matched level's record is replaced with saveEntry.savedValue before the next
            // lower level is tested.
            this.levelSelectors.put(level, saveEntry.savedValue);
        }
        // The warning is printed only when a matched level belongs to a file.
        if (!(file_warning)) { return;
        }
        this.printer.printStringWithBreak("Warning: end of ").printGroupDescription(true)
                .printRawString(" of a different file").ensureLineBreak();
        if (this.getIntParam41() > 1) { this.showInputStack();
        }
        if (this.getJobResult() == TeXJobResult.Spotless) { this.setJobResult(TeXJobResult.WarningIssued);
        }
    }

    /**
     * Warns when a conditional ends in a different file than it started.
     */
    private void checkCondGlobal() {
        // The same walk as restoreLocalEntry, but for conditionals: a level matches while its
        // recorded conditional position equals the current top index.
        com.aspose.tex.internal.collections.NodeList<InputFrame> c = this.getInputFrames();
        c.reverse();
        int level = this.textDepth;

        int frame_index = c.size() - 1;

        boolean file_warning;
        for (file_warning = false; this.condLevelEnds.get(level) == this.getCondTopIndex(); level--) {
            if (this.getIntParam41() > 0) {
                for (; c.get(frame_index).frameState == 0 || c.get(frame_index).frameLocation > level; frame_index--);
                if (c.get(frame_index).frameFile != null) { file_warning = true; }
            }
            // Each matched level gets the index one below the top, the position the stack will
            // have after popCond pops.
            this.condLevelEnds.put(level,(this.getCondTopIndex() - 1));
        }
        if (!file_warning) { return; }
        // The message names the conditional from currentCond together with its line.
        this.printer.printStringWithBreak("Warning: end of ").printCommandCode(0x69, this.getCondLine())
                .printInt(this.getCondLineNumber()).printRawString(" of a different file")
                .ensureLineBreak();
        if (this.getIntParam41() > 1) { this.showInputStack(); }
        if (this.getJobResult() == TeXJobResult.Spotless) { this.setJobResult(TeXJobResult.WarningIssued); }
    }

    /**
     * Warns about groups and conditionals left incomplete at the end of a file.
     */
    void checkFileEnd() {
        // Nothing is checked unless nesting tracing is positive.
        if (!(this.getIntParam41() > 0)) { return; }
        // Work is needed only when the current level's recorded group start or conditional
        // position differs from the present one, that is, when a group or conditional opened in
        // this level is still open.
        if (this.levelSelectors.get(this.textDepth) != this.getLastGroupStart() || this.condLevelEnds.get(this.textDepth) != this.getCondTopIndex()) {
                // Save depth, group level and current save value are stored so the unwinding below
                // can walk the groups and then put everything back.
                int saved_save = this.getSaveDepth();
                byte saved_level = this.getGroupLevel();
                int saved_saved = this.getCurSaveValue();
                this.setSaveDepth(this.getLastGroupStart());

                // Each pass lowers the group level, prints one incomplete-group warning and
                // unwinds one group without restoring values, until the save depth reaches the
                // level's recorded start.
                while (this.levelSelectors.get(this.textDepth) != this.getSaveDepth()) {
                    this.setGroupLevel((byte)(this.getGroupLevel() - 1));
                    this.printer.printStringWithBreak("Warning: end of file when ")
                            .printGroupDescription(true).printRawString(" is incomplete");
                    this.unwindGroup(false);
                }
                this.setSaveDepth(saved_save);
                this.setGroupLevel(saved_level);
                this.setCurSaveValue(saved_saved);

                // Walks conditionals starting from currentCond and moving through the reversed
                // copy by index, until the index reaches the level's recorded position.
                Triplet saved_cur_if = this.currentCond;
                com.aspose.tex.internal.collections.NodeList<Triplet> c = this.getCondList();
                c.reverse();
                int if_level = this.getCondTopIndex();

                while (this.condLevelEnds.get(this.textDepth) != if_level) {
                        this.printer.printStringWithBreak("Warning: end of file when ")
                                .printCommandCode(0x69, saved_cur_if.getValue());
                        if (saved_cur_if.getKind() == 2) { this.printer.printEscapedString("else");
                        }
                        this.printer.printInt(saved_cur_if.getExtra())
                                .printRawString(" is incomplete");
                        // if_level is decremented after reading, so each pass moves one
                        // conditional further out.
                        saved_cur_if = c.get(if_level--);
                }
                this.printer.ensureLineBreak();
                if (this.getIntParam41() > 1) { this.showInputStack();
                }
                if (this.getJobResult() == TeXJobResult.Spotless) { this.setJobResult(TeXJobResult.WarningIssued);
                }
            }
    }

    com.aspose.tex.internal.collections.NodeList<Integer> getParamList(int code) {
        return this.parameterLists.getValue(code);
    }

    void setParamList(int code, com.aspose.tex.internal.collections.NodeList<Integer> value) {
        this.parameterLists.setValue(code, value);
    }

    /**
     * Describes the current input line context for error messages.
     * Appends "l.N" description to the log.
     */
    private void describeInputLine(DocumentInfo extracted) {
        // Width -1 marks the entry as having no line number unless a file branch below sets it.
        extracted.setWidth(-1);
        if (this.getFrameFile() == null) {
            // Terminal or inserted text: level 0 is shown as "<*>", any higher level as
            // "<insert>".
            if (this.isFrameEmpty()) {
                this.printer.printStringWithBreak((this.inputFileLevel == 0) ? "<*>" : "<insert> ").printCharCode(' ');
                extracted.setTitle((this.inputFileLevel == 0) ? "<*>" : "<insert>");
            } else {
                this.printer.printStringWithBreak("<read ");
                extracted.setTitle("<read ");
                // Start code 17 shows as '*', any other as start - 1; start 5 gives "<read 4>".
                if (this.getFrameStart() == 17) { this.printer.printCharCode('*'); }
                else { this.printer.printInt(this.getFrameStart() - 1); }
                extracted.setTitle(extracted.getTitle() + (this.getFrameStart() == 17 ? "*" : this.getFrameStart() - 1) + ">"); this.printer.printCharCode('>').printCharCode(' ');
            }
        } else if (this.getFrameLocation() != this.textDepth) {
            // For an outer file the number stored under the next level is used: beginTextLevel
            // saved the outer currentLine there when that level opened.
            this.printer.printStringWithBreak("l.").printInt(this.lineNumbers.getValue(this.getFrameLocation() + 1)).printCharCode(' ');
            extracted.setWidth(this.lineNumbers.getValue(this.getFrameLocation() + 1));
        } else { this.printer.printStringWithBreak("l.").printInt(this.currentLine).printCharCode(' ');
            // The innermost file level shows the live line, and also records the read position and
            // kind.
            extracted.setWidth(this.currentLine);
            extracted.setHeight(this.getFrameLimit());
            extracted.setDepth(this.getFrameKind());
        }
    }

    /**
     * Describes the input source type for token-list frames.
     */
    private void describeInputSource(DocumentInfo extracted) {
        String p = null;
        switch (this.getFrameType()) {
            case 0: p = "<argument> "; break;
            case 1:
            case 2: p = "<template> "; break;
            // Kind 3 reads "<recently read>" when its read position equals its size, so every
            // token has been read, else "<to be read again>".
            case 3: p = (this.getFrameLimit() == this.getFrameTokens().size())
                             ? "<recently read> "
                             : "<to be read again> "; break;
            case 4: p = "<inserted text> "; break;
            case 5: break;
            case 6: p = "<output> "; break;
            case 7: p = "<everypar> "; break;
            case 8: p = "<everymath> "; break;
            case 9: p = "<everydisplay> "; break;
            case 10: p = "<everyhbox> "; break;
            case 11: p = "<everyvbox> "; break;
            case 12: p = "<everyjob> "; break;
            case 13: p = "<everycr> "; break;
            case 14: p = "<mark> "; break;
            case 15: p = "<everyeof> "; break;
            case 16: p = "<write> "; break;
            default: p = "?"; break;
        }
        // The frame type is stored in the info's max-length slot.
        extracted.setMaxLength(this.getFrameType());
        // Kind 5 prints the control sequence kept in frameLine instead of a label.
        if (this.getFrameType() == 5) { this.printer.ensureLineBreak().printControlSequence(this.getFrameLine());
        extracted.setTitle(this.printer.controlSequenceText(this.getFrameLine())); return; }
        this.printer.printStringWithBreak(p); extracted.setTitle(p.trim());
    }

    /**
     * Prints the current input line, marking the current location.
     * Returns the value supplied by the printer when the buffer was started.
     */
    private int printInputLine() {
        int localTrc = 0;
        int[] __tmpOutTrc;
        __tmpOutTrc = new int[] { 0 };
        // The printer returns its start value through the one-element array, and that value is
        // later passed to printTrickBuffer.
        this.printer.beginTrickBuffer(__tmpOutTrc);
        localTrc = __tmpOutTrc[0];
        // An empty buffer prints nothing.
        if (this.getCurrentBuf().isEmpty()) { return localTrc; }
        // A trailing \endlinechar at the size position is left out: with size 5 and that character
        // at index 5, indices 0 to 4 are printed, otherwise 0 to 5.
        int i = this.getCurrentBuf().charAt(this.getFrameTokenCount()) == this.getIntParam56() ? this.getFrameTokenCount() : this.getFrameTokenCount() + 1;
        if (i <= 0) { return localTrc; }
        for (int j = 0; j <= i - 1; j++) {
            // The mark splits the line at the read position, separating what was read from what
            // remains.
            if (j == this.getFrameLimit()) { this.printer.markTrickStart(); }
            this.printer.printMappedChar(this.getCurrentBuf().charAt(j));
        }
        return localTrc;
    }

    /**
     * Prints the token list of the current frame.
     */
    private int printInputLineSimple() {
        int localTrc = 0;
        int[] __tmpOutTrc;

        __tmpOutTrc = new int[] { 0 };
        this.printer.beginTrickBuffer(__tmpOutTrc);
        localTrc = __tmpOutTrc[0];

        // The same split for token lists, with the read position as the mark and 100000 as the
        // print limit.
        this.printer.printTokenList(this.getFrameTokens(), this.getFrameLimit(), 100000);

        return localTrc;
    }

    /**
     * Formats and displays the input stack context for error messages.
     */
    void showInputStack() {
        int nn = -1;
        com.aspose.tex.internal.collections.NodeList<InputFrame> f = this.getInputFrames();
        f.reverse();
        // The walk starts at the current frame, index getInputStackSize() in the reversed list,
        // and moves down.
        this.inputFileLevel = this.getInputStackSize();

        // Set once the bottom-most file or terminal frame has been reached.
        boolean usedInputStack = false;

        for (;;) {
            // The walked frame temporarily becomes currentInput so the frame getters read it; the
            // top frame is put back before returning.
            this.currentInput = f.getItem(this.inputFileLevel);

            // The walk ends at the first text frame that reads a file with start 0, or at the
            // bottom frame.
            if (!usedInputStack && this.getFrameState() != 0
                    && (this.getFrameFile() != null && this.getFrameStart() == 0
                        || this.inputFileLevel == 0)) {
                usedInputStack = true;
            }

            // Once errorcontextlines entries are printed, intermediate frames are hidden; "..."
            // appears once, when nn equals the limit, and nn then moves past it.
            if (this.inputFileLevel != this.getInputStackSize() && !usedInputStack
                    && nn >= this.getIntParam62()) {
                if (nn == this.getIntParam62()) {
                    this.printer.printStringWithBreak("..."); nn++;
                }
            } else if (this.inputFileLevel == this.getInputStackSize() || this.getFrameState() != 0
                    || this.getFrameType() != 3
                    || this.getFrameLimit() < this.getFrameTokenCount()) {
                // The current frame is always shown; apart from it, only a kind-3 token-list frame
                // already read to its end is skipped.
                this.printer.resetPrintPos();
                // Shares lastSelector with clearSelectorState; the selector is restored from it
                // just below.
                this.lastSelector = this.outputSelector;
                DocumentInfo extracted = new DocumentInfo();
                // Each shown context is also recorded into the open printer context, when one
                // exists.
                if (this.printer.currentContext() != null) { this.printer.currentContext().getEntries().add(extracted); }

                int localTrc;
                if (this.getFrameState() != 0) {
                    this.describeInputLine(extracted);
                    localTrc = this.printInputLine();
                } else {
                    this.describeInputSource(extracted);
                    localTrc = this.printInputLineSimple();
                }

                this.outputSelector = this.lastSelector;
                this.printer.printTrickBuffer(localTrc, extracted);
                nn++;
            }

            if (usedInputStack) {
                // The last entry of the reversed list is the current frame, so the live frame is
                // restored.
                this.currentInput = f.getItem(f.size() - 1);
                return;
            }

            this.inputFileLevel--;
        }
    }

    /**
     * Saves the current input state onto the input stack, enforcing depth limits.
     */
    void pushInput() {
        // The watermark and the capacity check move together: the error is raised only when the
        // size reaches 5000 at a new maximum.
        if (this.getInputStackSize() > this.maxInputDepth) { this.maxInputDepth = this.getInputStackSize();
        if (this.getInputStackSize() == MAX_INPUT_STACK_SIZE) { this.throwCapacityError("input stack size", MAX_INPUT_STACK_SIZE); }
        }
        // A copy of the current frame is stored; the live currentInput object stays in place and
        // the caller then rewrites it as the new frame.
        this.inputStack.push(this.currentInput.copyFrame());
    }

    /**
     * Restores the previous input state from the stack.
     */
    private void popInput() {
        // The stored copy becomes the live frame, replacing the object used until now.
        this.currentInput = this.inputStack.pop();
    }

    /**
     * Pushes a token list frame of kind 3.
     */
    private void pushArgList(com.aspose.tex.internal.collections.NodeList<Integer> tokens) {
        this.pushTokenListKind(tokens, 3);
    }

    /**
     * Pushes a token list frame of kind 4.
     */
    void pushTemplate(com.aspose.tex.internal.collections.NodeList<Integer> list) {
        this.pushTokenListKind(list, 4);
    }

    /**
     * Pushes <paramref name="newValue"/> as a single-token frame onto the input stack.
     */
    void setParamFortyEightPush(int newValue) {
        // Pushes one token as a kind-3 frame, the same kind backInput uses.
        this.setIntCell(newValue, 3);
    }

    /**
     * Pushes a single-token frame of the given kind onto the input stack.
     */
    void setIntCell(int token, int level) {
        com.aspose.tex.internal.collections.NodeList<Integer> tokens = new com.aspose.tex.internal.collections.NodeList<Integer>();
        tokens.addItem(token);
        this.pushTokenListKind(tokens, level);
    }

    /**
     * Pushes a token list frame of the given kind, tracing macro-like kinds.
     */
    void pushTokenListKind(com.aspose.tex.internal.collections.NodeList<Integer> tokens, int kind) {
        // The current frame is saved and then reused as a token-list frame (state 0) of the given
        // kind.
        this.pushInput(); this.setFrameState(0); this.setFrameTokens(tokens); this.setFrameType(kind);
        // Kinds below 5 start reading at 0 without tracing. Kind 5 records the parameter count in
        // frameOffset, so endInputToken can drop parameters added while it runs. Larger kinds
        // start at 0 and are traced only when getIntParam31 exceeds 1.
        if (kind < 5) { this.setLocation(0); }
        else if (kind == 5) { this.setFrameOffset(this.getParamListCount()); }
        else { this.setLocation(0); if  (!(this.getIntParam31() > 1)) { return;
        }
        // The trace prints the list's name, "->" and its tokens between a clearSelectorState and
        // endDiagnostic pair.
        this.clearSelectorState(); this.printer.printStringWithBreak("");
        switch (kind) {
            case 14: { this.printer.printEscapedString("mark"); } break;
            case 16: { this.printer.printEscapedString("write"); } break;
            // The remaining kinds map onto consecutive token-list parameters starting at
            // getParamTwentyFive(). Kind 6 names the first one and kind 7 the next.
            default: { this.printer.printCommandCode(0x48, kind - 6 + this.getParamTwentyFive());
        } break;
        }

        this.printer.printRawString("->").printTokenList(tokens);
        this.endDiagnostic(false);
            }
    }

    /**
     * Pops the current input frame after finishing token-list processing.
     */
    void endInputToken() {
        // Kinds 3 and above need no alignment check; kind 5 also trims parameter lists back to the
        // count recorded when it was pushed. Example: with offset 2 and five lists, keys 4, 3 and
        // 2 are removed.
        if (this.getFrameType() >= 3) {
            if (this.getFrameType() == 5) { while (this.getParamListCount() > this.getFrameOffset()) {
                    this.parameterLists.removeKey(this.getParamListCount() - 1);
                }
            }
        } else if (this.getFrameType() == 1) {
            // A kind-1 frame ends with the alignment limit reset to 0; a limit of 500000 or less
            // at that point is an emergency stop.
            if (this.alignState.alignLimit <= 500000) { this.emergencyStop("(interwoven alignment preambles are not allowed)"); }
            this.alignState.alignLimit = 0;
        }
        // Popping restores the saved frame, then a pending interrupt is served.
        this.popInput(); this.checkInterrupt();
    }

    /**
     * Puts a token back into the input as a single-token frame.
     */
    void backInput(int token) {
        for (;
        ; ) {
            // Fully read token-list frames are popped first so the stack does not fill with spent
            // frames; a kind-2 frame is kept even when fully read.
            if (!(this.getFrameState() == 0
                    && this.getFrameLimit() == this.getFrameTokenCount())) { break; }
            if (this.getFrameType() == 2) {
                break;
            }
            this.endInputToken();
        }
        com.aspose.tex.internal.collections.NodeList<Integer> tokens = new com.aspose.tex.internal.collections.NodeList<Integer>();
        tokens.addItem(token);
        // Tokens below 0x200 lower the alignment limit by one, tokens from 0x200 to 0x2FF raise
        // it, larger tokens leave it unchanged.
        if (token < 0x300) {
            if (token < 0x200) { this.alignState.alignLimit--; }
            else { this.alignState.alignLimit++; }
        }
        // The new one-token frame is kind 3 with read position 0, so it is read next.
        this.pushInput();
        this.setFrameState(0);
        this.setFrameTokens(tokens);
        this.setFrameType(3);
        this.setLocation(0);
    }

    /**
     * Puts a token back into the input and reports an error.
     */
    void backError(int token) {
        // Interrupts stay off while backing up, because the frame pops inside backInput
        // call checkInterrupt.
        this.interruptsEnabled = false; this.backInput(token); this.interruptsEnabled = true; this.reportError();
    }

    /**
     * Puts a token back into the input as inserted text and reports an error.
     */
    void insError(int token) {
        this.interruptsEnabled = false;
        this.backInput(token);
        // The frame is relabelled kind 4 so the context shows it as inserted text.
        this.setFrameType(4);
        this.interruptsEnabled = true;
        this.reportError();
    }

    /**
     * Opens a new text input level.
     */
    void beginTextLevel() {
        // At 10 open levels a capacity error stops the job before another level opens.
        if (this.textDepth == MAX_TEXT_INPUT_LEVELS) { this.throwCapacityError("text input levels", MAX_TEXT_INPUT_LEVELS); }
        // The depth is raised before the push so the new frame takes the new level number.
        this.textDepth++; this.pushInput(); this.setFrameLocation(this.textDepth);
        int fl = this.getFrameLocation();
        // In extended mode the level records a false end-of-file flag, the current group start and
        // the conditional top index, which restoreLocalEntry, checkCondGlobal and checkFileEnd
        // compare later.
        if (this.isExtendedMode()) { this.pendingFlags.put(fl, false); this.levelSelectors.put(fl, this.getLastGroupStart());
        this.condLevelEnds.put(fl,(this.getCondTopIndex())); }
        // The enclosing level's line number is stored under the new level's key; endInputFrame
        // reads it back and describeInputLine shows it for the outer file.
        this.lineNumbers.setValue(fl, this.currentLine);
        this.bufferByLevel.setValue(fl, ByteString.EMPTY);
        // A new level is a text frame (state 1) with no file and start 0, which isFrameEmpty
        // treats as terminal input until a caller sets a file or start code.
        this.setFrameState(1); this.setFrameFile((AbstractSource) null);
        this.setFrameStart(0);
    }

    /**
     * Ends the current text input level and restores the previous state.
     */
    void endInputFrame() {
        // Restores the enclosing level's line number saved by beginTextLevel.
        this.currentLine = this.lineNumbers.getValue(this.getFrameLocation());
        // Start codes 18 and 19 belong to pseudo files, whose queued lines are dropped; a file
        // adds its reader position to the byte count and is closed unless it is a
        // ReusableInputSource at stack size 1 or less.
        if (this.getFrameStart() == 18 || this.getFrameStart() == 19) { this.popFileInputCheck(); }
        else if (this.getFrameFile() != null) { this.addByteCount(this.getFrameReader().getPosition()); if (!(this.getFrameFile() instanceof ReusableInputSource) || this.inputStack.size() > 1) { this.printer.closeInput(this.getFrameReader());
        } }
        // Popping the frame and lowering the depth go together so level numbers stay matched.
        this.popInput(); this.textDepth--;
    }

    /**
     * Closes finished terminal input levels.
     */
    void flushInputFrames() {
        // Closes levels that are text frames with no file and start 0, read past their end, while
        // the stack is not empty.
        while ((this.getFrameState() != 0 && this.isFrameEmpty() && this.getInputStackSize() > 0
                && this.getFrameLimit() > this.getFrameTokenCount())) { this.endInputFrame(); }
        this.printer.ensureLineBreak();
    }

    /**
     * Resets all input processing state: stacks, variables, and conditional tracking.
     */
    void resetInputState() {
        // Clears the stack and counters back to the state before any input is read.
        this.inputStack.clear();
        this.maxInputDepth = 0;
        this.textDepth = 0;
        this.openParens = 0;
        this.baseSelector = 0;
        // Level 0 records group start 0 and conditional position -1, the value getCondTopIndex
        // gives for an empty stack.
        if (this.isExtendedMode()) { this.levelSelectors.put(0, 0);
        this.condLevelEnds.put(0,(-1)); }
        this.parameterLists.clear();
        // The live frame becomes a text frame at level 0; state 33 is also the default of a new
        // InputFrame.
        this.currentInput.frameState = 33;
        this.setFrameLocation(0);
        this.currentLine = 0;
        // The alignment limit goes back to 1000000, the same start value as a new ScannerState.
        this.alignState.alignLimit = 1000000;
    }

    /**
     * Pushes the current conditional onto the condition stack and sets up a new one.
     */
    void pushCond(char ofType) {
        this.condStack.push(this.currentCond);
        // The new conditional is built from the type and the current line.
        this.currentCond = new Triplet(ofType, this.currentLine);
    }

    /**
     * Pops the top conditional off the condition stack.
     */
    void popCond() {
        // In extended mode, a conditional whose position matches the current level's record
        // triggers the cross-file check before it is popped.
        if (this.isExtendedMode() && this.condLevelEnds.get(this.textDepth) == this.getCondTopIndex()) {
            this.checkCondGlobal();
        }
        this.currentCond = this.condStack.pop();
    }

    /**
     * Prompts the user for a file name when the requested file cannot be used.
     */
    TexFileName requestFileName(TexFileName defaultName, String hint, String postfix) {
        if (this.getInteraction() == Interaction.ScrollMode) {}
        // The hint chooses between the reading and the writing wording.
        if ("input file name".equals(hint)) {
            this.printErrorHeader("I can't find file `");
        } else {
            this.printErrorHeader("I can't write on file `");
        }
        // The message ends here, not in reportError, so its printer context is closed here.
        this.printer.printFileNameField(defaultName).printRawString("'."); this.printer.popContext();
        // Files asked for with the .tex postfix also get the input context shown.
        if (".tex".equals(postfix)) { this.showInputStack(); }
        this.printer.printStringWithBreak("Please type another ").printRawString(hint);
        // Below scroll mode nobody can be asked, so the job stops here.
        if (this.getInteraction().ordinal() < Interaction.ScrollMode.ordinal()) {
            this.emergencyStop("*** (job aborted, file error in nonstop mode)");
        }
        final ByteString line = this.printer.promptReadLine(": ");
        final StringBuilder buf = new StringBuilder();
        this.printer.noop();
        int i = 0;
        // Leading spaces are skipped; the name ends at the first character the printer's
        // appendAllowedChar rejects, or at the end of the line.
        while (i < line.length() && line.charAt(i) == ' ') { i++; }
        while (i != line.length() && this.printer.appendAllowedChar(line.charAt(i), buf)) { i++; }
        TexFileName result = this.printer.newFileName(buf);
        // A name typed without an extension gets the postfix added after its directory and file
        // name.
        if ((result.getExtension()).equals(com.aspose.tex.internal.core.StringUtils.EMPTY)) {
            result = new TexFileName(com.aspose.tex.internal.core.StringUtils.join(new String[] { result.getDirectory(),
            com.aspose.tex.internal.io.PathUtil.getFileName(result.getBaseName()), postfix }));
        }
        // The printer's mangleFileName has the final say on the returned name.
        return this.printer.mangleFileName(result);
    }

    /**
     * Opens the transcript file and writes its header.
     */
    void openTranscript() {
        // The job is named before the exposure is looked at, so that a transcript taken as open
        // below Full exposure is not opened (and the selector raised) again with the next file.
        if (com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(this.printer.getCurrentOutputName())) {
            this.printer.setCurrentOutputName("texput"); }
        // Below Full exposure no file is opened; at Internal or above the selector still rises by
        // two as if it had been.
        if (this.getExposureLevel().ordinal() < AccessLevel.Full.ordinal()) {
            if (this.getExposureLevel().ordinal() >= AccessLevel.Internal.ordinal()) { this.setOutputSelector(this.getOutputSelector() + 2); }
            return; }
        // The selector on entry is kept so the end value can be set relative to it.
        int saved = this.getOutputSelector();
        this.jobFile =
                this.printer.buildFileName(new com.aspose.tex.internal.io.FileInfo(this.printer.getCurrentOutputName()), ".log");
        // Keeps asking for another name until the file opens, with the selector at 0x11 while
        // asking.
        while (!this.printer.openOutputFile(this.outputDirectory, this.jobFile)) {
            this.setOutputSelector(0x10 + 0x1);
            this.jobFile = this.requestFileName(this.jobFile, "transcript file name",
                    ".log"); }
        // The header is written with the selector at 0x12, and the printer's pending flag is set.
        this.setOutputSelector(0x10 + 0x1 + 0x1);
        this.printer.setPendingFlag(true);
        this.printer.printFileString(this.bannerLine);
        this.printer.printStringSpaced(this.getFormatIdent()).printRawString("  ");
        // The header's date comes from DateTimeValue.now(), not from currentTime.
        this.printer.printRawString(com.aspose.tex.internal.core.DateTimeValue
                .now().toCalendar().format("d MMM yyyy HH:mm"));
        if (this.isExtendedMode()) {
            this.printer.printStringWithBreak("entering extended mode");
        }
        this.printer.printStringWithBreak("**");
        // The last entry of the unreversed list is the bottom (level-0) frame. Its level-0 buffer
        // is echoed without the trailing \endlinechar.
        com.aspose.tex.internal.collections.NodeList<InputFrame> frames = this.getInputFrames();
        InputFrame inpSave = frames.getItem(frames.size() - 1);
        ByteString cbufSave = this.getCurrentBuffer();
        // The bottom level's buffer is echoed after "**" only when its size is below the buffer
        // length. With size 10 and \endlinechar at index 10, characters 0 to 9 are printed.
        if (inpSave.getFrameTokenCount() < cbufSave.length()) {
            int saveLast = inpSave.getFrameTokenCount();
            if (cbufSave.charAt(saveLast) == this.getIntParam56()) { saveLast--; }
            for (int b = 0; b <= saveLast; b++) { this.printer.printMappedChar(cbufSave.charAt(b)); }
        }
        this.printer.ensureLineBreak();
        // The end value is relative to the selector on entry, not to the 0x12 used while writing.
        this.setOutputSelector(saved + 0x001 + 0x001);
    }

    /**
     * Pushes alignment state onto the align stack.
     */
    void pushAlignState() {
        // The copy shares the alignment list and spec list; the spec list is then replaced so the
        // new alignment does not write into the saved one.
        this.alignStack.push(this.alignState.copyState());
        this.alignState.alignSpecs = new com.aspose.tex.internal.collections.NodeList<MathNode>();
    }

    /**
     * Restores the previously saved alignment state.
     */
    void popAlignState() {
        // The inner alignment's specs are emptied before the outer state returns.
        this.alignState.alignSpecs.clear();
        this.alignState = this.alignStack.pop();
    }

    /**
     * Verifies that the innermost unfinished frame is an alignment template.
     */
    void checkAlignPreamble() {
        com.aspose.tex.internal.collections.NodeList<InputFrame> c = this.getInputFrames();
        c.reverse();
        // Starts at the current frame and moves inputFileLevel down past fully read token-list
        // frames of any kind but 2.
        this.inputFileLevel = this.getInputStackSize();
        for (;
        ; ) {
            // For token-list frames getFrameLocation holds the kind, so this tests the kind.
            if (!(c.getItem(this.inputFileLevel).getFrameLocation() != 2
                    && c.getItem(this.inputFileLevel).frameLimit == c.getItem(this.inputFileLevel).getFrameTokenCount() && c.getItem(this.inputFileLevel).frameState == 0)) { break;
            }
            this.inputFileLevel--;
        }
        // The frame reached must be a kind-2 token-list frame whose read position is at or past
        // its size; anything else is an emergency stop.
        if  (!(c.getItem(this.inputFileLevel).getFrameLocation() == 2 && c.getItem(this.inputFileLevel).frameLimit >= c.getItem(this.inputFileLevel).getFrameTokenCount() && c.getItem(this.inputFileLevel).frameState == 0)) {
            this.emergencyStop("(interwoven alignment preambles are not allowed)");
        }
    }

    /**
     * Reports a user-defined error message.
     */
    void reportErrMessage(String msg) {
        // The message follows an empty header, so it reads "! " plus the text.
        this.printErrorHeader("").printStringSpaced(msg);
        // When the help list parameter is set, it is printed as custom help for this one report.
        if (this.getListParam9() != null) { this.usingCustomHelp = true;
            this.reportError();
            this.usingCustomHelp = false;
        }
        else if (this.errmessageUsed) { this.addHelpLine("(That was another \\errmessage.)", true); this.reportError(); this.usingCustomHelp = false;
        }
        else { if (this.getInteraction().ordinal() < Interaction.ErrorStopMode.ordinal()) { this.errmessageUsed = true; }
        // The long help is used for the first \errmessage, and for every one reported in
        // error-stop mode, because the flag is not set there.
        this.addHelpLine("This error message was generated by an \\errmessage", true)
            .errorWithHelp("command, so I can't give any explicit help.")
            .errorWithHelp("Pretend that you're Hercule Poirot: Examine all clues,")
            .errorWithHelp("and deduce the truth by order and method.");
        this.reportError();
        this.usingCustomHelp = false;
        }
    }

    /** Prints the user-supplied help token list. */
    private void printHelpText() {
        this.printer.printTokenList(this.getListParam9());
    }

    /** Shows the active conditionals; returns whether there are any. */
    boolean showConditionals() {
        this.clearSelectorState(); this.printer.printStringWithBreak("").ensureLineBreak();
        com.aspose.tex.internal.collections.NodeList<Triplet> c = this.getCondList();
        // p starts at the stack size and counts down, so with two stacked entries the lines read
        // "### level 2" and "### level 1".
        int p = c.size();
        if (p == 0) { this.printer.printStringWithBreak("### ").printRawString("no active conditionals"); return false;
        }
        // The first line describes currentCond; each pass then loads the next list entry for the
        // following line.
        int n = this.getCondLine();
        int m = this.getCondLineNumber();
        int saveCondPtr = this.getCondType();
        for (int pp = 0; pp < c.size(); pp++) {
            this.printer.printStringWithBreak("### level ").printInt(p--).printRawString(": ").printCommandCode(0x69, n);
            if (saveCondPtr == 2) { this.printer.printEscapedString("else");
            }
            this.printer.printInt(m);
            n = c.getItem(pp).getValue();
            m = c.getItem(pp).getExtra();
            saveCondPtr = c.getItem(pp).getKind();
        }
        return true;
    }

    /**
     * Displays the currently open groups.
     */
    void showBoxContext(com.aspose.tex.internal.collections.NodeList<ListState> npList, int boxFlag, int leaderFlag) {
        // noNewControlSeq indexes npList from its last entry downward.
        int noNewControlSeq = npList.size() - 1;
        // The save depth, group level and current save value are stored and put back on the return
        // below, because the walk changes them group by group.
        int saveSaveDepth = this.getSaveDepth();
        byte saveGroupLevel = this.getGroupLevel();
        int savedCurSaveValue = this.getCurSaveValue();
        // The walk starts from the innermost group, one level below the current group level.
        this.setSaveDepth(this.getLastGroupStart());
        this.setGroupLevel((byte)(this.getGroupLevel() - 1));
        // cc carries state between alignment groups: case 6 alternates it between 0 and 1, and
        // case 7 sets it to -1.
        int cc = 1;
        this.printer.printStringWithBreak("").ensureLineBreak();
        for (;
        ;) {
            { this.printer.printStringWithBreak("### ").printGroupDescription(true); }
            // Group code 0 is the bottom group, where the walk ends.
            if (this.getCurSaveValue() == 0) {
                this.setSaveDepth(saveSaveDepth); this.setGroupLevel(saveGroupLevel); this.setCurSaveValue(savedCurSaveValue); return;
            }
            int tt = 0;
            // Moves down npList to the next entry whose kind is not 102; below index 0 the kind is
            // taken as 1.
            while (true) {
                if (noNewControlSeq < npList.size()) {
                    tt = npList.getItem(noNewControlSeq).kind;
                }
                if (noNewControlSeq > 0)
                { noNewControlSeq--; }
                else
                { tt = 1; }
                if  (!(tt == 102)) break;
            }
            // Each group's detail is printed between " (" and ")".
            this.printer.printRawString(" (");
            String pp = null;
            int reason = 0;
            switch (this.getCurSaveValue())
            {
                case 1:
                {noNewControlSeq++; reason = 2; pp = null; } break;
                case 2:
                { reason = 0; pp = "hbox"; } break;
                case 3:
                { reason = 0; pp = "hbox"; } break;
                case 4:
                { reason = 0; pp = "vbox"; } break;
                case 5:
                { reason = 0; pp = "vtop"; } break;
                case 6:
                {if (cc == 0) { pp = tt == -1 ? "halign" : "valign"; cc = 1; reason = 1;
                } else { this.printer.printRawString(cc == 1 ? "align entry" : "cr"); if (noNewControlSeq >= cc) {
                        noNewControlSeq -= cc;
                    }
                    cc = 0; reason = 3; }} break;
                case 7:
                {noNewControlSeq++; cc = -1; this.printer.printEscapedString("noalign"); reason = 2; } break;
                case 8:
                {this.printer.printRawString("output"); reason = 3; } break;
                case 9:
                {reason = 2; } break;
                case 10:
                case 13:
                {this.printer.printEscapedString(this.getCurSaveValue() == 10 ? "discretionary" : "mathchoice");
                        for (int k = 1; k < 3; k++) {
                            if (k <= this.getSaveEntryValue(-2)) { this.printer.printRawString("{}");
                        }
                        }
                        reason = 2;
                        pp = null;} break;
                case 11:
                {int insert_code = this.getSaveEntryValue(-2);
                        this.printer.printEscapedString(insert_code == 255 ? "vadjust" : "insert");
                        if (insert_code != 255) { this.printer.printInt(insert_code); }
                        reason = 2;
                        pp = null;} break;
                case 12:
                { reason = 1; pp = "vcenter"; } break;
                case 14:
                {noNewControlSeq++; this.printer.printEscapedString("begingroup"); reason = 3; pp = null;} break;
                case 15:
                {if (tt == 203) { this.printer.printCharCode('$'); }
                        else if (npList.getItem(noNewControlSeq).kind == 203) { this.printer.printCommandCode(0x30, this.getSaveEntryValue(-2));
                            reason = 3; pp = null; break; }
                        this.printer.printCharCode('$');
                        reason = 3; pp = null;} break;
                case 16:
                { this.printer.printEscapedString("middle"); reason = 3; pp = null; } break;
                default:
                    break;
            }
            // reason 0 prints the box context, the box name with its size and "{"; 1 skips the
            // context; 2 prints only "{"; 3 prints nothing more before ")".
            if (reason == 0) {
                // getSaveEntryValue(-4) selects one of three forms by range: below SETBOX_BASE,
                // from SETBOX_BASE up to boxFlag, and boxFlag or more, the last printed with
                // command code 0x1F and chr value - (leaderFlag - 100).
                int value = this.getSaveEntryValue(-4);
                if (value != 0) {
                    // A nonzero value below SETBOX_BASE is printed as a command code chosen by the
                    // nest entry's kind, with chr 0 for positive and 1 for negative values,
                    // followed by the scaled absolute value.
                    if (value < SETBOX_BASE) {
                        this.printer.printCommandCode(Math.abs(npList.getItem(noNewControlSeq).kind) == 1 ? 0x15 : 0x16, value > 0 ? 0 : 1);
                        this.printer.printScaled((Math.abs(value))); }
                    else if (value < boxFlag) {
                        // Example: 0x40008005 prints "\global", drops 0x8000 to 0x40000005, then
                        // prints "\setbox5=".
                        if (value >= GLOBAL_SETBOX_BASE) { this.printer.printEscapedString("global"); value -= 0x8000;
                        }
                        this.printer.printEscapedString("setbox").printInt(value - SETBOX_BASE).printCharCode('=');
                    }
                    else { this.printer.printCommandCode(0x1F, value - (leaderFlag - 100));
                    }
                }
            }
            if (reason <= 1) {
                this.printer.printEscapedString(pp);
                // A nonzero size prints " to" or " spread", as chosen by the entry at -3, then the
                // scaled size and "pt".
                int value = this.getSaveEntryValue(-2);
                if (value != 0) {
                    this.printer.printCharCode(' ').printRawString(
                                    this.getSaveEntryValue(-3) == 0 ? "to" : "spread")
                            .printScaled(value).printRawString("pt");
                }
            }
            if (reason <= 2) { this.printer.printCharCode('{');
            }
            // Each pass ends by restoring the group, which moves the walk one group out.
            this.printer.printCharCode(')'); this.restoreGroupWithUndo();
        }
    }

    /**
     * Deletes the contents of a box register, reports an error and shows the deleted box.
     */
    void reportDeletedBox(byte b) {
        // The box is taken before the register is cleared, so it can still be shown and disposed
        // after the error.
        BoxNode p = this.getBox(b & 0xFF);
        this.setBox(b & 0xFF, (BoxBase) null);
        this.reportError();
        this.clearSelectorState();
        this.printer.printStringWithBreak("The following box has been deleted:");
        this.printer.printSingleNode(p);
        this.endDiagnostic(true);
        // Disposed only after it has been printed.
        p.dispose();
    }

    /** Reports an attempt to \insert into a box register holding an hbox. */
    void reportInsertIntoHbox(byte b) {
        BoxNode p = this.getBox(b & 0xFF);
        // Reports only when the register holds a box of type 0; an empty register or another type
        // returns silently.
        if (p == null || p.getType() != 0) { return; }
        this.printErrorHeader("Insertions can only be added to a vbox");
        this.addHelpLine("Tut tut: You're trying to \\insert into a", true)
            .errorWithHelp("\\box register that now contains an \\hbox.")
            .errorWithHelp("Proceed, and I'll discard its present contents.");
        this.reportDeletedBox(b);
    }

    OutputStream openFormatStream() {
    	TexFileName formatFileName = this.printer.buildFileName(new com.aspose.tex.internal.io.FileInfo(this.printer.getCurrentOutputName()), FORMAT_EXTENSION); TeXOutputStream fmtFile;
        // Asks for new names until the output directory hands out a file for the base name.
        for (fmtFile = this.outputDirectory.getOutputFile(formatFileName.getBaseName());
        fmtFile == null; fmtFile = this.outputDirectory.getOutputFile(formatFileName.getBaseName())) { formatFileName = this.requestFileName(formatFileName, "format file name", FORMAT_EXTENSION); }
        this.printer.printStringWithBreak("Beginning to dump on file ").printStringSpaced(formatFileName.getBaseName())
           .printStringWithBreak("").printStringSpaced(this.getFormatIdent());
        return fmtFile.getStream();
    }

    /**
     * Writes the equivalents table, using run lengths for repeated entries,
     * followed by the format state and the hash table.
     */
    void dumpFormat(TfmWriter fmtFile) {
        // Writes the table as records of a literal count, that many entries, and a repeat count of
        // copies of the last literal. The first region runs from the active character base to
        // getParamFiftyFour and compares whole entries.
        int p = this.getActiveCharBase();
        do {
            boolean found = false;
            int q;
            // q stops at the first entry equal to its successor, or at getParamFiftyFour - 1 when
            // there is none.
            for (q = p; q < this.getParamFiftyFour() - 1; q++) {
                if (this.getEqtbEntry(q).matches(this.getEqtbEntry(q + 1))) {
                    found = true;
                    break;
                }
            }
            int r;
            if (found) {
                // The literals run through the first of the equal pair, and q then advances over
                // each further equal entry. Example from p = 0 with A B C C C D: the pair is found
                // at 2, r = 3, q ends at 4, giving 3 literals A B C and a repeat of 5 - 3 = 2.
                q++;
                r = q;
                for (; q < this.getParamFiftyFour() - 1 && this.getEqtbEntry(q).matches(this.getEqtbEntry(q + 1)); q++) { }
            } else {
                // Without a repeat everything up to the region's end is literal, and the repeat
                // count works out to 0.
                r = this.getParamFiftyFour();
            }
            // The literal count is at least 1, since even an immediate match at p puts r at p + 1;
            // undumpFormat rejects a count below 1.
            fmtFile.writeInt(r - p);
            for (; p < r; p++) { fmtFile.writeEntry(this.getEqtbEntry(p)); }
            p = q + 1;
            fmtFile.writeInt(p - r);
        }
        while (p < this.getParamFiftyFour());
        // The second region goes on from where the first stopped, up to and including
        // getParamFiftyNine, and compares the integer values of the cells.
        do {
            boolean found = false;
            int q;
            for (q = p; q < this.getParamFiftyNine(); q++) {
                if (this.getIntCell(q).getValue() == this.getIntCell(q + 1).getValue()) {
                    found = true;
                    break;
                }
            }
            int r;
            if (found) {
                q++;
                r = q;
                for (; q < this.getParamFiftyNine() && this.getIntCell(q).getValue() == this.getIntCell(q + 1).getValue(); q++) { }
            } else {
                // The end is inclusive here, so a run with no repeat takes getParamFiftyNine + 1
                // as r.
                r = this.getParamFiftyNine() + 1;
            }
            fmtFile.writeInt(r - p);
            for (; p < r; p++) { fmtFile.writeEntry(this.getEqtbEntry(p)); }
            p = q + 1;
            fmtFile.writeInt(p - r);
        }
        while (p <= this.getParamFiftyNine());
        // State and the hash table follow the table, and undumpFormat reads them in this order.
        this.writeFormatState(fmtFile);
        this.dumpHashTable(fmtFile);
        this.printer.ensureLineBreak().printInt(fmtFile.getRecordCount()).printRawString(" memory locations dumped; current usage is ")
            .printCharCode('&').printInt(fmtFile.getByteCount());
        this.printer.ensureLineBreak().printInt(this.getLevelBase()).printRawString(" multiletter control sequences"); }

    void undumpFormat(TfmReader fmtFile) {
        // Reads records until p passes getParamFiftyNine; the two dumped regions adjoin, so they
        // are read back as one sequence.
        int p = this.getActiveCharBase();
        while (true) {
            int count = fmtFile.readInt();
            // A count below 1 or one running past the end means a damaged format.
            if (count < 1 || p + count > this.getParamFiftyNine() + 1) { throw new FormatException(); }
            for (int i = p; i <= p + count - 1; i++) { fmtFile.readEntry(i, this); }
            int q = p + count;
            int repeat = fmtFile.readInt();
            // An impossible repeat count leaves the loop and ends in FormatException.
            if (repeat < 0 || q + repeat > this.getParamFiftyNine() + 1) { break; }
            // Each repeat copies the last literal entry read, entry q − 1. An integer or glue cell gets
            // its own copy, since setIntParam, setGlueParam and the like change a cell in place.
            for (int i = q; i <= q + repeat - 1; i++) {
                Token e = this.getEqtbEntry(q - 1);
                this.setEqtbEntry(i, e instanceof CountEntry ? new CountEntry(e.getChr(), ((CountEntry) e).getValue(), e.getFlags())
                        : e instanceof GlueNode ? new GlueNode(e.getChr(), ((GlueNode) e).getGlue(), e.getFlags()) : e);
            }
            p = q + repeat;
            // Once the whole table is read, the state and the hash table follow in dump order.
            if (p > this.getParamFiftyNine()) {
                this.readFormatState(fmtFile); this.loadHashTable(fmtFile);
                return;
            }
        }
        throw new FormatException();
    }

    /**
     * Finishes the job: closes all input levels and reports unfinished groups and conditionals.
     */
    void finishJob(TeXProcessor lexer) {
        this.finishJobFlagged(lexer, false);
    }

    /**
     * Finishes the job; when {@code noDumpTail} is set only the input levels are closed.
     */
    void finishJobFlagged(TeXProcessor lexer, boolean noDumpTail) {
        // The table is flushed before the input levels are closed.
        this.flushEqtb();
        // Token-list frames end through endInputToken and text levels through endInputFrame until
        // only the bottom frame remains.
        while (this.getInputStackSize() > 0) { if (this.getFrameState() == 0) { this.endInputToken(); } else { this.endInputFrame(); } }
        // With noDumpTail only the input is closed and nothing is reported.
        if (noDumpTail) { return; }
        while (this.openParens > 0) { this.printer.printRawString(" )"); this.openParens--;
        }
        // A group level above 1 means groups are still open; the level printed is one less than
        // the group level.
        if (this.getGroupLevel() > 1) { this.printer.printStringWithBreak("(")
                .printEscapedString("end occurred ").printRawString("inside a group at level ")
                .printInt(this.getGroupLevel() - 1).printCharCode(')');
            // In extended mode the lexer is cast to Document for its nest list, box flag and
            // leader flag.
            if (this.isExtendedMode()) { Document doc = (Document)lexer;
                this.showBoxContext(doc.getListStates(), doc.getBoxFlag(), doc.getLeaderFlag());
            }
        }
        // Each remaining conditional is named and popped, innermost first.
        while (this.getCondTop() != null) {
            this.printer.printStringWithBreak("(").printEscapedString("end occured ")
                .printRawString("when ").printCommandCode(0x69, this.getCondLine());
            // The line is printed only when the current conditional's extra part is nonzero.
            if (this.currentCond.getExtra() != 0) { this.printer.printRawString(" on line ") .printInt(this.getCondLineNumber());
            }
            this.printer.printRawString(" was incomplete)"); this.popCond();
        }
        if (this.jobResult == TeXJobResult.Spotless) { return; }
        if (this.jobResult != TeXJobResult.WarningIssued) { if  (!(this.interaction.ordinal() < Interaction.ErrorStopMode.ordinal())) { return;
        } }
        // The note is written only when the selector is 0x13, and is printed with the selector
        // lowered to 0x11.
        if (this.outputSelector != 0x12 + 0x001) { return; }
        this.outputSelector = 0x10 + 0x001; this.printer.printStringWithBreak("(see the transcript file for additional information)"); this.outputSelector = 0x12 + 0x001;
    }

    /**
     * begin_file_reading (§328): a new text level for a file.
     */
    void beginFileInput() { this.beginTextLevel(); }

    void startInput(String fileName, int startCode, int endCode) { throw Document.notWritten("start_input (ObjectTeX input)"); }

    /**
     * The opening of start_input without the prompt for another name: scans a file name and opens
     * the file on a new text level; false, with no level left begun, when there is no such file.
     */
    boolean canReadFile() { return this.tokenSource.openInputFileIfFound(); }

    /**
     * Turns text into a pseudo file, read line by line from a queue on a new text level.
     */
    void beginFileInput(String expression, int fileName) {
        com.aspose.tex.internal.collections.Queue<String> result = new com.aspose.tex.internal.collections.Queue<String>();

        // Lines are split at the \newlinechar character.
        String[] lines = com.aspose.tex.internal.core.StringUtils.split(expression, (char) this.getIntParam57());
        for (String s : lines) { result.enqueue(s);
        }
        this.pendingArgs.push(result);
        // With the size 0 and the read position set to 1, the level starts as read past its end,
        // so the first read fetches a line from the queue.
        this.beginTextLevel(); this.currentLine = 0; this.setLimit(0);
        this.setLocation(this.getFrameTokenCount() + 1);
        // Start code 19 marks a pseudo file with a name, 18 one without; endInputFrame drops the
        // queue for either code.
        this.setFrameStart(fileName > 0 ? 19 : 18);
        // Only a named pseudo file prints "( " and counts an open parenthesis, which
        // finishJobFlagged closes with " )".
        if (fileName > 0) {
            this.printer.printNamedPrefix(
                            "", 3);
            this.printer.printRawString("( "); this.openParens++; }
        // The NamedValue frame file is what the error prompt's 'E' response looks for.
        this.setFrameFile(new NamedValue());
    }

    /**
     * Fills the buffer with the next queued line of the innermost pseudo file; false when no
     * pseudo file is open or its lines are used up.
     */
    boolean popFileInput() {
        if (this.pendingArgs.size() == 0) { return false;
        }
        com.aspose.tex.internal.collections.Queue<String> file = this.pendingArgs.peek();
        if (file.size() == 0) { return false;
        }

        // The line is removed from the queue; the queue stays on the stack until the level ends.
        this.setCurrentBuf(new ByteString(file.dequeue()));
        return true;
    }

    private void popFileInputCheck() { this.pendingArgs.pop();
    }

    /**
     * Counts only while the current frame's flag is set, which a new frame has by default.
     */
    void addByteCount(long inc) {
        if (this.isExtendedState()) { this.byteCount += inc; }
    }

    /**
     * Alignment state: alignment lists, counters and the alignment limit.
     */
    static class ScannerState {
        com.aspose.tex.internal.collections.NodeList<MathNode> alignList;

        int alignCount;

        int alignStart;

        int alignExtra;

        /**
         * A new state starts with limit 1000000, the value resetInputState restores.
         */
        int alignLimit = 1000000;
        com.aspose.tex.internal.collections.NodeList<MathNode> alignSpecs;

        com.aspose.tex.internal.collections.NodeList<MathNode> getAlignList() { return this.alignList; }

        void setAlignList(com.aspose.tex.internal.collections.NodeList<MathNode> value) {
            this.alignList = value;
        }
        /**
         * A shallow copy: both lists are shared with the copy.
         */
        ScannerState copyState() {
            ScannerState c = new ScannerState();
            c.setAlignList(this.getAlignList());
            c.alignCount = this.alignCount; c.alignStart = this.alignStart;
            c.alignExtra = this.alignExtra; c.alignLimit = this.alignLimit;
            c.alignSpecs = this.alignSpecs;
            return c;
        }
    }

    /**
     * Saved state of one input level.
     */
    static class InputFrame {
        int frameKind;

        private int frameSize;

        private boolean frameFlag = true;
        /**
         * 0 marks a token-list frame and any other value a text frame; 33 is the default for a new
         * frame.
         */
        int frameState = 33;
        /**
         * Holds the text level for text frames and the kind for token-list frames.
         */
        int frameLocation;
        /**
         * Read position within the buffer or token list.
         */
        int frameLimit;
        int frameStart;
        AbstractSource frameFile;
        com.aspose.tex.internal.collections.NodeList<Integer> frameTokens;
        int frameLine;
        int frameOffset;

        /** Token count for token-list frames, otherwise the stored size. */
        int getFrameTokenCount() { return this.frameState == 0 ? this.frameTokens.size() : this.frameSize; }
        void setFrameSize(int value) { this.frameSize = value; }

        int getFrameLocation() { return this.frameLocation; }
        void setFrameLocation(int value) { this.frameLocation = value; }

        boolean isFrameFlag() { return this.frameFlag; }
        void setFrameFlag(boolean value) { this.frameFlag = value; }

        /**
         * Stores getFrameTokenCount as the size, so a copied text frame keeps its size; the token
         * list and the source are shared with the copy.
         */
        InputFrame copyFrame() {
            InputFrame inp = new InputFrame();
            inp.frameKind = this.frameKind; inp.frameState = this.frameState;
            inp.frameLocation = this.frameLocation; inp.frameLimit = this.frameLimit;
            inp.setFrameSize(this.getFrameTokenCount()); inp.frameStart = this.frameStart;
            inp.frameFile = this.frameFile;
            inp.frameTokens = this.frameTokens;
            inp.setFrameLocation(this.getFrameLocation()); inp.frameLine = this.frameLine;
            inp.frameOffset = this.frameOffset;
            inp.frameFlag = this.frameFlag;
            return inp;
        }
    }

}
