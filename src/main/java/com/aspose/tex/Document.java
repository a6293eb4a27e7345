package com.aspose.tex;

import com.aspose.tex.internal.collections.Dictionary;
import com.aspose.tex.internal.collections.KeyValuePair;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.core.StringUtils;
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
            // final_end: nothing was started, so there is nothing to close; what was said on the
            // terminal (a format that could not be loaded) is shown.
            try { getState().getPrinter().getOutput().getWriter().flush(); } catch (IOException x) { x.printStackTrace(); }
        }
        finally
        {
            elapsedTime = (System.nanoTime() - start) / 1000000L;
        }
        return getState().getJobResult();
    }

    /**
     * final_cleanup (§1335): closes the input levels and reports open groups and conditionals,
     * then releases the marks; after \dump (cur_chr 1) INITEX stores the format file.
     */
    private void finalCleanup()
    {
        int c = getCurrentToken().chr;
        if (c != 1)
            getState().setIntParam(IntParam.NEWLINECHAR, -1);
        getState().finishJob(this);
        cleanup();
        if (c == 1)
        {
            if (getState().isInitFormat())
            {
                storeFmtFile();
                return;
            }
            getState().getPrinter().printStringWithBreak("(\\dump is performed only by INITEX)");
        }
    }

    /**
     * store_fmt_file (§1302): the string pool, e-TeX's sparse arrays, the table of equivalents and
     * the hash, the fonts, the hyphenation tables, the interaction mode and format_ident go to the
     * format file
     * &lt;jobname&gt;.fmt; each part reports its size as TeX does.
     */
    private void storeFmtFile()
    {
        TeXEngine state = getState();
        TeXPrinter printer = state.getPrinter();
        // If dumping is not allowed, abort (§1304).
        if (state.getSaveDepth() != 0)
        {
            state.printErrorHeader("You can't dump inside a group");
            state.addHelpLine("`{...\\dump}' is a no-no.", true);
            state.fatalStop();
        }
        // Create the format_ident, open the format file, and inform the user that dumping has
        // begun (§1328).
        state.setFormatIdent(" (preloaded format=" + printer.getCurrentOutputName() + " "
                + state.getIntParam(IntParam.YEAR) + "." + state.getIntParam(IntParam.MONTH) + "."
                + state.getIntParam(IntParam.DAY) + ")");
        state.setOutputSelector(state.getInteraction() == Interaction.BatchMode ? 18 : 19);
        TfmWriter fmt = new TfmWriter(state.openFormatStream(), printer);
        try
        {
            printer.dumpStringPool(fmt);
            state.registers.dump(fmt);
            state.dumpFormat(fmt);
            state.getFonts().dumpFonts(fmt);
            lineBuilder.writeTrie(fmt);
            // Dump a couple more things and the closing check word (§1326).
            fmt.writeInt(state.getInteraction().ordinal());
            fmt.writeString(state.getFormatIdent());
            fmt.writeInt(69069);
            state.setIntParam(IntParam.TRACINGSTATS, 0);
        }
        finally
        {
            // Close the format file (§1329).
            fmt.close();
        }
    }

    /**
     * close_files_and_terminate: finishes the output document and closes the transcript.
     */
    private void closeFilesAndTerminate()
    {
        renderer.finishDocument(true);
        closeWriteFiles();
        if (getState().getPrinter().isPendingFlag())
        {
            getState().getPrinter().closeCurrentWriter();
            getState().setOutputSelector(getState().getOutputSelector() - 2);
        }
        getState().getPrinter().ensureLineBreak();
        // update_terminal
        try { getState().getPrinter().getOutput().getWriter().flush(); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Finish the extensions (§1378): the open \write files are closed.
     */
    private void closeWriteFiles()
    {
        TeXPrinter printer = getState().getPrinter();
        for (int k = 0; k <= 15; k++)
        {
            Boolean open = printer.getWriterOpen().get(Byte.valueOf((byte)k));
            if (open != null && open.booleanValue())
                printer.closeWriter(printer.getWriters().get(Byte.valueOf((byte)k)));
        }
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
     * open_fmt_file and load_fmt_file (§524, §1303): finds the format and reads back what
     * store_fmt_file wrote: the string pool, the sparse arrays, the table of equivalents and the
     * hash, the fonts, the hyphenation tables, the interaction mode and format_ident.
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
            getState().registers.undump(reader);
            getState().undumpFormat(reader);
            getState().getFonts().undumpFonts(reader);
            lineBuilder.readTrie(reader);
            // Undump a couple more things and the closing check word (§1327).
            getState().setInteraction(Interaction.values()[reader.readIntInRange(Interaction.BatchMode.ordinal(),
                    Interaction.ErrorStopMode.ordinal())]);
            getState().setFormatIdent(reader.readLengthPrefixedString());
            if (reader.readInt() != 69069)
                throw new FormatException();
        }
        catch (FormatException | IllegalStateException e)
        {
            // bad_fmt (§1303): a value out of range, or the end of the file (the reader's
            // IllegalStateException).
            getState().getPrinter().printTermLine("(Fatal format file error; I'm stymied)");
            throw new TexBase();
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
        next.clang = curList.clang;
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

    /**
     * The body of show_cur_cmd_chr (§299) between begin_diagnostic and end_diagnostic: the mode
     * when it changed, then the current command.
     */
    @Override
    protected void prepareSection()
    {
        TeXPrinter printer = getState().getPrinter();
        printer.printStringWithBreak("{");
        if (curList.kind != shownMode)
        {
            printer.printModeName(curList.kind).printRawString(": ");
            shownMode = curList.kind;
        }
        printer.printCommandCode(getCurrentToken().cmd, getCurrentToken().chr);
        printConditionInfo();
        printer.printCharCode('}');
    }

    // The mode last shown by show_cur_cmd_chr (shown_mode).
    private int shownMode;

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
                printer.printStringWithBreak("Runaway ").printRawString("preamble");
                p = holdHead;
                break;
            case 5:
                printer.printStringWithBreak("Runaway ").printRawString("text");
                p = defRef;
                break;
            default:
                return;
        }
        printer.printCharCode('?').ensureLineBreak();
        printer.printTokenList(p != null ? p : new NodeList<Integer>(), -1, TeXPrinter.printWidth - 10);
    }

    // hold_head: the u or v template of an alignment preamble being scanned (init_align), which
    // runaway shows.
    private NodeList<Integer> holdHead;

    NodeList<Integer> getHoldHead() { return holdHead; }

    void setHoldHead(NodeList<Integer> value) { holdHead = value; }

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
        // A token backed up after a look-ahead (\futurelet) keeps the name it was read under.
        if (getState().getFrameType() == 3)
            cur.csName = getState().getCsName(cur.cs);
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
        // The cases of math mode and the math-only commands of the other modes (§1046, §1090,
        // §1137-§1193).
        if (mathControl(cur, mode))
            return TeXProcessor.ControlLabel.BIG_SWITCH;
        switch (cur.cmd)
        {
            case 0:
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 10:
                if (mode == 1 || mode == 203)
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                if (mode == 102)
                {
                    // hmode+spacer (§1041).
                    appSpace(false);
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            case 39:
                if (cur.chr != 0)
                {
                    // The frozen \primitive before a primitive that is not expandable (pdfTeX):
                    // the next token with its primitive meaning; goto reswitch.
                    int saveScannerStatus = getScanContext();
                    setScanContext(0);
                    advanceToken();
                    setScanContext(saveScannerStatus);
                    return TeXProcessor.ControlLabel.RESWITCH;
                }
                // any_mode(ignore_spaces): get the next non-blank non-call token; goto reswitch.
                getNonSpaceXToken();
                return TeXProcessor.ControlLabel.RESWITCH;
            case 60:
                // any_mode(in_stream) (§1275).
                openOrCloseIn();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 11:
            case 12:
            case 68:
                if (mode == 1)
                {
                    // vmode+letter, vmode+other_char, vmode+char_given (§1090): back_input; new_graf.
                    getState().backInput(cur.code);
                    newGraf(true);
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                if (mode == 102)
                    return mainLoop(cur.chr);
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
            case 16:
            case 44:
            case 45:
            case 47:
            case 64:
            case 65:
                // The characters and the like of main_control (§1030, §1090, §1113, §1117, §1122).
                if (mode == 1 && cur.cmd != 44)
                {
                    getState().backInput(cur.code);
                    newGraf(true);
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                if (mode != 102)
                    break;
                switch (cur.cmd)
                {
                    case 16:
                        scanCharNum();
                        return mainLoop(curVal);
                    case 44:
                        appendItalicCorrection();
                        break;
                    case 45:
                        makeAccent();
                        break;
                    case 47:
                        appendDiscretionary();
                        break;
                    case 64:
                        appSpace(true);
                        break;
                    default:
                        getXToken();
                        if (cur.cmd == 11 || cur.cmd == 12 || cur.cmd == 68 || cur.cmd == 16)
                            cancelBoundary = true;
                        return TeXProcessor.ControlLabel.RESWITCH;
                }
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 57:
                // any_mode(case_shift) (§1285).
                shiftCase();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 19:
                // any_mode(xray) (§1290).
                showWhatever();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            // any_mode(extension) (§1347).
            case 59:
                processObjectKeyword();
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
            // Boxes: hmove, vmove and leader_ship (§1073), remove_item (§1105), un_hbox and
            // un_vbox (§1109).
            case 21:
            case 22:
                if ((mode == 1) == (cur.cmd == 21))
                {
                    // vmode+hmove, hmode+vmove, mmode+vmove (§1073).
                    int t = cur.chr;
                    scanDimen();
                    scanBox(t == 0 ? curVal : -curVal);
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            case 31:
                // any_mode(leader_ship) (§1073).
                scanBox(LEADER_FLAG - 100 + cur.chr);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 25:
                // any_mode(remove_item) (§1105).
                deleteLast();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 23:
            case 24:
                if ((mode == 1) == (cur.cmd == 24))
                {
                    // vmode+un_vbox, hmode+un_hbox, mmode+un_hbox (§1109).
                    appendUnpacked();
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            default:
                break;
        }
        // Alignment in main_control (§1126, §1130, §1090, §1094): & and \cr, \noalign and \omit
        // out of place, \halign and \valign, and the end of a template.
        switch (cur.cmd)
        {
            case 4:
            case 5:
                alignError();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 34:
                noAlignError();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 63:
                omitError();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 32:
            case 33:
                if (mode == 1 && cur.cmd == 33)
                {
                    // vmode+valign (§1090): back_input; new_graf.
                    getState().backInput(cur.code);
                    newGraf(true);
                }
                else if (mode == 102 && cur.cmd == 32)
                    headForVmode();
                else if (mode != 203)
                    initAlign();
                else if (cur.cmd == 33)
                    break;
                else
                {
                    // mmode+halign: if privileged then if cur_group=math_shift_group then init_align
                    // else off_save.
                    if (curList.kind < 0)
                        reportIllegalCase();
                    else if (getState().getCurSaveValue() == 15)
                        initAlign();
                    else
                        offSave();
                }
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 9:
                if (mode == 1 || mode == 102)
                {
                    doEndv();
                    return TeXProcessor.ControlLabel.BIG_SWITCH;
                }
                break;
            default:
                break;
        }
        int label = runParagraphCommand(cur, mode);
        if (label >= 0)
            return label;
        throw notWritten("main_control (mode " + curList.kind + ", command " + cur.cmd + ")");
    }

    /**
     * The cases of main_control's big switch (§1045) for paragraphs, groups, penalties, inserts,
     * marks and \shipout, and the forbidden cases: the label to go on at, or -1 for a case that is
     * not handled here.
     */
    private int runParagraphCommand(Token cur, int mode)
    {
        switch (cur.cmd)
        {
            case 61:
                // any_mode(begin_group) (§1063): new_save_level(semi_simple_group).
                getState().pushGroupLevel(14);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 62:
                // any_mode(end_group) (§1063).
                if (getState().getCurSaveValue() == 14)
                    getState().popGroup();
                else
                    offSave();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 40:
                // any_mode(after_assignment) (§1269): get_token; after_token:=cur_tok.
                scanToken();
                afterToken = cur.code;
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 41:
                // any_mode(after_group) (§1269): get_token; save_for_after(cur_tok).
                scanToken();
                getState().pushInsertToken(cur.code);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 42:
                // any_mode(break_penalty) (§1102).
                appendPenalty();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 43:
                // vmode+start_par (§1090), hmode+start_par and mmode+start_par (§1092).
                if (mode == 1)
                    newGraf(cur.chr > 0);
                else
                    indentInHmode();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 37:
                // any_mode(insert) (§1097).
                beginInsertOrAdjust();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 38:
                // hmode+vadjust, mmode+vadjust (§1097); vmode+vadjust is forbidden (§1048).
                if (mode == 1)
                    break;
                beginInsertOrAdjust();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 18:
                // any_mode(mark) (§1097).
                appendMark();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 31:
                // any_mode(leader_ship) (§1073): scan_box(leader_flag-a_leaders+cur_chr).
                scanBox(LEADER_FLAG - 100 + cur.chr);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 67:
                // any_mode(end_cs_name) (§1134).
                csError();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 3:
            case 16:
            case 23:
            case 26:
            case 33:
            case 35:
            case 45:
            case 47:
            case 64:
            case 65:
                if (mode != 1)
                    return -1;
                // vmode+math_shift, char_num, un_hbox, hskip, valign, vrule, accent,
                // discretionary, ex_space, no_boundary (§1090): back_input; new_graf(true).
                getState().backInput(cur.code);
                newGraf(true);
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 14:
            case 24:
            case 27:
            case 32:
            case 36:
                if (mode != 102)
                    return -1;
                // hmode+stop, un_vbox, vskip, halign, hrule (§1094).
                headForVmode();
                return TeXProcessor.ControlLabel.BIG_SWITCH;
            case 22:
                // vmode+vmove (§1048).
                if (mode != 1)
                    return -1;
                break;
            case 21:
                // hmode+hmove, mmode+hmove (§1048).
                if (mode == 1)
                    return -1;
                break;
            case 44:
                // vmode+ital_corr (§1048).
                if (mode != 1)
                    return -1;
                break;
            case 48:
                // non_math(eq_no) (§1048).
                if (mode == 203)
                    return -1;
                break;
            case 6:
            case 70:
                // any_mode(mac_param), any_mode(last_item) (§1048).
                break;
            default:
                return -1;
        }
        reportIllegalCase();
        return TeXProcessor.ControlLabel.BIG_SWITCH;
    }

    /**
     * append_penalty (§1103): \penalty; the page builder runs in the outer vertical list.
     */
    private void appendPenalty()
    {
        scanInt();
        curList.nodes.add(new PenaltyNode(curVal));
        if (curList.kind == 1)
            pageBuilder.buildPage();
    }

    /**
     * indent_in_hmode (§1093): \indent in horizontal or math mode appends an empty box of width
     * \parindent; \noindent does nothing.
     */
    private void indentInHmode()
    {
        if (getCurrentToken().chr == 0)
            return;
        BoxBase p = BoxBase.create();
        p.depth = getState().getIntParam63();
        if (Math.abs(curList.kind) != 102)
        {
            // In math mode the box becomes the nucleus of an ordinary noad.
            MathAtom q = new MathAtom();
            q.setNucleus(new DelegatingNode(p));
            curList.nodes.add(q);
            return;
        }
        curList.aux = 1000;
        curList.nodes.add(p);
    }

    /**
     * head_for_vmode (§1095): a vertical command in horizontal mode ends the paragraph, by
     * inserting \par before it; in restricted horizontal mode \hrule is an error and the rest
     * end the group through off_save.
     */
    private void headForVmode()
    {
        Token cur = getCurrentToken();
        if (curList.kind < 0)
        {
            if (cur.cmd != 36)
                offSave();
            else
            {
                getState().printErrorHeader("You can't use `").printEscapedString("hrule")
                        .printRawString("' here except with leaders");
                getState().addHelpLine("To put a horizontal rule in an hbox or an alignment,", true)
                        .errorWithHelp("you should use \\leaders or \\hrulefill (see The TeXbook).");
                getState().reportError();
            }
            return;
        }
        getState().backInput(cur.code);
        getState().backInput(getState().getParLoc());
        // token_type:=inserted
        getState().setFrameType(4);
    }

    /**
     * cs_error (§1135): \endcsname without \csname.
     */
    private void csError()
    {
        getState().printErrorHeader("Extra ").printEscapedString("endcsname");
        getState().addHelpLine("I'm ignoring this, since I wasn't doing a \\csname.", true);
        getState().reportError();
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
        curList.clang = lang;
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
     * adjust_space_factor (§1034): the space factor after character c, from its \\sfcode.
     */
    private void adjustSpaceFactor(int c)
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
    }

    // main_loop's labels (§1030, §1034-§1040).
    private static final int WRAPUP = 0;
    private static final int MOVE = 1;
    private static final int MOVE_1 = 2;
    private static final int MOVE_2 = 3;
    private static final int LOOKAHEAD = 4;
    private static final int LOOKAHEAD_1 = 5;
    private static final int LIG_LOOP = 6;
    private static final int LIG_LOOP_1 = 7;
    private static final int LIG_LOOP_2 = 8;
    private static final int MOVE_LIG = 9;
    private static final int NON_CHAR = 256;

    /**
     * An entry of main_loop's lig_stack: a character node, or a lig item (new_lig_item, §144)
     * whose ligPtr holds the character node it stands for, if any.
     */
    private static final class LigItem
    {
        CharRef node;
        int character;
        CharRef ligPtr;

        LigItem(CharRef node, int character)
        {
            this.node = node;
            this.character = character;
        }
    }

    // The state of main_loop (§1032): cur_q is the index in the list where the characters of
    // the current ligature begin, the lig_stack has its top last.
    private int mainF;
    private int mainK;
    private CharInfo mainI;
    private CharFlags mainJ;
    private int curL;
    private int curR;
    private int curQ;
    private int bchar;
    private int falseBchar;
    private boolean ligaturePresent;
    private boolean lftHit;
    private boolean rtHit;
    private boolean insDisc;
    private boolean cancelBoundary;
    private final NodeList<LigItem> ligStack = new NodeList<LigItem>();

    /**
     * main_loop (§1034-§1040): character c of the current font and the characters after it go
     * into the horizontal list with the ligatures and kerns of the font's lig/kern program.
     * Returns the label main control goes on at.
     */
    private int mainLoop(int c)
    {
        adjustSpaceFactor(c);
        NodeList<MathNode> nodes = curList.nodes;
        mainF = getState().getCurFont();
        LayoutState font = getState().getFonts().getFont(mainF);
        TfmFile tfm = font.getMetrics();
        bchar = tfm.getBoundaryChar();
        falseBchar = font.getSeparator();
        if (curList.kind > 0)
            fixLanguage();
        ligStack.clear();
        ligStack.add(new LigItem(new CharRef(mainF, (char)c), c));
        curL = c;
        curQ = nodes.size();
        if (cancelBoundary)
        {
            cancelBoundary = false;
            mainK = 0;
        }
        else
            mainK = tfm.getBcharLabel();
        int label = MOVE_2;
        if (mainK != 0)
        {
            curR = curL;
            curL = NON_CHAR;
            label = LIG_LOOP_1;
        }
        Token cur = getCurrentToken();
        while (true)
        {
            switch (label)
            {
                case WRAPUP:
                    wrapup(rtHit);
                    label = MOVE;
                    break;
                case MOVE:
                    // If the cursor is followed by the right boundary, goto reswitch (§1036).
                    if (ligStack.size() == 0)
                        return TeXProcessor.ControlLabel.RESWITCH;
                    curQ = nodes.size();
                    curL = ligStack.get(ligStack.size() - 1).character;
                    label = MOVE_1;
                    break;
                case MOVE_1:
                    label = ligStack.get(ligStack.size() - 1).node == null ? MOVE_LIG : MOVE_2;
                    break;
                case MOVE_2:
                {
                    LigItem top = ligStack.get(ligStack.size() - 1);
                    mainI = tfm.getCharInfo(curL);
                    if (top.character < tfm.getFirstChar() || top.character > tfm.getLastChar() || !mainI.hasWidth())
                    {
                        // char_warning, through new_character.
                        getState().getFonts().newCharacter(mainF, (char)top.character);
                        ligStack.clear();
                        return TeXProcessor.ControlLabel.BIG_SWITCH;
                    }
                    nodes.add(top.node);
                    label = LOOKAHEAD;
                    break;
                }
                case LOOKAHEAD:
                    // Look ahead for another character (§1038).
                    getNextToken();
                    if (cur.cmd != 11 && cur.cmd != 12 && cur.cmd != 68)
                    {
                        skipExpandables();
                        if (cur.cmd == 16)
                        {
                            scanCharNum();
                            cur.chr = (char)curVal;
                        }
                        else if (cur.cmd != 11 && cur.cmd != 12 && cur.cmd != 68)
                        {
                            if (cur.cmd == 65)
                                bchar = NON_CHAR;
                            curR = bchar;
                            ligStack.clear();
                            label = LIG_LOOP;
                            break;
                        }
                    }
                    label = LOOKAHEAD_1;
                    break;
                case LOOKAHEAD_1:
                    adjustSpaceFactor(cur.chr);
                    ligStack.clear();
                    ligStack.add(new LigItem(new CharRef(mainF, cur.chr), cur.chr));
                    curR = cur.chr;
                    if (curR == falseBchar)
                        curR = NON_CHAR;
                    label = LIG_LOOP;
                    break;
                case LIG_LOOP:
                    // A ligature/kern command relevant to cur_l and cur_r (§1039).
                    if (mainI.getRemainder() != 1 || curR == NON_CHAR)
                    {
                        label = WRAPUP;
                        break;
                    }
                    mainK = mainI.getTag() & 0xff;
                    mainJ = tfm.flagsAt(mainK);
                    if ((mainJ.getSb() & 0xff) <= 128)
                    {
                        label = LIG_LOOP_2;
                        break;
                    }
                    mainK = 256 * (mainJ.getOb() & 0xff) + (mainJ.getR() & 0xff);
                    label = LIG_LOOP_1;
                    break;
                case LIG_LOOP_1:
                    mainJ = tfm.flagsAt(mainK);
                    label = LIG_LOOP_2;
                    break;
                case LIG_LOOP_2:
                {
                    int skip = mainJ.getSb() & 0xff;
                    // With TeXOptions.noLigatures() a ligature step is passed over; kerns stay.
                    if ((mainJ.getNc() & 0xff) == curR && skip <= 128
                            && ((mainJ.getOb() & 0xff) >= 128 || !getOptions().noLigatures()))
                    {
                        label = ligKernCommand(tfm);
                        break;
                    }
                    if (skip == 0)
                        mainK++;
                    else
                    {
                        if (skip >= 128)
                        {
                            label = WRAPUP;
                            break;
                        }
                        mainK += skip + 1;
                    }
                    label = LIG_LOOP_1;
                    break;
                }
                default:
                {
                    // Move the cursor past a pseudo-ligature (§1037).
                    LigItem item = ligStack.get(ligStack.size() - 1);
                    ligStack.removeAt(ligStack.size() - 1);
                    if (item.ligPtr != null)
                        nodes.add(item.ligPtr);
                    mainI = tfm.getCharInfo(curL);
                    ligaturePresent = true;
                    if (ligStack.size() == 0)
                    {
                        if (item.ligPtr != null)
                        {
                            label = LOOKAHEAD;
                            break;
                        }
                        curR = bchar;
                    }
                    else
                        curR = ligStack.get(ligStack.size() - 1).character;
                    label = LIG_LOOP;
                    break;
                }
            }
        }
    }

    /**
     * Do ligature or kern command (§1040); returns the label main_loop goes on at.
     */
    private int ligKernCommand(TfmFile tfm)
    {
        int op = mainJ.getOb() & 0xff;
        if (op >= 128)
        {
            wrapup(rtHit);
            curList.nodes.add(new KernNode(tfm.kernAt(mainJ)));
            return MOVE;
        }
        if (curL == NON_CHAR)
            lftHit = true;
        else if (ligStack.size() == 0)
            rtHit = true;
        getState().checkInterrupt();
        int rem = mainJ.getR() & 0xff;
        switch (op)
        {
            case 1:
            case 5:
                curL = rem;
                mainI = tfm.getCharInfo(curL);
                ligaturePresent = true;
                break;
            case 2:
            case 6:
                curR = rem;
                if (ligStack.size() == 0)
                {
                    ligStack.add(new LigItem(null, curR));
                    bchar = NON_CHAR;
                }
                else
                {
                    LigItem top = ligStack.get(ligStack.size() - 1);
                    if (top.node != null)
                    {
                        LigItem item = new LigItem(null, curR);
                        item.ligPtr = top.node;
                        ligStack.set(ligStack.size() - 1, item);
                    }
                    else
                        top.character = curR;
                }
                break;
            case 3:
                curR = rem;
                ligStack.add(new LigItem(null, curR));
                break;
            case 7:
            case 11:
                wrapup(false);
                curQ = curList.nodes.size();
                curL = rem;
                mainI = tfm.getCharInfo(curL);
                ligaturePresent = true;
                break;
            default:
                curL = rem;
                ligaturePresent = true;
                return ligStack.size() == 0 ? WRAPUP : MOVE_1;
        }
        if (op > 4 && op != 7)
            return WRAPUP;
        if (curL < NON_CHAR)
            return LIG_LOOP;
        mainK = tfm.getBcharLabel();
        return LIG_LOOP_1;
    }

    /**
     * wrapup (§1035): make a ligature node, if ligature_present; insert a null discretionary
     * after the font's hyphen character.
     */
    private void wrapup(boolean rightHit)
    {
        if (curL >= NON_CHAR)
            return;
        NodeList<MathNode> nodes = curList.nodes;
        if (nodes.size() > curQ && ((CharRef)nodes.get(nodes.size() - 1)).character
                == getState().getFonts().getFont(mainF).getWidth())
            insDisc = true;
        if (ligaturePresent)
        {
            // pack_lig.
            NodeList<CharRef> chars = new NodeList<CharRef>();
            for (int i = curQ; i < nodes.size(); i++)
                chars.add((CharRef)nodes.get(i));
            nodes.removeRange(curQ, nodes.size() - curQ);
            LigatureNode lig = new LigatureNode(mainF, (char)curL, chars);
            if (lftHit)
            {
                lig.subtype = 2;
                lftHit = false;
            }
            if (rightHit && ligStack.size() == 0)
            {
                lig.subtype++;
                rtHit = false;
            }
            nodes.add(lig);
            ligaturePresent = false;
        }
        if (insDisc)
        {
            insDisc = false;
            if (curList.kind > 0)
                nodes.add(new DiscretionaryNode());
        }
    }

    /**
     * app_space (§1041-§1044): the interword glue of the current font or of \\spaceskip and
     * \\xspaceskip, modified by the space factor unless normal is set.
     */
    private void appSpace(boolean normal)
    {
        if (normal || curList.aux == 1000)
        {
            GlueSpec skip = getState().getTokenParam13();
            curList.nodes.add(isZeroGlue(skip) ? new DelimitedNode(fontGlue())
                    : DelimitedNode.create(skip, GlueKind.SPACESKIP));
            return;
        }
        GlueSpec xskip = getState().getTokenParam14();
        if (curList.aux >= 2000 && !isZeroGlue(xskip))
        {
            curList.nodes.add(DelimitedNode.create(xskip, GlueKind.XSPACESKIP));
            return;
        }
        GlueSpec skip = getState().getTokenParam13();
        GlueSpec spec = isZeroGlue(skip) ? fontGlue() : skip.copy();
        if (curList.aux >= 2000)
            spec.width += getState().getFonts().getFont(getState().getCurFont()).getMetrics().getExtraSpace();
        spec.stretch.value = xnOverD(spec.stretch.value, curList.aux, 1000);
        spec.shrink.value = xnOverD(spec.shrink.value, 1000, curList.aux);
        curList.nodes.add(new DelimitedNode(spec));
    }

    /**
     * The interword glue of the current font (§1042): its space, space_stretch and
     * space_shrink parameters.
     */
    private GlueSpec fontGlue()
    {
        TfmFile tfm = getState().getFonts().getFont(getState().getCurFont()).getMetrics();
        return new GlueSpec(tfm.getSpace(), tfm.getSpaceStretch(), 0, tfm.getSpaceShrink(), 0);
    }

    private static boolean isZeroGlue(GlueSpec g)
    {
        return g == null || g.width == 0 && g.stretch.value == 0 && g.shrink.value == 0;
    }

    /**
     * xn_over_d (§107): x*n/d for n and d below 2^16.
     */
    private int xnOverD(int x, int n, int d)
    {
        boolean[] over = { arithError };
        int[] rem = { 0 };
        int result = FixedMath.mulDivRemainder(x, n, d, over, rem);
        arithError = over[0];
        remainder = rem[0];
        return result;
    }

    /**
     * append_italic_correction (§1113): the italic correction of the last character or
     * ligature, as an explicit kern.
     */
    private void appendItalicCorrection()
    {
        NodeList<MathNode> nodes = curList.nodes;
        if (nodes.size() == 0)
            return;
        MathNode tail = nodes.get(nodes.size() - 1);
        CharRef p = tail instanceof CharRef ? (CharRef)tail : tail instanceof LigatureNode ? ((LigatureNode)tail).charNode : null;
        if (p == null)
            return;
        TfmFile tfm = getState().getFonts().getFont(p.font).getMetrics();
        KernNode kern = new KernNode(tfm.italicAt(tfm.getCharInfo(p.character).getItalicIndex()));
        kern.subtype = 1;
        nodes.add(kern);
    }

    /**
     * make_accent (§1123-§1125): the accent character over the next character, shifted for the
     * x-height and slant of the fonts, between two accent kerns.
     */
    private void makeAccent()
    {
        scanCharNum();
        int f = getState().getCurFont();
        CharRef p = getState().getFonts().newCharacter(f, (char)curVal);
        if (p == null)
            return;
        TfmFile tfm = getState().getFonts().getFont(f).getMetrics();
        int x = tfm.getXHeight();
        double s = tfm.getSlant() / 65536.0;
        int a = tfm.getWidth(tfm.getCharInfo(p.character).getWidthIndex());
        doAssignments();
        Token cur = getCurrentToken();
        CharRef q = null;
        f = getState().getCurFont();
        if (cur.cmd == 11 || cur.cmd == 12 || cur.cmd == 68)
            q = getState().getFonts().newCharacter(f, cur.chr);
        else if (cur.cmd == 16)
        {
            scanCharNum();
            q = getState().getFonts().newCharacter(f, (char)curVal);
        }
        else
            getState().backInput(cur.code);
        MathNode accent = p;
        if (q != null)
        {
            // Append the accent with appropriate kerns (§1125).
            tfm = getState().getFonts().getFont(f).getMetrics();
            double t = tfm.getSlant() / 65536.0;
            CharInfo i = tfm.getCharInfo(q.character);
            int w = tfm.getWidth(i.getWidthIndex());
            int h = tfm.getHeight(i.getHeightIndex());
            if (h != x)
            {
                NodeList<MathNode> list = new NodeList<MathNode>();
                list.add(p);
                BoxBase box = packer.pack(list, 0, BoxMode.Additional);
                box.shift = x - h;
                accent = box;
            }
            int delta = (int)Math.round((w - a) / 2.0 + h * t - x * s);
            KernNode r = new KernNode(delta);
            r.subtype = 2;
            KernNode back = new KernNode(-a - delta);
            back.subtype = 2;
            curList.nodes.add(r);
            curList.nodes.add(accent);
            curList.nodes.add(back);
            accent = q;
        }
        curList.nodes.add(accent);
        curList.aux = 1000;
    }

    /**
     * do_assignments (§1270): the assignments before the accentee of \\accent.
     */
    private void doAssignments()
    {
        Token cur = getCurrentToken();
        while (true)
        {
            do
                getXToken();
            while (cur.cmd == 10 || cur.cmd == 0);
            if (cur.cmd <= 70)
                return;
            prefixedCommand();
        }
    }

    /**
     * append_discretionary (§1117): \\- gets the font's hyphen character as pre-break; a
     * \\discretionary scans its three lists in disc_group.
     */
    private void appendDiscretionary()
    {
        DiscretionaryNode disc = new DiscretionaryNode();
        curList.nodes.add(disc);
        if (getCurrentToken().chr == 1)
        {
            int c = getState().getFonts().getFont(getState().getCurFont()).getWidth();
            if (c >= 0 && c < 256)
            {
                CharRef h = getState().getFonts().newCharacter(getState().getCurFont(), (char)c);
                if (h != null)
                    disc.preBreak.add(h);
            }
            return;
        }
        getState().setSaveEntryValue(0, 0);
        getState().setSaveDepth(getState().getSaveDepth() + 1);
        beginDiscretionaryList();
    }

    private void beginDiscretionaryList()
    {
        getState().pushGroupLevel(10);
        scanLeftBrace();
        pushNest();
        curList.kind = -102;
        curList.aux = 1000;
    }

    /**
     * build_discretionary (§1119-§1121): the list of the group closed goes to the pre-break,
     * the post-break or the replacement of the discretionary.
     */
    private void buildDiscretionary()
    {
        getState().popGroup();
        NodeList<MathNode> p = curList.nodes;
        int n = 0;
        while (n < p.size())
        {
            MathNode node = p.get(n);
            int type = node.getType();
            if (!(node instanceof CharRef) && type > 2 && type != 11 && type != 6)
            {
                getState().printErrorHeader("Improper discretionary list");
                getState().addHelpLine("Discretionary lists must contain only boxes and kerns.", true);
                getState().reportError();
                getState().clearSelectorState();
                getState().getPrinter().printStringWithBreak("The following discretionary sublist has been deleted:");
                NodeList<MathNode> deleted = p.subList(n, p.size() - n);
                getState().getPrinter().printTopLevelList(deleted);
                getState().endDiagnostic(true);
                p.removeRange(n, p.size() - n);
                break;
            }
            n++;
        }
        popNest();
        NodeList<MathNode> nodes = curList.nodes;
        DiscretionaryNode disc = (DiscretionaryNode)nodes.get(nodes.size() - 1);
        int part = getState().getSaveEntryValue(-1);
        if (part == 0)
            disc.preBreak = p;
        else if (part == 1)
            disc.postBreak = p;
        else
        {
            if (n > 0 && Math.abs(curList.kind) == 203)
            {
                getState().printErrorHeader("Illegal math ").printEscapedString("discretionary");
                getState().addHelpLine("Sorry: The third part of a discretionary break must be", true)
                        .errorWithHelp("empty, in math formulas. I had to delete your third part.");
                n = 0;
                getState().reportError();
            }
            else
                nodes.addAll(p);
            if (n <= 255)
                disc.replaceCount = n;
            else
            {
                getState().printErrorHeader("Discretionary list is too long");
                getState().addHelpLine("Wow---I never thought anybody would tweak me here.", true)
                        .errorWithHelp("You can't seriously need such a huge discretionary list?");
                getState().reportError();
            }
            getState().setSaveDepth(getState().getSaveDepth() - 1);
            return;
        }
        getState().setSaveEntryValue(-1, part + 1);
        beginDiscretionaryList();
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
        getState().setErrorCount(0);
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
                initLists();
                packageBox(0);
                break;
            case 10:
                buildDiscretionary();
                break;
            // vbox_group and vtop_group (§1085).
            case 4:
                endGraf();
                packageBox(0);
                break;
            case 5:
                endGraf();
                packageBox(4);
                break;
            // align_group and no_align_group (§1132, §1133).
            case 6:
                getState().backInput(getCurrentToken().code);
                getState().printErrorHeader("Missing ").printEscapedString("cr").printRawString(" inserted");
                getState().addHelpLine("I'm guessing that you meant to end an alignment here.", true);
                getState().insError(CS_TOKEN_FLAG + getState().getParamSeven());
                break;
            case 7:
                endGraf();
                getState().popGroup();
                alignPeek();
                break;
            // The math groups (§1168, §1174, §1186).
            case 9:
                finishMathGroup();
                break;
            case 12:
                finishVcenter();
                break;
            case 13:
                buildChoices();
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
            // insert_group and output_group (§1100).
            case 11:
                finishInsertGroup();
                break;
            case 8:
                pageBuilder.finishOutput();
                break;
            default:
                throw notWritten("handle_right_brace (group " + group + ")");
        }
    }

    /**
     * The insert_group case of handle_right_brace (§1100): the vertical list becomes an ins_node
     * of the class saved by begin_insert_or_adjust, with \splittopskip, \splitmaxdepth and
     * \floatingpenalty, or an adjust_node for \vadjust (class 255).
     */
    private void finishInsertGroup()
    {
        endGraf();
        GlueSpec q = getState().getTokenParam11();
        int d = getState().getIntParam69();
        int f = getState().getIntParam50();
        getState().popGroup();
        getState().setSaveDepth(getState().getSaveDepth() - 1);
        int n = getState().getSaveEntryValue(0);
        VListBox p = packer.vpack(curList.nodes, 0, true);
        popNest();
        if (n < 255)
        {
            InsertNode ins = new InsertNode();
            ins.setInsertionClass((byte)n);
            // height(p)+depth(p): TeX's height is the width field here, its depth the height field.
            ins.setNaturalSize(p.width + p.height);
            ins.setContents(p.getOrCreateChildren());
            ins.setSplitTop(q);
            ins.setSplitMaxDepth(d);
            ins.setFloatCost(f);
            curList.nodes.add(ins);
        }
        else
            curList.nodes.add(new SeqNode(p.getOrCreateChildren()));
        if (listStates.size() == 0)
            pageBuilder.buildPage();
    }

    /**
     * begin_insert_or_adjust (§1099): \insert takes its class, \vadjust is class 255; the
     * material is an internal vertical list in an insert_group.
     */
    private void beginInsertOrAdjust()
    {
        if (getCurrentToken().cmd == 38)
            curVal = 255;
        else
        {
            scanEightBitInt();
            if (curVal == 255)
            {
                getState().printErrorHeader("You can't ").printEscapedString("insert").printInt(255);
                getState().addHelpLine("I'm changing to \\insert0; box 255 is special.", true);
                getState().reportError();
                curVal = 0;
            }
        }
        getState().setSaveEntryValue(0, curVal);
        getState().setSaveDepth(getState().getSaveDepth() + 1);
        getState().pushGroupLevel(11);
        scanLeftBrace();
        resetParShape();
        pushNest();
        curList.kind = -1;
        curList.aux = IGNORE_DEPTH;
    }

    /**
     * scan_eight_bit_int (§433): the class of \insert is 0..255 at every level.
     */
    private void scanEightBitInt()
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
     * its_all_over (§1054): \end or \dump ends the job when the page, the contributions and
     * the dead cycles are all empty.
     */
    private boolean itsAllOver()
    {
        // privileged: mode is vertical here, so it is positive unless internal.
        if (curList.kind < 0)
        {
            reportIllegalCase();
            return false;
        }
        if (pageBuilder.isPageEmpty() && curList.nodes.size() == 0 && contributionList.size() == 0
                && getState().getDeadCycles() == 0)
            return true;
        // We will try to end again after ejecting residual material: append
        // \hbox to \hsize{}\vfill\penalty-'10000000000.
        getState().backInput(getCurrentToken().code);
        BoxBase box = BoxBase.create();
        box.depth = getState().getHsize();
        curList.nodes.add(box);
        curList.nodes.add(new DelimitedNode(new GlueSpec(0, 0x10000, 2, 0, 0)));
        curList.nodes.add(new PenaltyNode(-0x40000000));
        pageBuilder.buildPage();
        return false;
    }

    /**
     * report_illegal_case (§1050): you_cant (§1049) and its help.
     */
    private void reportIllegalCase()
    {
        getState().printErrorHeader("You can't use `").printTokenCommand(getCurrentToken()).printRawString("' in ")
                .printModeName(curList.kind);
        getState().addHelpLine("Sorry, but I'm not programmed to handle this case;", true)
                .errorWithHelp("I'll just pretend that you didn't ask for it.")
                .errorWithHelp("If you're in the wrong mode, you might be able to")
                .errorWithHelp("return to the right one by typing `I}' or `I$' or `I\\par'.");
        getState().reportError();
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
        {
            // Print string s as an error message (§1283).
            getState().reportErrMessage(s);
            // The message stays in the string buffer while the hook reads it.
            StringBuilder buffer = getState().getPrinter().getCmdBuffer();
            int start = buffer.length();
            buffer.append(s);
            checkUndefinedEnvironment();
            buffer.setLength(start);
            return;
        }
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
            case 96:
            {
                // read_to_cs (§1225): \read n to \cs.
                int readLine = cur.chr;
                scanInt();
                int n = curVal;
                if (!scanKeyword("to"))
                {
                    getState().printErrorHeader("Missing `to' inserted");
                    getState().addHelpLine("You should have said `\\read<number> to \\cs'.", true)
                            .errorWithHelp("I'm going to look for the \\cs now.");
                    getState().reportError();
                }
                getRToken();
                int p = cur.cs;
                readToks(n, p, readLine);
                IntSetNode macro = new IntSetNode(111);
                macro.setValues(defRef);
                getState().eqDefineAtFlag(p, macro, isGlobal(a));
                break;
            }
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
                    getState().backInput(cur.code);
                    getState().backInput(q);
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
            getState().backInput(afterToken);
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
                getState().backInput(cur.code);
            getState().insError(CS_TOKEN_FLAG + getState().getParamSix());
        }
    }

    /**
     * macro_call (§389): scans the arguments of the macro in the current token and feeds its
     * body to the scanner.
     */
    private void macroCall()
    {
        Token cur = getCurrentToken();
        checkDocumentClassToken();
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
                                getState().backInput(cur.code);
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
                                getState().insError(cur.code);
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
            getState().setFrameLine(getCurrentCs());
            getState().setLocation(r + 1);
            int base = getState().getParamListCount();
            for (int m = 0; m < n; m++)
                getState().setParamList(base + m, pstack.get(m));
            checkBeginDocumentLine(n == 0 ? 0 : base + n);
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
    private static final int RIGHT_BRACE_TOKEN = 0x200;
    private static final int MATH_SHIFT_TOKEN = 0x300;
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

    /**
     * The first input file is open: a feature may put its own text in front of it.
     */
    @Override
    protected void onInputStarted() { finishEdits(); }

    /**
     * The input ended without \end in a mode that cannot ask for more (§360).
     */
    @Override
    protected void onFatalEnd() { appendEndDocument(); }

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
    void prepareLine() { initLists(); }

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
        if (getCurrentList() != null)
            saveListState(mode);
    }

    /**
     * The end of an overfull or underfull vbox report (§675): the box, shown as a diagnostic.
     */
    void finishVboxReport(BoxNode box)
    {
        TeXPrinter printer = getState().getPrinter();
        if (outputActive)
            printer.printRawString(") has occurred while \\output is active");
        else
        {
            if (packBeginLine != 0)
                printer.printRawString(") in alignment at lines ").printInt(Math.abs(packBeginLine)).printRawString("--");
            else
                printer.printRawString(") detected at line ");
            printer.printInt(getState().currentLine);
            printer.ensureLineBreak();
        }
        getState().clearSelectorState();
        getState().getPrinter().printSingleNode(box);
        getState().endDiagnostic(true);
    }

    /**
     * The end_graf of "Resume the page builder after an output routine has come to an end"
     * (§1100): a paragraph the output routine left open is finished.
     */
    void endOutputGroup()
    {
        endGraf();
    }

    /**
     * Fire up the user's output routine and return (§1025): \deadcycles goes up, and \output
     * runs in internal vertical mode inside an output_group.
     */
    void retryOutput()
    {
        outputActive = true;
        getState().setDeadCycles(getState().getDeadCycles() + 1);
        pushNest();
        curList.kind = -1;
        curList.aux = IGNORE_DEPTH;
        curList.modeLine = -getState().currentLine;
        getState().pushTokenListKind(getState().getListParam1(), 6);
        getState().pushGroupLevel(8);
        resetParShape();
        scanLeftBrace();
    }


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

    /**
     * Read next line of file into buffer, or goto restart if the file has ended (§362): at the end
     * of the file, or after \endinput (force_eof), ")" is printed and the enclosing level resumes.
     * Returns -1 to restart get_next, -3 to read the new line.
     */
    protected int readNextLine()
    {
        getState().currentLine++;
        if (!forceEof)
        {
            if (getState().checkBoxFlag(true))
                firmUpTheLine();
            else
                forceEof = true;
        }
        if (forceEof)
        {
            getState().getPrinter().printCharCode(')');
            getState().openParens--;
            forceEof = false;
            getState().endInputFrame();
            checkOuterValidity(getCurrentToken());
            return -1;
        }
        if (isCharOutOfRange())
            getState().setLimit(getState().getFrameTokenCount() - 1);
        else
            getState().stepBack();
        getState().setLocation(0);
        return -3;
    }

    /**
     * The end of a line of a file level in get_next goes to next_line (readNextLine, which the
     * e-TeX level extends with pseudo files and \everyeof).
     */
    @Override
    protected int endFileLevel()
    {
        return readNextLine();
    }

    /**
     * The expand_after command with a nonzero modifier: TeX has only \expandafter, so there is
     * nothing to do (e-TeX's \\unless negates the conditional that follows).
     */
    protected boolean expandPrefix(int cur) { return true; }

    /**
     * The input command beyond \input and \endinput: TeX has none (e-TeX's \scantokens).
     */
    protected void handleETeXExpand() { }

    /**
     * Insert the appropriate mark text into the scanner (§386): \topmark, \firstmark,
     * \botmark, \splitfirstmark or \splitbotmark (e-TeX's \marks0 variants too) as a mark_text
     * token list, if the mark is not empty.
     */
    protected void fetchMark(int parameter)
    {
        NodeList<Integer> p = getCurMark(parameter % 5);
        if (p != null)
            getState().pushTokenListKind(p, 14);
    }

    /**
     * cur_mark[c]: top_mark_code 0 to split_bot_mark_code 4.
     */
    private NodeList<Integer> getCurMark(int c)
    {
        switch (c)
        {
            case 0:
                return topMark;
            case 1:
                return firstMark;
            case 2:
                return botMark;
            case 3:
                return splitFirstMark;
            default:
                return splitBotMark;
        }
    }

    /**
     * get_x_or_protected (e-TeX §1456): the next unexpandable token or \protected macro, expanding
     * the rest (TeX itself has no \protected macros, see isProtected).
     */
    protected void getXOrProtected()
    {
        Token cur = getCurrentToken();
        while (true)
        {
            scanToken();
            if (cur.cmd <= 100)
                return;
            if (cur.cmd >= 111 && cur.cmd < 115 && isProtected())
                return;
            expand();
        }
    }

    // ---- alignment (§768-§812, §1126-§1133) ----


    /**
     * init_align (§774-§784): a new alignment level, the mode for \\halign or \\valign, the spec
     * and the preamble with its tabskip glue and templates, then \\everycr and align_peek.
     */
    private void initAlign()
    {
        Token cur = getCurrentToken();
        int saveCsPtr = cur.cs;
        getState().pushAlignState();
        getState().setAlignWidth(-1000000);
        // Check for improper alignment in displayed math (§776).
        if (curList.kind == 203 && (curList.nodes.size() > 0 || curList.mathHead != null))
        {
            getState().printErrorHeader("Improper ").printEscapedString("halign").printRawString(" inside $$'s");
            getState().addHelpLine("Displays can use special alignments (like \\eqalignno)", true)
                    .errorWithHelp("only if nothing but the alignment itself is between $$'s.")
                    .errorWithHelp("So I've deleted the formulas that preceded this alignment.");
            getState().reportError();
            // flush_math.
            curList.nodes.clear();
            curList.mathHead = null;
        }
        pushNest();
        // Change current mode to -vmode for \\halign, -hmode for \\valign (§775).
        if (curList.kind == 203)
        {
            curList.kind = -1;
            curList.aux = listStates.get(listStates.size() - 2).aux;
        }
        else if (curList.kind > 0)
            curList.kind = -curList.kind;
        scanSpec(6, false);
        // Scan the preamble and record it in the preamble list (§777).
        NodeList<MathNode> preamble = new NodeList<MathNode>();
        getState().setAlignList(preamble);
        getState().setAlignExtra(-1);
        setScanContext(4);
        setCurrentCs(saveCsPtr);
        getState().setAlignWidth(-1000000);
        while (true)
        {
            // Append the current tabskip glue to the preamble list (§778).
            preamble.add(DelimitedNode.create(getState().getIntParamLookup(GlueKind.TABSKIP), GlueKind.TABSKIP));
            if (cur.cmd == 5)
                break;
            // Scan the template <u_j> (§783), then an alignrecord (§779).
            NodeList<Integer> p = new NodeList<Integer>();
            holdHead = p;
            while (true)
            {
                getPreambleToken();
                if (cur.cmd == 6)
                    break;
                if (cur.cmd <= 5 && cur.cmd >= 4 && getState().getAlignWidth() == -1000000)
                {
                    if (p.size() == 0 && getState().getAlignExtra() < 0 && cur.cmd == 4)
                        getState().setAlignExtra(preamble.size() - 1);
                    else
                    {
                        getState().printErrorHeader("Missing # inserted in alignment preamble");
                        getState().addHelpLine("There should be exactly one # between &'s, when an", true)
                                .errorWithHelp("\\halign or \\valign is being set up. In this case you had")
                                .errorWithHelp("none, so I've put one in; maybe that will work.");
                        getState().backError(cur.code);
                        break;
                    }
                }
                else if (cur.cmd != 10 || p.size() > 0)
                    p.add(cur.code);
            }
            AlignRecord record = new AlignRecord();
            record.columnWidth = BoxNode.UNSET;
            record.uPart = p;
            preamble.add(record);
            // Scan the template <v_j> (§784).
            p = new NodeList<Integer>();
            holdHead = p;
            while (true)
            {
                getPreambleToken();
                if (cur.cmd <= 5 && cur.cmd >= 4 && getState().getAlignWidth() == -1000000)
                    break;
                if (cur.cmd == 6)
                {
                    getState().printErrorHeader("Only one # is allowed per tab");
                    getState().addHelpLine("There should be exactly one # between &'s, when an", true)
                            .errorWithHelp("\\halign or \\valign is being set up. In this case you had")
                            .errorWithHelp("more than one, so I'm ignoring all but the first.");
                    getState().reportError();
                    continue;
                }
                p.add(cur.code);
            }
            // Put \\endtemplate at the end.
            p.add(CS_TOKEN_FLAG + getState().getParamEleven());
            record.vPart = p;
        }
        setScanContext(0);
        getState().pushGroupLevel(6);
        pushEveryCr();
        alignPeek();
    }

    /**
     * \\everycr, if not empty, is inserted (every_cr_text).
     */
    private void pushEveryCr()
    {
        NodeList<Integer> everyCr = getState().getParameterList(getState().getParamTwentyFive() + 7);
        if (everyCr != null)
            getState().pushTokenListKind(everyCr, 13);
    }

    /**
     * get_preamble_token (§782): get_token, with \\span expanding the token after it and
     * \\tabskip assignments done at once.
     */
    private void getPreambleToken()
    {
        Token cur = getCurrentToken();
        while (true)
        {
            scanToken();
            while (cur.chr == 256 && cur.cmd == 4)
            {
                // This token will be expanded once.
                scanToken();
                if (cur.cmd > 100)
                {
                    expand();
                    scanToken();
                }
            }
            if (cur.cmd == 9)
                getState().emergencyStop("(interwoven alignment preambles are not allowed)");
            if (cur.cmd == 75 && cur.chr == getState().getParamTwenty() + GlueKind.TABSKIP.getOffset())
            {
                scanOptionalEquals();
                scanGlue(2);
                getState().setGlueParamFlag(GlueKind.TABSKIP, curGlue, getState().getIntParam51() > 0);
                continue;
            }
            return;
        }
    }

    /**
     * align_peek (§785): after a \\cr, a \\noalign group, the end of the alignment, an ignored
     * \\crcr or a new row.
     */
    private void alignPeek()
    {
        Token cur = getCurrentToken();
        while (true)
        {
            getState().setAlignWidth(1000000);
            do
                getXOrProtected();
            while (cur.cmd == 10);
            if (cur.cmd == 34)
            {
                scanLeftBrace();
                getState().pushGroupLevel(7);
                if (curList.kind == -1)
                    resetParShape();
            }
            else if (cur.cmd == 2)
                finAlign();
            else if (cur.cmd == 5 && cur.chr == 258)
                continue;
            else
            {
                initRow();
                initCol();
            }
            return;
        }
    }

    /**
     * init_row (§786): a row in the mode across the alignment, its first tabskip glue, and the
     * span of its first column.
     */
    private void initRow()
    {
        pushNest();
        curList.kind = (-102 - 1) - curList.kind;
        // space_factor in -hmode, prev_depth in -vmode.
        curList.aux = 0;
        curList.nodes.add(DelimitedNode.create(((DelimitedNode)getState().getAlignList().get(0)).glue, GlueKind.TABSKIP));
        getState().setAlignCount(1);
        getState().getAlignSpecs().clear();
        initSpan(1);
    }

    /**
     * init_span (§787): the list of an entry starting at column p.
     */
    private void initSpan(int p)
    {
        pushNest();
        if (curList.kind == -102)
            curList.aux = 1000;
        else
        {
            curList.aux = IGNORE_DEPTH;
            resetParShape();
        }
        getState().setAlignSpan(p);
    }

    /**
     * init_col (§788): the command that began the column is kept in extra_info; \\omit leaves
     * out the u template.
     */
    private void initCol()
    {
        Token cur = getCurrentToken();
        AlignRecord record = (AlignRecord)getState().getAlignList().get(getState().getAlignCount());
        record.extraInfo = cur.cmd;
        if (cur.cmd == 63)
            getState().setAlignWidth(0);
        else
        {
            getState().backInput(cur.code);
            getState().pushTokenListKind(record.uPart, 1);
        }
    }

    /**
     * fin_col (§791-§798): the entry just ended becomes an unset box of the row, unless a
     * \\span goes on; true when the row is done.
     */
    private boolean finCol()
    {
        Token cur = getCurrentToken();
        NodeList<MathNode> preamble = getState().getAlignList();
        int curAlign = getState().getAlignCount();
        if (curAlign < 0)
            getState().throwInternalError("endv");
        int q = curAlign + 1;
        if (q >= preamble.size())
            getState().throwInternalError("endv");
        if (getState().getAlignWidth() < 500000)
            getState().emergencyStop("(interwoven alignment preambles are not allowed)");
        int p = q + 1;
        AlignRecord record = (AlignRecord)preamble.get(curAlign);
        // If the preamble list has been traversed, check that the row has ended (§792).
        if (p >= preamble.size() && record.extraInfo < 257)
        {
            if (getState().getAlignExtra() >= 0)
            {
                // Lengthen the preamble periodically (§793, §794).
                AlignRecord next = new AlignRecord();
                next.columnWidth = BoxNode.UNSET;
                preamble.add(next);
                int loop = getState().getAlignExtra() + 1;
                AlignRecord source = (AlignRecord)preamble.get(loop);
                next.uPart = new NodeList<Integer>(source.uPart);
                next.vPart = new NodeList<Integer>(source.vPart);
                loop++;
                getState().setAlignExtra(loop);
                preamble.add(DelimitedNode.create(((DelimitedNode)preamble.get(loop)).glue, GlueKind.TABSKIP));
            }
            else
            {
                getState().printErrorHeader("Extra alignment tab has been changed to ").printEscapedString("cr");
                getState().addHelpLine("You have given more \\span or & marks than there were", true)
                        .errorWithHelp("in the preamble to the \\halign or \\valign now in progress.")
                        .errorWithHelp("So I'll assume that you meant to type \\cr instead.");
                record.extraInfo = 257;
                getState().reportError();
            }
        }
        if (record.extraInfo != 256)
        {
            getState().popGroup();
            getState().pushGroupLevel(6);
            // Package an unset box for the current column and record its width (§796).
            BoxBase u;
            int w;
            if (curList.kind == -102)
            {
                currentList = getState().getAlignSpecs();
                u = packer.pack(curList.nodes, 0, BoxMode.Additional);
                w = u.depth;
                currentList = null;
            }
            else
            {
                u = packer.vpack(curList.nodes, 0, true, 0);
                w = u.width;
            }
            int n = 0;
            int curSpan = getState().getAlignSpan();
            if (curSpan != curAlign)
            {
                // Update width entry for spanned columns (§798).
                int k = curSpan;
                do
                {
                    n++;
                    k += 2;
                } while (k != curAlign);
                if (n > 255)
                    getState().throwInternalError("256 spans");
                ((AlignRecord)preamble.get(curSpan)).spans.merge(n, w, Math::max);
            }
            else if (w > record.columnWidth)
                record.columnWidth = w;
            // Determine the stretch order and the shrink order.
            int o = u.before.getOrder();
            int shrinkOrder = u.after.getOrder();
            UnsetBox unset = toUnset(u, n, new GlueComponent(u.before.getTotal(o), o),
                    new GlueComponent(u.after.getTotal(shrinkOrder), shrinkOrder));
            popNest();
            curList.nodes.add(unset);
            // Copy the tabskip glue between columns (§795).
            curList.nodes.add(DelimitedNode.create(((DelimitedNode)preamble.get(q)).glue, GlueKind.TABSKIP));
            if (record.extraInfo >= 257)
                return true;
            initSpan(p);
        }
        getState().setAlignWidth(1000000);
        do
            getXOrProtected();
        while (cur.cmd == 10);
        getState().setAlignCount(p);
        initCol();
        return false;
    }

    /**
     * type(u):=unset_node: the packed box u as an unset node with span count n and the glue
     * totals of its list.
     */
    private static UnsetBox toUnset(BoxBase u, int n, GlueComponent stretch, GlueComponent shrink)
    {
        UnsetBox unset = new UnsetBox();
        unset.width = u.width;
        unset.height = u.height;
        unset.depth = u.depth;
        unset.setChildren(u.getOrCreateChildren());
        unset.spanCount = n;
        unset.stretch = stretch;
        unset.shrink = shrink;
        return unset;
    }

    /**
     * fin_row (§799): the row's entries are packed into an unset box of the alignment's list,
     * then \\everycr and align_peek.
     */
    private void finRow()
    {
        BoxBase p;
        if (curList.kind == -102)
        {
            p = packer.pack(curList.nodes, 0, BoxMode.Additional);
            popNest();
            UnsetBox row = toUnset(p, 0, new GlueComponent(0, p.glueOrder), new GlueComponent(0, p.glueSign));
            appendToVlist(row);
            curList.nodes.addAll(getState().getAlignSpecs());
            getState().getAlignSpecs().clear();
        }
        else
        {
            p = packer.vpack(curList.nodes, 0, true);
            popNest();
            curList.nodes.add(toUnset(p, 0, new GlueComponent(0, p.glueOrder), new GlueComponent(0, p.glueSign)));
            curList.aux = 1000;
        }
        pushEveryCr();
        alignPeek();
    }

    /**
     * fin_align (§800-§812): the column widths, the preamble packed to the spec, the glue set
     * in every row and entry, and the rows put into the enclosing list or display.
     */
    private void finAlign()
    {
        if (getState().getCurSaveValue() != 6)
            getState().throwInternalError("align1");
        getState().popGroup();
        if (getState().getCurSaveValue() != 6)
            getState().throwInternalError("align0");
        getState().popGroup();
        int o = listStates.get(listStates.size() - 1).kind == 203 ? getState().getIntParam78() : 0;
        NodeList<MathNode> preamble = getState().getAlignList();
        // Go through the preamble list, determining the column widths and changing the
        // alignrecords to dummy unset boxes (§801-§803).
        for (int i = 1; i < preamble.size(); i += 2)
        {
            AlignRecord q = (AlignRecord)preamble.get(i);
            q.uPart = null;
            q.vPart = null;
            DelimitedNode glue = (DelimitedNode)preamble.get(i + 1);
            if (q.columnWidth == BoxNode.UNSET)
            {
                q.columnWidth = 0;
                glue.glue = GlueSpec.ZERO;
            }
            if (q.spans.size() > 0)
            {
                int t = q.columnWidth + glue.glue.width;
                AlignRecord p = (AlignRecord)preamble.get(i + 2);
                for (java.util.Map.Entry<Integer, Integer> span : q.spans.entrySet())
                {
                    int w = span.getValue() - t;
                    if (span.getKey() == 1)
                    {
                        if (w > p.columnWidth)
                            p.columnWidth = w;
                    }
                    else
                        p.spans.merge(span.getKey() - 1, w, Math::max);
                }
            }
            UnsetBox u = new UnsetBox();
            u.depth = q.columnWidth;
            u.stretch = new GlueComponent(0, 0);
            u.shrink = new GlueComponent(0, 0);
            preamble.set(i, u);
        }
        // Package the preamble list, to determine the actual tabskip glue amounts (§804).
        getState().setSaveDepth(getState().getSaveDepth() - 2);
        packBeginLine = -curList.modeLine;
        int specCode = getState().getSaveEntryValue(0);
        int size = getState().getSaveEntryValue(1);
        BoxBase p;
        if (curList.kind == -1)
        {
            // The overfull rule is kept out of the preamble box.
            int ruleSave = getState().getIntParam79();
            getState().setParamTwentyThree(0);
            p = packer.pack(preamble, size, specCode == 0 ? BoxMode.Exactly : BoxMode.Additional);
            getState().setParamTwentyThree(ruleSave);
        }
        else
        {
            for (int i = 1; i < preamble.size(); i += 2)
            {
                BoxNode q = (BoxNode)preamble.get(i);
                q.width = q.depth;
                q.depth = 0;
            }
            p = packer.vpack(preamble, size, specCode == 1);
            for (int i = 1; i < preamble.size(); i += 2)
            {
                BoxNode q = (BoxNode)preamble.get(i);
                q.depth = q.width;
                q.width = 0;
            }
        }
        packBeginLine = 0;
        // Set the glue in all the unset boxes of the current list (§805).
        NodeList<MathNode> nodes = curList.nodes;
        for (int i = 0; i < nodes.size(); i++)
        {
            MathNode q = nodes.get(i);
            if (q instanceof UnsetBox)
                nodes.set(i, setUnsetRow((UnsetBox)q, p, o));
            else if (q instanceof RuleNode)
            {
                // Make the running dimensions in rule q extend to the boundaries of the
                // alignment (§806).
                RuleNode rule = (RuleNode)q;
                if (rule.depth == BoxNode.UNSET)
                    rule.depth = p.depth;
                if (rule.width == BoxNode.UNSET)
                    rule.width = p.width;
                if (rule.height == BoxNode.UNSET)
                    rule.height = p.height;
                if (o != 0)
                {
                    NodeList<MathNode> list = new NodeList<MathNode>();
                    list.add(rule);
                    BoxBase box = packer.pack(list, 0, BoxMode.Additional);
                    box.shift = o;
                    nodes.set(i, box);
                }
            }
        }
        p.dispose();
        getState().popAlignState();
        // Insert the current list into its environment (§812).
        int auxSave = curList.aux;
        popNest();
        if (curList.kind == 203)
            finishDisplayAlignment(nodes, auxSave);
        else
        {
            curList.aux = auxSave;
            curList.nodes.addAll(nodes);
            if (curList.kind == 1)
                pageBuilder.buildPage();
        }
    }

    /**
     * Set the unset nodes in the current list (§807-§811): row q becomes a box of the
     * alignment's size with the glue of the preamble box p, and each entry a box of its
     * column's size, followed by tabskip glue and empty boxes for the columns it spans.
     */
    private BoxBase setUnsetRow(UnsetBox q, BoxBase p, int o)
    {
        boolean across = curList.kind == -1;
        BoxBase row;
        if (across)
        {
            row = q.toHList();
            row.depth = p.depth;
        }
        else
        {
            row = q.toVList();
            row.width = p.width;
        }
        row.glueOrder = p.glueOrder;
        row.glueSign = p.glueSign;
        row.glueSet = p.glueSet;
        row.shift = o;
        NodeList<MathNode> cells = row.getOrCreateChildren();
        NodeList<MathNode> prototype = p.getOrCreateChildren();
        int r = 1;
        int s = 1;
        do
        {
            // Set the glue in node r and change it from an unset node (§808).
            UnsetBox cell = (UnsetBox)cells.get(r);
            int n = cell.spanCount;
            int t = ((BoxNode)prototype.get(s)).depth;
            int w = t;
            NodeList<MathNode> u = new NodeList<MathNode>();
            while (n > 0)
            {
                n--;
                // Append tabskip glue and an empty box to list u, and update s and t as the
                // prototype nodes are passed (§809).
                s++;
                GlueSpec v = ((DelimitedNode)prototype.get(s)).glue;
                u.add(DelimitedNode.create(v, GlueKind.TABSKIP));
                t += v.width;
                if (p.glueSign == 1)
                {
                    if (v.stretch.order == p.glueOrder)
                        t += Math.round(p.glueSet * v.stretch.value);
                }
                else if (p.glueSign == 2)
                {
                    if (v.shrink.order == p.glueOrder)
                        t -= Math.round(p.glueSet * v.shrink.value);
                }
                s++;
                BoxBase empty = across ? new CharBox() : new VListBox();
                int width = ((BoxNode)prototype.get(s)).depth;
                if (across)
                    empty.depth = width;
                else
                    empty.width = width;
                u.add(empty);
                t += width;
            }
            BoxBase box;
            int natural;
            if (across)
            {
                // Make the unset node r into an hlist_node of width w, setting the glue as if
                // the width were t (§810).
                cell.width = q.width;
                cell.height = q.height;
                natural = cell.depth;
                box = cell.toHList();
                box.depth = w;
            }
            else
            {
                // Make the unset node r into a vlist_node of height w, setting the glue as if
                // the height were t (§811).
                cell.depth = q.depth;
                natural = cell.width;
                box = cell.toVList();
                box.width = w;
            }
            if (t == natural)
            {
                box.glueSign = 0;
                box.glueOrder = 0;
                box.glueSet = 0f;
            }
            else if (t > natural)
            {
                box.glueSign = 1;
                box.glueSet = cell.stretch.value == 0 ? 0f : (float)(t - natural) / cell.stretch.value;
            }
            else
            {
                box.glueOrder = cell.shrink.order;
                box.glueSign = 2;
                if (cell.shrink.value == 0)
                    box.glueSet = 0f;
                else if (box.glueOrder == 0 && natural - t > cell.shrink.value)
                    box.glueSet = 1f;
                else
                    box.glueSet = (float)(natural - t) / cell.shrink.value;
            }
            cells.set(r, box);
            if (u.size() > 0)
            {
                // Append blank boxes to account for spanned nodes.
                cells.insertRange(r + 1, u);
                r += u.size();
            }
            r += 2;
            s += 2;
        } while (r < cells.size());
        return row;
    }

    /**
     * Finish an alignment in a display (§1206): the assignments after it, the closing $$, and
     * the rows between the display penalties and skips; then resume_after_display.
     */
    private void finishDisplayAlignment(NodeList<MathNode> p, int auxSave)
    {
        doAssignments();
        Token cur = getCurrentToken();
        if (cur.cmd != 3)
        {
            // Pontificate about improper alignment in display (§1207).
            getState().printErrorHeader("Missing $$ inserted");
            getState().addHelpLine("Displays can use special alignments (like \\eqalignno)", true)
                    .errorWithHelp("only if nothing but the alignment itself is between $$'s.");
            getState().backError(cur.code);
        }
        else
        {
            // Check that another $ follows (§1197).
            getXToken();
            if (cur.cmd != 3)
            {
                getState().printErrorHeader("Display math should end with $$");
                getState().addHelpLine("The `$' that I just saw supposedly matches a previous `$$'.", true)
                        .errorWithHelp("So I shall assume that you typed `$$' both times.");
                getState().backError(cur.code);
            }
        }
        popNest();
        curList.nodes.add(new PenaltyNode(getState().getIntParam12()));
        curList.nodes.add(DelimitedNode.create(getState().getIntParamLookup(GlueKind.ABOVEDISPLAYSKIP), GlueKind.ABOVEDISPLAYSKIP));
        curList.nodes.addAll(p);
        curList.nodes.add(new PenaltyNode(getState().getIntParam13()));
        curList.nodes.add(DelimitedNode.create(getState().getIntParamLookup(GlueKind.BELOWDISPLAYSKIP), GlueKind.BELOWDISPLAYSKIP));
        curList.aux = auxSave;
        resumeAfterDisplay();
    }

    /**
     * resume_after_display (§1200): the math shift group ends and the paragraph goes on after
     * the display.
     */
    private void resumeAfterDisplay()
    {
        if (getState().getCurSaveValue() != 15)
            getState().throwInternalError("display");
        getState().popGroup();
        curList.prevGraf += 3;
        pushNest();
        curList.kind = 102;
        curList.aux = 1000;
        int lang = getState().getIntParam58();
        if (lang <= 0 || lang > 255)
            lang = 0;
        curList.clang = lang;
        curList.prevGraf = (normMin(getState().getIntParam59()) * 64 + normMin(getState().getIntParam60())) * 65536 + lang;
        scanOptionalSpace();
        if (listStates.size() == 1)
            pageBuilder.buildPage();
    }

    /**
     * do_endv (§1131): the end of a template ends the entry, and the row after a \\cr.
     */
    private void doEndv()
    {
        getState().checkAlignPreamble();
        if (getState().getCurSaveValue() == 6)
        {
            endGraf();
            if (finCol())
                finRow();
        }
        else
            offSave();
    }

    /**
     * align_error (§1127, §1128): a misplaced &, \\span or \\cr, or a brace missing in an entry.
     */
    private void alignError()
    {
        Token cur = getCurrentToken();
        if (Math.abs(getState().getAlignWidth()) > 2)
        {
            // Express consternation over the fact that no alignment is in progress (§1128).
            getState().printErrorHeader("Misplaced ").printCommandCode(cur.cmd, cur.chr);
            // tab_token+"&".
            if (cur.code == 0x400 + '&')
                getState().addHelpLine("I can't figure out why you would want to use a tab mark", true)
                        .errorWithHelp("here. If you just want an ampersand, the remedy is")
                        .errorWithHelp("simple: Just type `I\\&' now. But if some right brace")
                        .errorWithHelp("up above has ended a previous alignment prematurely,")
                        .errorWithHelp("you're probably due for more error messages, and you")
                        .errorWithHelp("might try typing `S' now just to see what is salvageable.");
            else
                getState().addHelpLine("I can't figure out why you would want to use a tab mark", true)
                        .errorWithHelp("or \\cr or \\span just now. If something like a right brace")
                        .errorWithHelp("up above has ended a previous alignment prematurely,")
                        .errorWithHelp("you're probably due for more error messages, and you")
                        .errorWithHelp("might try typing `S' now just to see what is salvageable.");
            getState().reportError();
            return;
        }
        getState().backInput(cur.code);
        int t;
        if (getState().getAlignWidth() < 0)
        {
            getState().printErrorHeader("Missing { inserted");
            getState().setAlignWidth(getState().getAlignWidth() + 1);
            t = LEFT_BRACE_TOKEN + '{';
        }
        else
        {
            getState().printErrorHeader("Missing } inserted");
            getState().setAlignWidth(getState().getAlignWidth() - 1);
            // right_brace_token+"}".
            t = 0x200 + '}';
        }
        getState().addHelpLine("I've put in what seems to be necessary to fix", true)
                .errorWithHelp("the current column of the current alignment.")
                .errorWithHelp("Try to go on, since this might almost work.");
        getState().insError(t);
    }

    /**
     * no_align_error (§1129).
     */
    private void noAlignError()
    {
        getState().printErrorHeader("Misplaced ").printEscapedString("noalign");
        getState().addHelpLine("I expect to see \\noalign only after the \\cr of", true)
                .errorWithHelp("an alignment. Proceed, and I'll ignore this case.");
        getState().reportError();
    }

    /**
     * omit_error (§1129).
     */
    private void omitError()
    {
        getState().printErrorHeader("Misplaced ").printEscapedString("omit");
        getState().addHelpLine("I expect to see \\omit only after tab marks or the \\cr of", true)
                .errorWithHelp("an alignment. Proceed, and I'll ignore this case.");
        getState().reportError();
    }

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
                            .errorWithHelp("(If you can't figure out why I needed to see a number,")
                            .errorWithHelp("look up `weird error' in the index to The TeXbook.)");
                    getState().backError(cur.code);
                    curVal = 0;
                    curValLevel = 1;
                }
                else if (!fetchTokenList(m))
                {
                    // A font identifier: its frozen control sequence, at ident_val level.
                    getState().backInput(cur.code);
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
        getState().setOutputSelector(21);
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
        getState().setOutputSelector(oldSetting);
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
                    getState().getPrinter().ensureLineBreak();
                    getState().getPrinter().printTokenList(cur.args, -1, 10000000);
                }
                else if (cur.cmd == 110 && cur.chr < 5)
                {
                    getState().getPrinter().printCharCode(':');
                    NodeList<Integer> mark = getCurMark(cur.chr);
                    if (mark != null)
                        getState().getPrinter().printTokenList(mark, -1, 10000000);
                }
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

    /**
     * Handle \readline (e-TeX §1445): TeX has no \readline, so read_toks stores no tokens here.
     */
    protected void appendBufferTokens() { }

    // read_file[0..15]: the \openin streams are the printer's open files; read_open is closed
    // for a stream without a file, just_open until its first line has been read, normal after.
    private final boolean[] readJustOpen = new boolean[16];

    /**
     * read_open[n]<>closed.
     */
    private boolean isReadOpen(int n)
    {
        return getState().getPrinter().getOpenFiles().hasKey(Integer.valueOf(n));
    }

    /**
     * a_close(read_file[n]); read_open[n]:=closed.
     */
    private void closeReadFile(int n)
    {
        getState().getPrinter().closeInput(getState().getPrinter().getOpenFiles().getValue(Integer.valueOf(n)));
        getState().getPrinter().getOpenFiles().removeKey(Integer.valueOf(n));
        readJustOpen[n] = false;
    }

    /**
     * read_toks (§482): the next line of \read stream n (the terminal for a stream outside
     * 0..15 or one not open), and more lines while braces are unbalanced, into def_ref as the
     * text of a macro without parameters for r; j is 1 for e-TeX's \readline.
     */
    void readToks(int n, int r, int j)
    {
        Token cur = getCurrentToken();
        setScanContext(2);
        setCurrentCs(r);
        defRef = new NodeList<Integer>();
        defRef.add(Integer.valueOf(END_MATCH_TOKEN));
        int m = n < 0 || n > 15 ? 16 : n;
        int s = getState().getAlignWidth();
        getState().setAlignWidth(1000000);
        TeXPrinter printer = getState().getPrinter();
        do
        {
            // Input and store tokens from the next line of the file (§483).
            getState().beginTextLevel();
            getState().setFrameStart(m + 1);
            if (!isReadOpen(m))
            {
                // Input for \read from the terminal (§484).
                if (getState().getInteraction().ordinal() <= Interaction.NonstopMode.ordinal())
                    getState().emergencyStop("*** (cannot \\read from terminal in nonstop modes)");
                if (n < 0)
                    getState().promptInput("");
                else
                {
                    printer.ensureLineBreak();
                    printer.printEqtbEntryName(r);
                    getState().promptInput("=");
                    n = -1;
                }
            }
            else if (readJustOpen[m])
            {
                // Input the first line of read_file[m] (§485).
                if (getState().setBoxFlag(printer.getOpenFiles().getValue(Integer.valueOf(m)), false))
                    readJustOpen[m] = false;
                else
                    closeReadFile(m);
            }
            else
            {
                // Input the next line of read_file[m] (§486).
                if (!getState().setBoxFlag(printer.getOpenFiles().getValue(Integer.valueOf(m)), true))
                {
                    closeReadFile(m);
                    if (getState().getAlignWidth() != 1000000)
                    {
                        prepareError();
                        getState().printErrorHeader("File ended within ").printEscapedString("read");
                        getState().addHelpLine("This \\read has unbalanced braces.", true);
                        getState().setAlignWidth(1000000);
                        getState().setLimit(0);
                        getState().reportError();
                    }
                }
            }
            getState().setLimit(getState().getCurrentBuf().length());
            if (isCharOutOfRange())
                getState().setLimit(getState().getFrameTokenCount() - 1);
            else
                getState().stepBack();
            getState().setLocation(0);
            getState().setFrameState(33);
            if (j == 1)
                appendBufferTokens();
            else
            {
                while (true)
                {
                    scanToken();
                    // cur_cmd=cur_chr=0 will occur at the end of the line.
                    if (cur.code == 0)
                        break;
                    if (getState().getAlignWidth() < 1000000)
                    {
                        // An unmatched `}' aborts the line.
                        do
                        {
                            scanToken();
                        } while (cur.code != 0);
                        getState().setAlignWidth(1000000);
                        break;
                    }
                    defRef.add(Integer.valueOf(cur.code));
                }
            }
            getState().endInputFrame();
        } while (getState().getAlignWidth() != 1000000);
        setScanContext(0);
        getState().setAlignWidth(s);
    }

    /**
     * scan_four_bit_int (§436): a \read or \write stream number 0..15 into cur_val.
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
     * open_or_close_in (§1275): \closein n closes \read stream n; \openin n = name closes it and
     * opens the file (".tex" when the name has none) on it, found as \input finds files; a file
     * not found leaves the stream closed.
     */
    private void openOrCloseIn()
    {
        int c = getCurrentToken().chr;
        scanFourBitInt();
        int n = curVal;
        if (isReadOpen(n))
            closeReadFile(n);
        if (c != 0)
        {
            scanOptionalEquals();
            scanNameTokens();
            TexFileName name = getCurrentFile();
            if (StringUtils.isNullOrEmpty(name.getExtension()))
                setCurrentFile(new TexFileName(name.getPath() + ".tex"));
            // The search marks the current level's byte counting; it is kept as it was.
            boolean counted = getState().isExtendedState();
            TeXReader[] file = { null };
            boolean found = findResource(file);
            if (found)
            {
                getState().getPrinter().getOpenFiles().setValue(Integer.valueOf(n), file[0]);
                readJustOpen[n] = true;
            }
            checkPreambleLine(found);
            getState().setFormatLoaded(counted);
        }
    }

    /**
     * app_display (§1199, e-TeX): the display line box[0] goes to the vertical list shifted by
     * \\displayindent plus delta; TeX has no prototype box targetBox and no display direction,
     * which the e-TeX level adds.
     */
    protected void applyDirection(BoxNode targetBox, CharBox[] box, int delta)
    {
        box[0].shift = getState().getIntParam78() + delta;
        appendLRBox(box[0]);
    }

    /**
     * The end of an adjustment collection (§1076, §889): the inserts, marks and \vadjust material
     * hpack moved out of the box go to the list (append_list(adjust_head)(adjust_tail)), then
     * adjust_tail:=null.
     */
    void saveListState(ListState state)
    {
        state.nodes.addAll(currentList);
        currentList = null;
    }

    /**
     * adjust_tail:=adjust_head (§889, §1085): the next hpack collects the adjustments of its box.
     */
    void initLists()
    {
        currentList = new NodeList<MathNode>();
    }

    /**
     * unpackage (§1110): \\unhbox, \\unvbox, \\unhcopy and \\unvcopy append the list of a box
     * register to the current list; the register becomes void unless it is copied.
     */
    protected void appendUnpacked()
    {
        int c = getCurrentToken().chr;
        scanRegisterNumber();
        BoxBase p = fetchBox();
        if (p == null)
            return;
        if (!checkUnpackable(p))
            return;
        if (c == 1)
        {
            curList.nodes.addRange(MathNode.copyList(p.getOrCreateChildren()));
            return;
        }
        curList.nodes.addRange(p.getOrCreateChildren());
        setBox(null);
        afterUnpack();
    }

    /**
     * normal_paragraph (§1070): \\looseness, \\hangindent, \\hangafter and \\parshape back to
     * their normal values.
     */
    protected void resetParShape()
    {
        if (getState().getLooseness() != 0)
            getState().setIntParamNoSave(IntParam.LOOSENESS, 0);
        if (getState().getHangIndent() != 0)
            getState().setMathFamilyValueNoSave(DimenParam.HANGINDENT, 0);
        if (getState().getHangAfter() != 1)
            getState().setIntParamNoSave(IntParam.HANGAFTER, 1);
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
                if (getCurrentList() != null)
                    saveListState(curList);
                if (curList.kind > 0)
                    pageBuilder.buildPage();
            }
            else if (mode == 102)
            {
                curList.aux = 1000;
                curList.nodes.add(curBox);
            }
            else
            {
                // In math mode the box becomes the nucleus of an ordinary noad.
                MathAtom p = new MathAtom();
                p.setNucleus(new DelegatingNode((BoxBase)curBox));
                curList.nodes.add(p);
            }
        }
        else if (boxContext < SHIP_OUT_FLAG)
            defineBox(boxContext);
        else if (curBox != null)
        {
            if (boxContext > SHIP_OUT_FLAG)
            {
                // Append a new leader node that uses cur_box (§1078).
                getNonBlankXToken();
                Token cur = getCurrentToken();
                int mode = Math.abs(curList.kind);
                if ((cur.cmd == 26 && mode != 1) || (cur.cmd == 27 && mode == 1))
                {
                    appendGlue();
                    DelimitedNode leaders = (DelimitedNode)curList.nodes.get(curList.nodes.size() - 1);
                    leaders.subtype = boxContext - (LEADER_FLAG - 100);
                    leaders.box = curBox;
                }
                else
                {
                    getState().printErrorHeader("Leaders not followed by proper glue");
                    getState().addHelpLine("You should say `\\leaders <box or rule><hskip or vskip>'.", true)
                            .errorWithHelp("I found the <box or rule>, but there's no suitable")
                            .errorWithHelp("<hskip or vskip>, so I'm ignoring these leaders.");
                    getState().backError(cur.code);
                }
                return;
            }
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
            {
                // copy_code: cur_box:=copy_node_list(box(cur_val)).
                scanRegisterNumber();
                BoxBase q = fetchBox();
                curBox = q == null ? null : (BoxNode)q.copy();
                break;
            }
            case 2:
            {
                // last_box_code (§1080): the last box of the current list, if it has one.
                curBox = null;
                if (Math.abs(curList.kind) == 203)
                {
                    getState().printErrorHeader("You can't use `").printTokenCommand(cur).printRawString("' in ")
                            .printModeName(curList.kind);
                    getState().addHelpLine("Sorry; this \\lastbox will be void.", true);
                    getState().reportError();
                }
                else if (curList.kind == 1 && curList.nodes.size() == 0)
                {
                    getState().printErrorHeader("You can't use `").printTokenCommand(cur).printRawString("' in ")
                            .printModeName(curList.kind);
                    getState().addHelpLine("Sorry...I usually can't take things from the current page.", true)
                            .errorWithHelp("This \\lastbox will therefore be void.");
                    getState().reportError();
                }
                else
                {
                    int t = getLastNodeIndex();
                    if (t >= 0 && curList.nodes.get(t).getType() <= 1)
                        extractBox(t);
                }
                break;
            }
            case 3:
            {
                // vsplit_code (§1082).
                scanRegisterNumber();
                int n = curVal;
                if (!scanKeyword("to"))
                {
                    getState().printErrorHeader("Missing `to' inserted");
                    getState().addHelpLine("I'm working on `\\vsplit<box number> to <dimen>';", true)
                            .errorWithHelp("will look for the <dimen> next.");
                    getState().reportError();
                }
                scanDimen();
                curBox = pageBuilder.vsplit(n, curVal);
                break;
            }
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
            curBox = packer.vpack(curList.nodes, w, specCode == 1, d);
            if (c == 4)
            {
                // Readjust the height and depth of cur_box, for \vtop (§1087): its height is
                // that of its first item if that is a box or rule, the rest goes to the depth.
                int h = 0;
                NodeList<MathNode> list = curBox.getOrCreateChildren();
                if (list.size() > 0 && list.get(0).getType() <= 2)
                    h = ((BoxNode)list.get(0)).width;
                curBox.height = curBox.height - h + curBox.width;
                curBox.width = h;
            }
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
     * append_kern (§1061): \kern, or \mkern in math mode (code and subtype 3, TeX's mu_glue,
     * which mlist_to_hlist scales).
     */
    private void appendKern()
    {
        int s = getCurrentToken().chr;
        scanDimension(s == 3, false, false, null);
        KernNode kern = new KernNode(curVal);
        kern.subtype = s;
        curList.nodes.add(kern);
    }

    /**
     * Remove the last box, unless it's part of a discretionary (§1081): the box at index cur,
     * the tail of the current list, becomes cur_box unshifted.
     */
    protected void extractBox(int cur)
    {
        NodeList<MathNode> nodes = curList.nodes;
        int p = 0;
        while (p < cur)
        {
            MathNode q = nodes.get(p);
            if (q.getType() == 7)
            {
                p += ((DiscretionaryNode)q).replaceCount;
                if (p == cur)
                    return;
            }
            p++;
        }
        curBox = (BoxNode)nodes.get(cur);
        ((BoxBase)curBox).shift = 0;
        nodes.removeAt(cur);
    }

    /**
     * fetch_box: the box in the register cur_val.
     */
    BoxBase fetchBox()
    {
        return getBox(curVal);
    }

    /**
     * The mode test of unpackage (§1110): an \\hbox unboxes only in horizontal mode and a
     * \\vbox only in vertical mode, and nothing in math mode.
     */
    boolean checkUnpackable(BoxBase box)
    {
        int mode = Math.abs(curList.kind);
        if (mode == 203 || (mode == 1 && box.getType() != 1) || (mode == 102 && box.getType() != 0))
        {
            getState().printErrorHeader("Incompatible list can't be unboxed");
            getState().addHelpLine("Sorry, Pandora. (You sneaky devil.)", true)
                    .errorWithHelp("I refuse to unbox an \\hbox in vertical mode or vice versa.")
                    .errorWithHelp("And I can't open any boxes in math mode.");
            getState().reportError();
            return false;
        }
        return true;
    }

    /**
     * delete_last (§1105): \\unpenalty, \\unkern and \\unskip remove the tail of the current
     * list when it is a node of their type (cur_chr) and not part of a discretionary.
     */
    private void deleteLast()
    {
        Token cur = getCurrentToken();
        NodeList<MathNode> nodes = curList.nodes;
        if (curList.kind == 1 && nodes.size() == 0)
        {
            // Apologize for inability to do the operation now, unless \\unskip follows non-glue
            // (§1106).
            if (cur.chr != 10 || pageBuilder.getLastGlue() != GlueSpec.EMPTY)
            {
                getState().printErrorHeader("You can't use `").printTokenCommand(cur).printRawString("' in ")
                        .printModeName(curList.kind);
                getState().addHelpLine("Sorry...I usually can't take things from the current page.", true)
                        .errorWithHelp(cur.chr == 11 ? "Try `I\\kern-\\lastkern' instead."
                                : cur.chr != 10 ? "Perhaps you can make the output routine do it."
                                : "Try `I\\vskip-\\lastskip' instead.");
                getState().reportError();
            }
            return;
        }
        int t = getLastNodeIndex();
        if (t < 0 || nodes.get(t).getType() != cur.chr)
            return;
        int p = 0;
        while (p < t)
        {
            MathNode q = nodes.get(p);
            if (q.getType() == 7)
            {
                p += ((DiscretionaryNode)q).replaceCount;
                if (p == t)
                    return;
            }
            p++;
        }
        nodes.get(t).dispose();
        nodes.removeAt(t);
    }

    /**
     * make_mark (§1101): \mark's expanded token list becomes a mark node.
     */
    protected void appendMark()
    {
        scanToks(false, true);
        curList.nodes.add(new MarkNode(defRef));
    }

    // ---- math (§1136-§1206) ----

    // The token a missing $ is inserted as (math_shift_token+"$").

    /**
     * The math cases of main_control: in math mode the commands that build math lists (§1046,
     * §1112, §1154-§1193), in the other modes math_shift (§1090, §1137) and the math-only
     * commands, before which a $ is inserted (§1046), and \\eqno (§1144). False when the command
     * is none of them.
     */
    private boolean mathControl(Token cur, int mode)
    {
        if (mode != 203)
        {
            switch (cur.cmd)
            {
                case 3:
                    if (mode == 1)
                    {
                        // vmode+math_shift (§1090): back_input; new_graf.
                        getState().backInput(cur.code);
                        newGraf(true);
                    }
                    else
                        initMath();
                    return true;
                case 48:
                    // non_math(eq_no) (§1144).
                    reportIllegalCase();
                    return true;
                case 7:
                case 8:
                case 15:
                case 17:
                case 28:
                case 30:
                case 46:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 66:
                case 69:
                    insertDollarSign();
                    return true;
                default:
                    return false;
            }
        }
        switch (cur.cmd)
        {
            case 11:
            case 12:
            case 68:
                setMathChar(getState().getMathCodeValue(cur.chr));
                break;
            case 16:
                scanCharNum();
                cur.chr = (char)curVal;
                setMathChar(getState().getMathCodeValue(cur.chr));
                break;
            case 17:
                scanFifteenBitInt();
                setMathChar(curVal);
                break;
            case 69:
                setMathChar(cur.chr);
                break;
            case 15:
                scanTwentySevenBitInt();
                setMathChar(curVal / 0x1000);
                break;
            case 1:
            {
                // mmode+left_brace (§1154): the subformula is the nucleus of an ordinary noad.
                MathAtom p = new MathAtom();
                curList.nodes.add(p);
                getState().backInput(cur.code);
                scanMath(p, 0);
                break;
            }
            case 50:
            {
                // mmode+math_comp (§1158): \\mathord ... \\mathinner, \\underline and \\overline.
                MathAtom p = new MathAtom(cur.chr);
                curList.nodes.add(p);
                scanMath(p, 0);
                break;
            }
            case 51:
                mathLimitSwitch();
                break;
            case 66:
                mathRadical();
                break;
            case 45:
            case 46:
                mathAc();
                break;
            case 56:
            {
                // mmode+vcenter (§1167).
                scanSpec(12, false);
                resetParShape();
                pushNest();
                curList.kind = -1;
                curList.aux = IGNORE_DEPTH;
                NodeList<Integer> everyVbox = getState().getParameterList(getState().getParamTwentyFive() + 5);
                if (everyVbox != null)
                    getState().pushTokenListKind(everyVbox, 11);
                break;
            }
            case 53:
                // mmode+math_style (§1169): new_style.
                curList.nodes.add(new CharNode((byte)cur.chr));
                break;
            case 55:
                // mmode+non_script (§1171): glue of subtype cond_math_glue.
                curList.nodes.add(new DelimitedNode(GlueSpec.ZERO, 98));
                break;
            case 54:
                appendChoices();
                break;
            case 7:
            case 8:
                subSup();
                break;
            case 52:
                mathFraction();
                break;
            case 49:
                handleRightOrMiddle();
                break;
            case 3:
                // mmode+math_shift (§1193).
                if (getState().getCurSaveValue() == 15)
                    afterMath();
                else
                    offSave();
                break;
            case 48:
                // mmode+eq_no (§1140).
                if (privileged())
                {
                    if (getState().getCurSaveValue() == 15)
                        startEqNo();
                    else
                        offSave();
                }
                break;
            case 44:
                // mmode+ital_corr (§1112).
                curList.nodes.add(new KernNode(0));
                break;
            case 47:
                appendDiscretionary();
                break;
            case 64:
                // mmode+ex_space (§1045): append_normal_space.
                appSpace(true);
                break;
            case 65:
                // mmode+no_boundary (§1045): do_nothing.
                break;
            case 28:
                appendGlue();
                break;
            case 30:
                appendKern();
                break;
            case 9:
            case 13:
            case 14:
            case 24:
            case 27:
            case 33:
            case 36:
                insertDollarSign();
                break;
            case 21:
                // mmode+hmove is forbidden (§1048).
                reportIllegalCase();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * insert_dollar_sign (§1047): the current token is put back and a $ is inserted before it.
     */
    private void insertDollarSign()
    {
        Token cur = getCurrentToken();
        getState().backInput(cur.code);
        cur.code = MATH_SHIFT_TOKEN + '$';
        getState().printErrorHeader("Missing $ inserted");
        getState().addHelpLine("I've inserted a begin-math/end-math symbol since I think", true)
                .errorWithHelp("you left one out. Proceed, with fingers crossed.");
        getState().insError(cur.code);
    }

    /**
     * privileged (§1051): true in a mode that is not internal; otherwise report_illegal_case.
     */
    private boolean privileged()
    {
        if (curList.kind > 0)
            return true;
        reportIllegalCase();
        return false;
    }

    /**
     * init_math (§1138): $$ in a non-internal horizontal mode begins a display, any other $
     * a formula in the text.
     */
    private void initMath()
    {
        Token cur = getCurrentToken();
        // get_token, since get_x_token would fail on \ifmmode.
        scanToken();
        if (cur.cmd == 3 && curList.kind > 0)
            goIntoDisplayMath();
        else
        {
            getState().backInput(cur.code);
            goIntoOrdinaryMath();
        }
    }

    /**
     * Go into ordinary math mode (§1139): math_shift_group, \\fam=-1 and \\everymath.
     */
    private void goIntoOrdinaryMath()
    {
        pushMath(15);
        getState().setIntParamNoSave(IntParam.CURFAM, -1);
        NodeList<Integer> everyMath = getState().getParameterList(getState().getParamTwentyFive() + 2);
        if (everyMath != null)
            getState().pushTokenListKind(everyMath, 8);
    }

    /**
     * Go into display math mode (§1145, e-TeX): the paragraph so far is broken into lines, then
     * \\predisplaysize, \\displaywidth and \\displayindent are set from its last line and the
     * paragraph shape, and \\everydisplay begins.
     */
    private void goIntoDisplayMath()
    {
        int[] w = { -MAX_DIMEN };
        int x;
        CharBox j = null;
        if (curList.nodes.size() == 0)
        {
            // `\noindent$$' or `$${ }$$'.
            popNest();
            x = getLRDirection();
        }
        else
        {
            lineBreak(true);
            // Calculate the natural width, w, by which the characters of the final line extend
            // to the right of the reference point, plus two ems; or set w:=max_dimen if the
            // non-blank information on that line is affected by stretching or shrinking (§1146).
            int[] code = { 0 };
            CharBox[] box = { null };
            int[] delta = { 0 };
            NodeList<MathNode> list = prepareDisplay(code, box, delta);
            x = code[0];
            j = box[0];
            int v = delta[0];
            CharBox justBox = lineBuilder.getJustBox();
            boolean[] done = { false };
            for (int i = 0; i < list.size(); i++)
            {
                MathNode p = list.get(i);
                // Let d be the natural width of node p (§1147); found marks a node that is
                // visible.
                int d;
                boolean found = false;
                if (p instanceof LigatureNode)
                    p = ((LigatureNode)p).charNode;
                if (p instanceof CharRef)
                {
                    CharRef c = (CharRef)p;
                    TfmFile tfm = getState().getFonts().getFont(c.font).getMetrics();
                    d = tfm.getWidth(tfm.getCharInfo(c.character).getWidthIndex());
                    found = true;
                }
                else
                {
                    switch (p.getType())
                    {
                        case 0:
                        case 1:
                        case 2:
                            d = ((BoxNode)p).depth;
                            found = true;
                            break;
                        case 11:
                            d = ((KernNode)p).width;
                            break;
                        case 9:
                        {
                            d = ((MathSwitch)p).surround;
                            int[] index = { i };
                            list = processLRSwitch(list, index, w, done);
                            i = index[0];
                            break;
                        }
                        case 10:
                        {
                            // The natural width of this glue; if stretching or shrinking,
                            // v:=max_dimen; leaders are visible (§1148).
                            DelimitedNode g = (DelimitedNode)p;
                            GlueSpec q = g.glue;
                            d = q.width;
                            if (justBox.glueSign == 1)
                            {
                                if (justBox.glueOrder == q.stretch.order && q.stretch.value != 0)
                                    v = MAX_DIMEN;
                            }
                            else if (justBox.glueSign == 2)
                            {
                                if (justBox.glueOrder == q.shrink.order && q.shrink.value != 0)
                                    v = MAX_DIMEN;
                            }
                            found = g.subtype >= 100;
                            break;
                        }
                        default:
                            // The edge node of e-TeX has a width; whatsits and the rest have none.
                            d = readLRState(p);
                            break;
                    }
                }
                if (done[0])
                    break;
                if (!found)
                {
                    if (v < MAX_DIMEN)
                        v += d;
                }
                else if (v < MAX_DIMEN)
                {
                    v += d;
                    w[0] = v;
                }
                else
                {
                    w[0] = MAX_DIMEN;
                    break;
                }
            }
            finishLR(w);
        }
        // Calculate the length, l, and the shift, s, of the display lines (§1149).
        int l;
        int s;
        PairList shape = getState().getParShape();
        if (shape == null)
        {
            int hangIndent = getState().getHangIndent();
            int hangAfter = getState().getHangAfter();
            if (hangIndent != 0 && (hangAfter >= 0 && curList.prevGraf + 2 > hangAfter
                    || curList.prevGraf + 1 < -hangAfter))
            {
                l = getState().getHsize() - Math.abs(hangIndent);
                s = hangIndent > 0 ? hangIndent : 0;
            }
            else
            {
                l = getState().getHsize();
                s = 0;
            }
        }
        else
        {
            int n = shape.size();
            int k = curList.prevGraf + 2 >= n ? n : curList.prevGraf + 2;
            s = shape.getFirsts().get(k - 1).intValue();
            l = shape.getValues().get(k - 1).intValue();
        }
        pushMath(15);
        curList.kind = 203;
        getState().setIntParamNoSave(IntParam.CURFAM, -1);
        getState().setMathFamilyValueNoSave(DimenParam.PREDISPLAYSIZE, w[0]);
        enterDisplayBox(x, j);
        getState().setMathFamilyValueNoSave(DimenParam.DISPLAYWIDTH, l);
        getState().setMathFamilyValueNoSave(DimenParam.DISPLAYINDENT, s);
        NodeList<Integer> everyDisplay = getState().getParameterList(getState().getParamTwentyFive() + 3);
        if (everyDisplay != null)
            getState().pushTokenListKind(everyDisplay, 9);
        if (listStates.size() == 1)
            pageBuilder.buildPage();
    }

    /**
     * Prepare for display after a non-empty paragraph (§1146): the last line of the paragraph
     * just broken, with v its shift plus two quads of the current font in delta[0]. TeX has no
     * text direction (code[0] is 0) and no prototype box (box[0] is null); the e-TeX level
     * gives both.
     */
    protected NodeList<MathNode> prepareDisplay(int[] code, CharBox[] box, int[] delta)
    {
        CharBox justBox = lineBuilder.getJustBox();
        code[0] = 0;
        box[0] = null;
        delta[0] = justBox.shift + 2 * getState().getFonts().getFont(getState().getCurFont()).getMetrics().getQuad();
        return justBox.getOrCreateChildren();
    }

    /**
     * The start of the packaging of a display (§1199): adjust_tail:=adjust_head, so the
     * adjustments of the formula are taken out of it.
     */
    protected void initMathLists()
    {
        currentList = new NodeList<MathNode>();
    }

    /**
     * The adjustments the display's hpack took out go to list (t:=adjust_tail;
     * adjust_tail:=null, §1199); TeX has no pre-adjustments for list2, which the e-TeX level
     * keeps.
     */
    protected void saveMathLists(ValueHolder<NodeList<MathNode>> list, ValueHolder<NodeList<MathNode>> list2)
    {
        list.value = currentList;
        currentList = null;
    }

    /**
     * Migrating material comes after the equation number (§1205): the adjustments of the
     * display go to the vertical list; TeX has no pre-adjustments in rawList.
     */
    protected void appendMathLists(NodeList<MathNode> mathList, NodeList<MathNode> rawList)
    {
        if (mathList != null)
            curList.nodes.addAll(mathList);
    }

    /**
     * push_math (§1136): a new internal math list in a new group of the given kind.
     */
    void pushMath(int group)
    {
        pushNest();
        curList.kind = -203;
        curList.mathHead = null;
        getState().pushGroupLevel(group);
    }

    /**
     * The end of app_display (§1199, e-TeX): append_to_vlist of the display line.
     */
    void appendLRBox(BoxNode box)
    {
        appendToVlist(box);
    }

    /**
     * fin_mlist (§1184): the math list ends, with the noad p (a \\right) appended if not null,
     * and the nest pops; an incompleat fraction gets the list as its denominator and becomes
     * the result.
     */
    NodeList<MathNode> finishLeftRight(MathAtom delimiter)
    {
        NodeList<MathNode> q;
        if (curList.mathHead != null)
            q = finishMiddle(delimiter);
        else
        {
            if (delimiter != null)
                curList.nodes.add(delimiter);
            q = curList.nodes;
        }
        popNest();
        return q;
    }

    /**
     * Compleat the incompleat noad (§1185): the list is the denominator; with a \\right the
     * \\left noad at the front of the numerator moves before the fraction and the \\right after
     * it. The e-TeX level takes the \\left or last \\middle at delim_ptr.
     */
    protected NodeList<MathNode> finishMiddle(MathAtom delimiter)
    {
        FractionNoad incompleat = curList.mathHead;
        incompleat.setSubscript(new ClearableListNode(curList.nodes));
        NodeList<MathNode> q = new NodeList<MathNode>();
        if (delimiter == null)
        {
            q.add(incompleat);
            return q;
        }
        NodeList<MathNode> numerator = ((ClearableListNode)incompleat.getNumerator()).getItems();
        if (numerator.size() == 0 || numerator.get(0).getType() != 30)
            getState().throwInternalError("right");
        q.add(numerator.get(0));
        numerator.removeAt(0);
        q.add(incompleat);
        q.add(delimiter);
        return q;
    }

    /**
     * math_left_right (§1191): \\left begins a math_left_group, \\right ends it and appends the
     * inner noad of the whole; the e-TeX level adds \\middle.
     */
    protected void handleRightOrMiddle()
    {
        int t = getCurrentToken().chr;
        if (t == 31 && getState().getCurSaveValue() != 16)
        {
            // Try to recover from mismatched \right (§1192).
            if (getState().getCurSaveValue() == 15)
            {
                scanDelimiter(false);
                getState().printErrorHeader("Extra ").printEscapedString("right");
                getState().addHelpLine("I'm ignoring a \\right that had no matching \\left.", true);
                getState().reportError();
            }
            else
                offSave();
            return;
        }
        MathAtom p = new MathAtom(t);
        p.setLeftDelimiter(scanDelimiter(false));
        if (t == 30)
        {
            pushMath(16);
            curList.nodes.add(p);
        }
        else
        {
            NodeList<MathNode> q = finishLeftRight(p);
            getState().popGroup();
            MathAtom inner = new MathAtom(23);
            inner.setNucleus(new ClearableListNode(q));
            curList.nodes.add(inner);
        }
    }

    /**
     * scan_math (§1151): the field part (0 nucleus, 1 superscript, 2 subscript) of the noad
     * gets a math character, or a math_group begins whose list becomes the field at its right
     * brace; saved(0) keeps the part, the noad being the tail of the enclosing list.
     */
    private void scanMath(MathAtom atom, int part)
    {
        Token cur = getCurrentToken();
        int c;
        restart:
        while (true)
        {
            getNonBlankXToken();
            while (true)
            {
                switch (cur.cmd)
                {
                    case 11:
                    case 12:
                    case 68:
                        c = getState().getMathCodeValue(cur.chr);
                        if (c == 0x8000)
                        {
                            treatAsActiveCharacter();
                            continue restart;
                        }
                        break;
                    case 16:
                        scanCharNum();
                        cur.chr = (char)curVal;
                        cur.cmd = 68;
                        continue;
                    case 17:
                        scanFifteenBitInt();
                        c = curVal;
                        break;
                    case 69:
                        c = cur.chr;
                        break;
                    case 15:
                        scanTwentySevenBitInt();
                        c = curVal / 0x1000;
                        break;
                    default:
                        // Scan a subformula enclosed in braces and return (§1153).
                        getState().backInput(cur.code);
                        scanLeftBrace();
                        getState().setSaveEntryValue(0, part);
                        getState().setSaveDepth(getState().getSaveDepth() + 1);
                        pushMath(9);
                        return;
                }
                break restart;
            }
        }
        int fam = c >= 0x7000 && isFamInRange() ? getState().getIntParam52() : c / 256 % 16;
        atom.setPart(part, new FamilyNode((byte)fam, (byte)(c % 256)));
    }

    /**
     * Treat cur_chr as an active character (§1152): its meaning, expanded, is read again.
     */
    private void treatAsActiveCharacter()
    {
        Token cur = getCurrentToken();
        setFromEqtb(cur, getState().getActiveCharBase() + cur.chr);
        skipExpandables();
        getState().backInput(cur.code);
    }

    /**
     * fam_in_range: \\fam is a family number.
     */
    private boolean isFamInRange()
    {
        int f = getState().getIntParam52();
        return f >= 0 && f < 16;
    }

    /**
     * set_math_char (§1155): a noad of the class of math code c, or the active character for
     * "8000.
     */
    private void setMathChar(int c)
    {
        if (c >= 0x8000)
        {
            treatAsActiveCharacter();
            return;
        }
        int fam = c / 256 % 16;
        MathAtom p;
        if (c >= 0x7000)
        {
            if (isFamInRange())
                fam = getState().getIntParam52();
            p = new MathAtom();
        }
        else
            p = new MathAtom(16 + c / 0x1000);
        p.setNucleus(new FamilyNode((byte)fam, (byte)(c % 256)));
        curList.nodes.add(p);
    }

    /**
     * math_limit_switch (§1159): \\displaylimits, \\limits or \\nolimits after an operator.
     */
    private void mathLimitSwitch()
    {
        NodeList<MathNode> nodes = curList.nodes;
        if (nodes.size() > 0 && nodes.get(nodes.size() - 1).getType() == 17)
        {
            ((MathAtom)nodes.get(nodes.size() - 1)).setLimits(getCurrentToken().chr);
            return;
        }
        getState().printErrorHeader("Limit controls must follow a math operator");
        getState().addHelpLine("I'm ignoring this misplaced \\limits or \\nolimits command.", true);
        getState().reportError();
    }

    /**
     * math_radical (§1163): a radical noad with its delimiter and nucleus.
     */
    private void mathRadical()
    {
        MathAtom p = new MathAtom(24);
        curList.nodes.add(p);
        p.setLeftDelimiter(scanDelimiter(true));
        scanMath(p, 0);
    }

    /**
     * math_ac (§1165): an accent noad with its accent character and nucleus.
     */
    private void mathAc()
    {
        if (getCurrentToken().cmd == 45)
        {
            // Complain that the user should have said \mathaccent (§1166).
            getState().printErrorHeader("Please use ").printEscapedString("mathaccent")
                    .printRawString(" for accents in math mode");
            getState().addHelpLine("I'm changing \\accent to \\mathaccent here; wish me luck.", true)
                    .errorWithHelp("(Accents are not the same in formulas as they are in text.)");
            getState().reportError();
        }
        MathAtom p = new MathAtom(28);
        curList.nodes.add(p);
        scanFifteenBitInt();
        int fam = curVal >= 0x7000 && isFamInRange() ? getState().getIntParam52() : curVal / 256 % 16;
        p.setInner(new ByteAccent((byte)fam, (byte)(curVal % 256)));
        scanMath(p, 0);
    }

    /**
     * append_choices (§1172): a choice node, whose four lists are scanned in math_choice_group;
     * saved(-1) counts them.
     */
    private void appendChoices()
    {
        MathChoice choice = new MathChoice();
        choice.setDisplayStyle(new NodeList<MathNode>());
        choice.setTextStyle(new NodeList<MathNode>());
        choice.setScriptStyle(new NodeList<MathNode>());
        choice.setScriptScriptStyle(new NodeList<MathNode>());
        curList.nodes.add(choice);
        getState().setSaveEntryValue(0, 0);
        getState().setSaveDepth(getState().getSaveDepth() + 1);
        pushMath(13);
        scanLeftBrace();
    }

    /**
     * build_choices (§1174): the list just ended is the next branch of the choice node.
     */
    private void buildChoices()
    {
        getState().popGroup();
        NodeList<MathNode> p = finishLeftRight(null);
        MathChoice tail = (MathChoice)curList.nodes.get(curList.nodes.size() - 1);
        int k = getState().getSaveEntryValue(-1);
        switch (k)
        {
            case 0:
                tail.setDisplayStyle(p);
                break;
            case 1:
                tail.setTextStyle(p);
                break;
            case 2:
                tail.setScriptStyle(p);
                break;
            default:
                tail.setScriptScriptStyle(p);
                getState().setSaveDepth(getState().getSaveDepth() - 1);
                return;
        }
        getState().setSaveEntryValue(-1, k + 1);
        pushMath(13);
        scanLeftBrace();
    }

    /**
     * sub_sup (§1176): ^ or _ fills the superscript or subscript of the tail noad, or of a new
     * empty one when there is none or the field is taken.
     */
    private void subSup()
    {
        Token cur = getCurrentToken();
        int part = 1 + cur.cmd - 7;
        int t = 0;
        MathAtom p = null;
        NodeList<MathNode> nodes = curList.nodes;
        if (nodes.size() > 0)
        {
            MathNode tail = nodes.get(nodes.size() - 1);
            // scripts_allowed: a noad from ord_noad up to, not including, left_noad.
            if (tail.getType() >= 16 && tail.getType() < 30)
            {
                p = (MathAtom)tail;
                t = p.getPart(part).getCode();
            }
        }
        if (p == null || t != 0)
        {
            // Insert a dummy noad to be sub/superscripted (§1177).
            p = new MathAtom();
            nodes.add(p);
            if (t != 0)
            {
                if (cur.cmd == 7)
                {
                    getState().printErrorHeader("Double superscript");
                    getState().addHelpLine("I treat `x^1^2' essentially like `x^1{}^2'.", true);
                }
                else
                {
                    getState().printErrorHeader("Double subscript");
                    getState().addHelpLine("I treat `x_1_2' essentially like `x_1{}_2'.", true);
                }
                getState().reportError();
            }
        }
        scanMath(p, part);
    }

    /**
     * math_fraction (§1181): the list so far becomes the numerator of the incompleat noad, with
     * the thickness and delimiters of \\above, \\over, \\atop and their withdelims forms.
     */
    private void mathFraction()
    {
        int c = getCurrentToken().chr;
        if (curList.mathHead != null)
        {
            // Ignore the fraction operation and complain about this ambiguous case (§1183).
            if (c >= 3)
            {
                scanDelimiter(false);
                scanDelimiter(false);
            }
            if (c % 3 == 0)
                scanDimen();
            getState().printErrorHeader("Ambiguous; you need another { and }");
            getState().addHelpLine("I'm ignoring this fraction specification, since I don't", true)
                    .errorWithHelp("know whether a construction like `x \\over y \\over z'")
                    .errorWithHelp("means `{x \\over y} \\over z' or `x \\over {y \\over z}'.");
            getState().reportError();
            return;
        }
        FractionNoad incompleat = new FractionNoad(0);
        incompleat.setSuperscript(new ClearableListNode(curList.nodes));
        curList.nodes = new NodeList<MathNode>();
        curList.mathHead = incompleat;
        // Use code c to distinguish between generalized fractions (§1182).
        if (c >= 3)
        {
            incompleat.setLeftDelimiter(scanDelimiter(false));
            incompleat.setRightDelimiter(scanDelimiter(false));
        }
        switch (c % 3)
        {
            case 0:
                scanDimen();
                incompleat.setThickness(curVal);
                break;
            case 1:
                incompleat.setThickness(FractionNoad.DEFAULT_THICKNESS);
                break;
            default:
                incompleat.setThickness(0);
                break;
        }
    }

    /**
     * The right brace of a math_group (§1186): the list becomes the field saved(0) of the tail
     * noad; a lone ordinary character stands for itself, and a lone accent noad replaces an
     * ordinary tail whose nucleus it was to be.
     */
    private void finishMathGroup()
    {
        getState().popGroup();
        getState().setSaveDepth(getState().getSaveDepth() - 1);
        int part = getState().getSaveEntryValue(0);
        NodeList<MathNode> p = finishLeftRight(null);
        NodeList<MathNode> nodes = curList.nodes;
        MathAtom tail = (MathAtom)nodes.get(nodes.size() - 1);
        tail.setPart(part, new ClearableListNode(p));
        if (p.size() != 1)
            return;
        MathNode q = p.get(0);
        if (q.getType() == 16)
        {
            MathAtom a = (MathAtom)q;
            if (a.getSubscript().getCode() == 0 && a.getSuperscript().getCode() == 0)
                tail.setPart(part, a.getNucleus());
        }
        else if (q.getType() == 28 && part == 0 && tail.getType() == 16)
        {
            // Replace the tail of the list by p (§1187).
            nodes.set(nodes.size() - 1, q);
        }
    }

    /**
     * The right brace of a vcenter_group (§1168): the vbox of the group is the nucleus of a
     * vcenter noad.
     */
    private void finishVcenter()
    {
        endGraf();
        getState().popGroup();
        getState().setSaveDepth(getState().getSaveDepth() - 2);
        VListBox p = packer.vpack(curList.nodes, getState().getSaveEntryValue(1), getState().getSaveEntryValue(0) == 1);
        popNest();
        MathAtom noad = new MathAtom(29);
        noad.setNucleus(new DelegatingNode(p));
        curList.nodes.add(noad);
    }

    /**
     * start_eq_no (§1142): saved(0) tells \\eqno (0) from \\leqno (1), then the number is an
     * ordinary formula.
     */
    private void startEqNo()
    {
        getState().setSaveEntryValue(0, getCurrentToken().chr);
        getState().setSaveDepth(getState().getSaveDepth() + 1);
        goIntoOrdinaryMath();
    }

    /**
     * mlist_to_hlist through the math list layout: the math list p in the given style, with
     * penalties at the breaks when asked; the result is the list of link(temp_head).
     */
    private NodeList<MathNode> mlistToHlist(NodeList<MathNode> p, int style, boolean penalties)
    {
        mathLayout.setPendingList(p);
        mathLayout.setCurStyle((byte)style);
        mathLayout.setCramped(penalties);
        mathLayout.processList();
        return mathLayout.getCurrentList();
    }

    /**
     * The number of parameters of the font of family fam in size (font_params[fam_fnt(...)]).
     */
    private int familyParamCount(int fam, int size)
    {
        return getState().getFonts().getFont(getState().getFontInfoWord(fam + size)).getMetrics().getParamCount();
    }

    /**
     * Check that the necessary fonts for math symbols are present; if not, flush the current
     * math lists and return true, the danger (§1195).
     */
    private boolean checkMathFonts()
    {
        if (familyParamCount(2, 0) < 22 || familyParamCount(2, 16) < 22 || familyParamCount(2, 32) < 22)
        {
            getState().printErrorHeader("Math formula deleted: Insufficient symbol fonts");
            getState().addHelpLine("Sorry, but I can't typeset math unless \\textfont 2", true)
                    .errorWithHelp("and \\scriptfont 2 and \\scriptscriptfont 2 have all")
                    .errorWithHelp("the \\fontdimen values needed in math symbol fonts.");
        }
        else if (familyParamCount(3, 0) < 13 || familyParamCount(3, 16) < 13 || familyParamCount(3, 32) < 13)
        {
            getState().printErrorHeader("Math formula deleted: Insufficient extension fonts");
            getState().addHelpLine("Sorry, but I can't typeset math unless \\textfont 3", true)
                    .errorWithHelp("and \\scriptfont 3 and \\scriptscriptfont 3 have all")
                    .errorWithHelp("the \\fontdimen values needed in math extension fonts.");
        }
        else
            return false;
        getState().reportError();
        // flush_math (§719).
        curList.nodes.clear();
        curList.mathHead = null;
        return true;
    }

    /**
     * Check that another $ follows (§1197).
     */
    private void checkDollarFollows()
    {
        Token cur = getCurrentToken();
        getXToken();
        if (cur.cmd != 3)
        {
            getState().printErrorHeader("Display math should end with $$");
            getState().addHelpLine("The `$' that I just saw supposedly matches a previous `$$'.", true)
                    .errorWithHelp("So I shall assume that you typed `$$' both times.");
            getState().backError(cur.code);
        }
    }

    /**
     * after_math (§1194, e-TeX): the formula, and an equation number before it, become a
     * horizontal list in the text or the display lines of the vertical list.
     */
    private void afterMath()
    {
        BoxNode j = takeDisplayBox(curList.kind);
        boolean danger = checkMathFonts();
        int m = curList.kind;
        boolean l = false;
        NodeList<MathNode> p = finishLeftRight(null);
        CharBox a = null;
        if (curList.kind == -m)
        {
            // The end of an equation number.
            checkDollarFollows();
            a = packer.pack(mlistToHlist(p, 2, false), 0, BoxMode.Additional);
            setBoxOrder(a, BoxNode.ListOrder.DList);
            getState().popGroup();
            getState().setSaveDepth(getState().getSaveDepth() - 1);
            if (getState().getSaveEntryValue(0) == 1)
                l = true;
            j = takeDisplayBox(curList.kind);
            danger = checkMathFonts();
            m = curList.kind;
            p = finishLeftRight(null);
        }
        if (m < 0)
        {
            // Finish math in text (§1196).
            curList.nodes.add(new MathSwitch(getState().getIntParam64(), 0));
            curList.nodes.addAll(mlistToHlist(p, 2, curList.kind > 0));
            curList.nodes.add(new MathSwitch(getState().getIntParam64(), 1));
            curList.aux = 1000;
            getState().popGroup();
            return;
        }
        if (a == null)
            checkDollarFollows();
        finishDisplayedMath(p, a, l, danger, j);
    }

    /**
     * Finish displayed math (§1199-§1205, e-TeX): the formula is packed to the display width,
     * centered, with the equation number beside it or on a line of its own, between the
     * display penalties and skips; then the paragraph resumes.
     */
    private void finishDisplayedMath(NodeList<MathNode> formula, CharBox a, boolean l, boolean danger, BoxNode j)
    {
        NodeList<MathNode> p = mlistToHlist(formula, 0, false);
        initMathLists();
        CharBox b = packer.pack(p, 0, BoxMode.Additional);
        p = b.getOrCreateChildren();
        ValueHolder<NodeList<MathNode>> t = new ValueHolder<NodeList<MathNode>>();
        ValueHolder<NodeList<MathNode>> preT = new ValueHolder<NodeList<MathNode>>();
        saveMathLists(t, preT);
        int w = b.depth;
        int z = getState().getIntParam77();
        int s = adjustDisplayShift(getState().getIntParam78(), z);
        int e;
        int q;
        if (a == null || danger)
        {
            e = 0;
            q = 0;
        }
        else
        {
            e = a.depth;
            // math_quad(text_size).
            q = e + getState().getFonts().getFont(getState().getFontInfoWord(2)).getMetrics().paramAt(6);
        }
        if (w + q > z)
        {
            // Squeeze the equation as much as possible; if there is an equation number that
            // should go on a separate line by itself, set e:=0 (§1201).
            if (e != 0 && (w - b.after.getTotal(0) + q <= z || b.after.getTotal(1) != 0
                    || b.after.getTotal(2) != 0 || b.after.getTotal(3) != 0))
                b = packer.pack(p, z - q, BoxMode.Exactly);
            else
            {
                e = 0;
                if (w > z)
                    b = packer.pack(p, z, BoxMode.Exactly);
            }
            w = b.depth;
        }
        setBoxOrder(b, BoxNode.ListOrder.DList);
        // Determine the displacement, d, of the left edge of the equation (§1202).
        int d = FixedMath.halfRounded(z - w);
        if (e > 0 && d < 2 * e)
        {
            d = FixedMath.halfRounded(z - w - e);
            if (p.size() > 0 && p.get(0).getType() == 10)
                d = 0;
        }
        // Append the glue or equation number preceding the display (§1203).
        curList.nodes.add(new PenaltyNode(getState().getIntParam12()));
        GlueKind g1;
        GlueKind g2;
        if (d + s <= getState().getIntParam76() || l)
        {
            g1 = GlueKind.ABOVEDISPLAYSKIP;
            g2 = GlueKind.BELOWDISPLAYSKIP;
        }
        else
        {
            g1 = GlueKind.ABOVEDISPLAYSHORTSKIP;
            g2 = GlueKind.BELOWDISPLAYSHORTSKIP;
        }
        if (l && e == 0)
        {
            applyDirection(j, new CharBox[] { a }, 0);
            curList.nodes.add(new PenaltyNode(10000));
        }
        else
            curList.nodes.add(DelimitedNode.create(getState().getIntParamLookup(g1), g1));
        // Append the display and perhaps also the equation number (§1204).
        if (e != 0)
        {
            KernNode r = new KernNode(z - w - e - d);
            NodeList<MathNode> list = new NodeList<MathNode>();
            if (l)
            {
                list.add(a);
                list.add(r);
                list.add(b);
                d = 0;
            }
            else
            {
                list.add(b);
                list.add(r);
                list.add(a);
            }
            b = packer.pack(list, 0, BoxMode.Additional);
        }
        applyDirection(j, new CharBox[] { b }, d);
        // Append the glue or equation number following the display (§1205).
        if (a != null && e == 0 && !l)
        {
            curList.nodes.add(new PenaltyNode(10000));
            applyDirection(j, new CharBox[] { a }, z - a.depth);
            g2 = null;
        }
        appendMathLists(t.value, preT.value);
        curList.nodes.add(new PenaltyNode(getState().getIntParam13()));
        if (g2 != null)
            curList.nodes.add(DelimitedNode.create(getState().getIntParamLookup(g2), g2));
        resumeAfterDisplay();
    }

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
        getState().backInput(cur.code);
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

    /**
     * Initiate or terminate input from a file (§378): \endinput ends the file after the current
     * line (force_eof), the e-TeX cases go to handleETeXExpand, and \input starts the file
     * (start_input, §537) unless a file name is being scanned (parameter: name_in_progress), when
     * \relax is inserted instead.
     */
    protected void handleInput(boolean parameter)
    {
        char chr = getCurrentToken().chr;
        if (chr == 1)
            forceEof = true;
        else if (chr > 1)
            handleETeXExpand();
        else if (parameter)
            insertRelax();
        else
            beginFileInput();
    }

    /**
     * The end of start_input once the file is open on its new level (§537, §538): the job name
     * and transcript with the first file, "(" and the name, and the first line in the buffer.
     * parameter is handleInput's; that end does not depend on it.
     */
    void afterInput(boolean parameter)
    {
        readFirstLine();
    }

    /**
     * insert_relax (§379): the current control sequence is put back, preceded by \relax, as
     * inserted text.
     */
    private void insertRelax()
    {
        getState().backInput(CS_TOKEN_FLAG + getCurrentToken().cs);
        getState().backInput(CS_TOKEN_FLAG + getState().getParamThirteen());
        getState().setFrameType(4);
    }

    /**
     * check_outer_validity (§336): an outer control sequence or the end of a file while a
     * definition, argument, preamble, text or skipped conditional is scanned (the input layer's
     * reportRunaway).
     */
    void checkOuterValidity(Token token)
    {
        reportRunaway(token);
    }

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
            case 13:
                // if_eof_code (§503): true when the \read stream is closed.
                scanFourBitInt();
                result[0] = !isReadOpen(curVal);
                return true;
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
            getState().setCondType(2);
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
        getState().setCondLevel(getState().currentLine);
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
            getState().setCondType(l);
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
                getState().backInput(CS_TOKEN_FLAG + cur.cs);
                getState().backInput(CS_TOKEN_FLAG + getState().getParamThirteen());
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
                            getState().backInput(cur.code);
                        cur.code = t;
                        getState().backInput(t);
                    }
                    else if (!expandPrefix(cur.chr))
                        conditional();
                    break;
                case 103:
                {
                    if (cur.chr != 0)
                    {
                        // Implement \primitive (pdfTeX): the next token with its primitive
                        // meaning; an expandable one is expanded at once (goto reswitch).
                        int c = cur.chr;
                        int saveScannerStatus = getScanContext();
                        setScanContext(0);
                        advanceToken();
                        setScanContext(saveScannerStatus);
                        if (!handleCommandCode(c))
                            expand();
                        break;
                    }
                    // Suppress expansion of the next token (§369).
                    int saveScannerStatus = getScanContext();
                    setScanContext(0);
                    scanToken();
                    setScanContext(saveScannerStatus);
                    int t = cur.code;
                    getState().backInput(t);
                    if (t >= CS_TOKEN_FLAG)
                        getState().getFrameTokens().add(0, Integer.valueOf(CS_TOKEN_FLAG + getState().getParamFifteen()));
                    break;
                }
                case 107:
                    manufactureCsName();
                    break;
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
                    handleInput(isScanningName());
                    break;
                default:
                {
                    // Complain about an undefined macro (§370).
                    checkDocumentClassToken();
                    getState().printErrorHeader("Undefined control sequence");
                    getState().addHelpLine("The control sequence at the end of the top line", true)
                            .errorWithHelp("of your error message was never \\def'ed. If you have")
                            .errorWithHelp("misspelled it (e.g., `\\hobx'), type `I' and the correct")
                            .errorWithHelp("spelling (e.g., `I\\hbox'). Otherwise just continue,")
                            .errorWithHelp("and I'll forget about whatever was undefined.");
                    getState().reportError();
                    checkUndefinedCommand();
                    break;
                }
            }
        }
        else if (cur.cmd < 115)
            macroCall();
        else
        {
            // Insert a token containing frozen_endv (§375).
            getState().backInput(CS_TOKEN_FLAG + getState().getParamTwelve());
        }
        curVal = cvBackup;
        curValLevel = cvlBackup;
        radix = radixBackup;
    }

    /**
     * Manufacture a control sequence name (§372): the character tokens up to \endcsname name a
     * control sequence, which is entered into the hash and, when undefined, made equal to \relax;
     * its token is put back into the input.
     */
    private void manufactureCsName()
    {
        NodeList<Integer> r = scanCsNameTokens();
        int cs = lookupCsName(r, true);
        if (((ParamEntry)getState().getEqtbEntry(cs)).getCmd() == 101)
            getState().eqDefineAtFlag(cs, new ParamEntry(0, 256), false);
        getCurrentToken().code = CS_TOKEN_FLAG + cs;
        getState().backInput(CS_TOKEN_FLAG + cs);
    }

    /**
     * The character tokens of a \csname (or e-TeX's \ifcsname) up to the first control sequence
     * after expansion, which must be \endcsname (§372, §373).
     */
    private NodeList<Integer> scanCsNameTokens()
    {
        Token cur = getCurrentToken();
        NodeList<Integer> r = new NodeList<Integer>();
        do
        {
            getXToken();
            if (cur.cs == 0)
                r.add(Integer.valueOf(cur.code));
        } while (cur.cs == 0);
        if (cur.cmd != 67)
        {
            // Complain about missing \endcsname (§373).
            getState().printErrorHeader("Missing ").printEscapedString("endcsname").printRawString(" inserted");
            getState().addHelpLine("The control sequence marked <to be read again> should", true)
                    .errorWithHelp("not appear between \\csname and \\endcsname.");
            getState().backError(cur.code);
        }
        return r;
    }

    /**
     * Look up the characters of list r in the hash table, and set cur_cs (§374): none is the null
     * control sequence, one a single-character control sequence; a longer name is entered into the
     * hash only when define is set (otherwise an unknown name is undefined_control_sequence).
     */
    private int lookupCsName(NodeList<Integer> r, boolean define)
    {
        if (r.size() == 0)
            return getState().getCsNameCode();
        if (r.size() == 1)
            return getState().getCsCharBase() + r.get(0).intValue() % 256;
        StringBuilder name = new StringBuilder();
        for (int k = 0; k < r.size(); k++)
            name.append((char)(r.get(k).intValue() % 256));
        if (!define)
            return getState().lookupOrInternName(name.toString());
        getState().setNoNewControlSequence(false);
        int cs = getState().lookupOrInternName(name.toString());
        getState().setNoNewControlSequence(true);
        return cs;
    }

    /**
     * firm_up_the_line (§363): with \pausing>0 the line just read is shown and may be replaced
     * from the terminal.
     */
    void firmUpTheLine()
    {
        promptTerminal();
    }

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
        // scan_file_name: the font's area and name; the extension is dropped (§1257).
        scanNameTokens();
        TexFileName file = getCurrentFile();
        String[] name = { StringUtils.isNullOrEmpty(file.getDirectory()) ? "" : file.getDirectory() + "/",
                PathUtil.getFileNameWithoutExtension(file.getBaseName()) };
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
     * new_interaction (§1265): \\batchmode, \\nonstopmode, \\scrollmode or \\errorstopmode
     * from cur_chr, and the print selector that goes with it.
     */
    void newInteraction()
    {
        getState().getPrinter().ensureLineBreak();
        getState().setInteraction(Interaction.values()[getCurrentToken().chr]);
        getState().setOutputSelector(getState().getInteraction() == Interaction.BatchMode ? 16 : 17);
        if (getState().getPrinter().isPendingFlag())
            getState().setOutputSelector(getState().getOutputSelector() + 2);
    }

    /**
     * set_cur_lang (§934): the current language for hyphenation, from \\language.
     */
    private int setCurLang()
    {
        int l = getState().getIntParam58();
        l = l <= 0 || l > 255 ? 0 : l;
        lineBuilder.setLanguage((byte)l);
        return l;
    }

    /**
     * new_patterns (§960-§965): \\patterns in INITEX; letters and hyphen levels go into the
     * linked trie of the line breaker, one pattern per space.
     */
    private void newPatterns()
    {
        Token cur = getCurrentToken();
        if (!lineBuilder.canAcceptPatterns())
        {
            scanToks(false, false);
            return;
        }
        setCurLang();
        scanLeftBrace();
        // Enter all of the patterns into a linked trie, until coming to a right brace (§961).
        int k = 0;
        lineBuilder.setPatternFlags((byte)0, (byte)0);
        boolean digitSensed = false;
        while (true)
        {
            getXToken();
            switch (cur.cmd)
            {
                case 11:
                case 12:
                {
                    // Append a new letter or a hyphen level (§962).
                    int c = cur.chr;
                    if (digitSensed || c < '0' || c > '9')
                    {
                        if (c == '.')
                            c = 0;
                        else
                        {
                            c = getState().getLcCode(c);
                            if (c == 0)
                            {
                                getState().printErrorHeader("Nonletter");
                                getState().addHelpLine("(See Appendix H.)", true);
                                getState().reportError();
                            }
                        }
                        if (k < 63)
                        {
                            k++;
                            lineBuilder.setPatternValue((byte)k, c);
                            lineBuilder.setPatternFlags((byte)k, (byte)0);
                            digitSensed = false;
                        }
                    }
                    else if (k < 63)
                    {
                        lineBuilder.setPatternFlags((byte)k, (byte)(c - '0'));
                        digitSensed = true;
                    }
                    break;
                }
                case 10:
                case 2:
                    if (k > 0)
                        lineBuilder.addPatternWord((byte)k);
                    if (cur.cmd == 2)
                    {
                        // e-TeX: with \savinghyphcodes>0 the lc codes are stored as the
                        // hyphenation codes of the current language.
                        if (getState().getIntParam45() > 0)
                            lineBuilder.buildSpacingTable();
                        return;
                    }
                    k = 0;
                    lineBuilder.setPatternFlags((byte)0, (byte)0);
                    digitSensed = false;
                    break;
                default:
                    getState().printErrorHeader("Bad ").printEscapedString("patterns");
                    getState().addHelpLine("(See Appendix H.)", true);
                    getState().reportError();
                    break;
            }
        }
    }

    /**
     * new_hyph_exceptions (§934-§941): \\hyphenation; each word, with the language as its last
     * letter, goes into the line breaker's exception table with its hyphen positions.
     */
    private void newHyphExceptions()
    {
        Token cur = getCurrentToken();
        scanLeftBrace();
        int lang = setCurLang();
        // e-TeX: hyph_index of the language, 0 while the trie is not ready.
        lineBuilder.updateMathState();
        StringBuilder word = new StringBuilder();
        NodeList<Byte> p = new NodeList<Byte>();
        while (true)
        {
            getXToken();
            int cmd = cur.cmd;
            int c = cur.chr;
            if (cmd == 16)
            {
                scanCharNum();
                c = curVal;
                cmd = 68;
            }
            switch (cmd)
            {
                case 11:
                case 12:
                case 68:
                    // Append a new letter or hyphen (§937).
                    if (c == '-')
                    {
                        if (word.length() < 63)
                            p.insert(0, Byte.valueOf((byte)word.length()));
                    }
                    else if (lineBuilder.getHyphCode(c) == 0)
                    {
                        getState().printErrorHeader("Not a letter");
                        getState().addHelpLine("Letters in \\hyphenation words must have \\lccode>0.", true)
                                .errorWithHelp("Proceed; I'll ignore the character I just read.");
                        getState().reportError();
                    }
                    else if (word.length() < 63)
                        word.append((char)lineBuilder.getHyphCode(c));
                    break;
                case 10:
                case 2:
                    if (word.length() > 1)
                    {
                        word.append((char)lang);
                        enterHyphException(word.toString(), p);
                    }
                    if (cmd == 2)
                        return;
                    word.setLength(0);
                    p = new NodeList<Byte>();
                    break;
                default:
                    getState().printErrorHeader("Improper ").printEscapedString("hyphenation")
                            .printRawString(" will be flushed");
                    getState().addHelpLine("Hyphenation exceptions must contain only letters", true)
                            .errorWithHelp("and hyphens. But continue; I'll forgive and forget.");
                    getState().reportError();
                    break;
            }
        }
    }

    /**
     * Enter a hyphenation exception (§939-§941): the word s and its hyphen positions p go into
     * the open-addressed table at hash h, pushing smaller entries further down.
     */
    private void enterHyphException(String s, NodeList<Byte> p)
    {
        Dictionary<Integer, String> words = lineBuilder.getExceptionWords();
        Dictionary<Integer, NodeList<Byte>> lists = lineBuilder.getExceptionHyphens();
        int h = 0;
        for (int j = 0; j < s.length(); j++)
            h = (h + h + s.charAt(j)) % LineBreaker.HASH_PRIME;
        if (lineBuilder.getExceptionCount() == LineBreaker.HASH_PRIME)
            getState().throwCapacityError("exception dictionary", LineBreaker.HASH_PRIME);
        lineBuilder.setExceptionCount(lineBuilder.getExceptionCount() + 1);
        while (words.hasKey(h))
        {
            // If the string hyph_word[h] is less than or equal to s, interchange the pairs (§941).
            String k = words.getValue(h);
            if (k.length() < s.length() || k.length() == s.length() && k.compareTo(s) <= 0)
            {
                NodeList<Byte> q = lists.getValue(h);
                lists.set(h, p);
                p = q;
                words.set(h, s);
                s = k;
            }
            h = h > 0 ? h - 1 : LineBreaker.HASH_PRIME;
        }
        words.set(h, s);
        lists.set(h, p);
    }

    /**
     * off_save (§1064): a command that ends a group of another kind; the missing group end is
     * inserted before it (§1065), or at bottom level the command is dropped (§1066).
     */
    void offSave()
    {
        Token cur = getCurrentToken();
        int group = getState().getCurSaveValue();
        if (group == 0)
        {
            // Drop current token and complain that it was unmatched (§1066).
            getState().printErrorHeader("Extra ").printTokenCommand(cur);
            getState().addHelpLine("Things are pretty mixed up, but I think the worst is over.", true);
            getState().reportError();
            return;
        }
        getState().backInput(cur.code);
        NodeList<Integer> p = new NodeList<Integer>();
        TeXPrinter printer = getState().printErrorHeader("Missing ");
        switch (group)
        {
            case 14:
                p.add(Integer.valueOf(CS_TOKEN_FLAG + getState().getParamEight()));
                printer.printEscapedString("endgroup");
                break;
            case 15:
                p.add(Integer.valueOf(MATH_SHIFT_TOKEN + '$'));
                printer.printCharCode('$');
                break;
            case 16:
                p.add(Integer.valueOf(CS_TOKEN_FLAG + getState().getParamNine()));
                p.add(Integer.valueOf(OTHER_TOKEN + '.'));
                printer.printEscapedString("right.");
                break;
            default:
                p.add(Integer.valueOf(RIGHT_BRACE_TOKEN + '}'));
                printer.printCharCode('}');
                break;
        }
        printer.printRawString(" inserted");
        getState().pushTokenListKind(p, 4);
        getState().addHelpLine("I've inserted something that you may have forgotten. (See the", true)
                .errorWithHelp("<inserted text> above.) With luck, this will get me unwedged. But if you")
                .errorWithHelp("really didn't forget anything, try typing `2' now; then")
                .errorWithHelp("my insertion and my current dilemma will both disappear.");
        getState().reportError();
    }

    /**
     * shift_case (§1288): \\lowercase or \\uppercase changes the characters of its token list
     * through the \\lccode or \\uccode table, then puts the list back into the input.
     */
    private void shiftCase()
    {
        int b = getCurrentToken().chr;
        scanToks(false, false);
        NodeList<Integer> list = defRef;
        int activeBase = CS_TOKEN_FLAG + getState().getActiveCharBase();
        for (int i = 0; i < list.size(); i++)
        {
            // Change the case of the token, if a change is appropriate (§1289).
            int t = list.get(i).intValue();
            if (t < CS_TOKEN_FLAG + getState().getCsCharBase())
            {
                int c = t < CS_TOKEN_FLAG ? t % 256 : t - activeBase;
                int code = getState().getIntValue(b + c);
                if (code != 0)
                    list.set(i, Integer.valueOf(t - c + code));
            }
        }
        getState().pushTokenListKind(list, 3);
    }

    /**
     * show_cur_cmd_chr (§299): the current command as a diagnostic, for \\tracingcommands.
     */
    void showCurCmdChr()
    {
        runSection();
    }

    /**
     * show_whatever (§1293): \\show, \\showbox, \\showthe, \\showlists and e-TeX's \\showgroups,
     * \\showtokens and \\showifs, then the error stop that lets the user look.
     */
    private void showWhatever()
    {
        TeXEngine state = getState();
        TeXPrinter printer = state.getPrinter();
        boolean commonEnding = false;
        switch (getCurrentToken().chr)
        {
            case 3:
                state.clearSelectorState();
                showActivities();
                break;
            case 1:
                // Show the current contents of a box (§1296).
                scanRegisterNumber();
                state.clearSelectorState();
                printer.printStringWithBreak("> ").printEscapedString("box").printInt(curVal).printCharCode('=');
                BoxBase b = getBox(curVal);
                if (b == null)
                    printer.printRawString("void");
                else
                    printer.printSingleNode((BoxNode)b);
                break;
            case 0:
            {
                // Show the current meaning of a token (§1294).
                scanToken();
                printer.printStringWithBreak("> ");
                if (getCurrentToken().cs != 0)
                    printer.printEqtbEntryName(getCurrentToken().cs).printCharCode('=');
                printChrSuffix((char)3);
                commonEnding = true;
                break;
            }
            case 4:
                state.clearSelectorState();
                state.showBoxContext(listStates, BOX_FLAG, LEADER_FLAG);
                break;
            case 6:
                state.showConditionals();
                break;
            default:
            {
                // Show the current value of some parameter or register (§1297).
                NodeList<Integer> p = theToks();
                printer.printStringWithBreak("> ");
                printer.printTokenList(p, -1, 10000000);
                commonEnding = true;
                break;
            }
        }
        if (!commonEnding)
        {
            // Complete a potentially long \\show command (§1298).
            state.endDiagnostic(true);
            state.printErrorHeader("OK");
            if (state.getOutputSelector() == 19 && state.getIntParam30() <= 0)
            {
                state.setOutputSelector(17);
                printer.printRawString(" (see the transcript file)");
                state.setOutputSelector(19);
            }
        }
        if (state.getInteraction().ordinal() < Interaction.ErrorStopMode.ordinal())
        {
            state.errorNoHelp();
            state.setErrorCount(state.getErrorCount() - 1);
        }
        else if (state.getIntParam30() > 0)
            state.addHelpLine("This isn't an error message; I'm just \\showing something.", true)
                    .errorWithHelp("Type `I\\show...' to show more (e.g., \\show\\cs,")
                    .errorWithHelp("\\showthe\\count10, \\showbox255, \\showlists).");
        else
            state.addHelpLine("This isn't an error message; I'm just \\showing something.", true)
                    .errorWithHelp("Type `I\\show...' to show more (e.g., \\show\\cs,")
                    .errorWithHelp("\\showthe\\count10, \\showbox255, \\showlists).")
                    .errorWithHelp("And type `I\\tracingonline=1\\show...' to show boxes and")
                    .errorWithHelp("lists on your terminal as well as in the transcript file.");
        state.reportError();
    }

    /**
     * show_activities (§218): the semantic nest from the innermost list outwards, with the page
     * so far at the outer level.
     */
    private void showActivities()
    {
        TeXPrinter printer = getState().getPrinter();
        printer.printStringWithBreak("").ensureLineBreak();
        for (int p = listStates.size(); p >= 0; p--)
        {
            ListState list = p == listStates.size() ? curList : listStates.get(p);
            int m = list.kind;
            printer.printStringWithBreak("### ").printModeName(m).printRawString(" entered at line ")
                    .printInt(Math.abs(list.modeLine));
            if (m == 102 && list.prevGraf != 0x830000)
            {
                printer.printRawString(" (language").printInt(list.prevGraf % 65536)
                        .printRawString(":hyphenmin").printInt(list.prevGraf / 0x400000)
                        .printCharCode(',').printInt(list.prevGraf / 65536 % 64).printCharCode(')');
            }
            if (list.modeLine < 0)
                printer.printRawString(" (").printEscapedString("output").printRawString(" routine)");
            if (p == 0)
            {
                printer.ensureLineBreak();
                pageBuilder.showCurrentPage();
            }
            else
                printer.printTopLevelList(list.nodes);
            // Show the auxiliary field (§219).
            switch (Math.abs(m) / 101)
            {
                case 0:
                    printer.printStringWithBreak("prevdepth ");
                    if (list.aux <= IGNORE_DEPTH)
                        printer.printRawString("ignored");
                    else
                        printer.printScaled(list.aux);
                    if (list.prevGraf != 0)
                    {
                        printer.printRawString(", prevgraf ").printInt(list.prevGraf).printRawString(" line");
                        if (list.prevGraf != 1)
                            printer.printCharCode('s');
                    }
                    break;
                case 1:
                    printer.printStringWithBreak("spacefactor ").printInt(list.aux);
                    break;
                default:
                    if (list.mathHead != null)
                    {
                        NodeList<MathNode> fraction = new NodeList<MathNode>();
                        fraction.append(list.mathHead);
                        printer.printRawString("this will be denominator of:").printTopLevelList(fraction);
                    }
                    break;
            }
        }
    }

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
                    getState().backInput(cur.code);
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
                        .errorWithHelp("(If you can't figure out why I needed to see a number,")
                        .errorWithHelp("look up `weird error' in the index to The TeXbook.)");
                getState().backError(cur.code);
            }
            else if (cur.cmd != 10)
                getState().backInput(cur.code);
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
                    getState().backInput(cur.code);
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
                    getState().backInput(cur.code);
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
            getState().backInput(cur.code);
        return (a + 1) / 2;
    }

    /**
     * Scan an optional space (§443).
     */
    private void scanOptionalSpace()
    {
        getXToken();
        if (getCurrentToken().cmd != 10)
            getState().backInput(getCurrentToken().code);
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
            getState().backInput(cur.code);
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
                getState().backInput(cur.code);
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
            getState().backInput(getCurrentToken().code);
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

    /**
     * scan_delimiter (§1160): a delimiter code, after \\radical (r) or from a character's
     * \\delcode or \\delimiter, as the small and the large variant of a noad's delimiter field.
     */
    CodePair scanDelimiter(boolean r)
    {
        Token cur = getCurrentToken();
        if (r)
            scanTwentySevenBitInt();
        else
        {
            getNonBlankXToken();
            switch (cur.cmd)
            {
                case 11:
                case 12:
                    curVal = getState().getIntValue(getState().getParamFiftySix() + cur.chr);
                    break;
                case 15:
                    scanTwentySevenBitInt();
                    break;
                default:
                    curVal = -1;
                    break;
            }
        }
        if (curVal < 0)
        {
            // Report that an invalid delimiter code is being changed to null (§1161).
            getState().printErrorHeader("Missing delimiter (. inserted)");
            getState().addHelpLine("I was expecting to see something like `(' or `\\{' or", true)
                    .errorWithHelp("`\\}' here. If you typed, e.g., `{' instead of `\\{', you")
                    .errorWithHelp("should probably delete the `{' by typing `1' now, so that")
                    .errorWithHelp("braces don't get unbalanced. Otherwise just proceed.")
                    .errorWithHelp("Acceptable delimiters are characters whose \\delcode is")
                    .errorWithHelp("nonnegative, or you can use `\\delimiter <delimiter code>'.");
            getState().backError(cur.code);
            curVal = 0;
        }
        return new CodePair(new FamilyNode((byte)(curVal / 0x100000 % 16), (byte)(curVal / 0x1000 % 256)),
                new FamilyNode((byte)(curVal / 256 % 16), (byte)(curVal % 256)));
    }

    /**
     * scan_twenty_seven_bit_int (§437): a delimiter code 0..2^27-1 into cur_val.
     */
    void scanTwentySevenBitInt()
    {
        scanInt();
        if (curVal < 0 || curVal > 0x7FFFFFF)
        {
            getState().printErrorHeader("Bad delimiter code");
            getState().addHelpLine("A numeric delimiter code must be between 0 and 2^{27}-1.", true)
                    .errorWithHelp("I changed this one to zero.");
            getState().intError(curVal);
            curVal = 0;
        }
    }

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

    /**
     * The control sequence an e-TeX \ifcsname names (§1504): like \csname, but a name not yet
     * in the hash is not entered (undefined_control_sequence).
     */
    int scanCsNameId()
    {
        return lookupCsName(scanCsNameTokens(), false);
    }

    /**
     * token_show of def_ref into a string (tokens_to_string).
     */
    String readTokenText()
    {
        int oldSetting = getState().getOutputSelector();
        getState().setOutputSelector(21);
        StringBuilder buffer = getState().getPrinter().getCmdBuffer();
        int start = buffer.length();
        getState().getPrinter().printTokenList(defRef, -1, 10000000);
        getState().setOutputSelector(oldSetting);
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
        getState().setOutputSelector(21);
        StringBuilder buffer = getState().getPrinter().getCmdBuffer();
        int start = buffer.length();
        try
        {
            printChrSuffix(convCode);
        }
        finally
        {
            getState().setOutputSelector(oldSetting);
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

    /**
     * do_extension (§1348): \openout, \write, \closeout, \special, \immediate and \setlanguage
     * append their whatsit nodes (§1350-§1354, §1375, §1377); the ObjectTeX level handles its
     * own codes and passes these on.
     */
    protected void processObjectKeyword()
    {
        Token cur = getCurrentToken();
        switch (cur.chr)
        {
            case 0:
            {
                // Implement \openout (§1351).
                int j = newWriteWhatsit(false);
                scanOptionalEquals();
                scanNameTokens();
                curList.nodes.add(new OpenOutWhatsit((byte)j, getCurrentFile()));
                break;
            }
            case 1:
            {
                // Implement \write (§1352).
                int k = cur.cs;
                int j = newWriteWhatsit(true);
                cur.cs = k;
                scanToks(false, false);
                curList.nodes.add(new WriteNode((byte)j, defRef));
                break;
            }
            case 2:
            {
                // Implement \closeout (§1353).
                int j = newWriteWhatsit(true);
                curList.nodes.add(new CloseOutWhatsit((byte)j));
                break;
            }
            case 3:
                // Implement \special (§1354).
                scanToks(false, true);
                curList.nodes.add(new SpecialWhatsit(defRef));
                break;
            case 4:
                // Implement \immediate (§1375).
                getXToken();
                if (cur.cmd == 59 && cur.chr <= 2)
                {
                    int p = curList.nodes.size();
                    processObjectKeyword();
                    processNode((ClearableNode)curList.nodes.get(curList.nodes.size() - 1), false);
                    while (curList.nodes.size() > p)
                    {
                        curList.nodes.get(curList.nodes.size() - 1).dispose();
                        curList.nodes.removeAt(curList.nodes.size() - 1);
                    }
                }
                else
                    getState().backInput(cur.code);
                break;
            case 5:
                // Implement \setlanguage (§1377).
                if (Math.abs(curList.kind) != 102)
                {
                    reportIllegalCase();
                    break;
                }
                scanInt();
                if (curVal <= 0 || curVal > 255)
                    curList.clang = 0;
                else
                    curList.clang = curVal;
                curList.nodes.add(new SetLanguageNode((byte)curList.clang, (byte)normMin(getState().getIntParam59()),
                        (byte)normMin(getState().getIntParam60())));
                break;
            default:
                getState().throwInternalError("ext1");
                break;
        }
    }

    /**
     * new_write_whatsit (§1350): the stream number of \openout (0..15), or of \write and
     * \closeout (mapped by getCodeByte).
     */
    private int newWriteWhatsit(boolean writeNode)
    {
        if (!writeNode)
        {
            scanFourBitInt();
            return curVal;
        }
        scanInt();
        return getCodeByte();
    }

    /**
     * The stream of a \write or \closeout from cur_val (§1350): 17 for a negative number, 16
     * above 15.
     */
    protected byte getCodeByte()
    {
        if (curVal < 0)
            return 17;
        if (curVal > 15)
            return 16;
        return (byte)curVal;
    }

    /**
     * fix_language (§1376): a language whatsit when \language differs from the paragraph's
     * current language (clang).
     */
    void fixLanguage()
    {
        int l = getState().getIntParam58();
        if (l <= 0 || l > 255)
            l = 0;
        if (l != curList.clang)
        {
            curList.nodes.add(new SetLanguageNode((byte)l, (byte)normMin(getState().getIntParam59()),
                    (byte)normMin(getState().getIntParam60())));
            curList.clang = l;
        }
    }

    /**
     * write_out (§1370): the token list of the \write is expanded into def_ref (§1371), then
     * printed on its stream.
     */
    private void writeOut(WriteNode p)
    {
        // Expand macros in the token list and make def_ref point to the result (§1371).
        Token cur = getCurrentToken();
        NodeList<Integer> q = new NodeList<Integer>();
        q.add(Integer.valueOf(0x200 + '}'));
        q.add(Integer.valueOf(CS_TOKEN_FLAG + getState().getParamFourteen()));
        getState().pushTokenListKind(q, 4);
        getState().pushTokenListKind(p.getTokens(), 16);
        q = new NodeList<Integer>();
        q.add(Integer.valueOf(LEFT_BRACE_TOKEN + '{'));
        getState().pushTokenListKind(q, 4);
        // Disable \prevdepth, \spacefactor, \lastskip, \prevgraf.
        int oldMode = curList.kind;
        curList.kind = 0;
        cur.cs = getState().getWriteLoc();
        scanToks(false, true);
        scanToken();
        if (cur.code != CS_TOKEN_FLAG + getState().getParamFourteen())
        {
            // Recover from an unbalanced write command (§1372).
            getState().printErrorHeader("Unbalanced write command");
            getState().addHelpLine("On this page there's a \\write with fewer real {'s than }'s.", true)
                    .errorWithHelp("I can't handle that very well; good luck.");
            getState().reportError();
            do
                scanToken();
            while (cur.code != CS_TOKEN_FLAG + getState().getParamFourteen());
        }
        curList.kind = oldMode;
        getState().endInputToken();
        expandMacro(p.getLevel());
    }

    /**
     * The rest of write_out (§1370): def_ref goes to write file j when it is open, else to the
     * log and the terminal (the log only for a negative stream), on a line of its own.
     */
    protected void expandMacro(int j)
    {
        int oldSetting = getState().getOutputSelector();
        Boolean open = getState().getPrinter().getWriterOpen().get(Byte.valueOf((byte)j));
        if (open != null && open.booleanValue())
            getState().setOutputSelector(j);
        else
        {
            // Write to the terminal if the file is not open.
            if (j == 17 && oldSetting == 19)
                getState().setOutputSelector(18);
            getState().getPrinter().printStringWithBreak("");
        }
        getState().getPrinter().printTokenList(defRef);
        getState().getPrinter().ensureLineBreak();
        getState().setOutputSelector(oldSetting);
    }

    /**
     * out_what (§1373-§1374): a whatsit met during ship-out; \openout, \write and \closeout act
     * unless leaders are being output, \special goes to the DVI writer.
     */
    void processNode(ClearableNode whatsit, boolean inLeaders)
    {
        switch (whatsit.getKind())
        {
            case 0:
            case 1:
            case 2:
            {
                // Do some work that has been queued up for \write (§1374).
                if (inLeaders)
                    break;
                byte j = ((BulletMarker)whatsit).getLevel();
                if (whatsit.getKind() == 1)
                {
                    writeOut((WriteNode)whatsit);
                    break;
                }
                TeXPrinter printer = getState().getPrinter();
                Boolean open = printer.getWriterOpen().get(Byte.valueOf(j));
                if (open != null && open.booleanValue())
                    printer.closeWriter(printer.getWriters().get(Byte.valueOf(j)));
                if (whatsit.getKind() == 2)
                    printer.getWriterOpen().set(Byte.valueOf(j), Boolean.FALSE);
                else if (j < 16)
                {
                    TexFileName name = ((OpenOutWhatsit)whatsit).getFileName();
                    if (name.getExtension().length() == 0)
                        name = new TexFileName(name.getPath() + ".tex");
                    TeXOutputStream file;
                    while ((file = getOptions().getOutputWorkingDirectory().getOutputFile(name.getPath())) == null
                            || file.getStream() == null)
                        name = getState().requestFileName(name, "output file name", ".tex");
                    printer.getWriters().set(Byte.valueOf(j), printer.wrapOutputStream(file.getStream()));
                    printer.getWriterOpen().set(Byte.valueOf(j), Boolean.TRUE);
                }
                break;
            }
            case 3:
                renderer.handleSpecial((SpecialWhatsit)whatsit);
                break;
            case 4:
                break;
            default:
                getState().throwInternalError("ext4");
                break;
        }
    }

    /**
     * The exception for a TeX routine that is still to be written.
     */
    static UnsupportedOperationException notWritten(String routine)
    {
        return new UnsupportedOperationException(routine + " is not written yet");
    }
}
