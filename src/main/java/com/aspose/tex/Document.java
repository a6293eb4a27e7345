package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.job.JobListener;
import com.aspose.tex.internal.util.ValueHolder;
import com.aspose.tex.rendering.Device;

import java.io.IOException;
import java.io.InputStream;

/**
 * The TeX program itself: the scanner and list state, the semantic nest, the output and mark state,
 * the typesetting components (made through factory methods that the e-TeX and ObjectTeX levels
 * override) and the job's run. Routines still to be written throw UnsupportedOperationException
 * naming the TeX routine.
 */
class Document extends AbstractTeXHandler
{
    private final AbstractSource source;
    private final Device device;
    private String fileName;
    private JobListener listener;
    private long elapsedTime;
    private int jobState;

    private final BoxPacker packer;
    private final LineBreaker lineBuilder;
    private final MathListLayout mathLayout;
    private final DviWriter renderer;
    private final PageBuilder pageBuilder;

    // Scanner state: cur_val, cur_val_level, cur_glue, cur_toks, cur_box, def_ref, force_eof.
    private int curVal;
    private int curValLevel;
    private GlueSpec curGlue;
    private NodeList<Integer> curToks;
    private BoxNode curBox;
    private NodeList<Integer> defRef;
    private boolean forceEof;

    // The semantic nest: the enclosing lists, innermost last, and cur_list.
    private final NodeList<ListState> listStates = new NodeList<ListState>();
    private ListState curList = new ListState();
    private NodeList<MathNode> currentList;

    /**
     * The page builder shares this list object (contrib_head).
     */
    final NodeList<MathNode> contributionList = new NodeList<MathNode>();

    // Output routine and marks: output_active, cur_mark[top_mark_code..split_bot_mark_code].
    private boolean outputActive;
    private NodeList<Integer> topMark;
    private NodeList<Integer> firstMark;
    private NodeList<Integer> botMark;
    private NodeList<Integer> splitFirstMark;
    private NodeList<Integer> splitBotMark;

    // box_context flags (TeX's box_flag = 2^30, ship_out_flag = box_flag + 512,
    // leader_flag = box_flag + 513).
    private static final int BOX_FLAG = 1073741824;
    private static final int LEADER_FLAG = BOX_FLAG + 513;

    /**
     * Keeps the device, then builds the components through the factory methods, so each level
     * gets its own kind: the packer first, since the line breaker, the math layout and the page
     * builder use it, and the DVI writer before the page builder that ships out through it.
     */
    protected Document(AbstractSource source, Device device, TeXOptions options)
    {
        super(source, options);
        this.source = source;
        this.device = device;
        setFormatMode(getState().isInitFormat());
        curList.kind = 1;
        packer = createBoxPacker().create(this, getState());
        lineBuilder = createLineBreaker().createFor(this, getState(), packer);
        mathLayout = createMathListLayout().createChild(getState(), packer);
        renderer = createDviWriter().create2(this, getState(), device);
        pageBuilder = createPageBuilder().newPageBuilder(this, getState(), packer, renderer);
    }

    /**
     * A job without an input file: the first line comes from the terminal.
     */
    public Document(Device device, TeXOptions options)
    {
        this((AbstractSource)null, device, options);
    }

    public Document(String path, Device device, TeXOptions options)
    {
        this(new NamedValue(path, PathUtil.getFileName(path)), device, options);
        this.fileName = path;
    }

    /**
     * The stream is read once into memory, so the input can be opened again.
     */
    public Document(InputStream stream, Device device, TeXOptions options)
    {
        this(new ReusableInputSource(stream), device, options);
    }

    // ---- factories (overridden by the e-TeX and ObjectTeX levels) ----

    protected LineBreaker createLineBreaker()
    {
        return new LineBreaker();
    }

    protected BoxPacker createBoxPacker()
    {
        return new BoxPacker();
    }

    protected MathListLayout createMathListLayout()
    {
        return new MathListLayout();
    }

    protected DviWriter createDviWriter()
    {
        return new DviWriter();
    }

    protected PageBuilder createPageBuilder()
    {
        return new PageBuilder();
    }

    /**
     * A new job on the same source, device and options, for a repeated run.
     */
    protected Document createCopy()
    {
        Document document = new Document(source, device, getOptions());
        document.setJobState(jobState);
        return document;
    }

    /**
     * TeX has no graphics state; the ObjectTeX level resets its own.
     */
    protected void resetGraphicsState()
    {
    }

    // ---- job ----

    AbstractSource getSource() { return source; }

    Device getDevice() { return device; }

    String getFileName() { return fileName; }

    int getJobState() { return jobState; }

    void setJobState(int value) { jobState = value; }

    void setListener(JobListener listener) { this.listener = listener; }

    /**
     * Milliseconds the last run took.
     */
    long getElapsedTime() { return elapsedTime; }

    boolean isLicensed() { return isLicensedForOutput(); }

    LineBreaker getLineBuilder() { return lineBuilder; }

    BoxPacker getPacker() { return packer; }

    DviWriter getRenderer() { return renderer; }

    /**
     * The page builder, which keeps last_glue, last_penalty, last_kern and last_node_type.
     */
    PageBuilder getLastNodeInfo() { return pageBuilder; }

    /**
     * TeX's main program after initialization (§1332-1337): the banner, the first input (which
     * loads the format unless this is INITEX), main_control, final_cleanup and
     * close_files_and_terminate. A jump_out (FlagExpr) and the evaluation page limit (ExprNode,
     * thrown by the DVI writer after the page is written) close the files as at a normal end; a
     * start without any input (TexBase) ends at once.
     */
    public TeXJobResult run()
    {
        long start = System.nanoTime();
        try
        {
            getState().initBanner();
            if (source != null)
                beginInputCommand();
            else
                beginInputFromToken();
            getState().setJobResult(TeXJobResult.Spotless);
            mainControlLoop();
            finalCleanup();
            closeFilesAndTerminate();
        }
        catch (FlagExpr e)
        {
            closeFilesAndTerminate();
        }
        catch (ExprNode e)
        {
            closeFilesAndTerminate();
        }
        catch (TexBase e)
        {
            // final_end: nothing was started, so there is nothing to close.
        }
        finally
        {
            elapsedTime = (System.nanoTime() - start) / 1000000L;
        }
        return getState().getJobResult();
    }

    /**
     * final_cleanup: closes the input levels and reports open groups and conditionals, then
     * releases the marks.
     */
    private void finalCleanup()
    {
        getState().finishJob(this);
        cleanup();
    }

    /**
     * close_files_and_terminate: finishes the output document and closes the transcript.
     */
    private void closeFilesAndTerminate()
    {
        renderer.finishDocument(true);
        if (getState().getPrinter().isPendingFlag())
            getState().getPrinter().closeCurrentWriter();
    }

    /**
     * The part of final_cleanup that releases the current marks.
     */
    protected void cleanup()
    {
        topMark = null;
        firstMark = null;
        botMark = null;
        splitFirstMark = null;
        splitBotMark = null;
    }

    /**
     * open_fmt_file and load_fmt_file: finds the format and reads the string pool, the table of
     * equivalents and the hash from it.
     */
    @Override
    protected void initFormatState()
    {
        InputStream[] fmt = { null };
        if (!openFormatFile(fmt) || fmt[0] == null)
            throw new TexBase();
        try
        {
            TfmReader reader = new TfmReader(fmt[0], getState().getPrinter());
            getState().getPrinter().undumpStringPool(reader);
            getState().undumpFormat(reader);
        }
        finally
        {
            try { fmt[0].close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    // ---- scanner state ----

    int getCurVal() { return curVal; }

    void setCurVal(int value) { curVal = value; }

    int getCurValLevel() { return curValLevel; }

    void setCurValLevel(int value) { curValLevel = value; }

    GlueSpec getCurGlue() { return curGlue; }

    void setCurGlue(GlueSpec value) { curGlue = value; }

    NodeList<Integer> getCurToks() { return curToks; }

    void setCurToks(NodeList<Integer> value) { curToks = value; }

    BoxNode getCurBox() { return curBox; }

    void setCurBox(BoxNode value) { curBox = value; }

    NodeList<Integer> getDefRef() { return defRef; }

    void setDefRef(NodeList<Integer> value) { defRef = value; }

    boolean isForceEof() { return forceEof; }

    void setForceEof(boolean value) { forceEof = value; }

    // ---- semantic nest ----

    ListState getCurList() { return curList; }

    /**
     * The enclosing lists of the nest, innermost last, and cur_list at the end (show_activities
     * reads them from the end).
     */
    NodeList<ListState> getListStates()
    {
        NodeList<ListState> all = new NodeList<ListState>();
        all.addAll(listStates);
        all.add(curList);
        return all;
    }

    int getBoxFlag() { return BOX_FLAG; }

    int getLeaderFlag() { return LEADER_FLAG; }

    /**
     * push_nest: the current list is saved and a new empty one in the same mode begins.
     */
    void pushNest()
    {
        listStates.add(curList);
        ListState next = new ListState();
        next.kind = curList.kind;
        curList = next;
    }

    /**
     * pop_nest: returns to the enclosing list.
     */
    void popNest()
    {
        curList = listStates.get(listStates.size() - 1);
        listStates.removeAt(listStates.size() - 1);
    }

    /**
     * The list hpack appends adjustments and inserts to (adjust_tail), or null when none is being
     * collected.
     */
    NodeList<MathNode> getCurrentList() { return currentList; }

    void setCurrentList(NodeList<MathNode> value) { currentList = value; }

    // ---- output routine and marks ----

    boolean isOutputActive() { return outputActive; }

    void setOutputActive(boolean value) { outputActive = value; }

    NodeList<Integer> getTopMark() { return topMark; }

    void setTopMark(NodeList<Integer> value) { topMark = value; }

    NodeList<Integer> getFirstMark() { return firstMark; }

    void setFirstMark(NodeList<Integer> value) { firstMark = value; }

    NodeList<Integer> getBotMark() { return botMark; }

    void setBotMark(NodeList<Integer> value) { botMark = value; }

    NodeList<Integer> getSplitFirstMark() { return splitFirstMark; }

    void setSplitFirstMark(NodeList<Integer> value) { splitFirstMark = value; }

    void setSplitBotMark(NodeList<Integer> value) { splitBotMark = value; }

    // ---- TeXProcessor's abstract routines ----

    @Override
    protected void prepareSection()
    {
        throw notWritten("show_cur_cmd_chr");
    }

    @Override
    protected void prepareError()
    {
        throw notWritten("runaway");
    }

    @Override
    protected boolean handleCsToken(int code)
    {
        throw notWritten("check_outer_validity");
    }

    @Override
    protected void expandNext()
    {
        throw notWritten("expand");
    }

    @Override
    protected void processMainCommand()
    {
        throw notWritten("macro_call");
    }

    @Override
    protected int runMainControl()
    {
        throw notWritten("main_control");
    }

    // ---- arithmetic state (arith_error, remainder) ----

    boolean arithError;
    int remainder;

    /**
     * TeX's global prefix: a prefix of 4 or more carries \global.
     */
    boolean isGlobal(int prefix)
    {
        return prefix >= 4;
    }

    // ---- hooks with TeX's own behaviour: e-TeX additions that TeX does not have ----

    /**
     * TeX has no \protected macros.
     */
    protected boolean isProtected() { return false; }

    /**
     * TeX has no \beginL, \endL, \beginR or \endR, so nothing is appended.
     */
    protected boolean appendLRSwitch() { return false; }

    /**
     * TeX keeps no LR stack, so there is nothing to push when a paragraph line begins.
     */
    protected void onBeginLR() { }

    /**
     * TeX keeps no LR stack, so there is nothing to pop when a paragraph line ends.
     */
    protected void onEndLR() { }

    /**
     * TeX keeps no LR stack.
     */
    protected void clearLRStack() { }

    /**
     * TeX has no LR direction: 0.
     */
    protected int getLRDirection() { return 0; }

    /**
     * The unpacking commands need nothing after the material is appended.
     */
    protected void afterUnpack() { }

    /**
     * TeX traces no \if states (e-TeX's \tracingifs).
     */
    protected void showCurrentIf(boolean writeToFile) { }

    /**
     * TeX prints no condition level (e-TeX's \tracingifs).
     */
    protected void printConditionInfo() { }

    /**
     * TeX traces no commands beyond \tracingcommands (e-TeX's \tracingassigns).
     */
    protected void traceCommand() { }

    /**
     * TeX has no \protected, so there is nothing to mark.
     */
    protected void markProtected(int prefix) { }

    /**
     * TeX's last node is the tail of the current list.
     */
    protected int getLastNodeIndex() { return curList.nodes.size() - 1; }

    // ---- feature hooks: TeX itself does nothing at these points ----

    protected void checkDocumentClassToken() { }

    protected void checkBeginDocumentLine(int lastWhatsit) { }

    protected void checkUndefinedCommand() { }

    protected void appendEndDocument() { }

    protected void checkUndefinedEnvironment() { }

    protected void checkPreambleLine(boolean nameDefined) { }

    protected void finishEdits() { }

    protected void onAfterRender() { }

    protected void onFirstEvent() { }

    protected void onSecondEvent() { }

    protected void onThirdEvent() { }

    // ---- paragraph and output routine ----

    // pack_begin_line: the line where the paragraph (positive) or alignment (negative) being
    // packed began, or 0.
    private int packBeginLine;

    int getParagraphLine() { return packBeginLine; }

    /**
     * post_line_break, before a line is packed: adjust_tail:=adjust_head, so hpack collects the
     * line's adjustments and inserts.
     */
    void prepareLine() { currentList = new NodeList<MathNode>(); }

    /**
     * The loop of an unbalanced output routine (get_token until loc=null): discards one token.
     */
    void popFrame() { getNextToken(); }

    // ---- TeX routines still to be written ----

    void appendLine(ListState mode) { throw notWritten("post_line_break (append_to_vlist)"); }

    void appendBox(BoxNode box) { throw notWritten("show_box"); }

    void endOutputGroup() { throw notWritten("end_graf"); }

    void retryOutput() { throw notWritten("fire_up (output routine)"); }


    int getStartCode() { throw notWritten("pseudo_start"); }

    int getEndCode() { throw notWritten("pseudo_start"); }

    BoxBase getBox(int index) { throw notWritten("box"); }

    void setBox(BoxBase value) { throw notWritten("change_box"); }

    protected boolean acceptsChr() { throw notWritten("show_whatever"); }

    protected int readNextLine() { throw notWritten("next_line"); }

    protected boolean expandPrefix(int cur) { throw notWritten("expand"); }

    protected void handleETeXExpand() { throw notWritten("expand"); }

    protected void fetchMark(int parameter) { throw notWritten("expand (top_bot_mark)"); }

    protected void getXOrProtected() { throw notWritten("get_x_or_protected"); }

    protected void scanSomethingInternal(int level, boolean negative) { throw notWritten("scan_something_internal"); }

    /**
     * The end of scan_something_internal: coerces cur_val down to the level asked for and negates
     * it if asked.
     */
    protected void finishScan(int level, boolean negative) { throw notWritten("scan_something_internal"); }

    protected boolean fetchTokenList(int cur) { throw notWritten("scan_something_internal (toks)"); }

    protected void fetchRegister(int parameter) { throw notWritten("scan_something_internal (register)"); }

    void fetchBasicRegister() { throw notWritten("scan_something_internal (register)"); }

    protected void scanRegisterNumber() { throw notWritten("scan_eight_bit_int"); }

    protected NodeList<Integer> scanCommandText() { throw notWritten("scan_toks"); }

    protected boolean processChr(char chr) { throw notWritten("conv_toks"); }

    protected void printChrSuffix(char chr) { throw notWritten("conv_toks"); }

    protected void appendBufferTokens() { throw notWritten("read_toks"); }

    protected void applyDirection(BoxNode targetBox, CharBox[] box, int delta) { throw notWritten("app_display"); }

    void saveListState(ListState state) { throw notWritten("push_nest"); }

    void initLists() { throw notWritten("new_graf"); }

    protected void appendUnpacked() { throw notWritten("unpackage"); }

    protected void resetParShape() { throw notWritten("normal_paragraph"); }

    protected void defineBox(int parameters) { throw notWritten("box_end"); }

    protected void extractBox(int cur) { throw notWritten("begin_box"); }

    BoxBase fetchBox() { throw notWritten("unpackage"); }

    boolean checkUnpackable(BoxBase box) { throw notWritten("unpackage"); }

    protected void appendMark() { throw notWritten("make_mark"); }

    protected NodeList<MathNode> prepareDisplay(int[] code, CharBox[] box, int[] delta) { throw notWritten("init_math"); }

    protected void initMathLists() { throw notWritten("init_math"); }

    protected void saveMathLists(ValueHolder<NodeList<MathNode>> list, ValueHolder<NodeList<MathNode>> list2) { throw notWritten("after_math"); }

    protected void appendMathLists(NodeList<MathNode> mathList, NodeList<MathNode> rawList) { throw notWritten("after_math"); }

    void pushMath(int group) { throw notWritten("push_math"); }

    void appendLRBox(BoxNode box) { throw notWritten("app_display"); }

    NodeList<MathNode> finishLeftRight(MathAtom delimiter) { throw notWritten("math_left_right"); }

    protected NodeList<MathNode> finishMiddle(MathAtom delimiter) { throw notWritten("math_left_right"); }

    protected void handleRightOrMiddle() { throw notWritten("math_left_right"); }

    protected int encodeRegister(int parameters) { throw notWritten("prefixed_command"); }

    protected void assignToks(int parameters) { throw notWritten("prefixed_command (assign_toks)"); }

    protected void defineShorthand(int parameter, int location, int chr) { throw notWritten("prefixed_command (shorthand_def)"); }

    void defineShorthandBasic(int parameter, int location, int chr) { throw notWritten("prefixed_command (shorthand_def)"); }

    protected void defineCurrent(int location, int prefix) { throw notWritten("prefixed_command (let)"); }

    protected void doRegisterCommand(int cur) { throw notWritten("do_register_command"); }

    void getRegisterCommand() { throw notWritten("do_register_command"); }

    int getRegisterLocation(int kind) { throw notWritten("do_register_command"); }

    protected String getPrefixNames(boolean ma) { throw notWritten("prefixed_command"); }

    protected void printPrefixError() { throw notWritten("prefixed_command"); }

    protected PairList scanPenaltyTable(int mode, int index) { throw notWritten("prefixed_command (set_shape)"); }

    protected void handleInput(boolean parameter) { throw notWritten("expand (input)"); }

    void afterInput(boolean parameter) { throw notWritten("expand (input)"); }

    void checkOuterValidity(Token token) { throw notWritten("check_outer_validity"); }

    boolean evaluateBasicCondition(Triplet cond, int tag, boolean[] result) { throw notWritten("conditional"); }

    void expand() { throw notWritten("expand"); }

    void firmUpTheLine() { throw notWritten("firm_up_the_line"); }

    void newInteraction() { throw notWritten("new_interaction"); }

    void offSave() { throw notWritten("off_save"); }

    void showCurCmdChr() { throw notWritten("show_cur_cmd_chr"); }

    void trapZeroGlue() { throw notWritten("trap_zero_glue"); }

    void scanInt() { throw notWritten("scan_int"); }

    void scanDimen() { throw notWritten("scan_dimen"); }

    /**
     * scan_dimen(mu, inf, shortcut) with the unit to assume when none is given.
     */
    void scanDimension(boolean mu, boolean inf, boolean shortcut, String unit) { throw notWritten("scan_dimen"); }

    void scanGlue(int level) { throw notWritten("scan_glue"); }

    /**
     * scan_toks: the tokens go to def_ref; returns the position of the last one.
     */
    int scanToks(boolean macroDef, boolean xpand) { throw notWritten("scan_toks"); }

    boolean scanKeyword(String s) { throw notWritten("scan_keyword"); }

    void scanLeftBrace() { throw notWritten("scan_left_brace"); }

    void scanOptionalEquals() { throw notWritten("scan_optional_equals"); }

    void scanCharNum() { throw notWritten("scan_char_num"); }

    void scanFontIdent() { throw notWritten("scan_font_ident"); }

    TypedBox scanDelimiter(boolean r) { throw notWritten("scan_delimiter"); }

    RuleNode scanRuleSpec(boolean vertical) { throw notWritten("scan_rule_spec"); }

    int scanCsNameId() { throw notWritten("scan_cs_name"); }

    /**
     * token_show of def_ref into a string (tokens_to_string).
     */
    String readTokenText() { throw notWritten("tokens_to_string"); }

    /**
     * str_toks: the string as a token list.
     */
    NodeList<Integer> toTokenList(String s) { throw notWritten("str_toks"); }

    protected boolean handleCommandCode(int code) { throw notWritten("expand (primitive)"); }

    protected boolean advanceToken() { throw notWritten("expand (primitive)"); }

    protected String readStringContent() { throw notWritten("conv_toks"); }

    protected int getCurrentCountOverride() { throw notWritten("conv_toks"); }

    protected boolean expandIfCondition() { throw notWritten("conditional"); }

    /**
     * The font integer parameter i of a font (\hyphenchar, \skewchar; the pdfTeX level adds its own).
     */
    protected int getParamValue(int i, LayoutState entry) { throw notWritten("scan_something_internal (assign_font_int)"); }

    /**
     * Sets the font integer parameter i of a font from cur_val.
     */
    protected void setParamValue(int i, LayoutState entry) { throw notWritten("prefixed_command (assign_font_int)"); }

    protected int getSubtype(BoxNode value) { throw notWritten("do_extension"); }

    protected void processObjectKeyword() { throw notWritten("do_extension"); }

    protected byte getCodeByte() { throw notWritten("write_out"); }

    protected void expandMacro(int cmdCode) { throw notWritten("write_out"); }

    /**
     * out_what: a whatsit met during ship-out.
     */
    void processNode(ClearableNode whatsit, boolean inLeaders) { throw notWritten("out_what"); }

    /**
     * The exception for a TeX routine that is still to be written.
     */
    static UnsupportedOperationException notWritten(String routine)
    {
        return new UnsupportedOperationException(routine + " is not written yet");
    }
}
