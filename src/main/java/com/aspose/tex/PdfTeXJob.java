/*
 * Extends the expanding TeX parser with object primitives. It overrides the scan, condition, token
 * and print hooks to supply integer values (image count, document id, elapsed clock time, shell
 * mode) and string results (hex of text, hex decoding, file sizes, digests, raw byte ranges). It
 * also appends NamedItem nodes for literals, links, bookmarks, color stacks, opacity, save/restore
 * and matrices. A literal's token list is read back as numbers and operator names, and
 * emitOperator turns them into path, color, transform and line-style nodes, which go into
 * currentObject while one is open. Images are loaded once per content digest into importedPages
 * and referenced by number through imageRefs; processNode later writes save, restore and matrix
 * nodes through the ObjectSpecialRenderer. documentInfo is set only by initDocumentId, so
 * printChrSuffix cases 29 and 30 and keyword 33 need a public constructor.
 */
package com.aspose.tex;

import com.aspose.tex.rendering.Device;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PdfTeXJob extends TeXExpandingParser {
    /**
     * Each name's position in this list is the case number in emitOperator's switch, so the order
     * must match that switch: "q" is 0, "cm" is 2, "re" is 12 and "d" is 32, for 33 names in all.
     * Inserting a name shifts every later case.
     */
    private static final com.aspose.tex.internal.ops.OperatorNames operatorNames = new com.aspose.tex.internal.ops.OperatorNames(
        "q", "Q", "cm", "g", "G", "rg", "RG",
        "k", "K", "m", "l", "c", "re", "h",
        "S", "s", "F", "f", "f*", "B", "B*",
        "b", "b*", "W", "W*", "n", "w", "j", "M", "JS", "JE", "JD", "d");
    private static final int objectIdBase = 473628672;
    /**
     * Incremented before each imageRefs.put, so image numbers start at 1 and the value read
     * through scanSomethingInternal (command 70, chr 9) is the number of the most recently loaded
     * image.
     */
    private int imageCount = 0;
    /**
     * Latched by the first parseArithmeticExpression call; later calls compare the live parameter
     * against the value captured then.
     */
    private boolean draftModeSet = false;
    /**
     * True only while readStringContent is running; condition tag 20 in evaluateCondition reports
     * it.
     */
    private boolean inStringOutput = false;
    /**
     * The flag that documentInfo updates while it writes the descent and the points.
     */
    private boolean outputFlag;
    /**
     * While non-null, addObject files new nodes into this object instead of the current list. A
     * literal or a color-stack push/set opens it, and parseNumericArguments sets it back to null
     * when its token list ends.
     */
    private PageRange currentObject;
    /**
     * Collects m, l, c, re and h segments until a painting or clipping operator hands it to
     * addObject and replaces it, or until "n" discards it.
     */
    private PathBuilder currentPath = new PathBuilder();
    /**
     * Keyed first by content digest and then by page. The Integer.MIN_VALUE key holds the whole
     * loaded resource (bitmap or paged document); other keys hold per-page resources from the
     * options' image loader.
     */
    private final Map<String, Map<Integer, ImageResource>> importedPages = new HashMap<String, Map<Integer, ImageResource>>();
    /**
     * Maps the number assigned in parseImageObject to the page, size and digest used later to find
     * the resource in importedPages.
     */
    private final Map<Integer, ImageSpec> imageRefs = new HashMap<Integer, ImageSpec>();
    /**
     * Used as the last loader in loadImage, after the bitmap and EPS attempts and after the loader
     * from the options, if one is set.
     */
    private final com.aspose.tex.internal.loading.PageLoader imageLoader = new GlyphRunSource();
    /**
     * Reset at the start of run and by keyword 31; parseDocumentTime reads its elapsed span.
     */
    private com.aspose.tex.internal.time.Clock clock = new com.aspose.tex.internal.time.Clock();
    private RandomDeviates documentInfo;
    private int documentId;
    private int draftMode;
    private int objectDepthCounter = 0;
    /**
     * Counts save nodes not yet matched by a restore; a restore at depth 0 is refused.
     */
    private int saveDepth = 0;

    /**
     * This constructor does not call initDocumentId, so documentId and documentInfo are not set here.
     */
    protected PdfTeXJob(AbstractSource input, Device device, TeXOptions options) {
        super(input, device, options);
    }

    public PdfTeXJob(Device device, TeXOptions options) {
        super(device, options);
        // Runs after super so getState() is available; this sets documentId and creates
        // documentInfo.
        initDocumentId();
    }

    public PdfTeXJob(String fileName, Device device, TeXOptions options) {
        super(fileName, device, options);
        initDocumentId();
    }

    public PdfTeXJob(InputStream inputStream, Device device, TeXOptions options) {
        super(inputStream, device, options);
        initDocumentId();
    }

    private void initDocumentId() {
        // When a format is being initialized, the same value goes into the H_ORIGIN and V_ORIGIN
        // slots through the two setters below.
        if (getState().isInitFormat()) {
            getOrCreateList(4736287);
            addIntToStack(4736287);
        }
        // the id is derived from the time elapsed since the Unix epoch
        com.aspose.tex.internal.core.TimeSpan span = com.aspose.tex.internal.core.DateTimeValue.
            subtract(com.aspose.tex.internal.core.DateTimeValue.now(), new com.aspose.tex.internal.core.DateTimeValue(1970, 1, 1));
        // Whole days since the epoch, rounded down.
        int days = (int) Math.floor(span.getTotalDays());
        // The tick count divided by 10, less days × 1,000,000, is scaled by 1000, and the day
        // count modulo 1,000,000 is added. For example, ticks/10 = 3,500,000 and days = 3 give
        // (3,500,000 − 3,000,000) × 1000 + 3 = 500,000,003.
        documentId = (int) (span.getTicks() / 10L - days * 1000000) * 1000 + days % 1000000;

        // documentInfo is bound to the parser state and seeded with the same id; keyword 33 later
        // reseeds both together.
        documentInfo = new RandomDeviates(getState());
        documentInfo.setDocumentId(documentId);
    }

    @Override
    protected BoxPacker createBoxPacker() {
        return new FontSubstitutionHandler();
    }

    @Override
    protected DviWriter createDviWriter() {
        ObjectSpecialRenderer gs = new ObjectSpecialRenderer();
        // The renderer starts with black; resetGraphicsState must use the same color so a reset
        // matches a fresh start.
        gs.initGraphicsState(Color.BLACK);
        return gs;
    }

    @Override
    protected void resetGraphicsState() {
        ((ObjectSpecialRenderer) getRenderer()).initGraphicsState(Color.BLACK);
    }

    @Override
    protected PageBuilder createPageBuilder() {
        return new DefaultRuleChecker();
    }

    private int getDraftModeParam() {
        return (getState()).getIntParam(PdfTeXPrimitives.DRAFT_MODE);
    }

    private void writeDraftMode(int n) {
        (getState()).setIntParam(PdfTeXPrimitives.DRAFT_MODE, n);
    }

    int getDraftMode() {
        return draftMode;
    }

    /**
     * Only writes value into the H_ORIGIN math-family slot of the state; nothing is read or
     * created.
     */
    void getOrCreateList(int value) {
        (getState()).setMathFamilyValue(PdfTeXPrimitives.H_ORIGIN, value);
    }

    /**
     * Only writes value into the V_ORIGIN math-family slot of the state.
     */
    void addIntToStack(int value) {
        (getState()).setMathFamilyValue(PdfTeXPrimitives.V_ORIGIN, value);
    }

    int getObjectDepthCounter() {
        return objectDepthCounter;
    }

    void setObjectDepthCounter(int objectDepthCounter) {
        this.objectDepthCounter = objectDepthCounter;
    }

    /**
     * The first call copies the DRAFT_MODE parameter into draftMode. Each later call compares the
     * live parameter with that copy and reports a non-fatal error if it has changed, so the mode
     * stays fixed after the first call.
     */
    void parseArithmeticExpression() {
        if (!draftModeSet) {
            draftMode = getDraftModeParam();
            draftModeSet = true;
        } else if (draftMode != getDraftModeParam()) {
            (getState()).reportObjectErrorFlagged("setup", "\\objDraftMode can only be changed before anything is written to the output", false);
        }
        if (draftModeSet && draftMode > 0) {
            draftModeSet = true;
        }
    }

    /**
     * Only code 1 is handled. A control sequence without a ParamEntry, or one whose entry command
     * is 100 or less, returns true. When the command is 100 or less, the token is pushed back and
     * a code of 4095 plus getParamSixteen() is put first in the frame tokens.
     */
    @Override
    protected boolean handleCommandCode(int code) {
        switch (code) {
            case 1: {
                    ParamEntry e = (getState()).getParamEntry(getCurrentToken().cs);
                    if (e == null) {
                        break;
                    }
                    if (e.getCmd() > 100) {
                        getCurrentToken().cmd = e.getCmd();
                        getCurrentToken().chr = (char) e.getChr();
                        // The token becomes the entry's command with the packed code 256 × cmd +
                        // chr. For example, cmd 105 and chr 3 give 26883; cs is cleared and false
                        // is returned.
                        getCurrentToken().code = 256 * getCurrentToken().cmd + getCurrentToken().chr;
                        getCurrentToken().cs = 0;
                        return false;
                    }
                    (getState()).backInput(getCurrentToken().code);
                    (getState()).getFrameTokens().add(0, Integer.valueOf(4095 + (getState()).getParamSixteen()));
                    break;
                }
            default:
                break;

        }
        return true;
    }

    /**
     * After scanToken, a mapped control sequence takes its entry's cmd and chr with code 4095 +
     * cs. Anything else becomes cmd 0 with cs and code derived from getParamThirteen(). That is
     * the same 4095 + getParamThirteen() code that processObjectKeyword appends to mark the end of
     * a literal's token list. The method returns true on both paths.
     */
    @Override
    protected boolean advanceToken() {
        scanToken();
        ParamEntry entry = (getState()).getParamEntry(getCurrentToken().cs);
        if (entry != null) {
            getCurrentToken().cmd = entry.getCmd();
            getCurrentToken().chr = (char) entry.getChr();
            getCurrentToken().code = 4095 + getCurrentToken().cs;
            return true;
        }
        getCurrentToken().cmd = 0;
        getCurrentToken().chr = '\0';
        getCurrentToken().code = 4095 + (getState()).getParamThirteen();
        getCurrentToken().cs = (getState()).getParamThirteen();
        return true;
    }

    @Override
    protected String readStringContent() {
        // Saving and restoring the old value keeps nested calls correct: an inner call that ends
        // does not clear the flag for an outer call still in progress.
        boolean within = inStringOutput;
        inStringOutput = true;
        String s = super.readStringContent();
        inStringOutput = within;
        return s;
    }

    @Override
    protected void scanSomethingInternal(int code, final boolean expand) {
        // The loop repeats only for command 39 with chr 1, which skips that token and looks at the
        // next one; every other path ends in finishScan or in the superclass and returns.
        while (true) {
            switch (getCurrentToken().cmd) {
                case 39:
                    if (getCurrentToken().chr == 1) {
                        advanceToken();
                        continue;
                    }
                    break;
                case 70:
                    // Internal integer values for command 70. Chr 6 is the constant 100; chr 9,
                    // 16, 17 and 18 give the image count, the clock reading, the shell mode's
                    // ordinal and the document id. Other chr values are left to the superclass.
                    switch (getCurrentToken().chr) {
                        case 6:
                            setCurVal(100);
                            break;
                        case 9:
                            setCurVal(imageCount);
                            break;
                        case 16:
                            setCurVal(parseDocumentTime());
                            break;
                        case 17:
                            setCurVal(getOptions().getShellMode().ordinal());
                            break;
                        case 18:
                            setCurVal(documentId);
                            break;
                        default:
                            super.scanSomethingInternal(code, expand);
                            return;
                    }
                    setCurValLevel(0);
                    break;
                default:
                    super.scanSomethingInternal(code, expand);
                    return;
            }
            // Reached only after a break above, so finishScan sees the value just set (or, for
            // other chr values of command 39, whatever the current value already was).
            finishScan(code, expand);
            return;
        }
    }

    /**
     * Encodes the clock's span as days × 65536 plus the whole span's ticks scaled so that
     * 10,000,000 ticks add 65536. For example, 15,000,000 ticks in day 0 give 15,000,000/10 =
     * 1,500,000, /100 = 15,000, ×65536/10000 = 98,304. More than Short.MAX_VALUE days returns
     * Integer.MAX_VALUE.
     */
    private int parseDocumentTime() {
        com.aspose.tex.internal.core.TimeSpan span = clock.now();
        int days = (int) Math.floor(span.getTotalDays());
        long timeOfDay = span.getTicks() / 10L;

        return (days > Short.MAX_VALUE) ? Integer.MAX_VALUE : days * 65536 + (int) ((timeOfDay / 100) * 65536L / 10000);
    }

    @Override
    protected int getParamValue(int i, LayoutState entry) {
        // Parameter 6 reports the entry's flagged state as 1 or 0; setParamValue sets it to true
        // for the same index.
        switch (i) {
            case 6:
                return entry.isFlagged() ? 1 : 0;

            default:
                return super.getParamValue(i, entry);
        }
    }

    @Override
    protected boolean processChr(char symbolCode) {
        // Chr 7 and 30 consume nothing here; their output comes from printChrSuffix. Cases 20 to
        // 26 scan a general text, compute a string and push it back as a kind-4 token list,
        // returning false. Case 18 leaves a comparison result in the current value.
        switch (symbolCode) {
            case 7:
            case 30:
                break;
            case 18: {
                    // scanToks overwrites the scan context, the current control sequence and the
                    // definition reference, so each case saves all three first and restores them
                    // before returning to the surrounding scan.
                    int oldMode = getScanContext();
                    int oldCount = getCurrentCs();
                    com.aspose.tex.internal.collections.NodeList<Integer> nodeList = getDefRef();
                    buildObjectAttribute();
                    setDefRef(nodeList);
                    setCurrentCs(oldCount);
                    setScanContext(oldMode);
                    setCurValLevel(0);
                    break;
                }
            case 20: {
                    int oldMode = getScanContext();
                    int oldCount = getCurrentCs();
                    com.aspose.tex.internal.collections.NodeList<Integer> nodeList = getDefRef();
                    scanOptionalEquals();
                    scanToks(false, true);
                    (getState()).pushTokenListKind(toTokenList(hashString(readTokenText())), 4);
                    setDefRef(nodeList);
                    setCurrentCs(oldCount);
                    setScanContext(oldMode);
                    return false;
                }
            case 21: {
                    int oldMode = getScanContext();
                    int oldCount = getCurrentCs();
                    com.aspose.tex.internal.collections.NodeList<Integer> nodeList = getDefRef();
                    scanOptionalEquals();
                    scanToks(false, true);
                    (getState()).pushTokenListKind(toTokenList(hexEncode(com.aspose.tex.internal.core.StringUtils.normalize(readTokenText()))), 4);
                    setDefRef(nodeList);
                    setCurrentCs(oldCount);
                    setScanContext(oldMode);
                    return false;
                }
            case 24: {
                    int oldMode = getScanContext();
                    int oldCount = getCurrentCs();
                    com.aspose.tex.internal.collections.NodeList<Integer> nodeList = getDefRef();
                    scanOptionalEquals();
                    scanToks(false, true);
                    (getState()).pushTokenListKind(toTokenList(parseAction2(readTokenText())), 4);
                    setDefRef(nodeList);
                    setCurrentCs(oldCount);
                    setScanContext(oldMode);
                    return false;
                }
            case 25: {
                    int oldMode = getScanContext();
                    int oldCount = getCurrentCs();
                    com.aspose.tex.internal.collections.NodeList<Integer> nodeList = getDefRef();
                    // With the "file" keyword the text names a file whose contents are digested;
                    // without it, the UTF-8 bytes of the text itself are digested.
                    boolean isFile = scanKeyword("file");
                    scanOptionalEquals();
                    scanToks(false, true);
                    (getState()).pushTokenListKind(toTokenList(hashFile(readTokenText(), isFile)), 4);
                    setDefRef(nodeList);
                    setCurrentCs(oldCount);
                    setScanContext(oldMode);
                    return false;
                }
            case 26: {
                    int oldMode = getScanContext();
                    int oldCount = getCurrentCs();
                    com.aspose.tex.internal.collections.NodeList<Integer> nodeList = getDefRef();
                    setCurVal(0);
                    if (scanKeyword("offset")) {
                        // setCurVal(0) before the keyword makes getCurVal() return 0 when
                        // "offset" (or "length") is absent. A negative value is reported and
                        // replaced with 0.
                        scanInt();
                        if (getCurVal() < 0) {
                            (getState()).printErrorHeader("Bad file offset");
                            (getState()).addHelpLine("A file offset must be between 0 and 2^{31}-1,", true)
                                .errorWithHelp("I changed this one to zero.");
                            (getState()).intError(getCurVal());
                            setCurVal(0);
                        }
                    }
                    int offset = getCurVal();
                    // Reset again so an absent "length" keyword leaves 0, which makes
                    // readFileHashRange return an empty string without opening the file.
                    setCurVal(0);
                    if (scanKeyword("length")) {
                        scanInt();
                        if (getCurVal() < 0) {
                            (getState()).printErrorHeader("Bad dump length");
                            (getState()).addHelpLine("A dump length must be between 0 and 2^{31}-1,", true)
                                .errorWithHelp("I changed this one to zero.");
                            (getState()).intError(getCurVal());
                            setCurVal(0);
                        }
                    }
                    int length = getCurVal();
                    scanOptionalEquals();
                    scanToks(false, true);
                    (getState()).pushTokenListKind(toTokenList(readFileHashRange(readTokenText(), offset, length)), 4);
                    setDefRef(nodeList);
                    setCurrentCs(oldCount);
                    setScanContext(oldMode);
                    return false;
                }
            case 29:
                // The integer stays in the current value, where printChrSuffix case 29 passes it
                // to documentInfo.getDescent.
                scanInt();
                break;
            default:
                return super.processChr(symbolCode);
        }
        return true;
    }

    /**
     * Scans two general texts and leaves −1, 0 or 1 in the current value as the sign of their
     * comparison. The control-sequence field is put back to its original value between the scans,
     * so both start in the same state.
     */
    private void buildObjectAttribute() {
        int oldPos = getCurrentToken().cs;
        scanToks(false, true);
        String a = readTokenText();
        getCurrentToken().cs = oldPos;
        scanToks(false, true);
        setCurVal(com.aspose.tex.internal.core.MathHelper.sign(
            com.aspose.tex.internal.core.StringUtils.compare(a, readTokenText(), (short) 4)));
    }

    @Override
    protected void printChrSuffix(char code) {
        switch (code) {
            case 7:
                (getState()).getPrinter().printRawString("2");
                break;
            case 18:
                (getState()).getPrinter().printInt(getCurVal());
                break;
            case 29: {
                    // Java has no by-reference parameters, so outputFlag travels in a one-element
                    // array and is copied back after documentInfo may have changed it.
                    boolean[] flag = { outputFlag };
                    (getState()).getPrinter().printInt(documentInfo.getDescent(getCurVal(), flag));
                    outputFlag = flag[0];
                    break;
                }
            case 30: {
                    boolean[] flag = { outputFlag };
                    (getState()).getPrinter().printInt(documentInfo.getPoints(flag));
                    outputFlag = flag[0];
                    break;
                }
            default:
                super.printChrSuffix(code);
                break;
        }
    }

    /**
     * Returns the length of the named file as a decimal string, or an empty string if it cannot be
     * opened. The file wrapper is disposed and the stream closed in finally; a close failure is
     * printed, not rethrown.
     */
    private String parseAction2(String value) {
        setCurrentFile(new TexFileName(value));
        TeXInputStream[] inputStream = new TeXInputStream[1];
        if (!openInputStream(inputStream)) {
            return "";
        }
        com.aspose.tex.internal.io.OutputFile file = com.aspose.tex.internal.io.OutputFile.fromStream(inputStream[0]);
        try {
            long length = file.getLength();
            return com.aspose.tex.internal.core.LongFormatter.format(length);
        } finally {
            if (file != null)
                file.dispose();
            try { inputStream[0].close(); } catch (IOException ex) { ex.printStackTrace(); }
        }
    }

    private String hashFile(String filename, boolean isFile) {
        if (!isFile) {
            com.aspose.tex.internal.digest.HashAlgorithm a0 = com.aspose.tex.internal.digest.HashAlgorithm.create();
            try {
                byte[] h = a0.computeHash(com.aspose.tex.internal.text.Utf8Encoding.getInstance().getBytes(filename));
                // Any '-' separators emitted by toHex are removed, leaving one run of hex digits.
                return (com.aspose.tex.internal.core.HexConverter.toHex(h)).replace("-", "");
            } finally {
                if (a0 != null)
                    a0.dispose();
            }
        }
        setCurrentFile(new TexFileName(filename));
        TeXInputStream[] inputStream = new TeXInputStream[1];
        if (!openInputStream(inputStream)) {
            return "";
        }
        com.aspose.tex.internal.io.OutputFile file = com.aspose.tex.internal.io.OutputFile.fromStream(inputStream[0]);
        try {
            com.aspose.tex.internal.digest.HashAlgorithm a0 = com.aspose.tex.internal.digest.HashAlgorithm.create();
            try {
                byte[] h = a0.computeHash(file);
                return (com.aspose.tex.internal.core.HexConverter.toHex(h)).replace("-", "");
            } finally {
                if (a0 != null)
                    a0.dispose();
            }
        } finally {
            if (file != null)
                file.dispose();
            try { inputStream[0].close(); } catch (IOException ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Returns the raw bytes, not a digest, as hex. A zero count returns an empty string before any
     * file is opened. Only the number of bytes read reaches the conversion, so a range past the
     * end gives fewer digits: offset 10 and count 4 on a 12-byte file yield 2 bytes, that is 4
     * digits.
     */
    private String readFileHashRange(String filename, int start, int passes) {
        if (passes == 0) return "";
        setCurrentFile(new TexFileName(filename));
        TeXInputStream[] inputStream = new TeXInputStream[1];
        if (!openInputStream(inputStream)) {
            return "";
        }
        com.aspose.tex.internal.io.OutputFile file = com.aspose.tex.internal.io.OutputFile.fromStream(inputStream[0]);
        file.setPosition(start);
        byte[] data = new byte[passes];
        int read = file.read(data, 0, passes);
        try {
            return com.aspose.tex.internal.core.HexConverter.toHex(data, 0, read).replace("-", "");
        } finally {
            if (file != null)
                file.dispose();
            try { inputStream[0].close(); } catch (IOException ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Plain hex of the UTF-8 bytes with separators removed; no digest is computed.
     */
    private String hashString(String value) {
        return (com.aspose.tex.internal.core.HexConverter.toHex(com.aspose.tex.internal.text.Utf8Encoding.getInstance().getBytes(value))).replace("-", "");
    }

    /**
     * Characters that fail isAlphaChar are dropped. The rest are passed to emitHex in pairs, and
     * an odd last character is paired with '0'. For example, "abc" becomes hexPairToChar('a','b')
     * followed by hexPairToChar('c','0').
     */
    private String hexEncode(String value) {
        StringBuilder sb = new StringBuilder();
        List<Character> chars = new ArrayList<Character>();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Characters rejected by isHexDigit are skipped, so separators between digits do not
            // shift the pairing; digit pairs go to hexPairToChar.
            if (!isHexDigit(c))
                continue;
            chars.add(c);
            if (chars.size() == 2) {
                sb.append(hexPairToChar(chars.get(0), chars.get(1)));
                chars.clear();
            }
        }
        if (chars.size() > 0)
            sb.append(hexPairToChar(chars.get(0), '0'));

        return sb.toString();
    }

    @Override
    protected boolean evaluateCondition(Triplet idx, int tag, boolean[] result) {
        // The tag modulo 32 selects the condition, and tags of 32 or more negate the result at the
        // end. For example, tag 52 selects case 20 and yields the negated inStringOutput.
        switch (tag % 32) {
            case 20:
                result[0] = inStringOutput;
                break;
            case 21:
                // The next token is read with scan context 0, then the previous context is put
                // back before the lookup.
                int saveMode = getScanContext();
                setScanContext(0);
                getNextToken();
                setScanContext(saveMode);
                ParamEntry pe = (getState()).getParamEntry(getCurrentToken().cs);
                // True only when the token is not command 101, has a ParamEntry, and its cmd and
                // chr both match that entry.
                result[0] = !(getCurrentToken().cmd == 101 || pe == null || getCurrentToken().cmd != pe.getCmd() || getCurrentToken().chr != pe.getChr());
                break;
            default:
                return super.evaluateCondition(idx, tag, result);
        }
        result[0] = (tag < 32) ? result[0] : !result[0];
        return true;
    }

    @Override
    protected int getCurrentCountOverride() {
        return super.getCurrentCountOverride();
    }

    @Override
    protected boolean expandIfCondition() {
        // A zero chr is left to the superclass. Otherwise the next token is read with scan context
        // 0; a mapped token is rewritten to its entry's cmd and chr with code 4095 + cs, and false
        // is returned if it has no entry.
        if (getCurrentToken().chr == '\0')
            return super.expandIfCondition();

        int oldMode = getScanContext();
        setScanContext(0);
        getNextToken();
        setScanContext(oldMode);
        ParamEntry pe1 = (getState()).getParamEntry(getCurrentToken().cs);
        if (pe1 == null)
            return false;
        getCurrentToken().cmd = pe1.getCmd();
        getCurrentToken().chr = (char) pe1.getChr();
        getCurrentToken().code = 4095 + getCurrentToken().cs;
        return true;
    }

    @Override
    protected int getSubtype(BoxNode value) {
        return 0;
    }

    @Override
    protected void setParamValue(int i, LayoutState entry) {
        switch (i) {
            case 6:
                entry.setFlagged(true);
                return;
            default:
                super.setParamValue(i, entry);
                return;
        }
    }

    @Override
    public TeXJobResult run() {
        // Restarting the clock here makes the time value from parseDocumentTime count from the
        // start of each run.
        clock.reset();
        return super.run();
    }

    private void traceCommand(String name, boolean extension) {
    }

    @Override
    protected void processObjectKeyword() {
        char currentCode = getCurrentToken().chr;
        if (currentCode < 6) {
            super.processObjectKeyword();
            return;
        }
        // Chr values above 256 mark the optional form, which is reduced by 256 for the switch. For
        // example, 311 becomes 55, the color-stack case, with optional true. currentCode keeps the
        // unreduced value, and that is what the NamedItem nodes record.
        int code = currentCode;
        boolean optional = code > 256;
        if (optional)
            code -= 256;
        switch (code) {
            case 6: {
                    traceCommand("\\objLiteral", true);
                    // The PageRange becomes currentObject before its content is parsed, so every
                    // node built by emitOperator for this literal goes inside it rather than into
                    // the list.
                    boolean isPage = scanKeyword("page");
                    scanOptionalEquals();
                    currentObject = new PageRange(isPage);
                    getCurList().nodes.add(new NamedItem(currentCode, currentObject));
                    scanToks(false, true);
                    // An end code is appended to the scanned list before it is pushed back as
                    // input; parseNumericArguments stops when it reads a token with command 0.
                    getDefRef().add(Integer.valueOf(4095 + (getState()).getParamThirteen()));
                    (getState()).pushTokenListKind(getDefRef(), 4);
                    parseNumericArguments();
                    break;
                }
            case 11:
                traceCommand("\\objImage", true);
                parseImageObject();
                break;
            case 12: {
                    traceCommand("\\objRefImage", true);
                    scanInt();
                    ImageSpec imageInfo = imageRefs.get(getCurVal());
                    if (imageInfo == null) {
                        (getState()).error("ext1", "cannot find referenced image");
                    }
                    Map<Integer, ImageResource> importedDoc = importedPages.get(imageInfo.getHash());
                    // Without a page number the spec stores Integer.MIN_VALUE, and page 1 is
                    // looked up. When no per-page resource exists, the whole-document entry under
                    // Integer.MIN_VALUE is used.
                    ImageResource ir = importedDoc.get(imageInfo.getPage() == Integer.MIN_VALUE ? 1 : imageInfo.getPage());
                    if (ir != null) {
                        getCurList().nodes.append(new ImageBox(imageInfo, ir));
                        break;
                    }
                    getCurList().nodes.append(new ImageBox(imageInfo, importedDoc.get(Integer.valueOf(Integer.MIN_VALUE))));
                    break;
                }
            case 14: {
                    traceCommand("\\objStartLink", true);
                    // Links are refused when the absolute value of the current list's kind is 1.
                    // After the rule spec, the "color" and "border" keywords are optional, and
                    // parseAction then requires "goto" or "uri".
                    if (Math.abs(getCurList().kind) == 1) {
                        (getState()).error("ext1", "\\objStartLink cannot be used in vertical mode");
                        break;
                    }
                    ColorBorder linkProps = new ColorBorder();
                    linkProps.setComponents(scanRuleSpec(false));
                    if (scanKeyword("color"))
                        linkProps.setColor(parseColor(linkProps));
                    if (scanKeyword("border"))
                        parseBorder(linkProps);
                    parseAction(linkProps);
                    getCurList().nodes.add(new NamedItem(currentCode, linkProps));
                    break;
                }
            case 15: {
                    traceCommand("\\objEndLink", true);
                    if (Math.abs(getCurList().kind) == 1) {
                        (getState()).error("ext1", "\\objEndLink cannot be used in vertical mode");
                        break;
                    }
                    getCurList().nodes.add(new NamedItem(currentCode, null));
                    break;
                }
            case 17:
                traceCommand("\\objBookmark", true);
                // parseIdentifier returns null after reporting an error when "name" is missing,
                // and that null is still added as the payload.
                getCurList().nodes.add(new NamedItem(currentCode, parseIdentifier()));
                break;
            case 31:
                // Starts the clock and sets it back to zero, so later time values count from this
                // point.
                clock.start();
                clock.reset();
                break;
            case 33:
                scanInt();
                // A negative id is stored as its absolute value, and documentInfo is reseeded;
                // documentInfo is null if only the protected constructor ran.
                if (getCurVal() < 0) {
                    setCurVal(-getCurVal());
                }
                documentId = getCurVal();
                documentInfo.setDocumentId(documentId);
                break;
            case 55:
                traceCommand("\\objColorStack", true);
                // Only the non-optional form does anything. The keywords are tried in the order
                // push, pop, set, and the first match wins: push is 3, pop 4 and set 2.
                if (!optional) {
                    int cmdCode = 0;
                    if (scanKeyword("push"))
                        cmdCode = 3;
                    if (cmdCode == 0 && scanKeyword("pop"))
                        cmdCode = 4;
                    if (cmdCode == 0 && scanKeyword("set"))
                        cmdCode = 2;
                    if (cmdCode == 0) {
                        (getState()).printErrorHeader("Object TeX error: ")
                            .printRawString("No `push' or `pop' keyword after ")
                            .printEscapedString("objColorStack");
                        (getState()).addHelpLine("\\objColorStack command must be followed by ", true)
                            .errorWithHelp("`push' or `pop' option.");
                        (getState()).reportError();
                        break;
                    }
                    switch (cmdCode) {
                        case 4:
                            getCurList().nodes.add(new NamedItem(currentCode, ColorStack.POP));
                            break;
                        default:
                            // Push and set open a ColorStack as currentObject and parse its token
                            // list, like a literal; pop adds the shared ColorStack.POP node with
                            // no content.
                            currentObject = new ColorStack(cmdCode);
                            getCurList().nodes.add(new NamedItem(currentCode, currentObject));
                            scanToks(false, false);
                            getDefRef().add(Integer.valueOf(4095 + (getState()).getParamThirteen()));
                            (getState()).pushTokenListKind(getDefRef(), 4);
                            parseNumericArguments();
                            break;

                    }
                }
                break;
            case 64:
            case 65:
                traceCommand((code == 64) ? "\\objStrokeOpacity" : "\\objFillOpacity", true);
                // Stroke and fill opacity both read one braced value and wrap it in a BorderStyle;
                // only the node code tells them apart.
                int opacity = parseOpacity();
                addObject(currentCode, new BorderStyle(opacity));
                break;
            case 121:
                traceCommand("\\pdfsave", false);
                saveDepth++;
                getCurList().nodes.add(new PdfSave());
                return;
            case 122:
                traceCommand("\\pdfrestore", false);
                // An unmatched restore sets the error result and adds no node, which keeps
                // saveDepth from going negative.
                if (saveDepth == 0) {
                    (getState()).printErrorHeader("Object TeX error")
                        .printRawString(" (\\pdfrestore): unbalanced \\pdfrestore");
                    (getState()).setJobResult(TeXJobResult.ErrorMessageIssued);
                    return;
                }
                saveDepth--;
                getCurList().nodes.add(new PdfRestore());
                return;
            case 123: {
                    traceCommand("\\pdfsetmatrix", false);
                    // Six plain integers are read with scanInt, not as dimensions, and stored
                    // unscaled in the SetMatrix node.
                    int[] tm = new int[6];
                    for (int i = 0; i < tm.length; i++) {
                        scanInt();
                        tm[i] = getCurVal();
                    }
                    getCurList().nodes.add(new SetMatrix(tm));
                    return;
                }
            default:
                super.processObjectKeyword();
                break;
        }
    }

    /**
     * Reads the pushed-back literal through expansion until a command-0 token appears. A digit,
     * '.', ',', '+' or '-' is pushed back and read as one number; '[' starts an array. Any other
     * character starts an operator name, made of it and the letters or '*' that follow. Each name
     * is handed to emitOperator with the numbers read since the previous one, so "1 0 0 1 5 5 cm"
     * gives six values and then a cm node.
     */
    private void parseNumericArguments() {
        List<Object> values = new ArrayList<Object>();
        StringBuilder txt = new StringBuilder();
        while (true) {
            boolean flag = advanceAndCheck();
            if (!flag) {
                emitOperator(txt, values);
                // After the last pending operator is emitted, currentObject is cleared so later
                // addObject calls go to the current list again.
                currentObject = null;
                break;
            }
            if ((getCurrentToken().chr >= '0' && getCurrentToken().chr <= '9') ||
                getCurrentToken().chr == '.' || getCurrentToken().chr == ',' ||
                getCurrentToken().chr == '+' || getCurrentToken().chr == '-') {
                (getState()).backInput(getCurrentToken().code);
                int value = parseNumber();
                values.add(value);
            } else if (getCurrentToken().chr == '[') {
                parseArrayArgument(values);
            } else {
                do {
                    txt.append(getCurrentToken().chr);
                    getXToken();
                } while (isAlphaChar2() && getCurrentToken().cmd != 0);
                emitOperator(txt, values);
                (getState()).backInput(getCurrentToken().code);
            }
        }
    }

    private boolean isAlphaChar2() {
        // Only ASCII letters and '*' continue a name, which lets f*, B*, b* and W* be read as
        // single operators.
        return (getCurrentToken().chr >= 'a' && getCurrentToken().chr <= 'z') || (getCurrentToken().chr >= 'A' && getCurrentToken().chr <= 'Z') || (getCurrentToken().chr == '*');
    }

    /**
     * Collects numbers into an int array, for example the "[3 2]" of a dash pattern. The array is
     * added whether it ends at ']', at a non-numeric token or at command 0; in the last two cases
     * the token is pushed back so the caller sees it.
     */
    private void parseArrayArgument(List<Object> args) {
        List<Integer> values = new ArrayList<Integer>();
        while (true) {
            boolean flag = advanceAndCheck();
            if (!flag) {
                args.add(toIntArray(values));
                (getState()).backInput(getCurrentToken().code);
                break;
            }
            if ((getCurrentToken().chr >= '0' && getCurrentToken().chr <= '9') ||
                getCurrentToken().chr == '.' || getCurrentToken().chr == ',' ||
                getCurrentToken().chr == '+' || getCurrentToken().chr == '-') {
                (getState()).backInput(getCurrentToken().code);
                values.add(parseNumber());
                continue;
            }
            if (getCurrentToken().chr == ']') {
                args.add(toIntArray(values));
            } else {
                args.add(toIntArray(values));
                (getState()).backInput(getCurrentToken().code);
            }
            break;
        }
    }

    private boolean advanceAndCheck() {
        getXToken();
        return getCurrentToken().cmd != 0;
    }

    private void emitOperator(StringBuilder txt, List<Object> args) {
        // Numbers with no operator name after them are dropped here.
        if (txt.length() == 0) {
            txt.setLength(0);
            args.clear();
            return;
        }
        String op = txt.toString();
        int code = operatorNames.indexOf(op);
        switch (code) {
            case 0:
                addObject(48, new PageRange()); //q
                break;
            case 1:
                addObject(49, new PageRange()); //Q
                break;
            case 2:
                padList(args, 6);
                // The six operands go into the AffineTransform as raw scaled values, without
                // dividing by 65536.
                addObject(50, new TransformMatrix(new AffineTransform(
                    (int) args.get(0), (int) args.get(1),
                    (int) args.get(2), (int) args.get(3),
                    (int) args.get(4), (int) args.get(5))));
                break;
            case 3: //g
            case 4: //G
                padList(args, 1);
                // Lower-case and upper-case forms share one value, and 0x100 is added for the
                // upper-case form. Only the first operand is used, scaled so that 65536 gives
                // 1.0f; for example, 0.5 read as 32768 gives 0.5f. Color models 0, 1 and 2 are
                // gray, RGB and CMYK, as in parseColor.
                addObject(0x34 + ((op.equals("g")) ? 0 : 0x100),
                    new ColorValue(0, new float[] { (int) args.get(0) / 65536.0f }));
                break;
            case 5: //rg
            case 6: //RG
                padList(args, 3);
                addObject(0x33 + ((op.equals("rg")) ? 0 : 0x100),
                		new ColorValue(1, new float[] { (int) args.get(0) / 65536.0f,
                            (int) args.get(1) / 65536.0f, (int) args.get(2) / 65536.0f }));
                break;
            case 7: //k
            case 8: //K
                padList(args, 4);
                addObject(0x35 + ((op.equals("k")) ? 0 : 0x100),
                		new ColorValue(2, new float[] { (int) args.get(0) / 65536.0f,
                            (int) args.get(1) / 65536.0f, (int) args.get(2) / 65536.0f,
                            (int) args.get(3) / 65536.0f }));
                break;
            case 9: //m
                padList(args, 2);
                // Path points negate y, so each y operand is stored with the opposite sign.
                currentPath.moveTo(new com.aspose.tex.internal.cache.IntPoint((int) args.get(0), -((int) args.get(1))));
                break;
            case 10: //l
                padList(args, 2);
                currentPath.lineTo(new com.aspose.tex.internal.cache.IntPoint((int) args.get(0), -((int) args.get(1))));
                break;
            case 11: { //c
                    padList(args, 6);
                com.aspose.tex.internal.cache.IntPoint p1 = new com.aspose.tex.internal.cache.IntPoint((int) args.get(0), -((int) args.get(1)));
                com.aspose.tex.internal.cache.IntPoint p2 = new com.aspose.tex.internal.cache.IntPoint((int) args.get(2), -((int) args.get(3)));
                com.aspose.tex.internal.cache.IntPoint p3 = new com.aspose.tex.internal.cache.IntPoint((int) args.get(4), -((int) args.get(5)));
                currentPath.curveTo(p1, p2, p3);
                break;
            }
            // Missing operands count as 0, as for the other operators. With x=0, y=0,
            // w=10, h=5 (before scaling), the path runs (0,-5), (10,-5), (10,0), (0,0) and is then
            // closed.
            case 12: { //re
                padList(args, 4);
                com.aspose.tex.internal.cache.IntPoint p0 = new com.aspose.tex.internal.cache.IntPoint((int) args.get(0), -((int) args.get(1)));
                com.aspose.tex.internal.cache.IntSize size = new com.aspose.tex.internal.cache.IntSize((int) args.get(2), (int) args.get(3));
                currentPath.moveTo(new com.aspose.tex.internal.cache.IntPoint(p0.getX(), p0.getY() - size.getHeight()));
                currentPath.lineTo(new com.aspose.tex.internal.cache.IntPoint(p0.getX() + size.getWidth(), p0.getY() - size.getHeight()));
                currentPath.lineTo(new com.aspose.tex.internal.cache.IntPoint(p0.getX() + size.getWidth(), p0.getY()));
                currentPath.lineTo(p0);
                currentPath.closePath();
                break;
            }
            case 13: //h
                currentPath.closePath();
                break;
            case 14:  //S
            case 15:  //s
            case 16:  //F
            case 17:  //f
            case 18:  //f*
            case 19:  //B
            case 20:  //B*
            case 21:  //b
            case 22:  //b*
            case 23:  //W
            case 24:  //W*
                // Painting and clipping operators store their name on the path, add it as node 54
                // and start a new PathBuilder, so the next path begins empty.
                currentPath.setPaintOperator(op);
                addObject(54, currentPath);
                currentPath = new PathBuilder();
                break;
            case 25: //n
                // "n" drops the collected path without adding a node.
                currentPath = new PathBuilder();
                break;
            case 26: //w
                padList(args, 1);
                // "w" and "M" keep the scaled operand in a BorderStyle, while j, JS, JE and JD
                // divide by 65536 with integer truncation: "2 j" gives 2 and "1.5 j" gives 1.
                addObject(0x39, new BorderStyle((int) args.get(0)));
                break;
            case 27: //j
                padList(args, 1);
                addObject(0x3A, new IntValue((int) args.get(0) / 65536));
                break;
            case 28: //M
                padList(args, 1);
                addObject(0x3B, new BorderStyle((int) args.get(0)));
                break;
            case 29: //JS
                padList(args, 1);
                addObject(0x3C, new IntValue((int) args.get(0) / 65536));
                break;
            case 30: //JE
                padList(args, 1);
                addObject(0x3D, new IntValue((int) args.get(0) / 65536));
                break;
            case 31: //JD
                padList(args, 1);
                addObject(0x3E, new IntValue((int) args.get(0) / 65536));
                break;
            // The dash array must be the first operand, otherwise an empty array is used; the
            // second operand is the phase, and padding makes it 0 when absent.
            case 32: { //d
                    padList(args, 2);
                    int[] values;
                    if (args.get(0) instanceof int[]) {
                        values = (int[]) args.get(0);
                    } else {
                        values = new int[0];
                    }
                    addObject(0x3F, new DashPattern(values, (int) args.get(1)));
                    break;
                }
            default:
                break;
        }
        // The name buffer and operand list are cleared after every operator, known or not.
        txt.setLength(0);
        args.clear();
    }


    /**
     * Missing operands are added as Integer 0, so casts to int succeed and absent values count as
     * zero.
     */
    private void padList(List<Object> args, int length) {
        while (args.size() < length)
            args.add(0);
    }

    private void addObject(int code, ContentNode value) {
        NamedItem item = new NamedItem(code, value);
        // addMappedItem receives the node's code as well as the node, so the open object can keep
        // its parts by code.
        if (currentObject != null)
            currentObject.addMappedItem(code, item, true);
        else
            getCurList().nodes.add(item);
    }

    private Bounds parseRectangle() {
        Bounds rect;
        scanLeftBrace();
        getNonSpaceXToken();
        if (getCurrentToken().code < 768 && getCurrentToken().cmd >= 2) {
            rect = null;
        } else {
            (getState()).backInput(getCurrentToken().code);
            int[] bounds = new int[4];
            scanDimension(false, false, false, "pt");
            bounds[0] = getCurVal();
            scanDimension(false, false, false, "pt");
            bounds[1] = getCurVal();
            getNonSpaceXToken();
            if (getCurrentToken().code < 768 && getCurrentToken().cmd >= 2) {
                rect = new Bounds(0, 0, bounds[0], bounds[1]);
            } else {
                (getState()).backInput(getCurrentToken().code);
                scanDimension(false, false, false, "pt");
                bounds[2] = getCurVal();
                scanDimension(false, false, false, "pt");
                bounds[3] = getCurVal();
                do {
                    scanToken();
                } while (getCurrentToken().code >= 768 || getCurrentToken().cmd < 2);
                rect = new Bounds(bounds[0], bounds[1], bounds[2], bounds[3]);
            }
        }
        return rect;
    }

    /**
     * Reads the rule spec, an optional page number and the file name. It then loads the image
     * unless its digest and page are already known, and records an ImageSpec under the next image
     * number. A file that cannot be opened ends the job through fatalStop.
     */
    private void parseImageObject() {
        RuleNode dim = scanRuleSpec(false);
        int page = Integer.MIN_VALUE;
        if (scanKeyword("page")) {
            scanInt();
            page = getCurVal();
        }
        scanOptionalEquals();
        // The file name is a general text, expanded (scan_pdf_ext_toks), then made a string.
        scanToks(false, true);
        setCurrentFile(new TexFileName(readTokenText()));
        TexFileName fileName = getCurrentFile();
        TeXInputStream[] inputStream = new TeXInputStream[1];
        if (!openInputStream(inputStream)) {
            (getState()).printErrorHeader("Object TeX error: ").printRawString("Cannot find image file ").printFileNameField(getCurrentFile());
            (getState()).errorNoHelp();
            (getState()).fatalStop();
        }
        // A name with no directory is rebuilt as "./" plus its base name before loading.
        if (fileName.getDirectory().equals(com.aspose.tex.internal.core.StringUtils.EMPTY)) {
            fileName = new TexFileName("./" + fileName.getBaseName());
        }
        com.aspose.tex.internal.io.OutputFile file = com.aspose.tex.internal.io.OutputFile.fromStream(inputStream[0]);
        long length = file.getLength();
        // The digest is taken from the file's content, so two names for identical bytes share one
        // cache entry.
        String hash = com.aspose.tex.StreamDigest.digestOf(file);
        // isImageLoaded returns true when a load is still needed, and && skips loadImage
        // otherwise. The byte count grows only when loadImage reports a new resource.
        if (isImageLoaded(hash, page) && loadImage(fileName, hash, file, page)) {
            if (length > 0)
                (getState()).addByteCount(length);
        }
		file.dispose();
		try { inputStream[0].close(); } catch (IOException ex) {}
        // Unset width, height or depth are stored as 0.
        imageRefs.put(++imageCount, new ImageSpec(page, (dim.width == BoxNode.UNSET) ? 0 : dim.width,
            (dim.height == BoxNode.UNSET) ? 0 : dim.height, (dim.depth == BoxNode.UNSET) ? 0 : dim.depth, hash));
    }

    /**
     * Returns whether a load is still needed. Unknown digest: true. Page key already present:
     * false. Otherwise the whole-document entry decides: missing gives true, and a bitmap gives
     * false because one image serves any page. A paged document reports an error when the page is
     * outside 1 to its segment count (for example, page 5 of 3) and still gives false.
     */
    private boolean isImageLoaded(String hash, int page) {
        boolean loadNeeded = true;
        Map<Integer, ImageResource> collection = importedPages.get(hash);
        if (collection == null)
            loadNeeded = true;
        else {
            if (collection.containsKey((page == Integer.MIN_VALUE) ? 1 : page))
                loadNeeded = false;
            else {
                ImageResource imageResource = collection.get(Integer.MIN_VALUE);
                if (imageResource == null)
                    loadNeeded = true;
                else if (imageResource.getKind() == ImageResource.Kind.Bitmap)
                    loadNeeded = false;
                else {
                    com.aspose.tex.PagedImage document = (com.aspose.tex.PagedImage) imageResource;
                    int p = (page == Integer.MIN_VALUE) ? 1 : page;
                    if (p < 1 || p > document.getSegments().size()) {
                        (getState()).error((String) null, com.aspose.tex.internal.core.StringUtils.format("{0} inclusion: required page does not exist <{1}>",
                            new Object[] { document.getFileName(), document.getSegments().size() }));
                    }
                    loadNeeded = false;
                }
            }
        }
        return loadNeeded;
    }

    private boolean loadImage(TexFileName name, String hash, com.aspose.tex.internal.io.OutputFile file, int page) {
        try {
			// A bitmap load is tried first; an ArgumentException from it moves on to the EPS,
			// custom-loader and built-in-loader attempts below. The bitmap is disposed in finally
			// once registerImage has returned.
			com.aspose.tex.internal.cache.Drawable bitmap = com.aspose.tex.internal.cache.Drawable.fromFile(file);
			try {
				registerImage(hash, new ImageContent(name.getBaseName(), bitmap, file));
				return true;
			}
			finally {
				if (bitmap != null)
					bitmap.dispose();
			}
        } catch (com.aspose.tex.internal.core.ArgumentException e) {
            try {
                int p = (page == Integer.MIN_VALUE) ? 1 : page;
                com.aspose.tex.PagedImage document = new EpsImage(name.getBaseName(), hash, file, p);
                if (document.isLoaded()) {
                    registerImage(hash, document);
                    return true;
                }
                // The EPS attempt may have read from the stream, so it is rewound before the
                // options' loader tries it.
                file.seek(0L, 0);
                XpsDocument svg = null;
                if (getOptions().getImageLoader() != null
                        && (svg = new XpsDocument(name.getBaseName(), hash, file, getOptions().getImageLoader(), p)).isLoaded()) {
                    // The options' loader result is stored per page under the digest. True is
                    // returned only when the digest was new, so the caller adds the file's size to
                    // the byte count once per file.
                    boolean isFirst = false;
                    Map<Integer, ImageResource> c = importedPages.get(hash);
                    if (c == null) {
                        c = new HashMap<Integer, ImageResource>();
                        importedPages.put(hash, c);
                        isFirst = true;
                    }
                    c.put(p, svg);
                    return isFirst;
                }
                // The stream is rewound again only if the options' loader was actually tried.
                if (svg != null)
                    file.seek(0L, 0);

                document = new XpsDocument(name.getBaseName(), hash, file, imageLoader, p);
                // A failed built-in load reports an error naming the upper-cased file extension,
                // but the document is still registered and true is returned.
                if (!document.isLoaded()) {
                    (getState()).error(com.aspose.tex.internal.core.StringUtils.format("file {0}", new Object[] { name.getPath() }),
                        com.aspose.tex.internal.core.StringUtils.format("reading {0} image failed",
                            new Object[] { com.aspose.tex.internal.core.StringUtils.toUpperCase(com.aspose.tex.internal.core.StringUtils.trimStart(
                                com.aspose.tex.internal.io.PathUtil.getExtension(name.getPath()),
                                new char[] { '.' })) }));
                }
                registerImage(hash, document);
                return true;
            } catch (com.aspose.tex.internal.error.TexCodeException ex) {
                (getState()).error((String) null, com.aspose.tex.internal.core.StringUtils.format("{0} inclusion: required page does not exist <{1}>",
                    new Object[] { ex.getErrorMessage(), ex.getCode() }));
                return false;
            }
        }
    }

    /**
     * Replaces any existing map for the digest with a new one holding only the whole-document
     * entry, so per-page entries under that digest are dropped.
     */
    private void registerImage(String hash, ImageResource document) {
        Map<Integer, ImageResource> c = new HashMap<Integer, ImageResource>();
        c.put(Integer.MIN_VALUE, document);
        importedPages.put(hash, c);
    }


    /**
     * Reads a brace and one number, then scans tokens until one has a code below 768 and a command
     * of at least 2. The value stays scaled, so "{0.5}" gives 32768.
     */
    private int parseOpacity() {
        scanLeftBrace();
        int value = parseNumber();
        do {
            scanToken();
        } while (getCurrentToken().code >= 768 || getCurrentToken().cmd < 2);
        return value;
    }

    /**
     * The result is scaled so that 65536 stands for 1, as the color range check and the divisions
     * in emitOperator rely on.
     */
    private int parseNumber() {
        scanDimension(false, false, false, "pt");
        return getCurVal();
    }

    private ColorValue parseColor(ColorBorder parent) {
        List<Float> components = new ArrayList<Float>();
        scanLeftBrace();
        while (true) {
            // Components outside 0 to 65536 are reported and replaced by 0 before being stored as
            // floats.
            scanDimension(false, false, false, "pt");
            if (getCurVal() < 0 || getCurVal() > 65536) {
                (getState()).printErrorHeader("Object TeX error (ext1): Invalid color component");
                (getState()).addHelpLine("A color component must be between 0 and 1.", true)
                    .errorWithHelp("I changed this one to zero.");
                (getState()).intError(getCurVal());
                setCurVal(0);
            }
            components.add(getCurVal() / 65536.0f);
            // After each component one token is read: a token with code below 768 and command 2 or
            // more ends the list, anything else is pushed back for the next component.
            scanToken();
            if (getCurrentToken().code < 768 && getCurrentToken().cmd >= 2) {
                ColorValue result;
                // The number of components chooses the model. One or two give gray from the first;
                // three give RGB; four or more give CMYK from the first four. For example, "{1 0
                // 0}" is RGB red.
                switch (components.size()) {
                    case 0:
                        result = new ColorValue(0, null);
                        break;
                    case 1:
                    case 2:
                        result = new ColorValue(0, toFloatArray(components.subList(0, 1)));
                        break;
                    case 3:
                        result = new ColorValue(1, toFloatArray(components));
                        break;
                    default:
                        result = new ColorValue(2, toFloatArray(components.subList(0, 4)));
                        break;
                }
                return result;
            } else {
                (getState()).backInput(getCurrentToken().code);
            }
        }
    }

    private float[] toFloatArray(final List<Float> components) {
        float[] values = new float[components.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = components.get(i);
        return values;
    }

    private int[] toIntArray(final List<Integer> values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = values.get(i);
        return result;
    }

    /**
     * Reads a braced width, replaces a negative one by 0 with an error, stores it on the link,
     * then skips tokens to the same terminator test as parseOpacity.
     */
    private void parseBorder(ColorBorder parent) {
        scanLeftBrace();
        scanDimension(false, false, false, "pt");
        if (getCurVal() < 0) {
            (getState()).printErrorHeader("Object TeX error (ext1): Invalid border width");
            (getState()).addHelpLine("The border width must be no less than 0.", true)
                .errorWithHelp("I changed this one to zero.");
            (getState()).intError(getCurVal());
            setCurVal(0);
        }
        parent.setBorder(new BorderStyle(getCurVal()));
        do {
            scanToken();
        } while (getCurrentToken().code >= 768 || getCurrentToken().cmd < 2);
    }

    /**
     * Exactly one action keyword is expected; without "goto" or "uri" an error is reported and the
     * link keeps no action.
     */
    private void parseAction(ColorBorder parent) {
        if (scanKeyword("goto")) {
            scanOptionalEquals();
            scanToks(false, true);
            parent.setAction(new GotoAction(readTokenText()));
        } else if (scanKeyword("uri")) {
            scanOptionalEquals();
            scanToks(false, true);
            parent.setAction(new UriAction(readTokenText()));
        } else {
            (getState()).error("ext1", "action type missing");
        }
    }

    /**
     * Requires the "name" keyword; otherwise it reports an error and returns null, which case 17
     * still adds to the list.
     */
    private NameIdentifier parseIdentifier() {
        if (scanKeyword("name")) {
            scanOptionalEquals();
            scanToks(false, true);
            return new NameIdentifier(readTokenText());
        }
        (getState()).error("ext1", "identifier type missing");
        return null;
    }

    @Override
    protected byte getCodeByte() {
        // Keeps 18 as the code byte when it is the current value; every other value is resolved by
        // the superclass.
        return (getCurVal() == 18) ? (byte) 18 : super.getCodeByte();
    }

    @Override
    protected void expandMacro(int cmdCode) {
        // Codes below 18 are ordinary macros. For the rest, the definition's tokens are printed
        // into the command buffer through selector 21 and read back as one string. Then they are
        // split by CommandSplitter using the job options, and the parts are echoed.
        if (cmdCode < 18) {
            super.expandMacro(cmdCode);
            return;
        }
        int saveMode = (getState()).getOutputSelector();
        (getState()).setOutputSelector(21);
        (getState()).getPrinter().getCmdBuffer().setLength(0);
        (getState()).getPrinter().printTokenList(getDefRef());
        String value = (getState()).getPrinter().getCmdBuffer().toString();
        (getState()).setOutputSelector(saveMode);
        String[] commandString = com.aspose.tex.commandline.CommandSplitter.split(getOptions(), value);
        // The runsystem line goes to the log only, unless \tracingonline is positive (as pdfTeX).
        if ((getState()).getOutputSelector() == 19 && (getState()).getIntParam30() <= 0) {
            (getState()).setOutputSelector((getState()).getOutputSelector() - 1);
        }
        // As pdfTeX: print_nl("runsystem(")...print_char("."); print_nl(""); print_ln.
        (getState()).getPrinter().printStringWithBreak("");
        (getState()).getPrinter().printTokenList(toTokenList(commandString[0]));
        (getState()).getPrinter().printStringWithBreak("");
        (getState()).getPrinter().ensureLineBreak();
        if (commandString.length > 1 && commandString[1] != null) {
            // While the second part is written, the mode is capped at 17; it gets a line of its
            // own, as a command's error output does on the terminal.
            if (saveMode > 17) {
                (getState()).setOutputSelector(17);
            }
            (getState()).getPrinter().printStringWithBreak("");
            (getState()).getPrinter().printTokenList(toTokenList(commandString[1]));
            (getState()).getPrinter().ensureLineBreak();
        }
        (getState()).setOutputSelector(saveMode);
    }

    @Override
    void processNode(ClearableNode n, boolean font) {
        ObjectSpecialRenderer gs = (ObjectSpecialRenderer) getRenderer();
        // Kind 6 nodes go to the renderer's whatsit handler when a renderer exists. Kinds 11 and
        // 12 write "q " and "Q " and open or close a device scope. Kind 13 is cast to SetMatrix,
        // so only SetMatrix nodes may carry that kind.
        switch (n.getKind()) {
            case 6:
                if (gs != null) {
                    gs.handleOtherWhatsit((NamedItem) n);
                }
                break;
            case 11:
                (getState()).getPrinter().printCharCode('q');
                (getState()).getPrinter().printCharCode(' ');
                gs.beginDeviceScope();
                break;
            case 12:
                (getState()).getPrinter().printCharCode('Q');
                (getState()).getPrinter().printCharCode(' ');
                gs.endDeviceScope();
                break;
            case 13:
                // Pending output is flushed first so the six integers and "cm" come after content
                // already queued, then the same matrix is applied to the renderer.
                gs.flushOutput();
                SetMatrix sm = (SetMatrix) n;
                for (int i : sm.getTransform())
                    (getState()).getPrinter().printInt(i).printRawString(" ");
                (getState()).getPrinter().printRawString("cm ");
                gs.setMatrix(sm.getTransform());
                break;
            default:
                super.processNode(n, font);
                break;
        }
    }

    @Override
    protected Document createCopy() {
        // The copy is built through the file-name constructor, so it gets a fresh time-derived
        // document id and its own documentInfo. It shares the printer output and the job state
        // with the original.
        PdfTeXJob newJob = new PdfTeXJob(getFileName(), getDevice(), getOptions());
        newJob.getState().getPrinter().setOutput(getState().getPrinter().getOutput());
        newJob.setJobState(getJobState());
        return newJob;
    }
}
