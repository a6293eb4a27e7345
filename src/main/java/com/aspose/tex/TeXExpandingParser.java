package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.util.ValueHolder;
import com.aspose.tex.rendering.Device;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/// <summary>
/// Parser for typesetting with e-TeX features.
/// </summary>
class TeXExpandingParser extends Document
{
    private int expansionDepth;
    private static short registerLimit = 32767;
    private static String registerRangeError = "A register number must be between 0 and 32767.";
    private static final int maxExpansionDepth = 100;
    static final byte modeSimple = 0;
    static final byte modeExtended = 1;
    private Stack<BinaryExpr> exprStack;
    private NodeList<MathNode> currentList;
    private Map<Integer, NodeList<MathNode>> listsByIndex;
    private NodeList<Integer> intStack;
    // number of unmatched \middle groups
    private int extraCount;
    private byte currentMode;

    protected TeXExpandingParser(AbstractSource source, Device device, TeXOptions options)
    {
        super(source, device, options);
        expansionDepth = 0;
        exprStack = new Stack<BinaryExpr>();
        listsByIndex = new HashMap<Integer, NodeList<MathNode>>();
        intStack = new NodeList<Integer>();
        extraCount = 0;
        currentMode = modeSimple;
    }

    public TeXExpandingParser(Device device, TeXOptions options)
    {
        super(device, options);
        expansionDepth = 0;
        exprStack = new Stack<BinaryExpr>();
        listsByIndex = new HashMap<Integer, NodeList<MathNode>>();
        intStack = new NodeList<Integer>();
        extraCount = 0;
        currentMode = modeSimple;
    }

    public TeXExpandingParser(String texSource, Device device, TeXOptions options)
    {
        super(texSource, device, options);
        expansionDepth = 0;
        exprStack = new Stack<BinaryExpr>();
        listsByIndex = new HashMap<Integer, NodeList<MathNode>>();
        intStack = new NodeList<Integer>();
        extraCount = 0;
        currentMode = modeSimple;
    }

    public TeXExpandingParser(InputStream fileStream, Device device, TeXOptions options)
    {
        super(fileStream, device, options);
        expansionDepth = 0;
        exprStack = new Stack<BinaryExpr>();
        listsByIndex = new HashMap<Integer, NodeList<MathNode>>();
        intStack = new NodeList<Integer>();
        extraCount = 0;
        currentMode = modeSimple;
    }

    @Override
    protected LineBreaker createLineBreaker()
    {
        return new MathSpacingProcessor();
    }

    @Override
    protected BoxPacker createBoxPacker()
    {
        return new LRNodeListBuilder();
    }

    @Override
    protected MathListLayout createMathListLayout()
    {
        return new ListNodeReader();
    }

    @Override
    protected DviWriter createDviWriter()
    {
        return new LRPostProcessor();
    }

    @Override
    protected PageBuilder createPageBuilder()
    {
        return new VSplitPageBuilder();
    }

    private int getTracingIfs()
    {
        return getState().getIntParam(ETeXExtension.TRACINGIFS);
    }

    private int getTracingScanTokens()
    {
        return getState().getIntParam(ETeXExtension.TRACINGSCANTOKENS);
    }

    NodeList<MathNode> getPrimaryList()
    {
        return getOrCreateList(2);
    }

    void setPrimaryList(NodeList<MathNode> value)
    {
        listsByIndex.put(2, value);
    }

    NodeList<MathNode> getSecondaryList()
    {
        return getOrCreateList(3);
    }

    void setSecondaryList(NodeList<MathNode> value)
    {
        listsByIndex.put(3, value);
    }

    @Override
    int getStartCode()
    {
        return 1073807360;
    }

    @Override
    int getEndCode()
    {
        return 1073807361;
    }

    NodeList<Integer> getIntStack()
    {
        return intStack;
    }

    int getExtraCount()
    {
        return extraCount;
    }

    void setExtraCount(int value)
    {
        extraCount = value;
    }

    byte getCurrentMode()
    {
        return currentMode;
    }

    void setCurrentMode(byte value)
    {
        currentMode = value;
    }

    byte getOppositeMode()
    {
        return (byte)(1 - currentMode);
    }

    NodeList<MathNode> getCurrentList()
    {
        return currentList;
    }

    void setCurrentList(NodeList<MathNode> value)
    {
        currentList = value;
    }

    @Override
    BoxBase getBox(int index)
    {
        if (index < 256)
            return super.getBox(index);

        TokenNode t = getState().registers.find(4, (short)index, false);

        if (t == null)
            return null;

        return ((NullableNode)t.getToken()).getTarget();
    }

    @Override
    void setBox(BoxBase value)
    {
        if (getCurVal() < 256)
        {
            super.setBox(value);
            return;
        }
        storeBoxRegister(value);
    }

    private void storeBoxRegister(BoxBase value)
    {
        TokenNode t = getState().registers.find(4, (short)getCurVal(), false);
        if (t != null)
            ((NullableNode)t.getToken()).setTarget(value);
    }

    @Override
    protected boolean acceptsChr()
    {
        return super.acceptsChr() && getCurrentToken().chr < '\u0005';
    }

    @Override
    protected void printConditionInfo()
    {
        if (getTracingIfs() > 0 && getCurrentToken().cmd >= 105 && getCurrentToken().cmd <= 106)
        {
            getState().getPrinter().printRawString(": ");
            if (getCurrentToken().cmd == 106)
                getState().getPrinter().printCommandCode(105, getState().getCondLine()).printCharCode(' ');
            getState().getPrinter().printRawString("(level ").printInt(getState().getCondStackSize() + (getCurrentToken().cmd == 106 ? 0 : 1)).printCharCode(')');
            getState().getPrinter().printLineEntered(getCurrentToken().cmd == 106 ? getState().getCondLineNumber() : getState().currentLine);
        }
    }

    @Override
    protected int readNextLine()
    {
        getState().currentLine++;

        if (!isForceEof())
        {
            if (getState().getFrameStart() > 0 && getState().getFrameStart() <= 19)
            {
                if (getState().popFileInput())
                    firmUpTheLine();
                else if (getState().getListParam10() != null && !getState().isEofSeen())
                {
                    getState().setEofSeen(true);
                    getState().pushTokenListKind(getState().getListParam10(), 15);
                    return -1;
                }
                else
                    setForceEof(true);
            }
            else
            {
                if (getState().checkBoxFlag(true))
                    firmUpTheLine();
                else if (getState().getListParam10() != null && !getState().isEofSeen())
                {
                    getState().setEofSeen(true);
                    getState().pushTokenListKind(getState().getListParam10(), 15);
                    return -1;
                }
                else
                    setForceEof(true);
            }
        }

        if (isForceEof())
        {
            getState().checkFileEnd();
            if (getState().getFrameStart() == 0 || getState().getFrameStart() >= 19)
            {
                getState().getPrinter().printCharCode(')');
                getState().openParens--;
            }
            setForceEof(false);
            if (getState().getInputLevel() > 0)
                getState().endInputFrame();
            checkOuterValidity(getCurrentToken());
            return -1;
        }
        else if (isCharOutOfRange())
            getState().setLimit(getState().getFrameTokenCount() - 1);
        else
            getState().stepBack();

        getState().setLocation(0);
        return -3;
    }

    @Override
    protected boolean isProtected()
    {
        // 3585 is the marker token of a \protected macro
        return getCurrentToken().args.size() > 0 && getCurrentToken().args.get(0).intValue() == 3585;
    }

    @Override
    protected boolean expandPrefix(int cur)
    {
        switch (cur)
        {
            case 1:
                scanToken();
                if (getCurrentToken().cmd == 105 && getCurrentToken().chr != '\u0010')
                {
                    getCurrentToken().chr = (char)(getCurrentToken().chr + 32);
                    return false;
                }
                getState().printErrorHeader("You can't use `").printEscapedString("unless").printRawString("' before `").printTokenCommand(getCurrentToken()).printCharCode('\'');
                getState().addHelpLine("Continue, and I'll forget that it ever happened.", true);
                getState().backError(getCurrentToken().code);
                return true;
            default: return true;
        }
    }

    @Override
    protected void handleETeXExpand()
    {
        switch (getCurrentToken().chr)
        {
            case '\u0002':
                scanTokens();
                break;

            default: break;
        }
    }

    private void scanTokens()
    {
        scanTokenList();
        int oldSelector = getState().getOutputSelector();
        // 21 selects output into the string buffer
        getState().setOutputSelector(21);
        getState().getPrinter().getCmdBuffer().setLength(0);
        getState().getPrinter().printTokenList(getCurToks());
        getState().setOutputSelector(oldSelector);
        getState().beginFileInput(getState().getPrinter().getCmdBuffer().toString(), getTracingScanTokens());
    }

    @Override
    protected void fetchMark(int parameter)
    {
        int chr = parameter % 5;
        if (parameter >= 5)
            scanRegisterNumber();
        else
            setCurVal(0);

        if (getCurVal() == 0)
        {
            super.fetchMark(parameter);
            return;
        }

        TokenNode t = getState().registers.find(6, (short)getCurVal(), false);
        if (t == null)
            return;

        NodeList box = ((MarkClassMap)t.getToken()).getMark(chr);
        if (box != null)
            getState().pushTokenListKind(box, 14);
    }

    @Override
    protected void getXOrProtected()
    {
        while (true)
        {
            scanToken();

            if (getCurrentToken().cmd <= 100)
                return;

            if (getCurrentToken().cmd >= 111 && getCurrentToken().cmd < 115 && isProtected())
                return;

            expand();
        }
    }

    @Override
    protected void scanSomethingInternal(int lev, boolean e)
    {
        char chr = getCurrentToken().chr;
        switch (getCurrentToken().cmd)
        {
            // last_item
            case 70:
            {
                if (chr >= '\u0004')
                {
                    if (chr >= '%')
                    {
                        if (chr < '&')
                        {
                            switch (chr)
                            {
                                case '%':
                                    scanMuGlueRegister();
                                    break;
                                default:
                                    break;
                            }
                            setCurValLevel(2);
                            break;
                        }
                        if (chr < '\'')
                        {
                            switch (chr)
                            {
                                case '&':
                                    scanGlueRegister();
                                    break;
                                default:
                                    break;
                            }
                            setCurValLevel(3);
                            break;
                        }
                        setCurValLevel(chr - 39 + 0);
                        parseArithmeticExpression();
                        break;
                    }
                    if (chr >= '\u001c')
                    {
                        switch (chr)
                        {
                            case '\u001c':
                            case '\u001d':
                            case '\u001e':
                            case '\u001f':
                            {
                                scanFontIdent();
                                int font = getCurVal();
                                scanCharNum();
                                LayoutState fontInfo = getState().getFonts().getFont(font);
                                if (fontInfo.getMetrics().getFirstChar() <= getCurVal() && fontInfo.getMetrics().getLastChar() >= getCurVal())
                                {
                                    CharInfo info = fontInfo.getMetrics().getCharInfo((long)(char)getCurVal());
                                    switch (chr)
                                    {
                                        case '\u001c':
                                            setCurVal(fontInfo.getMetrics().getWidth(info.getWidthIndex()));
                                            break;
                                        case '\u001d':
                                            setCurVal(fontInfo.getMetrics().getHeight(info.getHeightIndex()));
                                            break;
                                        case '\u001e':
                                            setCurVal(fontInfo.getMetrics().getDepth(info.getDepthIndex()));
                                            break;
                                        case '\u001f':
                                            setCurVal(fontInfo.getMetrics().italicAt(info.getItalicIndex()));
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                setCurVal(0);
                                break;
                            }
                            case ' ':
                            case '!':
                            case '"':
                            {
                                scanInt();
                                PairList table = getState().getParShape();
                                if (table != null && getCurVal() > 0)
                                {
                                    boolean parity = FixedMath.isOdd(getCurVal());
                                    setCurVal(getCurVal() - 1);
                                    if (chr == '"')
                                        setCurVal(getCurVal() / 2);
                                    if (getCurVal() >= table.size())
                                        setCurVal(table.size() - 1);
                                    switch (chr)
                                    {
                                        case ' ':
                                            setCurVal(table.getFirsts().elementAt(getCurVal()).intValue());
                                            break;
                                        case '!':
                                            setCurVal(table.getValues().elementAt(getCurVal()).intValue());
                                            break;
                                        case '"':
                                            setCurVal((parity ? table.getValues().elementAt(getCurVal())
                                                    : table.getFirsts().elementAt(getCurVal())).intValue());
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                setCurVal(0);
                                break;
                            }
                            case '#':
                            case '$':
                                scanGlueRegister();
                                setCurVal(chr == '#' ? getCurGlue().stretch.value : getCurGlue().shrink.value);
                                break;
                            default:
                                break;
                        }
                        setCurValLevel(1);
                        break;
                    }
                    switch (chr)
                    {
                        case '\u0004':
                            setCurVal(getState().currentLine);
                            break;
                        case '\u0005':
                            setCurVal(getPacker().getLastBadness());
                            break;
                        case '\u0014':
                            setCurVal(2);
                            break;
                        case '\u0015':
                            setCurVal(getState().getGroupLevel() - 1);
                            break;
                        case '\u0016':
                            setCurVal(getState().getCurSaveValue());
                            break;
                        case '\u0017':
                            setCurVal(getState().getCondStackSize());
                            break;
                        case '\u0018':
                            setCurVal(getState().getCondTop() == null ? 0 : getState().getCondLine() + 1);
                            if (getCurVal() >= 32)
                                setCurVal(-(getCurVal() - 32));
                            break;
                        case '\u0019':
                            setCurVal(getState().getCondType() > 2 ? 1 : getState().getCondType() == 2 ? -1 : 0);
                            break;
                        case '\u001a':
                        case '\u001b':
                            scanGlueRegister();
                            setCurVal(chr == '\u001a' ? getCurGlue().stretch.order : getCurGlue().shrink.order);
                            break;
                        default:
                            break;
                    }
                    setCurValLevel(0);
                    break;
                }

                if (getCurrentToken().chr == '\u0002')
                    setCurGlue(GlueSpec.ZERO);
                else
                    setCurVal(0);

                int lastIndex = getLastNodeIndex();
                if (getCurrentToken().chr == '\u0003')
                {
                    setCurValLevel(0);
                    if (lastIndex == -1 || getCurList().kind == 0)
                        setCurVal(-1);
                }
                else
                    setCurValLevel(getCurrentToken().chr);

                MathNode node = lastIndex < 0 ? null : getCurList().nodes.get(lastIndex);
                if (node != null && node.getType() != 100 && getCurList().kind != 0)
                {
                    switch (getCurrentToken().chr)
                    {
                        case '\0':
                            if (node.getType() == 12)
                                setCurVal(((PenaltyNode)node).penalty);
                            break;
                        case '\u0001':
                            if (node.getType() == 11)
                                setCurVal(((KernNode)node).width);
                            break;
                        case '\u0002':
                        {
                            if (node.getType() != 10)
                                break;
                            DelimitedNode dn = (DelimitedNode)node;
                            setCurGlue(dn.glue);
                            if (dn.subtype == 99)
                                setCurValLevel(3);
                            break;
                        }
                        case '\u0003':
                            setCurVal(node.getType() <= 13 ? node.getType() + 1 : 15);
                            break;
                        default:
                            break;
                    }
                    break;
                }

                if (getCurList().kind == 1 && node == null)
                {
                    switch (getCurrentToken().chr)
                    {
                        case '\0':
                            setCurVal(getLastNodeInfo().getLastPenalty());
                            break;
                        case '\u0001':
                            setCurVal(getLastNodeInfo().getLastKern());
                            break;
                        case '\u0002':
                            if (getLastNodeInfo().getLastGlue() != GlueSpec.EMPTY)
                                setCurGlue(getLastNodeInfo().getLastGlue());
                            break;
                        case '\u0003':
                            setCurVal(getLastNodeInfo().getLastNodeType());
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            case 82:
                if (getCurrentToken().chr == '\u0002')
                {
                    setCurVal(getState().getInteraction().ordinal());
                    setCurValLevel(0);
                    break;
                }
                super.scanSomethingInternal(lev, e);
                return;

            case 84:
                if (chr > getState().getParamTwentyFour())
                {
                    scanInt();
                    PairList table = ((KernEntry)getState().getEqtbEntry(chr)).getPairs();
                    if (table != null && getCurVal() >= 0)
                    {
                        if (getCurVal() > table.getValues().elementAt(0).intValue())
                            setCurVal(table.getValues().elementAt(0).intValue());
                        setCurVal(table.getValues().elementAt(getCurVal()).intValue());
                        setCurValLevel(0);
                        break;
                    }
                    setCurVal(0);
                    break;
                }
                super.scanSomethingInternal(lev, e);
                return;

            default:
                super.scanSomethingInternal(lev, e);
                return;
        }
        finishScan(lev, e);
    }

    @Override
    protected boolean fetchTokenList(int cur)
    {
        if (getCurrentToken().cmd > 72)
            return false;

        setCurValLevel(5);
        if (getCurrentToken().cmd >= 72)
        {
            setCurToks(getState().getParameterList(cur));
            return true;
        }

        if (getCurrentToken().macroRef != null)
        {
            setCurToks(((IntListNode)getCurrentToken().macroRef.getToken()).getItems());
            return true;
        }
        scanRegisterNumber();
        setCurValLevel(5);
        if (getCurVal() < 256)
        {
            setCurToks(getState().getParameterList(getState().getTokenRegBase() + getCurVal()));
            return true;
        }
        TokenNode t = getState().registers.find(5, (short)getCurVal(), false);
        setCurToks(t == null ? null : ((IntListNode)t.getToken()).getItems());
        return true;
    }

    @Override
    protected void fetchRegister(int parameter)
    {
        if (getCurrentToken().macroRef != null)
        {
            setCurValLevel(getCurrentToken().macroRef.getIndex());
            if (getCurValLevel() < 2)
                setCurVal(((CountEntry)getCurrentToken().macroRef.getToken()).getValue());
            else
                setCurGlue(((GlueNode)getCurrentToken().macroRef.getToken()).getGlue());

            return;
        }
        scanRegisterNumber();
        setCurValLevel(parameter);
        if (getCurVal() <= 255)
        {
            fetchBasicRegister();
            return;
        }

        TokenNode t = getState().registers.find(getCurValLevel(), (short)getCurVal(), false);
        if (getCurValLevel() < 2)
            setCurVal(t == null ? 0 : ((CountEntry)t.getToken()).getValue());
        else
            setCurGlue(t == null ? GlueSpec.ZERO : ((GlueNode)t.getToken()).getGlue());
    }

    @Override
    protected void scanRegisterNumber()
    {
        scanInt();
        if (getCurVal() >= 0 && getCurVal() <= registerLimit)
            return;
        getState().printErrorHeader("Bad register code");
        getState().addHelpLine(registerRangeError, true).errorWithHelp("I changed this one to zero.");
        getState().intError(getCurVal());
        setCurVal(0);
    }

    private void scanGlueRegister()
    {
        scanGlue(2);
    }

    private void scanMuGlueRegister()
    {
        scanGlue(3);
    }

    private void parseArithmeticExpression()
    {
        boolean overflow = false;

        arithError = false;
        expansionDepth++;
        if (expansionDepth >= maxExpansionDepth)
            getState().throwCapacityError("expansion depth", maxExpansionDepth);

        // The stack p of scan_expr (e-TeX §1493) is local to each call: an expression nested in
        // an operand (\numexpr in \numexpr) sees only its own parentheses above this base.
        int stackBase = exprStack.size();
        BinaryExpr rightExpr = null;
        int n = 0;
        int v = 0;
        GlueSpec s = GlueSpec.ZERO;

        // 0: open a new level, 1: scan an operand, 2: scan an operator
        int stage = 0;
        while (true)
        {
            if (stage == 0)
                rightExpr = new BinaryExpr(rightExpr == null ? getCurValLevel() : rightExpr.rightValue);
            if (stage <= 1)
            {
                n = rightExpr.rightOp == ExprKind.ExprNone ? rightExpr.rightValue : 0;

                getNonSpaceXToken();
                // '(' starts a nested expression
                if (getCurrentToken().code == 3112)
                {
                    exprStack.push(rightExpr);
                    rightExpr = new BinaryExpr(n);
                    stage = 0;
                    continue;
                }

                getState().backInput(getCurrentToken().code);
                switch (n)
                {
                    case 0:
                        scanInt();
                        break;
                    case 1:
                        scanDimen();
                        break;
                    case 2:
                        scanGlueRegister();
                        break;
                    default:
                        scanMuGlueRegister();
                        break;
                }
                v = getCurVal();
                s = getCurGlue();
            }

            if (stage <= 2)
            {
                getNonSpaceXToken();

                switch (getCurrentToken().code)
                {
                    case 3114:
                        n = ExprKind.ExprMult.ordinal();
                        break;
                    case 3115:
                        n = ExprKind.ExprAdd.ordinal();
                        break;
                    case 3117:
                        n = ExprKind.ExprSub.ordinal();
                        break;
                    case 3119:
                        n = ExprKind.ExprDiv.ordinal();
                        break;
                    default:
                        n = ExprKind.ExprNone.ordinal();
                        if (exprStack.size() == stackBase)
                        {
                            if (getCurrentToken().cmd != 0)
                                getState().backInput(getCurrentToken().code);
                            break;
                        }
                        // ')' closes a nested expression
                        if (getCurrentToken().code != 3113)
                        {
                            getState().printErrorHeader("Missing ) inserted for expression");
                            getState().addHelpLine("I was expecting to see `+', `-', `*', `/', or `)'. Didn't.", true);
                            getState().backError(getCurrentToken().code);
                        }
                        break;
                }
            }

            arithError = overflow;
            if (rightExpr.rightValue != 0 && rightExpr.rightOp.ordinal() <= ExprKind.ExprSub.ordinal())
            {
                if (rightExpr.rightValue == 1)
                {
                    // 2^30-1
                    if (Math.abs(v) > 1073741823)
                    {
                        arithError = true;
                        v = 0;
                    }
                }
                else if (Math.abs(s.width) > 1073741823
                        || Math.abs(s.stretch.value) > 1073741823
                        || Math.abs(s.shrink.value) > 1073741823)
                {
                    arithError = true;
                    s = GlueSpec.ZERO;
                }
            }
            else if (v > Integer.MAX_VALUE || v < -2147483647)
            {
                arithError = true;
                v = 0;
            }

            switch (rightExpr.rightOp)
            {
                case ExprNone:
                    if (rightExpr.rightValue >= 2 && n != ExprKind.ExprNone.ordinal())
                    {
                        rightExpr.rightExpr = s.copy();
                        rightExpr.rightExpr.normalize();
                        break;
                    }
                    rightExpr.rightIndex = v;
                    rightExpr.rightExpr = s;
                    break;

                case ExprMult:
                {
                    if (n == ExprKind.ExprDiv.ordinal())
                    {
                        rightExpr.rightExtra = v;
                        n = ExprKind.ExprScale.ordinal();
                        break;
                    }
                    if (rightExpr.rightValue == 0)
                    {
                        boolean[] of = new boolean[] { arithError };
                        rightExpr.rightIndex = FixedMath.multiply(rightExpr.rightIndex, v, of);
                        arithError = of[0];
                        break;
                    }
                    if (rightExpr.rightValue == 1)
                    {
                        boolean[] of = new boolean[] { arithError };
                        rightExpr.rightIndex = FixedMath.checkedMulAdd(rightExpr.rightIndex, v, 0, of);
                        arithError = of[0];
                        break;
                    }
                    boolean[] of = new boolean[] { arithError };
                    rightExpr.rightExpr.width = FixedMath.checkedMulAdd(rightExpr.rightExpr.width, v, 0, of);
                    rightExpr.rightExpr.stretch.value = FixedMath.checkedMulAdd(rightExpr.rightExpr.stretch.value, v, 0, of);
                    rightExpr.rightExpr.shrink.value = FixedMath.checkedMulAdd(rightExpr.rightExpr.shrink.value, v, 0, of);
                    arithError = of[0];
                    break;
                }

                case ExprDiv:
                {
                    if (rightExpr.rightValue < 2)
                    {
                        boolean[] of = new boolean[] { arithError };
                        rightExpr.rightIndex = FixedMath.quotient(rightExpr.rightIndex, v, of);
                        arithError = of[0];
                        break;
                    }
                    boolean[] of = new boolean[] { arithError };
                    rightExpr.rightExpr.width = FixedMath.quotient(rightExpr.rightExpr.width, v, of);
                    rightExpr.rightExpr.stretch.value = FixedMath.quotient(rightExpr.rightExpr.stretch.value, v, of);
                    rightExpr.rightExpr.shrink.value = FixedMath.quotient(rightExpr.rightExpr.shrink.value, v, of);
                    arithError = of[0];
                    break;
                }

                case ExprScale:
                {
                    if (rightExpr.rightValue < 2)
                    {
                        boolean[] of = new boolean[] { arithError };
                        rightExpr.rightIndex = FixedMath.fraction(rightExpr.rightIndex, rightExpr.rightExtra, v,
                            rightExpr.rightValue == 0 ? Integer.MAX_VALUE : 1073741823, of);
                        arithError = of[0];
                        break;
                    }
                    boolean[] of = new boolean[] { arithError };
                    rightExpr.rightExpr.width = FixedMath.fraction(rightExpr.rightExpr.width, rightExpr.rightExtra, v, 1073741823, of);
                    rightExpr.rightExpr.stretch.value = FixedMath.fraction(rightExpr.rightExpr.stretch.value, rightExpr.rightExtra, v, 1073741823, of);
                    rightExpr.rightExpr.shrink.value = FixedMath.fraction(rightExpr.rightExpr.shrink.value, rightExpr.rightExtra, v, 1073741823, of);
                    arithError = of[0];
                    break;
                }

                default: break;
            }

            if (n > ExprKind.ExprSub.ordinal())
            {
                rightExpr.rightOp = ExprKind.allValues()[n];
            }
            else
            {
                boolean neg = rightExpr.leftOp == ExprKind.ExprSub;

                rightExpr.rightOp = ExprKind.ExprNone;

                if (rightExpr.leftOp == ExprKind.ExprNone)
                {
                    rightExpr.leftValue = rightExpr.rightIndex;
                    rightExpr.leftExpr = rightExpr.rightExpr;
                }
                else if (rightExpr.rightValue < 2)
                {
                    boolean[] of = new boolean[] { arithError };
                    rightExpr.leftValue = FixedMath.addOrSubtract(rightExpr.leftValue, rightExpr.rightIndex,
                        rightExpr.rightValue == 0 ? Integer.MAX_VALUE : 1073741823, neg, of);
                    arithError = of[0];
                }
                else
                {
                    boolean[] of = new boolean[] { arithError };
                    rightExpr.leftExpr.width = FixedMath.addOrSubtract(rightExpr.leftExpr.width, rightExpr.rightExpr.width,
                        1073741823, neg, of);

                    if (rightExpr.leftExpr.stretch.order == rightExpr.rightExpr.stretch.order)
                        rightExpr.leftExpr.stretch.value =
                            FixedMath.addOrSubtract(rightExpr.leftExpr.stretch.value, rightExpr.rightExpr.stretch.value,
                            1073741823, neg, of);
                    else if (rightExpr.leftExpr.stretch.order < rightExpr.rightExpr.stretch.order
                            && rightExpr.rightExpr.stretch.value != 0)
                    {
                        rightExpr.leftExpr.stretch.value = rightExpr.rightExpr.stretch.value;
                        rightExpr.leftExpr.stretch.order = rightExpr.rightExpr.stretch.order;
                    }
                    if (rightExpr.leftExpr.shrink.order == rightExpr.rightExpr.shrink.order)
                        rightExpr.leftExpr.shrink.value =
                            FixedMath.addOrSubtract(rightExpr.leftExpr.shrink.value, rightExpr.rightExpr.shrink.value,
                            1073741823, neg, of);
                    else if (rightExpr.leftExpr.shrink.order < rightExpr.rightExpr.shrink.order
                            && rightExpr.rightExpr.shrink.value != 0)
                    {
                        rightExpr.leftExpr.shrink.value = rightExpr.rightExpr.shrink.value;
                        rightExpr.leftExpr.shrink.order = rightExpr.rightExpr.shrink.order;
                    }
                    arithError = of[0];
                    rightExpr.leftExpr.normalize();
                }
                rightExpr.leftOp = ExprKind.allValues()[n];
            }
            overflow = arithError;

            if (n != ExprKind.ExprNone.ordinal())
            {
                stage = 1;
                continue;
            }
            if (exprStack.size() <= stackBase)
                break;

            v = rightExpr.leftValue;
            s = rightExpr.leftExpr;
            rightExpr = exprStack.pop();
            stage = 2;
        }

        expansionDepth--;
        if (overflow)
        {
            getState().printErrorHeader("Arithmetic overflow");
            getState().addHelpLine("I can't evaluate this expression,", true).errorWithHelp("since the result is out of range.");
            getState().reportError();
            if (rightExpr.rightValue >= 2)
                rightExpr.leftExpr = GlueSpec.ZERO;
            else
                rightExpr.leftValue = 0;
        }

        setCurVal(rightExpr.leftValue);
        setCurGlue(rightExpr.leftExpr);

        setCurValLevel(rightExpr.rightValue);
    }

    protected void scanExpandedTokens()
    {
        if (scanToks(false, true) != 0)
        {

        }
    }

    @Override
    protected NodeList<Integer> scanCommandText()
    {
        if (!FixedMath.isOdd(getCurrentToken().chr))
            return super.scanCommandText();

        char delimiter = getCurrentToken().chr;

        scanTokenList();

        if (delimiter == '\u0001')
            return new NodeList<Integer>(getCurToks());

        int oldSelector = getState().getOutputSelector();
        getState().setOutputSelector(21);
        getState().getPrinter().getCmdBuffer().setLength(0);
        getState().getPrinter().printTokenList(getCurToks());
        getState().setOutputSelector(oldSelector);
        getCurToks().clear();

        return toTokenList(getState().getPrinter().getCmdBuffer().toString());
    }

    @Override
    protected boolean processChr(char chr)
    {
        switch (chr)
        {
            case '\u0005':
                return true;

            case '\u0006':
            {
                int oldCur = getScanContext();
                int oldEndLine = getCurrentCs();
                NodeList list = getDefRef();

                scanExpandedTokens();
                getState().pushTokenListKind(getDefRef(), 4);
                setDefRef(list);
                setCurrentCs(oldEndLine);
                setScanContext(oldCur);
                return false;
            }

            default:
                return super.processChr(chr);
        }
    }

    @Override
    protected void printChrSuffix(char chr)
    {
        switch (chr)
        {
            case '\u0005':
                getState().getPrinter().printRawString(".6");
                break;

            default:
                super.printChrSuffix(chr);
                break;
        }
    }

    protected void scanTokenList()
    {
        int oldCur = getScanContext();
        int oldEndLine = getCurrentCs();
        NodeList list = getDefRef();
        setScanContext(5);
        setCurrentCs(getCurrentToken().cs);
        setDefRef(new NodeList<Integer>());

        scanLeftBrace();

        byte bal = 1;
        while (true)
        {
            // scan_general_text reads with get_token: the text is not expanded.
            scanToken();

            if (getCurrentToken().code < 768)
            {
                if (getCurrentToken().cmd < 2)
                {
                    bal++;
                }
                else
                {
                    bal--;
                    if (bal == 0)
                    {
                        setCurToks(getDefRef());
                        setScanContext(oldCur);
                        setCurrentCs(oldEndLine);
                        setDefRef(list);
                        return;
                    }
                }
            }
            getDefRef().add(Integer.valueOf(getCurrentToken().code));
        }
    }

    protected String tokensToString()
    {
        if (getState().getOutputSelector() == 21)
            getState().error("tokens", "tokens_to_string() called while selector = new_string");

        int oldSelector = getState().getOutputSelector();
        getState().setOutputSelector(21);
        getState().getPrinter().getCmdBuffer().setLength(0);
        getState().getPrinter().printTokenList(getDefRef());
        getState().setOutputSelector(oldSelector);

        return getState().getPrinter().getCmdBuffer().toString();
    }

    @Override
    protected void appendBufferTokens()
    {
        ByteString str = getState().getCurrentBuf();

        while (getState().getFrameLimit() <= getState().getFrameTokenCount())
        {
            getCurrentToken().chr = str.charAt(getState().getFrameLimit());
            getState().setLocation(getState().getFrameLimit() + 1);

            // space token or other-character token
            getCurrentToken().code = getCurrentToken().chr == ' ' ? 2592 : 3072 + getCurrentToken().chr;

            getDefRef().add(Integer.valueOf(getCurrentToken().code));
        }
    }

    @Override
    protected boolean evaluateCondition(Triplet trip, int lev, boolean[] truth)
    {
        switch (lev % 32)
        {
            case 17:
            {
                int oldCur = getScanContext();
                setScanContext(0);
                getNextToken();
                truth[0] = getCurrentToken().cmd != 101;
                setScanContext(oldCur);
                break;
            }

            case 18:
                truth[0] = ((ParamEntry)getState().getEqtbEntry(scanCsNameId())).getCmd() != 101;
                break;

            case 19:
            {
                // test if a character exists in a font
                scanFontIdent();
                int f = getCurVal();
                scanCharNum();
                TfmFile flTfm = getState().getFonts().getFont(f).getMetrics();
                truth[0] = flTfm.getFirstChar() <= getCurVal()
                    && flTfm.getLastChar() >= getCurVal()
                    && flTfm.getCharInfo((long)(getCurVal() & ~0)).hasWidth();
                break;
            }

            default:
            {
                boolean res = evaluateBasicCondition(trip, lev % 32, truth);
                truth[0] = lev >= 32 ? !truth[0] : truth[0];
                return res;
            }
        }

        truth[0] = lev >= 32 ? !truth[0] : truth[0];
        return true;
    }

    @Override
    protected void showCurrentIf(boolean writeToFile)
    {
        if (getTracingIfs() > 0 && writeToFile)
            showCurCmdChr();
    }

    @Override
    protected void applyDirection(BoxNode targetBox, CharBox[] tfmData, int delta)
    {
        int depth = getState().getIntParam42();
        if (depth == 0)
        {
            super.applyDirection(targetBox, tfmData, delta);
            return;
        }

        int lw = getState().getIntParam78();
        int rw = getState().getIntParam77();

        CharBox changedChar = tfmData[0];

        int w;
        if (depth > 0)
        {
            w = rw - delta - changedChar.width;
        }
        else
        {
            w = delta;
            delta = rw - w - changedChar.width;
        }

        if (targetBox != null)
        {
            tfmData[0] = (CharBox)targetBox.copy();
            tfmData[0].xOffset = changedChar.xOffset;
            tfmData[0].yOffset = changedChar.yOffset;
            lw -= tfmData[0].shift;
            delta += lw;
            w += tfmData[0].width - rw - lw;
        }

        NodeList newList;
        if (changedChar.getOrder() == BoxNode.ListOrder.DList)
        {
            newList = new NodeList<MathNode>();
            newList.add(changedChar);
        }
        else
        {
            if (changedChar.getOrCreateChildren().size() == 0)
                getState().throwInternalError("LR4");
            if (depth < 0)
                changedChar.getOrCreateChildren().reverse();

            newList = new NodeList<MathNode>(changedChar.getOrCreateChildren());
        }

        MathNode lNo = targetBox == null ? new KernNode(0) : tfmData[0].getOrCreateChildren().elementAt(0);
        MathNode rNo = targetBox == null ? new KernNode(0) : tfmData[0].getOrCreateChildren().elementAt(1);

        MathSwitch lSw = new MathSwitch(0, 3);

        // right end: glue or kern
        if (rNo.getType() == 10)
        {
            GlueSpec oSpec = ((DelimitedNode)rNo).glue;
            newList.add(DelimitedNode.create(new GlueSpec(w - oSpec.width, -oSpec.stretch.value, oSpec.stretch.order,
                -oSpec.shrink.value, oSpec.shrink.order), GlueKind.RIGHTSKIP));
            newList.add(lSw);
            newList.add(rNo);
        }
        else
        {
            ((KernNode)rNo).width = w;
            newList.add(rNo);
            newList.add(lSw);
        }

        MathSwitch rSw = new MathSwitch(0, 2);
        NodeList list = new NodeList<MathNode>();

        // left end: glue or kern
        if (lNo.getType() == 10)
        {
            GlueSpec oSpec = ((DelimitedNode)lNo).glue;
            DelimitedNode lG = DelimitedNode.create(new GlueSpec(delta - oSpec.width, -oSpec.stretch.value, oSpec.stretch.order,
                -oSpec.shrink.value, oSpec.shrink.order), GlueKind.LEFTSKIP);

            list.add(lNo);
            list.add(rSw);
            list.add(lG);

            newList.insertRange(0, list);
            tfmData[0].setChildren(newList);
        }
        else
        {
            ((KernNode)lNo).width = delta;
            list.add(rSw);
            list.add(lNo);

            newList.insertRange(0, list);

            if (targetBox == null)
            {
                tfmData[0] = getPacker().pack(newList, 0, BoxMode.Additional);
                tfmData[0].shift = lw;
            }
            else
            {
                tfmData[0].setChildren(newList);
            }
        }

        appendLRBox((BoxNode)tfmData[0]);
    }

    @Override
    void saveListState(ListState lS)
    {
        lS.nodes.addAll(currentList);
        currentList = null;

        super.saveListState(lS);
    }

    @Override
    void initLists()
    {
        super.initLists();
        currentList = new NodeList<MathNode>();
    }

    @Override
    protected void onBeginLR()
    {
        getLineBuilder().pushLR();
    }

    @Override
    protected void onEndLR()
    {
        if (getState().getIntParam(ETeXExtension.TEXXETSTATE) <= 0)
            return;

        getLineBuilder().popLR();
    }

    private boolean checkETeXEnabled(int cur, int h)
    {
        if (!getState().isExtendedMode())
        {
            getState().printErrorHeader("Improper ").printCommandCode(cur, h);
            getState().addHelpLine("Sorry, this optional e-TeX feature has been disabled.", true).reportError();
        }
        return getState().isExtendedMode();
    }

    @Override
    protected boolean appendLRSwitch()
    {
        if (getCurrentToken().chr <= '\0')
            return false;

        if (checkETeXEnabled(getCurrentToken().cmd, getCurrentToken().chr))
            getCurList().nodes.add(new MathSwitch(0, getCurrentToken().chr));

        return true;
    }

    private NodeList<MathNode> getOrCreateList(int index)
    {
        NodeList list = listsByIndex.get(index);
        if (list == null)
            listsByIndex.put(index, list = new NodeList<MathNode>());
        return list;
    }

    @Override
    protected void appendUnpacked()
    {
        char kind = getCurrentToken().chr;
        if (kind > '\u0001')
        {
            NodeList boxPtr = getOrCreateList(kind);
            getCurList().nodes.addRange(boxPtr);
            boxPtr.clear();

            afterUnpack();
            return;
        }

        scanRegisterNumber();
        BoxBase targetBox = fetchBox();
        if (targetBox == null)
            return;
        if (!checkUnpackable(targetBox))
            return;

        if (kind == '\u0001')
        {
            getCurList().nodes.addRange(MathNode.copyList(targetBox.getOrCreateChildren()));
            return;
        }

        getCurList().nodes.addRange(targetBox.getOrCreateChildren());
        setBox((BoxBase)null);

        afterUnpack();
    }

    @Override
    protected void afterUnpack()
    {
    }

    @Override
    protected void resetParShape()
    {
        super.resetParShape();
        if (getState().getParShape() != null)
            getState().setParamGlue(getState().getParamTwentyFour(), (PairList)null);
    }

    @Override
    protected void defineBox(int parameters)
    {
        // values from GLOBAL_SETBOX_BASE on denote a global assignment
        int instKey = parameters < TeXEngine.GLOBAL_SETBOX_BASE ? parameters - TeXEngine.SETBOX_BASE : parameters - TeXEngine.GLOBAL_SETBOX_BASE;

        TokenNode h = instKey < 256 ? null : getState().registers.find(4, (short)instKey, true);

        getState().assignNodeFlagged(h, getState().getParamFortySix() + instKey,
            new NullableNode(119, (BoxBase)getCurBox()), parameters >= TeXEngine.GLOBAL_SETBOX_BASE);
    }

    @Override
    protected int getLastNodeIndex()
    {
        int size = getCurList().nodes.size();
        MathNode n = size == 0 ? null : getCurList().nodes.get(size - 1);
        if (n != null && n.getType() == 9 && ((MathSwitch)n).state == 3)
            return size == 1 ? -1 : size - 2;
        return size - 1;
    }

    @Override
    protected void extractBox(int cur)
    {
        BoxBase[] targetBox = new BoxBase[] { null };

        if (!findBoxNode(cur, targetBox))
            return;

        setCurBox((BoxNode)targetBox[0]);
        ((BoxBase)getCurBox()).shift = 0;
    }

    private boolean findBoxNode(int position, BoxBase[] targetBox)
    {
        targetBox[0] = null;
        int p = 0;
        boolean found;
        do
        {
            found = false;

            int q = p;
            MathNode n = getCurList().nodes.elementAt(p);
            if (n.getType() == 7)
            {
                q += ((DiscretionaryNode)n).replaceCount;
                if (q == position)
                    return false;
            }
            else if (n.getType() == 9 && ((MathSwitch)n).state == 2)
            {
                found = true;
            }
            p = q + 1;
        }
        while (p < position);

        targetBox[0] = (BoxBase)getCurList().nodes.elementAt(position);

        getCurList().nodes.removeAt(position);

        if (position == getCurList().nodes.size() && found)
            getState().throwInternalError("tail1");

        if (found)
            getCurList().nodes.removeRange(position - 1, 2);

        return true;
    }

    @Override
    protected void appendMark()
    {
        short cB = 0;
        if (getCurrentToken().chr != '\0')
        {
            scanRegisterNumber();
            cB = (short)getCurVal();
        }

        super.appendMark();
        ((MarkNode)getCurList().nodes.elementAt(getCurList().nodes.size() - 1)).setMarkClass(cB);
    }

    void pushTrueFlag()
    {
        pushFlag(true);
    }

    void pushFlag(boolean isGlobal)
    {
        if (isGlobal && !getState().isExtendedMode())
            return;
        addIntToStack(0);
    }

    private void addIntToStack(int value)
    {
        intStack.add(Integer.valueOf(value));
    }

    void pushLocalFlag(int value)
    {
        int v = MathSwitch.roundToGroup(value);

        addIntToStack(v);
    }

    void popIntStack()
    {
        intStack.removeAt(intStack.size() - 1);
    }

    int peekIntStack()
    {
        return intStack.elementAt(intStack.size() - 1).intValue();
    }

    @Override
    protected int getLRDirection()
    {
        return getCurList().lrStack.size() == 0 ? 0
            : getCurList().lrStack.elementAt(getCurList().lrStack.size() - 1).intValue() >= 8 ? -1 : 1;
    }

    private CharBox buildMiddleNode()
    {
        NodeList list = new NodeList<MathNode>();
        list.add(getState().getLeftSkip() == GlueSpec.ZERO ? new KernNode(0)
            : DelimitedNode.create(getState().getLeftSkip(), GlueKind.LEFTSKIP));
        list.add(getState().getRightSkip() == GlueSpec.ZERO ? new KernNode(0)
            : DelimitedNode.create(getState().getRightSkip(), GlueKind.RIGHTSKIP));

        CharBox lRBox = new CharBox(getLineBuilder().getJustBox().width);
        lRBox.shift = getLineBuilder().getJustBox().shift;
        lRBox.setChildren(list);
        lRBox.height = getLineBuilder().getJustBox().height;
        lRBox.depth = getLineBuilder().getJustBox().depth;
        lRBox.glueSet = getLineBuilder().getJustBox().glueSet;

        return lRBox;
    }

    @Override
    protected NodeList<MathNode> prepareDisplay(int[] code, CharBox[] basechar, int[] delta)
    {
        basechar[0] = buildMiddleNode();
        delta[0] = getLineBuilder().getJustBox().shift;

        code[0] = getLRDirection();
        if (code[0] >= 0)
        {
            delta[0] += 2 * getState().getFonts().getFont(getState().getCurFont()).getMetrics().getQuad();
            // Initialize the LR stack, as after a reversed line below.
            if (getState().isExtendedMode())
                pushTrueFlag();
            return getLineBuilder().getJustBox().getOrCreateChildren();
        }

        delta[0] = -delta[0] - getLineBuilder().getJustBox().width;
        NodeList l = new NodeList<MathNode>();
        l.add(new MathSwitch(0, 6));
        collectGroupNodes(getLineBuilder().getJustBox().getOrCreateChildren(), 0, l, new MathSwitch(0, 7));
        currentMode = modeExtended;

        delta[0] += 2 * getState().getFonts().getFont(getState().getCurFont()).getMetrics().getQuad();

        if (getState().isExtendedMode())
            pushTrueFlag();
        return l;
    }

    /// Copies the nodes of the source list from start on to the target list and appends the end node.
    private void collectGroupNodes(NodeList<MathNode> source, int start, NodeList<MathNode> target, MathNode endNode)
    {
        for (int i = start; i < source.size(); i++)
        {
            MathNode n = source.elementAt(i);
            MathNode nxt = null;
            boolean copy = true;
            switch (n.getType())
            {
                case 0:
                case 1:
                    nxt = n.copy();
                    ((BoxBase)nxt).getOrCreateChildren().clear();
                    break;

                case 2:
                case 6:
                case 9:
                case 11:
                    nxt = n.copy();
                    break;

                case 8:
                    nxt = n.copy();
                    break;

                case 10:
                    nxt = n.copy();
                    ((DelimitedNode)nxt).box = null;
                    break;

                case 100:
                    nxt = n.copy();
                    break;

                default: copy = false; break;
            }

            if (copy)
                target.add(nxt);
        }
        target.add(endNode);
    }

    @Override
    protected NodeList<MathNode> processLRSwitch(NodeList<MathNode> fragment, int[] start, int[] mathStyle, boolean[] outer)
    {
        MathSwitch lastSw = (MathSwitch)fragment.elementAt(start[0]);
        if (!getState().isExtendedMode())
        {
            if (lastSw.state >= 4)
            {
                mathStyle[0] = 1073741823;
                outer[0] = true;
                return fragment;
            }
            return fragment;
        }

        if (!lastSw.isEnd())
        {
            pushLocalFlag(lastSw.state);

            if (lastSw.getKind() != currentMode)
            {
                fragment = extractMiddleGroup(fragment, start[0]);
                start[0] = -1;
            }
            return fragment;
        }

        if (peekIntStack() == lastSw.getGroup())
        {
            popIntStack();
        }
        else if (lastSw.state > 4)
        {
            mathStyle[0] = 1073741823;
            outer[0] = true;
        }
        return fragment;
    }

    private NodeList<MathNode> extractMiddleGroup(NodeList<MathNode> fragment, int s)
    {
        IntRegister iR = new IntRegister(currentMode, 0);
        NodeList f = new NodeList<MathNode>();
        f.add(iR);
        int i = s + 1;
        currentMode = getOppositeMode();

        boolean isVoid = false;
        MathNode n = null;
        int cnt0 = 0;
        int cntd = 0;
        while (i < fragment.size())
        {
            n = fragment.elementAt(i);
            if (n.getType() != 9)
            {
                f.add(0, n);
                i++;
                continue;
            }
            MathSwitch lastSw = (MathSwitch)n;
            if (lastSw.isEnd())
            {
                if (peekIntStack() != lastSw.getGroup())
                {
                    n = new KernNode(lastSw.surround);
                    extraCount++;
                }
                else
                {
                    popIntStack();
                    if (cntd > 0)
                    {
                        cntd--;
                        lastSw.state--;
                    }
                    else
                    {
                        if (cnt0 <= 0)
                        {
                            isVoid = true;
                            break;
                        }
                        cnt0--;
                        n = new KernNode(lastSw.surround);
                    }
                }
            }
            else
            {
                pushLocalFlag(lastSw.state);

                if (cntd <= 0 && lastSw.getKind() == currentMode)
                {
                    n = new KernNode(lastSw.surround);
                    cnt0++;
                }
                else
                {
                    cntd++;
                    lastSw.state++;
                }
            }

            f.add(0, n);
            i++;
        }
        if (isVoid)
        {
            iR.setShift(((MathSwitch)n).surround);
            f.addRange(fragment.getRange(i + 1, fragment.size() - i - 1));
        }
        return f;
    }

    @Override
    protected int readLRState(MathNode n)
    {
        switch (n.getType())
        {
            case 14:
            {
                IntRegister iR = (IntRegister)n;
                currentMode = (byte)iR.getMode();
                return iR.getShift();
            }

            default: return 0;
        }
    }

    @Override
    protected void finishLR(int[] mathStyle)
    {
        if (!getState().isExtendedMode())
            return;

        while (intStack.size() > 0)
        {
            popIntStack();
        }

        if (extraCount != 0)
        {
            mathStyle[0] = 1073741823;
            extraCount = 0;
        }

        currentMode = modeSimple;
    }

    @Override
    protected void enterDisplayBox(int mode, BoxNode currentNodeList)
    {
        getCurList().pushBox(currentNodeList);
        getState().setIntParam(ETeXExtension.PREDISPLAYDIRECTION, mode);
    }

    @Override
    protected BoxNode takeDisplayBox(int mode)
    {
        if (mode == 203)
            return getCurList().popBox();
        return null;
    }

    @Override
    protected void setBoxOrder(BoxNode box, BoxNode.ListOrder newList)
    {
        box.setOrder(newList);
    }

    @Override
    protected void initMathLists()
    {
        super.initMathLists();

        currentList = new NodeList<MathNode>();
    }

    @Override
    protected void saveMathLists(ValueHolder<NodeList<MathNode>> list, ValueHolder<NodeList<MathNode>> list2)
    {
        super.saveMathLists(list, list2);

        list2.value = currentList;
        currentList = null;
    }

    @Override
    protected int adjustDisplayShift(int delta, int xSpacing)
    {
        return getState().getIntParam42() < 0 ? -delta - xSpacing : delta;
    }

    @Override
    protected void appendMathLists(NodeList<MathNode> mathList, NodeList<MathNode> rawList)
    {
        super.appendMathLists(mathList, rawList);

        if (rawList.size() > 0)
            getCurList().nodes.addRange(rawList);
    }

    @Override
    protected NodeList<MathNode> finishMiddle(MathAtom delimiter)
    {
        getCurList().mathHead.setSubscript(new ClearableListNode(getCurList().nodes));

        if (delimiter == null)
        {
            NodeList list = new NodeList<MathNode>();
            list.add(getCurList().mathHead);
            return list;
        }

        NodeList p = ((ClearableListNode)getCurList().mathHead.getNumerator()).getItems()
            .getRange(0, getCurList().getMiddleIndex() < 0 ? 1 : getCurList().getMiddleIndex() + 1);

        if (((MathNode)p.get(0)).getType() != 30 || getCurList().getMiddleIndex() == -1)
            getState().throwInternalError("right");

        ((ClearableListNode)getCurList().mathHead.getNumerator()).getItems().removeRange(0, getCurList().getMiddleIndex() + 1);

        p.add(getCurList().mathHead);
        p.add(delimiter);
        return p;
    }

    @Override
    protected void handleRightOrMiddle()
    {
        char chr = getCurrentToken().chr;

        // 30 is \left, 1 is \middle, 31 is \right
        if (chr != '\u001e' && getState().getCurSaveValue() != 16)
        {
            if (getState().getCurSaveValue() == 15)
            {
                scanDelimiter(false);
                getState().printErrorHeader("Extra ").printEscapedString(chr == '\u0001' ? "middle" : "right");
                getState().addHelpLine(StringUtils.format("I'm ignoring a \\{0} that had no matching \\left.",
                    new Object[] { chr == '\u0001' ? "middle" : "right" }), true).reportError();
                return;
            }
            offSave();
            return;
        }

        MathAtom delimiter = new MathAtom(chr == '\u001e' ? 30 : 31);
        delimiter.setLeftDelimiter(scanDelimiter(false));
        if (chr == '\u0001')
            delimiter.setLimits(1);

        NodeList p;
        if (chr == '\u001e')
        {
            p = new NodeList<MathNode>();
            p.add(delimiter);
        }
        else
        {
            p = finishLeftRight(delimiter);
            getState().popGroup();
        }

        if (chr != '\u001f')
        {
            pushMath(16);
            getCurList().nodes.addRange(p);
            getCurList().setMiddleIndex(getCurList().nodes.size() - 1);
            return;
        }

        MathAtom a = new MathAtom(23);
        a.setNucleus(new ClearableListNode(p));
        getCurList().nodes.add(a);
    }

    @Override
    protected int encodeRegister(int parameters)
    {
        return getCurVal() + (isGlobal(parameters) ? TeXEngine.GLOBAL_SETBOX_BASE : TeXEngine.SETBOX_BASE);
    }

    @Override
    protected void assignToks(int parameters)
    {
        int k0 = getCurrentToken().cs;
        TokenNode instToken = null;

        if (getCurrentToken().cmd == 71)
        {
            if (getCurrentToken().macroRef != null)
                instToken = getCurrentToken().macroRef;
            else
            {
                scanRegisterNumber();
                if (getCurVal() > 255)
                    instToken = getState().registers.find(5, (short)getCurVal(), true);
                else
                    getCurrentToken().chr = (char)(getState().getTokenRegBase() + getCurVal());
            }
        }

        char patKey = getCurrentToken().chr;

        scanOptionalEquals();
        getNonBlankXToken();

        if (getCurrentToken().cmd != 1 && (getCurrentToken().cmd == 71 || getCurrentToken().cmd == 72))
        {
            NodeList instList;
            if (getCurrentToken().cmd != 71)
                instList = getState().getParameterList(getCurrentToken().chr);
            else if (getCurrentToken().macroRef != null)
                instList = ((IntListNode)getCurrentToken().macroRef.getToken()).getItems();
            else
            {
                scanRegisterNumber();
                if (getCurVal() < 256)
                    instList = getState().getParameterList(getState().getTokenRegBase() + getCurVal());
                else
                {
                    TokenNode l2 = getState().registers.find(5, (short)getCurVal(), false);
                    instList = l2 == null ? null : ((IntListNode)l2.getToken()).getItems();
                }
            }
            getState().assignNodeFlagged(instToken, patKey,
                instList != null && instList.size() != 0 ? new IntListNode(111, instList) : new ParamEntry(101, -1),
                isGlobal(parameters));
            return;
        }

        getState().backInput(getCurrentToken().code);
        getCurrentToken().cs = k0;
        scanToks(false, false);

        if (getDefRef().size() == 0)
        {
            getState().assignNodeFlagged(instToken, patKey, new ParamEntry(101, -1), isGlobal(parameters));
            return;
        }

        if (patKey == getState().getParamTwentyFive() && instToken == null)
        {
            // The output routine is kept enclosed in braces.
            getDefRef().insert(0, Integer.valueOf(379));
            getDefRef().add(Integer.valueOf(637));
        }
        getState().assignNodeFlagged(instToken, patKey, new IntListNode(111, getDefRef()), isGlobal(parameters));
    }

    @Override
    protected void defineShorthand(int parameter, int location, int chr)
    {
        scanRegisterNumber();
        if (getCurVal() <= 255)
        {
            defineShorthandBasic(parameter, location, chr);
            return;
        }
        int k = parameter - 2;
        if (k > 3)
            k = 5;
        TokenNode t = getState().registers.find(k, (short)getCurVal(), true);
        getState().eqDefineAtFlag(location, new ParamEntry(k == 5 ? 71 : 89, t), isGlobal(chr));
    }

    @Override
    protected void defineCurrent(int location, int prefix)
    {
        if (getCurrentToken().macroRef == null)
        {
            getState().eqDefineAtFlag(location, new ParamEntry(getCurrentToken().cmd, getCurrentToken().chr), isGlobal(prefix));
            return;
        }
        getState().eqDefineAtFlag(location, new ParamEntry(getCurrentToken().cmd, getCurrentToken().macroRef), isGlobal(prefix));
    }

    @Override
    protected void doRegisterCommand(int cur)
    {
        int location = -1;
        TokenNode t = null;
        int getV = 0;
        GlueSpec def = null;
        int command = getCurrentToken().cmd;
        int kind;
        found:
        {
            if (command != 89)
            {
                getRegisterCommand();
                if (getCurrentToken().cmd >= 73 && getCurrentToken().cmd <= 76)
                {
                    location = getCurrentToken().chr;
                    kind = getCurrentToken().cmd - 73;
                    break found;
                }
                if (getCurrentToken().cmd != 89)
                {
                    getState().printErrorHeader("You can't use `").printTokenCommand(getCurrentToken()).printRawString("' after ").printCommandCode(command, 0);
                    getState().addHelpLine("I'm forgetting what you said and not changing anything.", true);
                    getState().reportError();
                    return;
                }
            }
            if (getCurrentToken().macroRef != null)
            {
                t = getCurrentToken().macroRef;
                kind = t.getIndex();
            }
            else
            {
                kind = getCurrentToken().chr;
                scanRegisterNumber();
                if (getCurVal() > 255)
                    t = getState().registers.find(kind, (short)getCurVal(), true);
                else
                    location = getRegisterLocation(kind);
            }
        }

        if (kind < 2)
            getV = t != null ? ((CountEntry)t.getToken()).getValue() : getState().getIntValue(location);
        else
            def = t != null ? ((GlueNode)t.getToken()).getGlue() : getState().getSkipValue(location);

        if (command == 89)
            scanOptionalEquals();
        else
            scanKeyword("by");

        arithError = false;
        boolean[] of = new boolean[] { arithError };
        int[] rf = new int[] { remainder };
        if (command < 91)
        {
            if (kind < 2)
            {
                if (kind == 0)
                    scanInt();
                else
                    scanDimen();

                if (command == 90)
                    setCurVal(getCurVal() + getV);
            }
            else
            {
                scanGlue(kind);
                if (command == 90)
                    setCurGlue(GlueSpec.add(getCurGlue(), def));
            }
        }
        else
        {
            scanInt();
            if (kind < 2)
                setCurVal(command == 91
                    ? kind == 0 ? FixedMath.multiply(getV, getCurVal(), of) : FixedMath.checkedMulAdd(getV, getCurVal(), 0, of)
                    : FixedMath.divMod(getV, getCurVal(), of, rf));
            else
                setCurGlue(command == 91 ? GlueSpec.multiply(def, getCurVal(), of) : GlueSpec.divide(def, getCurVal(), of));

            arithError = of[0];
            remainder = rf[0];
        }

        if (arithError)
        {
            getState().printErrorHeader("Arithmetic overflow");
            getState().addHelpLine("I can't carry out that multiplication or division,", true).errorWithHelp("since the result is out of range.");
            getState().reportError();
            return;
        }

        if (kind >= 2)
            trapZeroGlue();

        getState().assignNodeFlagged(t, location,
            kind < 2 ? new CountEntry(getCurVal()) : new GlueNode(117, getCurGlue()), isGlobal(cur));
    }

    @Override
    protected String getPrefixNames(boolean ma)
    {
        return super.getPrefixNames(ma) + " or \\protected";
    }

    @Override
    protected void printPrefixError()
    {
        getState().getPrinter().printEscapedString("long").printRawString("' or `").printEscapedString("outer").printRawString("' or `").printEscapedString("protected").printRawString("' with `").printTokenCommand(getCurrentToken()).printCharCode('\'');
    }

    @Override
    protected void traceCommand()
    {
        if (getState().getIntParam37() <= 2) return;
        showCurCmdChr();
    }

    @Override
    protected void markProtected(int prepareValue)
    {
        if (prepareValue >= 8)
            getDefRef().add(0, Integer.valueOf(3585));
    }

    @Override
    protected boolean handleInteraction(byte cur)
    {
        switch (cur)
        {
            case 2:
            {
                if (getCurVal() >= Interaction.BatchMode.ordinal()
                    && getCurVal() <= Interaction.ErrorStopMode.ordinal())
                {
                    getCurrentToken().chr = (char)getCurVal();
                    newInteraction();
                    return true;
                }
                getState().printErrorHeader("Bad interaction mode");
                getState().addHelpLine("Modes are 0=batch, 1=nonstop, 2=scroll, and", true).errorWithHelp("3=errorstop. Proceed, and I'll ignore this case.");
                getState().intError(getCurVal());
                return true;
            }
            default: return false;
        }
    }

    @Override
    protected PairList scanPenaltyTable(int mode, int index)
    {
        if (mode <= getState().getParamTwentyFour())
            return super.scanPenaltyTable(mode, index);

        PairList ret = new PairList(index);

        ret.getValues().add(Integer.valueOf(index));
        for (int i = 1; i <= index; i++)
        {
            scanInt();
            ret.getValues().add(Integer.valueOf(getCurVal()));
        }

        return ret;
    }

    @Override
    protected void handleInput(boolean parameter)
    {
        switch (getCurrentToken().chr)
        {
            case '\u0004':
                getState().beginFileInput();
                getState().startInput(getFileName(), getStartCode(), getEndCode());
                afterInput(parameter);
                break;

            case '\u0006':
                if (getState().canReadFile())
                    afterInput(parameter);
                break;

            default:
                super.handleInput(parameter);
                break;
        }
    }

    @Override
    protected void clearLRStack()
    {
        if (getCurList().lrStack.size() > 0)
            getCurList().lrStack.clear();
    }

    @Override
    protected void resetErrors(byte preT)
    {
        if (preT != 1)
            getState().setErrorCount(-1);
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        if (getState().registers.getRoot() != null
                && getState().registers.process(PageBuilderPhase.DestroyMarks))
            getState().registers.prune();
        listsByIndex.clear();
    }

    @Override
    protected Document createCopy()
    {
        TeXExpandingParser document = new TeXExpandingParser(getSource(), getDevice(), getOptions());
        document.getState().getPrinter().setOutput(getState().getPrinter().getOutput());
        document.setJobState(getJobState());
        return document;
    }
}
