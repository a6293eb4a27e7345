package com.aspose.tex;

import com.aspose.tex.internal.collections.KeyValuePair;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.job.JobListener;
import com.aspose.tex.internal.util.ValueHolder;
import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.DeviceUtil;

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

    // box_context flags (e-TeX's box_flag = 2^30, global_box_flag = box_flag + 32768,
    // ship_out_flag = box_flag + 65536, leader_flag = ship_out_flag + 1).
    private static final int BOX_FLAG = 1073741824;
    private static final int GLOBAL_BOX_FLAG = BOX_FLAG + 32768;
    private static final int SHIP_OUT_FLAG = BOX_FLAG + 65536;
    private static final int LEADER_FLAG = SHIP_OUT_FLAG + 1;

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
        // The outer vertical list is the contribution list (head:=contrib_head, §215).
        curList.kind = 1;
        curList.nodes = contributionList;
        curList.aux = IGNORE_DEPTH;
        // The device saves with the job's options into the job's output directory.
        if (device != null)
        {
            if (options.getSaveOptions() != null)
                DeviceUtil.setSaveOptions(device, options.getSaveOptions());
            DeviceUtil.setOutputDirectory(device, options.getOutputWorkingDirectory());
        }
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
            resetGraphicsState();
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
        // update_terminal
        try { getState().getPrinter().getOutput().getWriter().flush(); } catch (IOException e) { e.printStackTrace(); }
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
        next.aux = curList.aux;
        next.modeLine = getState().currentLine;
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

    /**
     * runaway (§306): shows the start of the definition, argument, preamble or text that was
     * being scanned.
     */
    @Override
    protected void prepareError()
    {
        NodeList<Integer> p;
        TeXPrinter printer = getState().getPrinter();
        switch (getScanContext())
        {
            case 2:
                printer.printStringWithBreak("Runaway ").printRawString("definition");
                p = defRef;
                break;
            case 3:
                printer.printStringWithBreak("Runaway ").printRawString("argument");
                p = tempHead;
                break;
            case 4:
                throw notWritten("runaway (preamble)");
            case 5:
                printer.printStringWithBreak("Runaway ").printRawString("text");
                p = defRef;
                break;
            default:
                return;
        }
        printer.printCharCode('?').ensureLineBreak();
        printer.printTokenList(p, -1, TeXPrinter.printWidth - 10);
    }

    /**
     * The part of get_next that reads a control sequence from a token list (§357): its meaning
     * from eqtb, the token after \notexpanded: unexpanded, and check_outer_validity for an outer
     * macro.
     */
    @Override
    protected boolean handleCsToken(int code)
    {
        Token cur = getCurrentToken();
        setFromEqtb(cur, code - CS_TOKEN_FLAG);
        if (cur.cmd >= 113)
        {
            if (cur.cmd == DONT_EXPAND)
            {
                // Get the next token, suppressing expansion (§358): loc:=null.
                int t = getState().getFrameTokens().get(getState().getFrameLimit()).intValue();
                getState().setLocation(getState().getFrameTokenCount());
                setFromEqtb(cur, t - CS_TOKEN_FLAG);
                if (cur.cmd > 100)
                {
                    cur.cmd = 0;
                    cur.chr = (char)NO_EXPAND_FLAG;
                }
            }
            else
                reportRunaway(cur);
        }
        return true;
    }

    /**
     * cur_cs, cur_cmd and cur_chr of a control sequence from its eqtb entry.
     */
    private void setFromEqtb(Token cur, int cs)
    {
        cur.cs = cs;
        ParamEntry entry = (ParamEntry)getState().getEqtbEntry(cs);
        cur.cmd = entry.getCmd();
        cur.chr = (char)entry.getChr();
        cur.macroRef = entry.getMacroRef();
        cur.args = entry instanceof IntSetNode ? ((IntSetNode)entry).getValues() : null;
    }

    @Override
    protected void expandNext()
    {
        expand();
    }

    @Override
    protected void processMainCommand()
    {
        macroCall();
    }

    /**
     * One pass of main_control's big switch (§1045) on the current token: the case of
     * abs(mode)+cur_cmd. Returns the label to go on at.
     */
    @Override
    protected int runMainControl()
    {
        Token cur = getCurrentToken();
        int mode = Math.abs(curList.kind);
        if (cur.cmd >= 71 && cur.cmd <= 100)
        {
            prefixedCommand();
            return TeXProcessor.ControlLabel.BIG_SWITCH;
        }
        switch (cur.cmd)
        {
            case 0:
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 10:
                if (mode == 1 || mode == 203)
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                break;
            case 39:
                // any_mode(ignore_spaces): get the next non-blank non-call token; goto reswitch.
                getNonSpaceXToken();
                return TeXProcessor.ControlLabel.RESWITCH;
            case 11:
            case 12:
            case 68:
                if (mode == 1)
                {
                    // vmode+letter, vmode+other_char, vmode+char_given (§1090): back_input; new_graf.
                    getState().setParamFortySix(cur.code);
                    newGraf(true);
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                if (mode == 102)
                {
                    mainLoopCharacter(cur.chr);
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            case 13:
                if (mode == 102)
                {
                    // hmode+par_end (§1094).
                    if (getState().getAlignWidth() < 0)
                        offSave();
                    endGraf();
                    if (curList.kind == 1)
                        pageBuilder.buildPage();
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                if (mode == 1)
                {
                    // vmode+par_end (§1070).
                    resetParShape();
                    if (curList.kind > 0)
                        pageBuilder.buildPage();
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            case 1:
                // any_mode(left_brace) (§1063): new_save_level(simple_group).
                getState().pushGroupLevel(1);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 2:
                handleRightBrace();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 58:
                issueMessage();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 14:
                if (mode == 1)
                    return itsAllOver() ? TeXProcessor.ControlLabel.RETURN : TeXProcessor.ControlLabel.BIG_SWITCH;
                break;
            case 35:
            case 36:
                if ((mode == 1) == (cur.cmd == 36))
                {
                    // vmode+hrule, hmode+vrule, mmode+vrule (§1056).
                    curList.nodes.add(scanRuleSpec(mode == 1));
                    if (mode == 1)
                        curList.aux = IGNORE_DEPTH;
                    else if (mode == 102)
                        curList.aux = 1000;
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            case 20:
                // any_mode(make_box) (§1073).
                beginBox(0);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 29:
                // any_mode(kern) (§1057).
                appendKern();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 26:
            case 27:
                if ((mode == 1) == (cur.cmd == 27))
                {
                    // vmode+vskip, hmode+hskip, mmode+hskip (§1057).
                    appendGlue();
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            default:
                break;
        }
        throw notWritten("main_control (mode " + curList.kind + ", command " + cur.cmd + ")");
    }

    /**
     * new_graf (§1091): \\parskip glue, then a horizontal list with the paragraph's language and
     * hyphen minima in prev_graf, the indentation box and \\everypar.
     */
    private void newGraf(boolean indented)
    {
        curList.prevGraf = 0;
        if (curList.kind == 1 || curList.nodes.size() > 0)
            curList.nodes.add(DelimitedNode.create(getState().getIntParamLookup(GlueKind.PARSKIP), GlueKind.PARSKIP));
        pushNest();
        curList.kind = 102;
        curList.aux = 1000;
        int lang = getState().getIntParam58();
        if (lang <= 0 || lang > 255)
            lang = 0;
        curList.prevGraf = (normMin(getState().getIntParam59()) * 64 + normMin(getState().getIntParam60())) * 65536 + lang;
        if (indented)
        {
            BoxBase box = BoxBase.create();
            box.depth = getState().getIntParam63();
            curList.nodes.add(box);
        }
        NodeList<Integer> everyPar = getState().getParameterList(getState().getParamTwentyFive() + 1);
        if (everyPar != null)
            getState().pushTokenListKind(everyPar, 7);
        if (listStates.size() == 1)
            pageBuilder.buildPage();
    }

    /**
     * norm_min (§1091): a hyphen minimum clamped to 1..63.
     */
    private static int normMin(int h)
    {
        return h <= 0 ? 1 : h >= 63 ? 63 : h;
    }

    /**
     * The start of main_loop (§1034): adjust_space_factor, then the character of the current
     * font; one the font lacks is reported by char_warning and dropped.
     */
    private void mainLoopCharacter(int c)
    {
        int s = getState().getIntValue(getState().getParamFiftyTwo() + c);
        if (s == 1000)
            curList.aux = 1000;
        else if (s < 1000)
        {
            if (s > 0)
                curList.aux = s;
        }
        else if (curList.aux < 1000)
            curList.aux = 1000;
        else
            curList.aux = s;
        if (getState().getFonts().newCharacter(getState().getCurFont(), (char)c) == null)
            return;
        throw notWritten("main_loop (ligatures and kerns)");
    }

    /**
     * end_graf (§1096): the paragraph is broken into lines, unless it is empty; then
     * normal_paragraph.
     */
    private void endGraf()
    {
        if (curList.kind != 102)
            return;
        if (curList.nodes.size() == 0)
            popNest();
        else
            lineBreak(true);
        curList.lrStack = new NodeList<Integer>();
        resetParShape();
        getState().setParamTwo(0);
    }

    /**
     * line_break (§815): the horizontal list ends with a penalty and \\parfillskip (§816), the
     * nest pops, and the line breaker appends the lines to the enclosing vertical list.
     */
    private void lineBreak(boolean endParagraph)
    {
        NodeList<MathNode> nodes = curList.nodes;
        int last = nodes.size() - 1;
        if (nodes.get(last).getType() != 10)
            nodes.add(new PenaltyNode(10000));
        else
        {
            nodes.get(last).dispose();
            nodes.set(last, new PenaltyNode(10000));
        }
        nodes.add(DelimitedNode.create(getState().getIntParamLookup(GlueKind.PARFILLSKIP), GlueKind.PARFILLSKIP));
        int prevGraf = curList.prevGraf;
        packBeginLine = curList.modeLine;
        popNest();
        lineBuilder.breakParagraph(new KeyValuePair<Integer, NodeList<MathNode>>(prevGraf, nodes), curList, endParagraph);
        packBeginLine = 0;
    }

    /**
     * handle_right_brace (§1068): a right brace ends the current group; only simple groups are
     * written so far.
     */
    private void handleRightBrace()
    {
        int group = getState().getCurSaveValue();
        switch (group)
        {
            case 1:
                getState().popGroup();
                break;
            case 2:
                packageBox(0);
                break;
            case 3:
                // adjusted_hbox_group: adjust_tail:=adjust_head.
                currentList = new NodeList<MathNode>();
                packageBox(0);
                break;
            case 0:
                getState().printErrorHeader("Too many }'s");
                getState().addHelpLine("You've closed more groups than you opened.", true)
                        .errorWithHelp("Such booboos are generally harmless, so keep going.");
                getState().reportError();
                break;
            case 14:
            case 15:
            case 16:
                // extra_right_brace (§1069).
                getState().printErrorHeader("Extra }, or forgotten ");
                if (group == 14)
                    getState().getPrinter().printEscapedString("endgroup");
                else if (group == 15)
                    getState().getPrinter().printCharCode('$');
                else
                    getState().getPrinter().printEscapedString("right");
                getState().addHelpLine("I've deleted a group-closing symbol because it seems to be", true)
                        .errorWithHelp("spurious, as in `$x}$'. But perhaps the } is legitimate and")
                        .errorWithHelp("you forgot something else, as in `\\hbox{$x}'. In such cases")
                        .errorWithHelp("the way to recover is to insert both the forgotten and the")
                        .errorWithHelp("deleted material, e.g., by typing `I$}'.");
                getState().reportError();
                getState().setAlignWidth(getState().getAlignWidth() + 1);
                break;
            default:
                throw notWritten("handle_right_brace (group " + group + ")");
        }
    }

    /**
     * its_all_over (§1054): \end or \dump ends the job when the page, the contributions and
     * the dead cycles are all empty.
     */
    private boolean itsAllOver()
    {
        // privileged: mode is vertical here, so it is positive unless internal.
        if (curList.kind < 0)
            throw notWritten("report_illegal_case");
        if (pageBuilder.isPageEmpty() && curList.nodes.size() == 0 && contributionList.size() == 0
                && getState().getDeadCycles() == 0)
            return true;
        // We will try to end again after ejecting residual material: append
        // \hbox to \hsize{}\vfill\penalty-'10000000000.
        getState().setParamFortySix(getCurrentToken().code);
        BoxBase box = BoxBase.create();
        box.depth = getState().getHsize();
        curList.nodes.add(box);
        curList.nodes.add(new DelimitedNode(new GlueSpec(0, 0x10000, 2, 0, 0)));
        curList.nodes.add(new PenaltyNode(-0x40000000));
        pageBuilder.buildPage();
        return false;
    }

    /**
     * issue_message (§1279): \message shows the expanded token list on the terminal;
     * \errmessage is still to be written.
     */
    private void issueMessage()
    {
        int c = getCurrentToken().chr;
        scanToks(false, true);
        String s = readTokenText();
        if (c != 0)
            throw notWritten("issue_message (errmessage)");
        TeXPrinter printer = getState().getPrinter();
        if (printer.getTermCol() + s.length() > MAX_PRINT_LINE - 2)
            printer.ensureLineBreak();
        else if (printer.getTermCol() > 0 || printer.getFileCol() > 0)
            printer.printCharCode(' ');
        printer.printRawString(s);
    }

    /**
     * prefixed_command (§1211): the prefixes, then the assignment.
     */
    private void prefixedCommand()
    {
        Token cur = getCurrentToken();
        int a = 0;
        while (cur.cmd == 93)
        {
            if (!FixedMath.isOdd(a / cur.chr))
                a = a + cur.chr;
            getNonBlankXToken();
            if (cur.cmd <= 70)
            {
                // Discard erroneous prefixes and return (§1212).
                getState().printErrorHeader("You can't use a prefix with `").printTokenCommand(cur).printCharCode('\'');
                getState().addHelpLine("I'll pretend you didn't say " + getPrefixNames(true) + ".", true);
                getState().backError(cur.code);
                return;
            }
        }
        // Discard the prefixes \long and \outer if they are irrelevant (§1213).
        if (cur.cmd != 97 && (a % 4 != 0 || a >= 8))
        {
            getState().printErrorHeader("You can't use `");
            printPrefixError();
            getState().addHelpLine("I'll pretend you didn't say " + getPrefixNames(false) + " here.", true);
            getState().reportError();
        }
        int j = a >= 8 ? 8 : 0;
        a = a % 8;
        // Adjust for the setting of \globaldefs (§1214).
        int globalDefs = getState().getIntParam51();
        if (globalDefs != 0)
        {
            if (globalDefs < 0)
            {
                if (isGlobal(a))
                    a = a - 4;
            }
            else if (!isGlobal(a))
                a = a + 4;
        }
        switch (cur.cmd)
        {
            case 97:
            {
                // def (§1218).
                if (FixedMath.isOdd(cur.chr) && !isGlobal(a) && globalDefs >= 0)
                    a = a + 4;
                boolean e = cur.chr >= 2;
                getRToken();
                int p = cur.cs;
                scanToks(true, e);
                markProtected(j);
                IntSetNode macro = new IntSetNode(111 + a % 4);
                macro.setValues(defRef);
                getState().eqDefineAtFlag(p, macro, isGlobal(a));
                break;
            }
            case 85:
            {
                // def_code (§1232).
                int base = cur.chr;
                int n;
                if (base == getState().getParamFortyNine())
                    n = 15;
                else if (base == getState().getParamFiftyThree())
                    n = 0x8000;
                else if (base == getState().getParamFiftyTwo())
                    n = 0x7FFF;
                else if (base == getState().getParamFiftySix())
                    n = 0xFFFFFF;
                else
                    n = 255;
                boolean delCode = base == getState().getParamFiftySix();
                scanCharNum();
                int p = base + curVal;
                scanOptionalEquals();
                scanInt();
                if ((curVal < 0 && !delCode) || curVal > n)
                {
                    getState().printErrorHeader("Invalid code (").printInt(curVal)
                            .printRawString(delCode ? "), should be at most " : "), should be in the range 0..")
                            .printInt(n);
                    getState().addHelpLine("I'm going to use 0 instead of that illegal code value.", true);
                    getState().reportError();
                    curVal = 0;
                }
                getState().setIntCellFlag(p, curVal, isGlobal(a));
                break;
            }
            case 94:
            {
                // let (§1221): \let, or \futurelet looking ahead and backing up.
                int n = cur.chr;
                getRToken();
                int p = cur.cs;
                if (n == 0)
                {
                    do
                    {
                        scanToken();
                    } while (cur.cmd == 10);
                    if (cur.code == OTHER_TOKEN + '=')
                    {
                        scanToken();
                        if (cur.cmd == 10)
                            scanToken();
                    }
                }
                else
                {
                    scanToken();
                    int q = cur.code;
                    scanToken();
                    getState().setParamFortySix(cur.code);
                    getState().setParamFortySix(q);
                }
                if (cur.cmd >= 111)
                {
                    IntSetNode macro = new IntSetNode(cur.cmd);
                    macro.setValues(cur.args);
                    getState().eqDefineAtFlag(p, macro, isGlobal(a));
                }
                else
                    defineCurrent(p, a);
                break;
            }
            case 73:
            case 74:
            {
                // assign_int, assign_dimen (§1228).
                int p = cur.chr;
                boolean dimen = cur.cmd == 74;
                scanOptionalEquals();
                if (dimen)
                    scanDimen();
                else
                    scanInt();
                getState().setIntCellFlag(p, curVal, isGlobal(a));
                break;
            }
            case 89:
            case 90:
            case 91:
            case 92:
                doRegisterCommand(a);
                break;
            case 98:
            {
                // set_box (§1241).
                scanRegisterNumber();
                int n = encodeRegister(a);
                scanOptionalEquals();
                scanBox(n);
                break;
            }
            case 75:
            case 76:
            {
                // assign_glue, assign_mu_glue (§1228).
                int p = cur.chr;
                int n = cur.cmd;
                scanOptionalEquals();
                scanGlue(n == 76 ? 3 : 2);
                trapZeroGlue();
                getState().setEqtbWithSaveFlag(p, curGlue, isGlobal(a));
                break;
            }
            case 71:
            case 72:
                // toks_register, assign_toks (§1226).
                assignToks(a);
                break;
            case 95:
            {
                // shorthand_def (§1224).
                int n = cur.chr;
                getRToken();
                int p = cur.cs;
                getState().eqDefineAtFlag(p, new ParamEntry(0, 256), isGlobal(a));
                scanOptionalEquals();
                if (n == 0)
                {
                    scanCharNum();
                    getState().eqDefineAtFlag(p, new ParamEntry(68, curVal), isGlobal(a));
                }
                else if (n == 1)
                {
                    scanFifteenBitInt();
                    getState().eqDefineAtFlag(p, new ParamEntry(69, curVal), isGlobal(a));
                }
                else
                    defineShorthand(n, p, a);
                break;
            }
            case 86:
            {
                // def_family (§1234).
                int p = cur.chr;
                scanFourBitInt();
                p = p + curVal;
                scanOptionalEquals();
                scanFontIdent();
                getState().setIntCellFlag(p, curVal, isGlobal(a));
                break;
            }
            case 87:
                // set_font (§1217).
                getState().setIntCellFlag(getState().getParamFortySeven(), cur.chr, isGlobal(a));
                break;
            case 88:
                // def_font (§1217).
                newFont(a);
                break;
            case 77:
            {
                // assign_font_dimen (§1253).
                int k = findFontDimen(true);
                int f = curVal;
                scanOptionalEquals();
                scanDimen();
                if (k > 0)
                    getState().getFonts().getFont(f).getMetrics().setParam(k, curVal);
                break;
            }
            case 78:
            {
                // assign_font_int (§1253).
                int n = cur.chr;
                scanFontIdent();
                int f = curVal;
                scanOptionalEquals();
                scanInt();
                setParamValue(n, getState().getFonts().getFont(f));
                break;
            }
            case 79:
                alterAux();
                break;
            case 80:
                alterPrevGraf();
                break;
            case 81:
            {
                // alter_page_so_far (§1245).
                int c = cur.chr;
                scanOptionalEquals();
                scanDimen();
                pageBuilder.getPageTotals().setAt((byte)c, curVal);
                break;
            }
            case 82:
            {
                // alter_integer (§1246); the e-TeX level adds \\interactionmode.
                int c = cur.chr;
                scanOptionalEquals();
                scanInt();
                if (c == 0)
                    getState().setDeadCycles(curVal);
                else if (!handleInteraction((byte)c))
                    pageBuilder.setInsertPenalties(curVal);
                break;
            }
            case 83:
            {
                // alter_box_dimen (§1247): \\wd is the depth field here, \\ht width, \\dp height.
                int c = cur.chr;
                scanRegisterNumber();
                BoxBase b = getBox(curVal);
                scanOptionalEquals();
                scanDimen();
                if (b != null)
                {
                    if (c == 1)
                        b.depth = curVal;
                    else if (c == 2)
                        b.width = curVal;
                    else
                        b.height = curVal;
                }
                break;
            }
            case 84:
            {
                // set_shape (§1248).
                int q = cur.chr;
                scanOptionalEquals();
                scanInt();
                int n = curVal;
                PairList p = n <= 0 ? null : scanPenaltyTable(q, n);
                getState().setParamGlueFlag(q, p, isGlobal(a));
                break;
            }
            case 99:
                // hyph_data (§1252).
                if (cur.chr == 1)
                {
                    if (getState().isInitFormat())
                    {
                        newPatterns();
                        break;
                    }
                    getState().printErrorHeader("Patterns can be loaded only by INITEX");
                    getState().errorNoHelp();
                    getState().reportError();
                    do
                    {
                        scanToken();
                    } while (cur.cmd != 2);
                    return;
                }
                newHyphExceptions();
                break;
            case 100:
                // set_interaction (§1264).
                newInteraction();
                break;
            default:
                throw notWritten("prefixed_command (command " + cur.cmd + ")");
        }
        // Insert a token saved by \afterassignment, if any.
        if (afterToken != 0)
        {
            getState().setParamFortySix(afterToken);
            afterToken = 0;
        }
    }

    /**
     * alter_aux (§1243): \\spacefactor in horizontal mode, \\prevdepth in vertical mode.
     */
    private void alterAux()
    {
        Token cur = getCurrentToken();
        if (cur.chr != Math.abs(curList.kind))
        {
            reportIllegalCase();
            return;
        }
        int c = cur.chr;
        scanOptionalEquals();
        if (c == 1)
        {
            scanDimen();
            curList.aux = curVal;
        }
        else
        {
            scanInt();
            if (curVal <= 0 || curVal > 32767)
            {
                getState().printErrorHeader("Bad space factor");
                getState().addHelpLine("I allow only values in the range 1..32767 here.", true);
                getState().intError(curVal);
            }
            else
                curList.aux = curVal;
        }
    }

    /**
     * alter_prev_graf (§1244): \\prevgraf of the innermost vertical list.
     */
    private void alterPrevGraf()
    {
        ListState p = findVerticalList();
        scanOptionalEquals();
        scanInt();
        if (curVal < 0)
        {
            getState().printErrorHeader("Bad ").printEscapedString("prevgraf");
            getState().addHelpLine("I allow only nonnegative values here.", true);
            getState().intError(curVal);
        }
        else
            p.prevGraf = curVal;
    }

    /**
     * report_illegal_case (§1050): you_cant (§1049) with its help.
     */
    private void reportIllegalCase()
    {
        getState().printErrorHeader("You can't use `").printTokenCommand(getCurrentToken())
                .printRawString("' in ").printModeName(curList.kind);
        getState().addHelpLine("Sorry, but I'm not programmed to handle this case;", true)
                .errorWithHelp("I'll just pretend that you didn't ask for it.")
                .errorWithHelp("If you're in the wrong mode, you might be able to")
                .errorWithHelp("return to the right one by typing `I}' or `I$' or `I\\par'.");
        getState().reportError();
    }

    /**
     * get_r_token (§1215): the control sequence to be defined.
     */
    private void getRToken()
    {
        Token cur = getCurrentToken();
        while (true)
        {
            do
            {
                scanToken();
            } while (cur.code == SPACE_TOKEN);
            if (cur.cs != 0 && (cur.cs < getState().getParamFive() || cur.cs == getState().getParamSix()))
                return;
            getState().printErrorHeader("Missing control sequence inserted");
            getState().addHelpLine("Please don't say `\\def cs{...}', say `\\def\\cs{...}'.", true)
                    .errorWithHelp("I've inserted an inaccessible control sequence so that your")
                    .errorWithHelp("definition will be completed without mixing me up too badly.")
                    .errorWithHelp("You can recover graciously from this error, if you're")
                    .errorWithHelp("careful; see exercise 27.2 in The TeXbook.");
            if (cur.cs == 0)
                getState().setParamFortySix(cur.code);
            getState().setParamFortyEight(CS_TOKEN_FLAG + getState().getParamSix());
        }
    }

    /**
     * macro_call (§389): scans the arguments of the macro in the current token and feeds its
     * body to the scanner.
     */
    private void macroCall()
    {
        Token cur = getCurrentToken();
        int saveScannerStatus = getScanContext();
        int saveWarningIndex = getCurrentCs();
        setCurrentCs(cur.cs);
        NodeList<Integer> refCount = cur.args;
        int r = 0;
        int n = 0;
        if (getState().getIntParam31() > 0)
        {
            // Show the text of the macro being expanded (§401).
            getState().clearSelectorState();
            getState().getPrinter().ensureLineBreak();
            getState().getPrinter().printControlSequence(getCurrentCs());
            getState().getPrinter().printTokenList(refCount, -1, 10000000);
            getState().endDiagnostic(false);
        }
        if (r < refCount.size() && refCount.get(r).intValue() == PROTECTED_TOKEN)
            r++;
        NodeList<NodeList<Integer>> pstack = new NodeList<NodeList<Integer>>();
        try
        {
            if (refCount.get(r).intValue() != END_MATCH_TOKEN)
            {
                // Scan the parameters and make r point to the macro body (§391).
                setScanContext(3);
                int unbalance = 0;
                int longState = cur.cmd;
                if (longState >= 113)
                    longState = longState - 2;
                setListMode(longState);
                do
                {
                    NodeList<Integer> temp = new NodeList<Integer>();
                    tempHead = temp;
                    int s;
                    char matchChr = 0;
                    int m = 0;
                    int rbracePtr = -1;
                    int info = refCount.get(r).intValue();
                    if (info > MATCH_TOKEN + 255 || info < MATCH_TOKEN)
                        s = -1;
                    else
                    {
                        matchChr = (char)(info - MATCH_TOKEN);
                        s = r + 1;
                        r = s;
                    }
                    // Scan a parameter until its delimiter string has been found; or, if s<0,
                    // simply scan the delimiter string (§392).
                    boolean found = false;
                    while (!found)
                    {
                        scanToken();
                        if (cur.code == refCount.get(r).intValue())
                        {
                            // Advance r; found if the delimiter is fully matched (§394).
                            r++;
                            int ir = refCount.get(r).intValue();
                            if (ir >= MATCH_TOKEN && ir <= END_MATCH_TOKEN)
                            {
                                if (cur.code < LEFT_BRACE_LIMIT)
                                    getState().setAlignWidth(getState().getAlignWidth() - 1);
                                found = true;
                            }
                            continue;
                        }
                        // Contribute the recently matched tokens to the current parameter, and
                        // continue if a partial match is still in effect; but abort if s<0 (§397).
                        if (s != r)
                        {
                            if (s < 0)
                            {
                                getState().printErrorHeader("Use of ").printEqtbEntryName(getCurrentCs())
                                        .printRawString(" doesn't match its definition");
                                getState().addHelpLine("If you say, e.g., `\\def\\a1{...}', then you must always", true)
                                        .errorWithHelp("put `1' after `\\a', since control sequence names are")
                                        .errorWithHelp("made up of letters only. The macro here has not been")
                                        .errorWithHelp("followed by the required stuff, so I'm ignoring it.");
                                getState().reportError();
                                return;
                            }
                            boolean resumed = false;
                            int t = s;
                            do
                            {
                                temp.add(refCount.get(t));
                                m++;
                                int u = t + 1;
                                int v = s;
                                while (true)
                                {
                                    if (u == r)
                                    {
                                        if (cur.code != refCount.get(v).intValue())
                                            break;
                                        r = v + 1;
                                        resumed = true;
                                        break;
                                    }
                                    if (refCount.get(u).intValue() != refCount.get(v).intValue())
                                        break;
                                    u++;
                                    v++;
                                }
                                if (resumed)
                                    break;
                                t++;
                            } while (t != r);
                            if (resumed)
                                continue;
                            r = s;
                        }
                        if (cur.code == getState().getParLoc() && longState != 112)
                        {
                            abortRunaway(longState, pstack, temp, unbalance);
                            return;
                        }
                        if (cur.code < RIGHT_BRACE_LIMIT)
                        {
                            if (cur.code < LEFT_BRACE_LIMIT)
                            {
                                // Contribute an entire group to the current parameter (§399).
                                unbalance = 1;
                                while (true)
                                {
                                    temp.add(Integer.valueOf(cur.code));
                                    scanToken();
                                    if (cur.code == getState().getParLoc() && longState != 112)
                                    {
                                        abortRunaway(longState, pstack, temp, unbalance);
                                        return;
                                    }
                                    if (cur.code < RIGHT_BRACE_LIMIT)
                                    {
                                        if (cur.code < LEFT_BRACE_LIMIT)
                                            unbalance++;
                                        else
                                        {
                                            unbalance--;
                                            if (unbalance == 0)
                                                break;
                                        }
                                    }
                                }
                                rbracePtr = temp.size();
                                temp.add(Integer.valueOf(cur.code));
                            }
                            else
                            {
                                // Report an extra right brace and continue (§395).
                                getState().setParamFortySix(cur.code);
                                getState().printErrorHeader("Argument of ").printEqtbEntryName(getCurrentCs())
                                        .printRawString(" has an extra }");
                                getState().addHelpLine("I've run across a `}' that doesn't seem to match anything.", true)
                                        .errorWithHelp("For example, `\\def\\a#1{...}' and `\\a}' would produce")
                                        .errorWithHelp("this error. If you simply proceed now, the `\\par' that")
                                        .errorWithHelp("I've just inserted will cause me to report a runaway")
                                        .errorWithHelp("argument that might be the root of the problem. But if")
                                        .errorWithHelp("your `}' was spurious, just type `2' and it will go away.");
                                getState().setAlignWidth(getState().getAlignWidth() + 1);
                                longState = 111;
                                setListMode(longState);
                                cur.code = getState().getParLoc();
                                getState().setParamFortyEight(cur.code);
                                continue;
                            }
                        }
                        else
                        {
                            // Store the current token, but continue if it is a blank space that
                            // would become an undelimited parameter (§393).
                            int ir = refCount.get(r).intValue();
                            if (cur.code == SPACE_TOKEN && ir <= END_MATCH_TOKEN && ir >= MATCH_TOKEN)
                                continue;
                            temp.add(Integer.valueOf(cur.code));
                        }
                        m++;
                        int ir = refCount.get(r).intValue();
                        if (ir > END_MATCH_TOKEN || ir < MATCH_TOKEN)
                            continue;
                        found = true;
                    }
                    if (s >= 0)
                    {
                        // Tidy up the parameter just scanned, and tuck it away (§400).
                        if (m == 1 && temp.size() > 0 && temp.get(temp.size() - 1).intValue() < RIGHT_BRACE_LIMIT)
                        {
                            temp.removeAt(temp.size() - 1);
                            temp.removeAt(0);
                        }
                        pstack.add(temp);
                        n++;
                        if (getState().getIntParam31() > 0)
                        {
                            getState().clearSelectorState();
                            getState().getPrinter().printCharWithBreak(matchChr);
                            getState().getPrinter().printInt(n).printRawString("<-");
                            getState().getPrinter().printTokenList(temp, -1, 1000);
                            getState().endDiagnostic(false);
                        }
                    }
                } while (refCount.get(r).intValue() != END_MATCH_TOKEN);
            }
            // Feed the macro body and its parameters to the scanner (§390).
            while (getState().getFrameState() == 0 && getState().getFrameLimit() == getState().getFrameTokenCount()
                    && getState().getFrameType() != 2)
                getState().endInputToken();
            getState().pushTokenListKind(refCount, 5);
            getState().setParamThirtyOne(getCurrentCs());
            getState().setLocation(r + 1);
            int base = getState().getParamListCount();
            for (int m = 0; m < n; m++)
                getState().setParamList(base + m, pstack.get(m));
        }
        finally
        {
            setScanContext(saveScannerStatus);
            setCurrentCs(saveWarningIndex);
        }
    }

    /**
     * Report a runaway argument and abort (§396).
     */
    private void abortRunaway(int longState, NodeList<NodeList<Integer>> pstack, NodeList<Integer> temp, int unbalance)
    {
        if (longState == 111)
        {
            prepareError();
            getState().printErrorHeader("Paragraph ended before ").printEqtbEntryName(getCurrentCs())
                    .printRawString(" was complete");
            getState().addHelpLine("I suspect you've forgotten a `}', causing me to apply this", true)
                    .errorWithHelp("control sequence to too much text. How can we recover?")
                    .errorWithHelp("My plan is to forget the whole thing and hope for the best.");
            getState().backError(getCurrentToken().code);
        }
        getState().setAlignWidth(getState().getAlignWidth() - unbalance);
    }

    // ---- token codes (tex.web §289, §380, §445) ----

    private static final int CS_TOKEN_FLAG = 4095;
    private static final int LEFT_BRACE_LIMIT = 0x200;
    private static final int RIGHT_BRACE_LIMIT = 0x300;
    private static final int LEFT_BRACE_TOKEN = 0x100;
    private static final int OUT_PARAM_TOKEN = 0x500;
    private static final int MATCH_TOKEN = 0xD00;
    private static final int END_MATCH_TOKEN = 0xE00;
    private static final int PROTECTED_TOKEN = END_MATCH_TOKEN + 1;
    private static final int SPACE_TOKEN = 0xA20;
    private static final int OTHER_TOKEN = 0xC00;
    private static final int ZERO_TOKEN = OTHER_TOKEN + '0';
    private static final int ALPHA_TOKEN = OTHER_TOKEN + '`';
    private static final int OCTAL_TOKEN = OTHER_TOKEN + '\'';
    private static final int HEX_TOKEN = OTHER_TOKEN + '"';
    private static final int A_TOKEN = 0xB00 + 'A';
    private static final int OTHER_A_TOKEN = OTHER_TOKEN + 'A';
    private static final int DONT_EXPAND = 116;
    private static final int NO_EXPAND_FLAG = 257;
    private static final int INFINITY = 0x7FFFFFFF;
    private static final int POINT_TOKEN = OTHER_TOKEN + '.';
    private static final int CONTINENTAL_POINT_TOKEN = OTHER_TOKEN + ',';
    private static final int MAX_DIMEN = 0x3FFFFFFF;
    private static final int DEFAULT_RULE = 26214;
    private static final int IGNORE_DEPTH = -65536000;
    private static final int MAX_PRINT_LINE = 79;

    // radix of the last number scanned, and the token \afterassignment saved (after_token).
    private int radix;
    private int afterToken;

    // The glue order scan_dimen found for fil units (cur_order).
    private int curOrder;

    // The argument macro_call is scanning (link(temp_head)), for runaway.
    private NodeList<Integer> tempHead;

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

    /**
     * post_line_break (§889): the line just packed goes to the vertical list, followed by the
     * adjustments and inserts hpack took out of it.
     */
    void appendLine(ListState mode)
    {
        appendToVlist(lineBuilder.getJustBox());
        if (currentList != null)
            mode.nodes.addAll(currentList);
        currentList = null;
    }

    void appendBox(BoxNode box) { throw notWritten("show_box"); }

    void endOutputGroup() { throw notWritten("end_graf"); }

    void retryOutput() { throw notWritten("fire_up (output routine)"); }


    int getStartCode() { throw notWritten("pseudo_start"); }

    int getEndCode() { throw notWritten("pseudo_start"); }

    /**
     * box(n): the contents of box register n.
     */
    BoxBase getBox(int index)
    {
        return getState().getBox(index);
    }

    /**
     * change_box: box register cur_val gets the value without save-stack entry.
     */
    void setBox(BoxBase value)
    {
        getState().setBox(curVal, value);
    }

    protected boolean acceptsChr() { throw notWritten("show_whatever"); }

    protected int readNextLine() { throw notWritten("next_line"); }

    protected boolean expandPrefix(int cur) { throw notWritten("expand"); }

    protected void handleETeXExpand() { throw notWritten("expand"); }

    protected void fetchMark(int parameter) { throw notWritten("expand (top_bot_mark)"); }

    protected void getXOrProtected() { throw notWritten("get_x_or_protected"); }

    /**
     * scan_something_internal (§413): fetches an internal quantity named by the current command
     * into cur_val (a glue into cur_glue, a token list into cur_toks) with its level in
     * cur_val_level, then coerces and negates it through finishScan.
     */
    protected void scanSomethingInternal(int level, boolean negative)
    {
        Token cur = getCurrentToken();
        int m = cur.chr;
        switch (cur.cmd)
        {
            case 85:
                // Fetch a character code from some table (§414).
                scanCharNum();
                curVal = getState().getIntValue(m + curVal);
                curValLevel = 0;
                break;
            case 71:
            case 72:
            case 86:
            case 87:
            case 88:
                // Fetch a token list or font identifier, provided that level=tok_val (§415).
                if (level != 5)
                {
                    getState().printErrorHeader("Missing number, treated as zero");
                    getState().addHelpLine("A number should have been here; I inserted `0'.", true)
                            .errorWithHelp("(If you can't figure out why you needed to see a number,")
                            .errorWithHelp("look up `weird error' in the index to The TeXbook.)");
                    getState().backError(cur.code);
                    curVal = 0;
                    curValLevel = 1;
                }
                else if (!fetchTokenList(m))
                {
                    // A font identifier: its frozen control sequence, at ident_val level.
                    getState().setParamFortySix(cur.code);
                    scanFontIdent();
                    curVal = getState().getParamEighteen() + curVal;
                    curValLevel = 4;
                }
                break;
            case 73:
            case 74:
                curVal = getState().getIntValue(m);
                curValLevel = cur.cmd - 73;
                break;
            case 75:
            case 76:
                curGlue = getState().getSkipValue(m);
                curValLevel = cur.cmd - 73;
                break;
            case 68:
            case 69:
                curVal = m;
                curValLevel = 0;
                break;
            case 89:
                // Fetch a register (§420).
                fetchRegister(m);
                break;
            case 83:
            {
                // Fetch a box dimension (§420): \wd is the depth field here, \ht width, \dp height.
                scanRegisterNumber();
                BoxBase q = getBox(curVal);
                curVal = q == null ? 0 : m == 1 ? q.depth : m == 2 ? q.width : q.height;
                curValLevel = 1;
                break;
            }
            case 79:
                // Fetch the space_factor or the prev_depth (§418).
                if (Math.abs(curList.kind) != m)
                {
                    getState().printErrorHeader("Improper ").printCommandCode(79, m);
                    getState().addHelpLine("You can refer to \\spacefactor only in horizontal mode;", true)
                            .errorWithHelp("you can refer to \\prevdepth only in vertical mode; and")
                            .errorWithHelp("neither of these is meaningful inside \\write. So")
                            .errorWithHelp("I'm forgetting what you said and using zero instead.");
                    getState().reportError();
                    curVal = 0;
                    curValLevel = level != 5 ? 1 : 0;
                }
                else
                {
                    curVal = curList.aux;
                    curValLevel = m == 1 ? 1 : 0;
                }
                break;
            case 80:
                // Fetch the prev_graf (§422): of the innermost enclosing vertical list.
                if (curList.kind == 0)
                    curVal = 0;
                else
                    curVal = findVerticalList().prevGraf;
                curValLevel = 0;
                break;
            case 81:
                // Fetch something on the page_so_far (§421).
                if (pageBuilder.getPageTotal() == 0 && !outputActive)
                    curVal = m == 0 ? MAX_DIMEN : 0;
                else
                    curVal = pageBuilder.getPageTotals().getAt((byte)m);
                curValLevel = 1;
                break;
            case 82:
                // Fetch the dead_cycles or the insert_penalties (§421).
                curVal = m == 0 ? getState().getDeadCycles() : pageBuilder.getInsertPenalties();
                curValLevel = 0;
                break;
            case 84:
                // Fetch the par_shape size (§423).
                curVal = getState().getParShape() == null ? 0 : getState().getParShape().size();
                curValLevel = 0;
                break;
            case 77:
            {
                // Fetch a font dimension (§425).
                int n = findFontDimen(false);
                curVal = n > 0 ? getState().getFonts().getFont(curVal).getMetrics().paramAt(n) : 0;
                curValLevel = 1;
                break;
            }
            case 78:
                // Fetch a font integer (§426).
                scanFontIdent();
                curVal = getParamValue(m, getState().getFonts().getFont(curVal));
                curValLevel = 0;
                break;
            case 70:
                // Fetch an item in the current node, if appropriate (§424).
                fetchLastItem(m);
                break;
            default:
                if (cur.cmd >= 68 && cur.cmd <= 89)
                    throw notWritten("scan_something_internal (command " + cur.cmd + ")");
                // Complain that \the can't do this; give zero result (§428).
                getState().printErrorHeader("You can't use `").printTokenCommand(cur).printRawString("' after ")
                        .printEscapedString("the");
                getState().addHelpLine("I'm forgetting what you said and using zero instead.", true);
                getState().reportError();
                curVal = 0;
                curValLevel = level != 5 ? 1 : 0;
                break;
        }
        finishScan(level, negative);
    }

    /**
     * The end of scan_something_internal: coerces cur_val down to the level asked for and negates
     * it if asked (§413, §429, §430).
     */
    protected void finishScan(int level, boolean negative)
    {
        while (curValLevel > level)
        {
            // Convert cur_val to a lower level (§429).
            if (curValLevel == 2)
                curVal = curGlue.width;
            else if (curValLevel == 3)
                muError();
            curValLevel--;
        }
        // Fix the reference count, if any, and negate cur_val if negative (§430).
        if (negative)
        {
            if (curValLevel >= 2)
                curGlue = curGlue.negate();
            else
                curVal = -curVal;
        }
    }

    /**
     * Fetch a token list (§415): a \\toks register or a token list parameter into cur_toks at
     * tok_val level; false when the command is a font identifier instead.
     */
    protected boolean fetchTokenList(int cur)
    {
        Token token = getCurrentToken();
        if (token.cmd > 72)
            return false;
        int m = cur;
        if (token.cmd == 71)
        {
            scanRegisterNumber();
            m = getState().getTokenRegBase() + curVal;
        }
        curToks = getState().getParameterList(m);
        curValLevel = 5;
        return true;
    }

    /**
     * Fetch an item in the current node, if appropriate (§424): \\lastpenalty, \\lastkern and
     * \\lastskip from the tail of the current list (or the page builder's last items when the
     * vertical list is empty), \\inputlineno and \\badness.
     */
    private void fetchLastItem(int m)
    {
        if (m >= 4)
        {
            curVal = m == 4 ? getState().currentLine : packer.getLastBadness();
            curValLevel = 0;
            return;
        }
        if (m == 2)
            curGlue = GlueSpec.ZERO;
        else
            curVal = 0;
        curValLevel = m;
        int last = getLastNodeIndex();
        if (last >= 0 && curList.kind != 0)
        {
            MathNode tail = curList.nodes.get(last);
            if (m == 0 && tail.getType() == 12)
                curVal = ((PenaltyNode)tail).penalty;
            else if (m == 1 && tail.getType() == 11)
                curVal = ((KernNode)tail).width;
            else if (m == 2 && tail.getType() == 10)
            {
                curGlue = ((DelimitedNode)tail).glue;
                if (((DelimitedNode)tail).subtype == 99)
                    curValLevel = 3;
            }
        }
        else if (curList.kind == 1 && last < 0)
        {
            if (m == 0)
                curVal = pageBuilder.getLastPenalty();
            else if (m == 1)
                curVal = pageBuilder.getLastKern();
            else if (pageBuilder.getLastGlue() != GlueSpec.EMPTY)
                curGlue = pageBuilder.getLastGlue();
        }
    }

    /**
     * The innermost vertical list of the semantic nest, whose pg_field \\prevgraf refers to
     * (§422, §1244).
     */
    private ListState findVerticalList()
    {
        if (Math.abs(curList.kind) == 1)
            return curList;
        int p = listStates.size() - 1;
        while (Math.abs(listStates.get(p).kind) != 1)
            p--;
        return listStates.get(p);
    }

    /**
     * Fetch a register (§420): the register number, then its value at the given level.
     */
    protected void fetchRegister(int parameter)
    {
        scanRegisterNumber();
        curValLevel = parameter;
        fetchBasicRegister();
    }

    /**
     * The value of register cur_val at level cur_val_level: count, dimen, skip or muskip.
     */
    void fetchBasicRegister()
    {
        int location = getRegisterLocation(curValLevel);
        if (curValLevel < 2)
            curVal = getState().getIntValue(location);
        else
            curGlue = getState().getSkipValue(location);
    }

    /**
     * scan_eight_bit_int (§433): a register number 0..255 into cur_val.
     */
    protected void scanRegisterNumber()
    {
        scanInt();
        if (curVal < 0 || curVal > 255)
        {
            getState().printErrorHeader("Bad register code");
            getState().addHelpLine("A register number must be between 0 and 255.", true)
                    .errorWithHelp("I changed this one to zero.");
            getState().intError(curVal);
            curVal = 0;
        }
    }

    /**
     * The part of the_toks (§465) after e-TeX's \\unexpanded and \detokenize: get_x_token, then
     * the internal quantity at tok_val level, as a token list.
     */
    protected NodeList<Integer> scanCommandText()
    {
        getXToken();
        scanSomethingInternal(5, false);
        if (curValLevel >= 4)
        {
            // Copy the token list (§466).
            NodeList<Integer> p = new NodeList<Integer>();
            if (curValLevel == 4)
                p.add(Integer.valueOf(CS_TOKEN_FLAG + curVal));
            else if (curToks != null)
                p.addAll(curToks);
            return p;
        }
        int oldSetting = getState().getOutputSelector();
        getState().setParamOne(21);
        StringBuilder buffer = getState().getPrinter().getCmdBuffer();
        int start = buffer.length();
        switch (curValLevel)
        {
            case 0:
                getState().getPrinter().printInt(curVal);
                break;
            case 1:
                getState().getPrinter().printScaled(curVal).printRawString("pt");
                break;
            default:
                // print_spec (§178).
                curGlue.writeTo(getState().getPrinter(), curValLevel == 2 ? "pt" : "mu");
                break;
        }
        getState().setParamOne(oldSetting);
        String s = buffer.substring(start);
        buffer.setLength(start);
        return toTokenList(s);
    }


    /**
     * Scan the argument for command c of conv_toks (§471); false when the command has already
     * done its work.
     */
    protected boolean processChr(char chr)
    {
        switch (chr)
        {
            case 0:
            case 1:
                scanInt();
                return true;
            case 2:
            case 3:
            {
                int saveScannerStatus = getScanContext();
                setScanContext(0);
                scanToken();
                setScanContext(saveScannerStatus);
                return true;
            }
            case 4:
                scanFontIdent();
                return true;
            case 33:
                // job_name: if job_name=0 then open_log_file.
                if (getState().getPrinter().getCurrentOutputName() == null
                        || getState().getPrinter().getCurrentOutputName().length() == 0)
                    getState().openTranscript();
                return true;
            default:
                throw notWritten("conv_toks (code " + (int)chr + ")");
        }
    }

    /**
     * Print the result of command c of conv_toks (§472).
     */
    protected void printChrSuffix(char chr)
    {
        switch (chr)
        {
            case 0:
                getState().getPrinter().printInt(curVal);
                break;
            case 1:
                getState().getPrinter().printRoman(curVal);
                break;
            case 2:
            {
                Token cur = getCurrentToken();
                if (cur.cs != 0)
                    getState().getPrinter().printEqtbEntryName(cur.cs);
                else
                    getState().getPrinter().printCharCode(cur.chr);
                break;
            }
            case 3:
            {
                // print_meaning (§296).
                Token cur = getCurrentToken();
                getState().getPrinter().printTokenCommand(cur);
                if (cur.cmd >= 111)
                {
                    getState().getPrinter().printCharCode(':');
                    getState().getPrinter().printTokenList(cur.args, -1, 10000000);
                }
                else if (cur.cmd == 110)
                    throw notWritten("print_meaning (top_bot_mark)");
                break;
            }
            case 4:
            {
                // The font name, and its size when not the design size.
                LayoutState font = getState().getFonts().getFont(curVal);
                getState().getPrinter().printRawString(font.getName());
                if (font.getAscent() != font.getDescent())
                    getState().getPrinter().printRawString(" at ").printScaled(font.getAscent()).printRawString("pt");
                break;
            }
            case 33:
                getState().getPrinter().printRawString(getState().getPrinter().getCurrentOutputName());
                break;
            default:
                throw notWritten("conv_toks (code " + (int)chr + ")");
        }
    }

    protected void appendBufferTokens() { throw notWritten("read_toks"); }

    protected void applyDirection(BoxNode targetBox, CharBox[] box, int delta) { throw notWritten("app_display"); }

    void saveListState(ListState state) { throw notWritten("push_nest"); }

    void initLists() { throw notWritten("new_graf"); }

    protected void appendUnpacked() { throw notWritten("unpackage"); }

    /**
     * normal_paragraph (§1070): \\looseness, \\hangindent, \\hangafter and \\parshape back to
     * their normal values.
     */
    protected void resetParShape()
    {
        if (getState().getLooseness() != 0)
            getState().setIntParamNoSave(DimenParam.LOOSENESS, 0);
        if (getState().getHangIndent() != 0)
            getState().setMathFamilyValueNoSave(DimenParam2.HANGINDENT, 0);
        if (getState().getHangAfter() != 1)
            getState().setIntParamNoSave(DimenParam.HANGAFTER, 1);
        if (getState().getParShape() != null)
            getState().setParamGlue(getState().getParamTwentyFour(), null);
    }

    /**
     * The assignment of box_end (§1077): \setbox or \global\setbox of cur_box, as the box
     * context says.
     */
    protected void defineBox(int parameters)
    {
        boolean global = parameters >= GLOBAL_BOX_FLAG;
        getState().setBoxContentFlag(parameters - (global ? GLOBAL_BOX_FLAG : BOX_FLAG), (BoxBase)curBox, global);
    }

    /**
     * box_end (§1075): cur_box goes to the current list shifted by the context, into a box
     * register, or is shipped out.
     */
    private void boxEnd(int boxContext)
    {
        if (boxContext < BOX_FLAG)
        {
            // Append box cur_box to the current list, shifted by box_context (§1076).
            if (curBox == null)
                return;
            ((BoxBase)curBox).shift = boxContext;
            int mode = Math.abs(curList.kind);
            if (mode == 1)
            {
                appendToVlist(curBox);
                if (currentList != null)
                {
                    curList.nodes.addAll(currentList);
                    currentList = null;
                }
                if (curList.kind > 0)
                    pageBuilder.buildPage();
            }
            else
            {
                if (mode != 102)
                    throw notWritten("box_end (math)");
                curList.aux = 1000;
                curList.nodes.add(curBox);
            }
        }
        else if (boxContext < SHIP_OUT_FLAG)
            defineBox(boxContext);
        else if (curBox != null)
        {
            if (boxContext > SHIP_OUT_FLAG)
                throw notWritten("box_end (leaders)");
            renderer.shipOut(curBox);
        }
    }

    /**
     * begin_box (§1079): \box takes a register's box for box_end; \hbox, \vbox and \vtop open
     * a group whose box package builds at the right brace.
     */
    private void beginBox(int boxContext)
    {
        Token cur = getCurrentToken();
        switch (cur.chr)
        {
            case 0:
                // box_code: fetch the box, then change_box(null).
                scanRegisterNumber();
                curBox = getBox(curVal);
                setBox(null);
                break;
            case 1:
            case 2:
            case 3:
                throw notWritten("begin_box (copy, lastbox, vsplit)");
            default:
            {
                // Initiate the construction of an hbox or vbox, then return (§1083).
                int k = cur.chr - 4;
                getState().setSaveEntryValue(0, boxContext);
                if (k == 102)
                    scanSpec(boxContext < BOX_FLAG && Math.abs(curList.kind) == 1 ? 3 : 2, true);
                else
                {
                    if (k == 1)
                        scanSpec(4, true);
                    else
                    {
                        scanSpec(5, true);
                        k = 1;
                    }
                    resetParShape();
                }
                pushNest();
                curList.kind = -k;
                curList.aux = k == 1 ? IGNORE_DEPTH : 1000;
                // every_vbox or every_hbox, the token lists after output_routine and every_par.
                NodeList<Integer> every = getState().getParameterList(getState().getParamTwentyFive() + (k == 1 ? 5 : 4));
                if (every != null)
                    getState().pushTokenListKind(every, k == 1 ? 11 : 10);
                return;
            }
        }
        boxEnd(boxContext);
    }

    /**
     * scan_box (§1084): a box for the context, or a rule when the context is leaders.
     */
    private void scanBox(int boxContext)
    {
        getNonBlankXToken();
        Token cur = getCurrentToken();
        if (cur.cmd == 20)
            beginBox(boxContext);
        else if (boxContext >= LEADER_FLAG && (cur.cmd == 36 || cur.cmd == 35))
        {
            curBox = scanRuleSpec(cur.cmd == 36);
            boxEnd(boxContext);
        }
        else
        {
            getState().printErrorHeader("A <box> was supposed to be here");
            getState().addHelpLine("I was expecting to see \\hbox or \\vbox or \\copy or \\box or", true)
                    .errorWithHelp("something like that. So you might find something missing in")
                    .errorWithHelp("your output. But keep trying; you can fix this later.");
            getState().backError(cur.code);
        }
    }

    /**
     * scan_spec (§645): `to' or `spread' and a dimension go to the save stack (after the box
     * context when threeCodes), then the group c begins.
     */
    private void scanSpec(int c, boolean threeCodes)
    {
        int s = threeCodes ? getState().getSaveEntryValue(0) : 0;
        int specCode = 1;
        if (scanKeyword("to"))
        {
            specCode = 0;
            scanDimen();
        }
        else if (scanKeyword("spread"))
            scanDimen();
        else
            curVal = 0;
        if (threeCodes)
        {
            getState().setSaveEntryValue(0, s);
            getState().setSaveDepth(getState().getSaveDepth() + 1);
        }
        getState().setSaveEntryValue(0, specCode);
        getState().setSaveEntryValue(1, curVal);
        getState().setSaveDepth(getState().getSaveDepth() + 2);
        getState().pushGroupLevel(c);
        scanLeftBrace();
    }

    /**
     * package (§1086): the group ends and the list becomes an hbox or vbox for box_end.
     */
    private void packageBox(int c)
    {
        int d = getState().getIntParam70();
        getState().popGroup();
        getState().setSaveDepth(getState().getSaveDepth() - 3);
        int boxContext = getState().getSaveEntryValue(0);
        int specCode = getState().getSaveEntryValue(1);
        int w = getState().getSaveEntryValue(2);
        if (curList.kind == -102)
            curBox = packer.pack(curList.nodes, w, specCode == 0 ? BoxMode.Exactly : BoxMode.Additional);
        else
        {
            if (c == 4)
                throw notWritten("package (vtop)");
            curBox = packer.vpack(curList.nodes, w, specCode == 1, d);
        }
        popNest();
        boxEnd(boxContext);
    }

    /**
     * append_to_vlist (§679): interline glue from \baselineskip or \lineskip, then the box;
     * prev_depth becomes its depth (the height field here).
     */
    private void appendToVlist(BoxNode b)
    {
        if (curList.aux > IGNORE_DEPTH)
        {
            GlueSpec baselineSkip = getState().getIntParamLookup(GlueKind.BASELINESKIP);
            int d = baselineSkip.width - curList.aux - b.width;
            if (d < getState().getIntParam65())
                curList.nodes.add(DelimitedNode.create(getState().getIntParamLookup(GlueKind.LINESKIP), GlueKind.LINESKIP));
            else
            {
                GlueSpec spec = baselineSkip.copy();
                spec.width = d;
                curList.nodes.add(DelimitedNode.create(spec, GlueKind.BASELINESKIP));
            }
        }
        curList.nodes.add(b);
        curList.aux = b.height;
    }

    /**
     * append_glue (§1060): \hfil, \hfill, \hss, \hfilneg, \hskip and the vertical ones.
     */
    private void appendGlue()
    {
        int s = getCurrentToken().chr;
        switch (s)
        {
            case 0:
                curGlue = new GlueSpec(0, 0x10000, 1, 0, 0);
                break;
            case 1:
                curGlue = new GlueSpec(0, 0x10000, 2, 0, 0);
                break;
            case 2:
                curGlue = new GlueSpec(0, 0x10000, 1, 0x10000, 1);
                break;
            case 3:
                curGlue = new GlueSpec(0, -0x10000, 1, 0, 0);
                break;
            case 4:
                scanGlue(2);
                break;
            default:
                scanGlue(3);
                break;
        }
        curList.nodes.add(new DelimitedNode(curGlue, s > 4 ? 99 : 0));
    }

    /**
     * append_kern (§1061): \kern, or \mkern in math mode.
     */
    private void appendKern()
    {
        int s = getCurrentToken().chr;
        scanDimension(s == 99, false, false, null);
        KernNode kern = new KernNode(curVal);
        kern.subtype = s;
        curList.nodes.add(kern);
    }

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

    /**
     * The box context of \\setbox (§1241): box_flag or global_box_flag plus the register number in
     * cur_val.
     */
    protected int encodeRegister(int parameters)
    {
        return curVal + (isGlobal(parameters) ? GLOBAL_BOX_FLAG : BOX_FLAG);
    }

    /**
     * toks_register, assign_toks (§1226): a token list register or parameter gets a balanced
     * text, or the value of another one (§1227); an empty text reverts it to the default.
     */
    protected void assignToks(int parameters)
    {
        Token cur = getCurrentToken();
        boolean global = isGlobal(parameters);
        int q = cur.cs;
        int p;
        if (cur.cmd == 71)
        {
            scanRegisterNumber();
            p = getState().getTokenRegBase() + curVal;
        }
        else
            p = cur.chr;
        scanOptionalEquals();
        getNonBlankXToken();
        if (cur.cmd != 1)
        {
            // If the right-hand side is a token parameter or token register, finish the
            // assignment (§1227).
            if (cur.cmd == 71)
            {
                scanRegisterNumber();
                cur.cmd = 72;
                cur.chr = (char)(getState().getTokenRegBase() + curVal);
            }
            if (cur.cmd == 72)
            {
                NodeList<Integer> list = getState().getParameterList(cur.chr);
                if (list == null)
                    getState().eqDefineAtFlag(p, new ParamEntry(101, -1), global);
                else
                    getState().eqDefineAtFlag(p, new IntListNode(111, list), global);
                return;
            }
        }
        getState().setParamFortySix(cur.code);
        cur.cs = q;
        scanToks(false, false);
        if (defRef.size() == 0)
            getState().eqDefineAtFlag(p, new ParamEntry(101, -1), global);
        else
        {
            if (p == getState().getParamTwentyFive())
            {
                // The output routine is enclosed in braces.
                defRef.insert(0, Integer.valueOf(LEFT_BRACE_TOKEN + '{'));
                defRef.add(Integer.valueOf(LEFT_BRACE_LIMIT + '}'));
            }
            getState().eqDefineAtFlag(p, new IntListNode(111, defRef), global);
        }
    }

    /**
     * The register cases of shorthand_def (§1224): \\countdef, \\dimendef, \\skipdef,
     * \\muskipdef and \\toksdef (parameter 2..6) define the control sequence at location with
     * prefix chr.
     */
    protected void defineShorthand(int parameter, int location, int chr)
    {
        scanRegisterNumber();
        defineShorthandBasic(parameter, location, chr);
    }

    /**
     * The definition of shorthand_def for register cur_val, 0..255 (§1224).
     */
    void defineShorthandBasic(int parameter, int location, int chr)
    {
        ParamEntry entry;
        switch (parameter)
        {
            case 2:
                entry = new ParamEntry(73, getRegisterLocation(0));
                break;
            case 3:
                entry = new ParamEntry(74, getRegisterLocation(1));
                break;
            case 4:
                entry = new ParamEntry(75, getRegisterLocation(2));
                break;
            case 5:
                entry = new ParamEntry(76, getRegisterLocation(3));
                break;
            default:
                entry = new ParamEntry(72, getState().getTokenRegBase() + curVal);
                break;
        }
        getState().eqDefineAtFlag(location, entry, isGlobal(chr));
    }

    /**
     * let (§1221) for a token that is not a macro: the control sequence at location gets the
     * current command and modifier.
     */
    protected void defineCurrent(int location, int prefix)
    {
        Token cur = getCurrentToken();
        getState().eqDefineAtFlag(location, new ParamEntry(cur.cmd, cur.chr), isGlobal(prefix));
    }

    /**
     * do_register_command (§1236): \\count, \\dimen, \\skip and \\muskip assignments, and
     * \\advance, \\multiply and \\divide of a register or an internal quantity, with prefix cur.
     */
    protected void doRegisterCommand(int cur)
    {
        Token token = getCurrentToken();
        int q = token.cmd;
        int l;
        int p;
        found:
        {
            // Compute the register location l and its type p; but return if invalid (§1237).
            if (q != 89)
            {
                getRegisterCommand();
                if (token.cmd >= 73 && token.cmd <= 76)
                {
                    l = token.chr;
                    p = token.cmd - 73;
                    break found;
                }
                if (token.cmd != 89)
                {
                    getState().printErrorHeader("You can't use `").printTokenCommand(token).printRawString("' after ")
                            .printCommandCode(q, 0);
                    getState().addHelpLine("I'm forgetting what you said and not changing anything.", true);
                    getState().reportError();
                    return;
                }
            }
            p = token.chr;
            scanRegisterNumber();
            l = getRegisterLocation(p);
        }
        if (q == 89)
            scanOptionalEquals();
        else
            scanKeyword("by");
        arithError = false;
        boolean[] over = { false };
        if (q < 91)
        {
            // Compute result of register or advance, put it in cur_val (§1238).
            if (p < 2)
            {
                if (p == 0)
                    scanInt();
                else
                    scanDimen();
                if (q == 90)
                    curVal = curVal + getState().getIntValue(l);
            }
            else
            {
                scanGlue(p);
                if (q == 90)
                    curGlue = GlueSpec.add(curGlue, getState().getSkipValue(l));
            }
        }
        else
        {
            // Compute result of multiply or divide, put it in cur_val (§1240).
            scanInt();
            if (p < 2)
            {
                int v = getState().getIntValue(l);
                if (q == 91)
                    curVal = p == 0 ? FixedMath.multiply(v, curVal, over) : FixedMath.checkedMulAdd(v, curVal, 0, over);
                else
                {
                    int[] rem = { remainder };
                    curVal = FixedMath.divMod(v, curVal, over, rem);
                    remainder = rem[0];
                }
            }
            else if (q == 91)
                curGlue = GlueSpec.multiply(getState().getSkipValue(l), curVal, over);
            else
                curGlue = GlueSpec.divide(getState().getSkipValue(l), curVal, over);
            arithError = over[0];
        }
        if (arithError)
        {
            getState().printErrorHeader("Arithmetic overflow");
            getState().addHelpLine("I can't carry out that multiplication or division,", true)
                    .errorWithHelp("since the result is out of range.");
            getState().reportError();
            return;
        }
        if (p < 2)
            getState().setIntCellFlag(l, curVal, isGlobal(cur));
        else
        {
            trapZeroGlue();
            getState().setEqtbWithSaveFlag(l, curGlue, isGlobal(cur));
        }
    }

    /**
     * The token after \\advance, \\multiply or \\divide (§1237): get_x_token.
     */
    void getRegisterCommand() { getXToken(); }

    /**
     * The eqtb location of register cur_val of the given level (§1237): count, dimen, skip or
     * muskip.
     */
    int getRegisterLocation(int kind)
    {
        switch (kind)
        {
            case 0:
                return getState().getCountBase() + curVal;
            case 1:
                return getState().getDimenRegEnd() + curVal;
            case 2:
                return getState().getSkipBase() + curVal;
            default:
                return getState().getMuskipBase() + curVal;
        }
    }

    /**
     * The prefixes a help line of prefixed_command names: with \\global for a command that takes
     * no prefix (§1212), without it for one that takes no \\long or \\outer (§1213).
     */
    protected String getPrefixNames(boolean ma)
    {
        return ma ? "\\long or \\outer or \\global" : "\\long or \\outer";
    }

    /**
     * The rest of the message "You can't use `\\long' or `\\outer' with `...'" (§1213).
     */
    protected void printPrefixError()
    {
        getState().getPrinter().printEscapedString("long").printRawString("' or `").printEscapedString("outer")
                .printRawString("' with `").printTokenCommand(getCurrentToken()).printCharCode('\'');
    }

    /**
     * The shape of set_shape (§1248) for \\parshape (mode is its eqtb location): index pairs of
     * indentation and width; the e-TeX level adds its penalty arrays.
     */
    protected PairList scanPenaltyTable(int mode, int index)
    {
        PairList p = new PairList(index);
        for (int j = 1; j <= index; j++)
        {
            scanDimen();
            p.getFirsts().add(Integer.valueOf(curVal));
            scanDimen();
            p.getValues().add(Integer.valueOf(curVal));
        }
        return p;
    }

    protected void handleInput(boolean parameter) { throw notWritten("expand (input)"); }

    void afterInput(boolean parameter) { throw notWritten("expand (input)"); }

    void checkOuterValidity(Token token) { throw notWritten("check_outer_validity"); }

    /**
     * The boolean conditions of TeX (§501): the test this_if sets result[0]; \ifcase waits for
     * its case itself and returns false.
     */
    boolean evaluateBasicCondition(Triplet cond, int tag, boolean[] result)
    {
        Token cur = getCurrentToken();
        switch (tag)
        {
            case 2:
            case 3:
            {
                // Test relation between integers or dimensions (§503).
                if (tag == 2)
                    scanInt();
                else
                    scanDimen();
                int n = curVal;
                getNonSpaceXToken();
                int r;
                if (cur.code >= OTHER_TOKEN + '<' && cur.code <= OTHER_TOKEN + '>')
                    r = cur.code - OTHER_TOKEN;
                else
                {
                    getState().printErrorHeader("Missing = inserted for ").printCommandCode(105, tag);
                    getState().addHelpLine("I was expecting to see `<', `=', or `>'. Didn't.", true);
                    getState().backError(cur.code);
                    r = '=';
                }
                if (tag == 2)
                    scanInt();
                else
                    scanDimen();
                result[0] = r == '<' ? n < curVal : r == '=' ? n == curVal : n > curVal;
                return true;
            }
            case 0:
            case 1:
            {
                // Test if two characters match (§506): \if compares codes, \ifcat categories.
                int chars = getState().getCsCharBase() - getState().getActiveCharBase();
                getXTokenOrActiveChar();
                int m = 0;
                int n = chars;
                if (cur.cmd <= 13 && cur.chr < chars)
                {
                    m = cur.cmd;
                    n = cur.chr;
                }
                getXTokenOrActiveChar();
                if (cur.cmd > 13 || cur.chr >= chars)
                {
                    cur.cmd = 0;
                    cur.chr = (char)chars;
                }
                result[0] = tag == 0 ? n == cur.chr : m == cur.cmd;
                return true;
            }
            case 12:
            {
                // Test if two tokens match (§507).
                int saveScannerStatus = getScanContext();
                setScanContext(0);
                getNextToken();
                int p = cur.cmd;
                int q = cur.chr;
                TokenNode r = cur.macroRef;
                NodeList<Integer> t = cur.args;
                getNextToken();
                if (cur.cmd != p)
                    result[0] = false;
                else if (cur.cmd < 111)
                    result[0] = cur.chr == q && cur.macroRef == r;
                else
                {
                    // Test if two macro texts match (§508).
                    boolean b = t == cur.args || (t != null && cur.args != null && t.size() == cur.args.size());
                    for (int i = 0; b && t != cur.args && i < t.size(); i++)
                        b = t.get(i).intValue() == cur.args.get(i).intValue();
                    result[0] = b;
                }
                setScanContext(saveScannerStatus);
                return true;
            }
            case 4:
                scanInt();
                result[0] = FixedMath.isOdd(curVal);
                return true;
            case 5:
                result[0] = Math.abs(curList.kind) == 1;
                return true;
            case 6:
                result[0] = Math.abs(curList.kind) == 102;
                return true;
            case 7:
                result[0] = Math.abs(curList.kind) == 203;
                return true;
            case 8:
                result[0] = curList.kind < 0;
                return true;
            case 9:
            case 10:
            case 11:
            {
                // Test box register status (§505).
                scanRegisterNumber();
                BoxBase p = getBox(curVal);
                if (tag == 9)
                    result[0] = p == null;
                else if (p == null)
                    result[0] = false;
                else
                    result[0] = p.getType() == (tag == 10 ? 0 : 1);
                return true;
            }
            case 14:
                result[0] = true;
                return true;
            case 15:
                result[0] = false;
                return true;
            case 16:
            {
                // Select the appropriate case and return or goto common_ending (§509).
                scanInt();
                int n = curVal;
                if (getState().getIntParam37() > 1)
                {
                    getState().clearSelectorState();
                    getState().getPrinter().printRawString("{case ").printInt(n).printCharCode('}');
                    getState().endDiagnostic(false);
                }
                while (n != 0)
                {
                    passText();
                    if (getState().getCondTop() == cond)
                    {
                        if (cur.chr != 4)
                        {
                            commonEnding();
                            return false;
                        }
                        n--;
                    }
                    else if (cur.chr == 2)
                        getState().popCond();
                }
                changeIfLimit(4, cond);
                return false;
            }
            default:
                throw notWritten("conditional (test " + tag + ")");
        }
    }

    /**
     * get_x_token_or_active_char (§506): an active character made unexpandable by \noexpand
     * comes back as itself.
     */
    private void getXTokenOrActiveChar()
    {
        Token cur = getCurrentToken();
        getXToken();
        if (cur.cmd == 0 && cur.chr == NO_EXPAND_FLAG)
        {
            cur.cmd = 13;
            cur.chr = (char)(cur.code - CS_TOKEN_FLAG - getState().getActiveCharBase());
        }
    }

    /**
     * TeX's own conditions: the e-TeX level adds its tests and the unless prefix.
     */
    @Override
    protected boolean evaluateCondition(Triplet cond, int tag, boolean[] result)
    {
        return evaluateBasicCondition(cond, tag, result);
    }

    /**
     * conditional (§498): pushes the condition stack, then either processes \ifcase or evaluates
     * the condition and waits for \else or \fi, or skips to them.
     */
    private void conditional()
    {
        Token cur = getCurrentToken();
        showCurrentIf(getState().getIntParam37() <= 1);
        getState().pushCond(cur.chr);
        Triplet saveCondPtr = getState().getCondTop();
        boolean[] b = { false };
        if (!evaluateCondition(saveCondPtr, cur.chr, b))
            return;
        if (getState().getIntParam37() > 1)
        {
            // Display the value of b (§502).
            getState().clearSelectorState();
            getState().getPrinter().printRawString(b[0] ? "{true}" : "{false}");
            getState().endDiagnostic(false);
        }
        if (b[0])
        {
            changeIfLimit(3, saveCondPtr);
            return;
        }
        // Skip to \else or \fi, then goto common_ending (§500).
        while (true)
        {
            passText();
            if (getState().getCondTop() == saveCondPtr)
            {
                if (cur.chr != 4)
                    break;
                getState().printErrorHeader("Extra ").printEscapedString("or");
                getState().addHelpLine("I'm ignoring this; it doesn't match any \\if.", true);
                getState().reportError();
            }
            else if (cur.chr == 2)
                getState().popCond();
        }
        commonEnding();
    }

    /**
     * common_ending of conditional: \fi pops the condition stack, \else or \or waits for \fi.
     */
    private void commonEnding()
    {
        if (getCurrentToken().chr == 2)
            getState().popCond();
        else
            getState().setParamThirtySix(2);
    }

    /**
     * pass_text (§494): skips to the \else, \or or \fi of the current level, passing over nested
     * conditionals.
     */
    private void passText()
    {
        Token cur = getCurrentToken();
        int saveScannerStatus = getScanContext();
        setScanContext(1);
        int l = 0;
        getState().setParamThirtySeven(getState().currentLine);
        while (true)
        {
            getNextToken();
            if (cur.cmd == 106)
            {
                if (l == 0)
                    break;
                if (cur.chr == 2)
                    l--;
            }
            else if (cur.cmd == 105)
                l++;
        }
        setScanContext(saveScannerStatus);
        showCurrentIf(true);
    }

    /**
     * change_if_limit (§497): sets the if_limit of the conditional whose stack entry is p.
     */
    private void changeIfLimit(int l, Triplet p)
    {
        if (p == getState().getCondTop())
        {
            getState().setParamThirtySix(l);
            return;
        }
        // The conditionals from the innermost out; the one pushed just after p keeps p's limit.
        NodeList<Triplet> conds = getState().getCondList();
        for (int i = 0; i + 1 < conds.size(); i++)
        {
            if (conds.get(i + 1) == p)
            {
                conds.get(i).setKind(l);
                return;
            }
        }
        getState().throwInternalError("if");
    }

    /**
     * Terminate the current conditional and skip to \fi (§510): \else, \or or \fi in expand.
     */
    private void fiOrElse()
    {
        Token cur = getCurrentToken();
        showCurrentIf(getState().getIntParam37() <= 1);
        if (cur.chr > getState().getCondType())
        {
            if (getState().getCondType() == 1)
            {
                // insert_relax (§379): the condition is not yet evaluated.
                getState().setParamFortySix(CS_TOKEN_FLAG + cur.cs);
                getState().setParamFortySix(CS_TOKEN_FLAG + getState().getParamThirteen());
            }
            else
            {
                getState().printErrorHeader("Extra ").printCommandCode(106, cur.chr);
                getState().addHelpLine("I'm ignoring this; it doesn't match any \\if.", true);
                getState().reportError();
            }
        }
        else
        {
            while (cur.chr != 2)
                passText();
            getState().popCond();
        }
    }

    /**
     * the_toks (§465): the tokens \the makes of the internal quantity that follows; the e-TeX
     * level handles \\unexpanded and \detokenize in scanCommandText.
     */
    NodeList<Integer> theToks()
    {
        return scanCommandText();
    }

    /**
     * conv_toks (§470): \number, \romannumeral and the like, as other tokens in the input.
     */
    private void convToks()
    {
        char c = getCurrentToken().chr;
        if (!processChr(c))
            return;
        convCode = c;
        getState().pushTokenListKind(toTokenList(readStringContent()), 4);
    }

    // The conv_toks command whose result readStringContent prints.
    private char convCode;

    /**
     * expand (§366): expands the current token, an expandable command or a macro; cur_val,
     * cur_val_level and radix are kept across it.
     */
    void expand()
    {
        Token cur = getCurrentToken();
        int cvBackup = curVal;
        int cvlBackup = curValLevel;
        int radixBackup = radix;
        if (cur.cmd < 111)
        {
            if (getState().getIntParam37() > 1)
                showCurCmdChr();
            switch (cur.cmd)
            {
                case 110:
                    fetchMark(cur.chr);
                    break;
                case 102:
                    if (cur.chr == 0)
                    {
                        // Expand the token after the next token (§368).
                        scanToken();
                        int t = cur.code;
                        scanToken();
                        if (cur.cmd > 100)
                            expand();
                        else
                            getState().setParamFortySix(cur.code);
                        cur.code = t;
                        getState().setParamFortySix(t);
                    }
                    else if (!expandPrefix(cur.chr))
                        conditional();
                    break;
                case 103:
                {
                    // Suppress expansion of the next token (§369).
                    int saveScannerStatus = getScanContext();
                    setScanContext(0);
                    scanToken();
                    setScanContext(saveScannerStatus);
                    int t = cur.code;
                    getState().setParamFortySix(t);
                    if (t >= CS_TOKEN_FLAG)
                        getState().getFrameTokens().add(0, Integer.valueOf(CS_TOKEN_FLAG + getState().getParamFifteen()));
                    break;
                }
                case 107:
                    throw notWritten("expand (cs_name)");
                case 108:
                    convToks();
                    break;
                case 109:
                    // ins_the_toks (§467).
                    getState().pushTokenListKind(theToks(), 4);
                    break;
                case 105:
                    conditional();
                    break;
                case 106:
                    fiOrElse();
                    break;
                case 104:
                    throw notWritten("expand (input)");
                default:
                {
                    // Complain about an undefined macro (§370).
                    getState().printErrorHeader("Undefined control sequence");
                    getState().addHelpLine("The control sequence at the end of the top line", true)
                            .errorWithHelp("of your error message was never \\def'ed. If you have")
                            .errorWithHelp("misspelled it (e.g., `\\hobx'), type `I' and the correct")
                            .errorWithHelp("spelling (e.g., `I\\hbox'). Otherwise just continue,")
                            .errorWithHelp("and I'll forget about whatever was undefined.");
                    getState().reportError();
                    break;
                }
            }
        }
        else if (cur.cmd < 115)
            macroCall();
        else
            throw notWritten("expand (insert frozen_endv)");
        curVal = cvBackup;
        curValLevel = cvlBackup;
        radix = radixBackup;
    }

    void firmUpTheLine() { throw notWritten("firm_up_the_line"); }

    /**
     * new_font (§1257): \\font defines a font identifier, loading the font unless a font of the
     * same name and size is loaded already (§1260).
     */
    private void newFont(int a)
    {
        Token cur = getCurrentToken();
        TeXEngine state = getState();
        if (state.getPrinter().getCurrentOutputName() == null || state.getPrinter().getCurrentOutputName().length() == 0)
            getState().openTranscript();
        getRToken();
        int u = cur.cs;
        String t;
        if (u >= state.getParamFour())
            t = state.getCsName(u);
        else if (u >= state.getCsCharBase())
            t = u == state.getCsNameCode() ? "FONT" : String.valueOf((char)(u - state.getCsCharBase()));
        else
            t = "FONT" + (char)(u - state.getActiveCharBase());
        state.eqDefineAtFlag(u, new ParamEntry(87, FontManager.NULL_FONT), isGlobal(a));
        scanOptionalEquals();
        String[] name = scanFileName();
        // Scan the font size specification (§1258).
        int s;
        if (scanKeyword("at"))
        {
            // Put the (positive) `at' size into s (§1259).
            scanDimen();
            s = curVal;
            if (s <= 0 || s >= 0x8000000)
            {
                getState().printErrorHeader("Improper `at' size (").printScaled(s).printRawString("pt), replaced by 10pt");
                getState().addHelpLine("I can only handle fonts at positive sizes that are", true)
                        .errorWithHelp("less than 2048pt, so I've changed what you said to 10pt.");
                getState().reportError();
                s = 10 * 0x10000;
            }
        }
        else if (scanKeyword("scaled"))
        {
            scanInt();
            s = -curVal;
            if (curVal <= 0 || curVal > 32768)
            {
                getState().printErrorHeader("Illegal magnification has been changed to 1000");
                getState().addHelpLine("The magnification ratio must be between 1 and 32768.", true);
                getState().intError(curVal);
                s = -1000;
            }
        }
        else
            s = -1000;
        // If this font has already been loaded, set f to the internal font number (§1260).
        FontManager fonts = getState().getFonts();
        int f = 0;
        for (int k = 1; k <= fonts.getFontPtr() && f == 0; k++)
        {
            LayoutState font = fonts.getFont(k);
            if (!font.getName().equals(name[1]) || !font.getDescription().equals(name[0]))
                continue;
            if (s > 0 ? s == font.getAscent()
                    : font.getAscent() == FixedMath.mulDivRemainder(font.getDescent(), -s, 1000, new boolean[1], new int[1]))
                f = k;
        }
        if (f == 0)
            f = fonts.readFontInfo(u, name[1], name[0], s);
        state.eqDefineAtFlag(u, new ParamEntry(87, f), isGlobal(a));
        state.setEqtbEntry(state.getParamEighteen() + f, state.getEqtbEntry(u));
        state.setStringByIndex(f, t);
    }

    /**
     * scan_file_name (§526): the area, name and extension of the file name that follows, up to
     * a space or a token that is not a character (begin_name, more_name, end_name §516-§517).
     */
    private String[] scanFileName()
    {
        Token cur = getCurrentToken();
        StringBuilder b = new StringBuilder();
        int areaDelimiter = 0;
        int extDelimiter = 0;
        getNonSpaceXToken();
        while (true)
        {
            if (cur.cmd > 12 || cur.chr > 255)
            {
                getState().setParamFortySix(cur.code);
                break;
            }
            if (cur.chr == ' ')
                break;
            b.append(cur.chr);
            if (cur.chr == '/')
            {
                areaDelimiter = b.length();
                extDelimiter = 0;
            }
            else if (cur.chr == '.' && extDelimiter == 0)
                extDelimiter = b.length();
            getXToken();
        }
        String all = b.toString();
        if (extDelimiter == 0)
            return new String[] { all.substring(0, areaDelimiter), all.substring(areaDelimiter), "" };
        return new String[] { all.substring(0, areaDelimiter), all.substring(areaDelimiter, extDelimiter - 1),
                all.substring(extDelimiter - 1) };
    }

    /**
     * new_interaction (§1265): \\batchmode, \\nonstopmode, \\scrollmode or \\errorstopmode
     * from cur_chr, and the print selector that goes with it.
     */
    void newInteraction()
    {
        getState().getPrinter().ensureLineBreak();
        getState().setInteraction(Interaction.values()[getCurrentToken().chr]);
        getState().setParamOne(getState().getInteraction() == Interaction.BatchMode ? 16 : 17);
        if (getState().getPrinter().isPendingFlag())
            getState().setParamOne(getState().getOutputSelector() + 2);
    }

    /**
     * new_patterns (§960): \\patterns in INITEX.
     */
    private void newPatterns()
    {
        throw notWritten("new_patterns");
    }

    /**
     * new_hyph_exceptions (§934): \\hyphenation.
     */
    private void newHyphExceptions()
    {
        throw notWritten("new_hyph_exceptions");
    }

    void offSave() { throw notWritten("off_save"); }

    void showCurCmdChr() { throw notWritten("show_cur_cmd_chr"); }

    /**
     * trap_zero_glue (§1229): a glue of all zeros becomes the shared zero glue.
     */
    void trapZeroGlue()
    {
        if (curGlue.width == 0 && curGlue.stretch.value == 0 && curGlue.shrink.value == 0)
            curGlue = GlueSpec.ZERO;
    }

    /**
     * scan_int (§440): an integer into cur_val: signs, then an alphabetic constant, an internal
     * quantity or a decimal, octal or hexadecimal constant.
     */
    void scanInt()
    {
        Token cur = getCurrentToken();
        radix = 0;
        boolean okSoFar = true;
        // Get the next non-blank non-sign token; set negative appropriately (§441).
        boolean negative = false;
        do
        {
            getNonSpaceXToken();
            if (cur.code == OTHER_TOKEN + '-')
            {
                negative = !negative;
                cur.code = OTHER_TOKEN + '+';
            }
        } while (cur.code == OTHER_TOKEN + '+');
        if (cur.code == ALPHA_TOKEN)
        {
            // Scan an alphabetic character code into cur_val (§442).
            scanToken();
            if (cur.code < CS_TOKEN_FLAG)
            {
                curVal = cur.chr;
                if (cur.cmd <= 2)
                {
                    if (cur.cmd == 2)
                        getState().setAlignWidth(getState().getAlignWidth() + 1);
                    else
                        getState().setAlignWidth(getState().getAlignWidth() - 1);
                }
            }
            else if (cur.cs >= getState().getActiveCharBase() && cur.cs < getState().getActiveCharBase() + 256)
                curVal = cur.cs - getState().getActiveCharBase();
            else if (cur.cs >= getState().getCsCharBase() && cur.cs < getState().getCsCharBase() + 256)
                curVal = cur.cs - getState().getCsCharBase();
            else
                curVal = 256;
            if (curVal > 255)
            {
                getState().printErrorHeader("Improper alphabetic constant");
                getState().addHelpLine("A one-character control sequence belongs after a ` mark.", true)
                        .errorWithHelp("So I'm essentially inserting \\0 here.");
                curVal = '0';
                getState().backError(cur.code);
            }
            else
            {
                // Scan an optional space (§443).
                getXToken();
                if (cur.cmd != 10)
                    getState().setParamFortySix(cur.code);
            }
        }
        else if (cur.cmd >= 68 && cur.cmd <= 89)
            scanSomethingInternal(0, false);
        else
        {
            // Scan a numeric constant (§444).
            radix = 10;
            int m = 214748364;
            if (cur.code == OCTAL_TOKEN)
            {
                radix = 8;
                m = 0x10000000;
                getXToken();
            }
            else if (cur.code == HEX_TOKEN)
            {
                radix = 16;
                m = 0x8000000;
                getXToken();
            }
            boolean vacuous = true;
            curVal = 0;
            // Accumulate the constant until cur_tok is not a suitable digit (§445).
            while (true)
            {
                int d;
                if (cur.code < ZERO_TOKEN + radix && cur.code >= ZERO_TOKEN && cur.code <= ZERO_TOKEN + 9)
                    d = cur.code - ZERO_TOKEN;
                else if (radix == 16 && cur.code <= A_TOKEN + 5 && cur.code >= A_TOKEN)
                    d = cur.code - A_TOKEN + 10;
                else if (radix == 16 && cur.code <= OTHER_A_TOKEN + 5 && cur.code >= OTHER_A_TOKEN)
                    d = cur.code - OTHER_A_TOKEN + 10;
                else
                    break;
                vacuous = false;
                if (curVal >= m && (curVal > m || d > 7 || radix != 10))
                {
                    if (okSoFar)
                    {
                        getState().printErrorHeader("Number too big");
                        getState().addHelpLine("I can only go up to 2147483647='17777777777=\"7FFFFFFF,", true)
                                .errorWithHelp("so I'm using that number instead of yours.");
                        getState().reportError();
                        curVal = INFINITY;
                        okSoFar = false;
                    }
                }
                else
                    curVal = curVal * radix + d;
                getXToken();
            }
            if (vacuous)
            {
                // Express astonishment that no number was here (§446).
                getState().printErrorHeader("Missing number, treated as zero");
                getState().addHelpLine("A number should have been here; I inserted `0'.", true)
                        .errorWithHelp("(If you can't figure out why you needed to see a number,")
                        .errorWithHelp("look up `weird error' in the index to The TeXbook.)");
                getState().backError(cur.code);
            }
            else if (cur.cmd != 10)
                getState().setParamFortySix(cur.code);
        }
        if (negative)
            curVal = -curVal;
    }

    /**
     * scan_normal_dimen: a dimension into cur_val.
     */
    void scanDimen()
    {
        scanDimension(false, false, false, null);
    }

    /**
     * scan_dimen(mu, inf, shortcut) (§448): a dimension into cur_val, in mu units if mu, with fil
     * units allowed (into cur_order) if inf; with shortcut, cur_val already holds the number. The
     * unit, when not null, is assumed without complaint where none is given.
     */
    void scanDimension(boolean mu, boolean inf, boolean shortcut, String unit)
    {
        Token cur = getCurrentToken();
        int f = 0;
        arithError = false;
        curOrder = 0;
        boolean negative = false;
        attachSign:
        {
            if (!shortcut)
            {
                // Get the next non-blank non-sign token; set negative appropriately (§441).
                do
                {
                    getNonSpaceXToken();
                    if (cur.code == OTHER_TOKEN + '-')
                    {
                        negative = !negative;
                        cur.code = OTHER_TOKEN + '+';
                    }
                } while (cur.code == OTHER_TOKEN + '+');
                if (cur.cmd >= 68 && cur.cmd <= 89)
                {
                    // Fetch an internal dimension and goto attach_sign, or fetch an internal
                    // integer (§449).
                    if (mu)
                    {
                        scanSomethingInternal(3, false);
                        if (curValLevel >= 2)
                        {
                            // Coerce glue to a dimension (§451).
                            curVal = curGlue.width;
                            curValLevel = 1;
                        }
                        if (curValLevel == 3)
                            break attachSign;
                        if (curValLevel != 0)
                            muError();
                    }
                    else
                    {
                        scanSomethingInternal(1, false);
                        if (curValLevel == 1)
                            break attachSign;
                    }
                }
                else
                {
                    getState().setParamFortySix(cur.code);
                    if (cur.code == CONTINENTAL_POINT_TOKEN)
                        cur.code = POINT_TOKEN;
                    if (cur.code != POINT_TOKEN)
                        scanInt();
                    else
                    {
                        radix = 10;
                        curVal = 0;
                    }
                    if (cur.code == CONTINENTAL_POINT_TOKEN)
                        cur.code = POINT_TOKEN;
                    if (radix == 10 && cur.code == POINT_TOKEN)
                        f = scanDecimalFraction();
                }
            }
            if (curVal < 0)
            {
                negative = !negative;
                curVal = -curVal;
            }
            // Scan units and set cur_val to x*(cur_val+f/2^16), where there are x sp per unit;
            // goto attach_sign if the units are internal (§453).
            attachFraction:
            {
                if (inf && scanKeyword("fil"))
                {
                    // Scan for fil units; goto attach_fraction if found (§454).
                    curOrder = 1;
                    while (scanKeyword("l"))
                    {
                        if (curOrder == 3)
                        {
                            getState().printErrorHeader("Illegal unit of measure (").printRawString("replaced by filll)");
                            getState().addHelpLine("I dddon't go any higher than filll.", true);
                            getState().reportError();
                        }
                        else
                            curOrder++;
                    }
                    break attachFraction;
                }
                // Scan for units that are internal dimensions; goto attach_sign with cur_val set
                // if found (§455).
                int saveCurVal = curVal;
                getNonBlankXToken();
                int v;
                boolean found = true;
                if (cur.cmd < 68 || cur.cmd > 89)
                {
                    getState().setParamFortySix(cur.code);
                    v = 0;
                    found = false;
                    if (!mu)
                    {
                        // The em width and the x-height of the current font (§558, §559).
                        if (scanKeyword("em"))
                        {
                            v = getState().getFonts().getFont(getState().getCurFont()).getMetrics().getQuad();
                            found = true;
                        }
                        else if (scanKeyword("ex"))
                        {
                            v = getState().getFonts().getFont(getState().getCurFont()).getMetrics().getXHeight();
                            found = true;
                        }
                        if (found)
                            scanOptionalSpace();
                    }
                }
                else
                {
                    if (mu)
                    {
                        scanSomethingInternal(3, false);
                        if (curValLevel >= 2)
                        {
                            curVal = curGlue.width;
                            curValLevel = 1;
                        }
                        if (curValLevel != 3)
                            muError();
                    }
                    else
                        scanSomethingInternal(1, false);
                    v = curVal;
                }
                if (found)
                {
                    boolean[] over = { arithError };
                    int[] rem = { 0 };
                    int fraction = FixedMath.mulDivRemainder(v, f, 0x10000, over, rem);
                    curVal = FixedMath.checkedMulAdd(saveCurVal, v, fraction, over);
                    arithError = over[0];
                    remainder = rem[0];
                    break attachSign;
                }
                if (mu)
                {
                    // Scan for mu units and goto attach_fraction (§456).
                    if (!scanKeyword("mu"))
                    {
                        getState().printErrorHeader("Illegal unit of measure (").printRawString("mu inserted)");
                        getState().addHelpLine("The unit of measurement in math glue must be mu.", true)
                                .errorWithHelp("To recover gracefully from this error, it's best to")
                                .errorWithHelp("delete the erroneous units; e.g., type `2' to delete")
                                .errorWithHelp("two letters. (See Chapter 27 of The TeXbook.)");
                        getState().reportError();
                    }
                    break attachFraction;
                }
                if (scanKeyword("true"))
                {
                    // Adjust for the magnification ratio (§457).
                    getState().checkMagnification();
                    int mag = getState().getIntParam18();
                    if (mag != 1000)
                    {
                        f = convert(1000, mag, f);
                    }
                }
                if (scanKeyword("pt"))
                    break attachFraction;
                // Scan for all other units and adjust cur_val and f accordingly; goto done in the
                // case of scaled points (§458).
                if (scanKeyword("in"))
                    f = convert(7227, 100, f);
                else if (scanKeyword("pc"))
                    f = convert(12, 1, f);
                else if (scanKeyword("cm"))
                    f = convert(7227, 254, f);
                else if (scanKeyword("mm"))
                    f = convert(7227, 2540, f);
                else if (scanKeyword("bp"))
                    f = convert(7227, 7200, f);
                else if (scanKeyword("dd"))
                    f = convert(1238, 1157, f);
                else if (scanKeyword("cc"))
                    f = convert(14856, 1157, f);
                else if (scanKeyword("sp"))
                {
                    scanOptionalSpace();
                    break attachSign;
                }
                else if (unit == null)
                {
                    // Complain about unknown unit and goto done2 (§459).
                    getState().printErrorHeader("Illegal unit of measure (").printRawString("pt inserted)");
                    getState().addHelpLine("Dimensions can be in units of em, ex, in, pt, pc,", true)
                            .errorWithHelp("cm, mm, dd, cc, bp, or sp; but yours is a new one!")
                            .errorWithHelp("I'll assume that you meant to say pt, for printer's points.")
                            .errorWithHelp("To recover gracefully from this error, it's best to")
                            .errorWithHelp("delete the erroneous units; e.g., type `2' to delete")
                            .errorWithHelp("two letters. (See Chapter 27 of The TeXbook.)");
                    getState().reportError();
                    break attachFraction;
                }
            }
            if (curVal >= 0x4000)
                arithError = true;
            else
                curVal = curVal * 0x10000 + f;
            scanOptionalSpace();
        }
        if (arithError || Math.abs(curVal) >= 0x40000000)
        {
            // Report that this dimension is out of range (§460).
            getState().printErrorHeader("Dimension too large");
            getState().addHelpLine("I can't work with sizes bigger than about 19 feet.", true)
                    .errorWithHelp("Continue and I'll use the largest value I can.");
            getState().reportError();
            curVal = MAX_DIMEN;
            arithError = false;
        }
        if (negative)
            curVal = -curVal;
    }

    /**
     * The conversion of §457 and §458: cur_val:=xn_over_d(cur_val,num,denom) with the fraction f
     * carried along; returns the new fraction.
     */
    private int convert(int num, int denom, int f)
    {
        boolean[] over = { arithError };
        int[] rem = { 0 };
        curVal = FixedMath.mulDivRemainder(curVal, num, denom, over, rem);
        arithError = over[0];
        remainder = rem[0];
        f = (num * f + 0x10000 * remainder) / denom;
        curVal = curVal + f / 0x10000;
        return f % 0x10000;
    }

    /**
     * Scan decimal fraction (§452) and round_decimals (§102): the digits after the point, as a
     * fraction of 2^16.
     */
    private int scanDecimalFraction()
    {
        Token cur = getCurrentToken();
        int[] dig = new int[17];
        int k = 0;
        // point_token is being re-scanned.
        scanToken();
        while (true)
        {
            getXToken();
            if (cur.code > ZERO_TOKEN + 9 || cur.code < ZERO_TOKEN)
                break;
            if (k < 17)
                dig[k++] = cur.code - ZERO_TOKEN;
        }
        int a = 0;
        while (k > 0)
        {
            k--;
            a = (a + dig[k] * 0x20000) / 10;
        }
        if (cur.cmd != 10)
            getState().setParamFortySix(cur.code);
        return (a + 1) / 2;
    }

    /**
     * Scan an optional space (§443).
     */
    private void scanOptionalSpace()
    {
        getXToken();
        if (getCurrentToken().cmd != 10)
            getState().setParamFortySix(getCurrentToken().code);
    }

    /**
     * mu_error (§408).
     */
    private void muError()
    {
        getState().printErrorHeader("Incompatible glue units");
        getState().addHelpLine("I'm going to assume that 1mu=1pt when they're mixed.", true);
        getState().reportError();
    }

    /**
     * scan_glue (§461): a glue specification into cur_glue, in mu units if level is mu_val.
     */
    void scanGlue(int level)
    {
        Token cur = getCurrentToken();
        boolean mu = level == 3;
        boolean negative = false;
        // Get the next non-blank non-sign token; set negative appropriately (§441).
        do
        {
            getNonSpaceXToken();
            if (cur.code == OTHER_TOKEN + '-')
            {
                negative = !negative;
                cur.code = OTHER_TOKEN + '+';
            }
        } while (cur.code == OTHER_TOKEN + '+');
        if (cur.cmd >= 68 && cur.cmd <= 89)
        {
            scanSomethingInternal(level, negative);
            if (curValLevel >= 2)
            {
                if (curValLevel != level)
                    muError();
                return;
            }
            if (curValLevel == 0)
                scanDimension(mu, false, true, null);
            else if (level == 3)
                muError();
        }
        else
        {
            getState().setParamFortySix(cur.code);
            scanDimension(mu, false, false, null);
            if (negative)
                curVal = -curVal;
        }
        // Create a new glue specification whose width is cur_val; scan for its stretch and
        // shrink components (§462).
        GlueSpec q = new GlueSpec(curVal, 0, 0, 0, 0);
        if (scanKeyword("plus"))
        {
            scanDimension(mu, true, false, null);
            q.stretch.value = curVal;
            q.stretch.order = curOrder;
        }
        if (scanKeyword("minus"))
        {
            scanDimension(mu, true, false, null);
            q.shrink.value = curVal;
            q.shrink.order = curOrder;
        }
        curGlue = q;
    }

    /**
     * scan_toks: the tokens go to def_ref; returns the position of the last one.
     */
    int scanToks(boolean macroDef, boolean xpand)
    {
        Token cur = getCurrentToken();
        setScanContext(macroDef ? 2 : 5);
        setCurrentCs(cur.cs);
        defRef = new NodeList<Integer>();
        int hashBrace = 0;
        int t = ZERO_TOKEN;
        boolean found = false;
        if (macroDef)
        {
            // Scan and build the parameter part of the macro definition (§474).
            boolean done = false;
            while (true)
            {
                scanToken();
                if (cur.code < RIGHT_BRACE_LIMIT)
                    break;
                if (cur.cmd == 6)
                {
                    // If the next character is a parameter number, make cur_tok a match token;
                    // but if it is a left brace, store `left_brace, end_match', set hash_brace
                    // and finish (§476).
                    int s = MATCH_TOKEN + cur.chr;
                    scanToken();
                    if (cur.code < LEFT_BRACE_LIMIT)
                    {
                        hashBrace = cur.code;
                        defRef.add(Integer.valueOf(cur.code));
                        defRef.add(Integer.valueOf(END_MATCH_TOKEN));
                        done = true;
                        break;
                    }
                    if (t == ZERO_TOKEN + 9)
                    {
                        getState().printErrorHeader("You already have nine parameters");
                        getState().addHelpLine("I'm going to ignore the # sign you just used,", true)
                                .errorWithHelp("as well as the token that followed it.");
                        getState().reportError();
                        continue;
                    }
                    t++;
                    if (cur.code != t)
                    {
                        getState().printErrorHeader("Parameters must be numbered consecutively");
                        getState().addHelpLine("I've inserted the digit you should have used after the #.", true)
                                .errorWithHelp("Type `1' to delete what you did use.");
                        getState().backError(cur.code);
                    }
                    cur.code = s;
                }
                defRef.add(Integer.valueOf(cur.code));
            }
            if (!done)
            {
                defRef.add(Integer.valueOf(END_MATCH_TOKEN));
                if (cur.cmd == 2)
                {
                    // Express shock at the missing left brace (§475).
                    getState().printErrorHeader("Missing { inserted");
                    getState().setAlignWidth(getState().getAlignWidth() + 1);
                    getState().addHelpLine("Where was the left brace? You said something like `\\def\\a}',", true)
                            .errorWithHelp("which I'm going to interpret as `\\def\\a{}'.");
                    getState().reportError();
                    found = true;
                }
            }
        }
        else
            scanLeftBrace();
        if (!found)
        {
            // Scan and build the body of the token list (§477).
            int unbalance = 1;
            while (true)
            {
                if (xpand)
                {
                    // Expand the next part of the input (§478).
                    while (true)
                    {
                        getNextToken();
                        if (cur.cmd >= 111 && cur.cmd < 115 && isProtected())
                        {
                            cur.cmd = 0;
                            cur.chr = (char)NO_EXPAND_FLAG;
                        }
                        if (cur.cmd <= 100)
                            break;
                        if (cur.cmd != 109)
                            expand();
                        else
                        {
                            NodeList<Integer> q = theToks();
                            defRef.addAll(q);
                        }
                    }
                    skipExpandables();
                }
                else
                    scanToken();
                if (cur.code < RIGHT_BRACE_LIMIT)
                {
                    if (cur.cmd < 2)
                        unbalance++;
                    else
                    {
                        unbalance--;
                        if (unbalance == 0)
                            break;
                    }
                }
                else if (cur.cmd == 6 && macroDef)
                {
                    // Look for parameter number or ## (§479).
                    int s = cur.code;
                    if (xpand)
                        getXToken();
                    else
                        scanToken();
                    if (cur.cmd != 6)
                    {
                        if (cur.code <= ZERO_TOKEN || cur.code > t)
                        {
                            getState().printErrorHeader("Illegal parameter number in definition of ")
                                    .printEqtbEntryName(getCurrentCs());
                            getState().addHelpLine("You meant to type ## instead of #, right?", true)
                                    .errorWithHelp("Or maybe a } was forgotten somewhere earlier, and things")
                                    .errorWithHelp("are all screwed up? I'm going to assume that you meant ##.");
                            getState().backError(cur.code);
                            cur.code = s;
                        }
                        else
                            cur.code = OUT_PARAM_TOKEN - '0' + cur.chr;
                    }
                }
                defRef.add(Integer.valueOf(cur.code));
            }
        }
        setScanContext(0);
        if (hashBrace != 0)
            defRef.add(Integer.valueOf(hashBrace));
        return defRef.size() - 1;
    }

    /**
     * scan_keyword (§407): true when the next tokens spell s (either case of each letter);
     * otherwise they are put back.
     */
    boolean scanKeyword(String s)
    {
        Token cur = getCurrentToken();
        NodeList<Integer> backup = new NodeList<Integer>();
        int k = 0;
        while (k < s.length())
        {
            getXToken();
            char c = s.charAt(k);
            if (cur.cs == 0 && (cur.chr == c || cur.chr == c - 'a' + 'A'))
            {
                backup.add(Integer.valueOf(cur.code));
                k++;
            }
            else if (cur.cmd != 10 || backup.size() > 0)
            {
                getState().setParamFortySix(cur.code);
                if (backup.size() > 0)
                    getState().pushTokenListKind(backup, 3);
                return false;
            }
        }
        return true;
    }

    /**
     * scan_left_brace (§403): a left brace is required; one is inserted if missing.
     */
    void scanLeftBrace()
    {
        Token cur = getCurrentToken();
        getNonBlankXToken();
        if (cur.cmd != 1)
        {
            getState().printErrorHeader("Missing { inserted");
            getState().addHelpLine("A left brace was mandatory here, so I've put one in.", true)
                    .errorWithHelp("You might want to delete and/or insert some corrections")
                    .errorWithHelp("so that I will find a matching right brace soon.")
                    .errorWithHelp("(If you're confused by all this, try typing `I}' now.)");
            getState().backError(cur.code);
            cur.code = LEFT_BRACE_TOKEN + '{';
            cur.cmd = 1;
            cur.chr = '{';
            getState().setAlignWidth(getState().getAlignWidth() + 1);
        }
    }

    /**
     * scan_optional_equals (§405).
     */
    void scanOptionalEquals()
    {
        getNonSpaceXToken();
        if (getCurrentToken().code != OTHER_TOKEN + '=')
            getState().setParamFortySix(getCurrentToken().code);
    }

    /**
     * scan_char_num (§434): a character code 0..255 into cur_val.
     */
    void scanCharNum()
    {
        scanInt();
        if (curVal < 0 || curVal > 255)
        {
            getState().printErrorHeader("Bad character code");
            getState().addHelpLine("A character number must be between 0 and 255.", true)
                    .errorWithHelp("I changed this one to zero.");
            getState().intError(curVal);
            curVal = 0;
        }
    }

    /**
     * scan_font_ident (§577): the internal number of the font named next (\\font, a font
     * identifier or a math family font) into cur_val.
     */
    void scanFontIdent()
    {
        Token cur = getCurrentToken();
        getNonSpaceXToken();
        int f;
        if (cur.cmd == 88)
            f = getState().getCurFont();
        else if (cur.cmd == 87)
            f = cur.chr;
        else if (cur.cmd == 86)
        {
            int m = cur.chr;
            scanFourBitInt();
            f = getState().getIntValue(m + curVal);
        }
        else
        {
            getState().printErrorHeader("Missing font identifier");
            getState().addHelpLine("I was looking for a control sequence whose", true)
                    .errorWithHelp("current meaning has been defined by \\font.");
            getState().backError(cur.code);
            f = FontManager.NULL_FONT;
        }
        curVal = f;
    }

    /**
     * find_font_dimen (§578): scans the parameter number and the font (left in cur_val); returns
     * the parameter number, or 0 after an error when the font has no such parameter. Writing
     * drops the font's space glue, and may extend the parameters of the last font loaded.
     */
    int findFontDimen(boolean writing)
    {
        scanInt();
        int n = curVal;
        scanFontIdent();
        int f = curVal;
        LayoutState font = getState().getFonts().getFont(f);
        TfmFile tfm = font.getMetrics();
        int result = n;
        if (n <= 0)
            result = 0;
        else
        {
            if (writing && n <= 4 && n >= 2 && font.getTag() != null)
                font.setTag(null);
            if (n > tfm.getParamCount())
            {
                if (f < getState().getFonts().getFontPtr())
                    result = 0;
                else
                {
                    // Increase the number of parameters in the last font (§580).
                    for (int k = tfm.getParamCount() + 1; k <= n; k++)
                        tfm.setParam(k, 0);
                }
            }
        }
        if (result == 0)
        {
            getState().printErrorHeader("Font ").printEscapedString(getState().getCharName(f))
                    .printRawString(" has only ").printInt(tfm.getParamCount())
                    .printRawString(" fontdimen parameters");
            getState().addHelpLine("To increase the number of font parameters, you must", true)
                    .errorWithHelp("use \\fontdimen immediately after the \\font is loaded.");
            getState().reportError();
        }
        curVal = f;
        return result;
    }

    /**
     * scan_four_bit_int (§436): a number 0..15 into cur_val.
     */
    void scanFourBitInt()
    {
        scanInt();
        if (curVal < 0 || curVal > 15)
        {
            getState().printErrorHeader("Bad number");
            getState().addHelpLine("Since I expected to read a number between 0 and 15,", true)
                    .errorWithHelp("I changed this one to zero.");
            getState().intError(curVal);
            curVal = 0;
        }
    }

    /**
     * scan_fifteen_bit_int (§436): a math character code 0..32767 into cur_val.
     */
    void scanFifteenBitInt()
    {
        scanInt();
        if (curVal < 0 || curVal > 0x7FFF)
        {
            getState().printErrorHeader("Bad mathchar");
            getState().addHelpLine("A mathchar number must be between 0 and 32767.", true)
                    .errorWithHelp("I changed this one to zero.");
            getState().intError(curVal);
            curVal = 0;
        }
    }

    TypedBox scanDelimiter(boolean r) { throw notWritten("scan_delimiter"); }

    /**
     * scan_rule_spec (§463): the rule's width, height and depth keywords. A vertical rule
     * (\\hrule) starts at height default_rule and depth 0, a \\vrule at width default_rule; for
     * any other command all three start running.
     */
    RuleNode scanRuleSpec(boolean vertical)
    {
        RuleNode q = new RuleNode();
        if (vertical)
        {
            q.width = DEFAULT_RULE;
            q.height = 0;
        }
        else if (getCurrentToken().cmd == 35)
            q.depth = DEFAULT_RULE;
        while (true)
        {
            if (scanKeyword("width"))
            {
                scanDimen();
                q.depth = curVal;
                continue;
            }
            if (scanKeyword("height"))
            {
                scanDimen();
                q.width = curVal;
                continue;
            }
            if (scanKeyword("depth"))
            {
                scanDimen();
                q.height = curVal;
                continue;
            }
            return q;
        }
    }

    int scanCsNameId() { throw notWritten("scan_cs_name"); }

    /**
     * token_show of def_ref into a string (tokens_to_string).
     */
    String readTokenText()
    {
        int oldSetting = getState().getOutputSelector();
        getState().setParamOne(21);
        StringBuilder buffer = getState().getPrinter().getCmdBuffer();
        int start = buffer.length();
        getState().getPrinter().printTokenList(defRef, -1, 10000000);
        getState().setParamOne(oldSetting);
        String s = buffer.substring(start);
        buffer.setLength(start);
        return s;
    }

    /**
     * str_toks: the string as a token list.
     */
    NodeList<Integer> toTokenList(String s)
    {
        NodeList<Integer> p = new NodeList<Integer>();
        for (int k = 0; k < s.length(); k++)
        {
            char t = s.charAt(k);
            p.add(Integer.valueOf(t == ' ' ? SPACE_TOKEN : OTHER_TOKEN + t));
        }
        return p;
    }

    protected boolean handleCommandCode(int code) { throw notWritten("expand (primitive)"); }

    protected boolean advanceToken() { throw notWritten("expand (primitive)"); }

    /**
     * The result of the conv_toks command just scanned, printed into a string (§470).
     */
    protected String readStringContent()
    {
        int oldSetting = getState().getOutputSelector();
        getState().setParamOne(21);
        StringBuilder buffer = getState().getPrinter().getCmdBuffer();
        int start = buffer.length();
        try
        {
            printChrSuffix(convCode);
        }
        finally
        {
            getState().setParamOne(oldSetting);
        }
        String s = buffer.substring(start);
        buffer.setLength(start);
        return s;
    }

    protected int getCurrentCountOverride() { throw notWritten("conv_toks"); }

    protected boolean expandIfCondition() { throw notWritten("conditional"); }

    /**
     * The font integer parameter i of a font (\hyphenchar, \skewchar; the pdfTeX level adds its own).
     */
    protected int getParamValue(int i, LayoutState entry)
    {
        return i == 0 ? entry.getWidth() : entry.getHeight();
    }

    /**
     * Sets the font integer parameter i of a font from cur_val.
     */
    protected void setParamValue(int i, LayoutState entry)
    {
        if (i == 0)
            entry.setWidth(curVal);
        else
            entry.setHeight(curVal);
    }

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
