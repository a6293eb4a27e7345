/*
 * Turns a sequence of DVI-style commands into drawing calls on the first device of the array.
 * Positions stay in integer DVI units in the cursor and are multiplied by dviScale, set in
 * startDocument2, only when handed to the device. Characters collect in a pending run of text plus
 * one GlyphData each; a vertical move, font selection, state push or pop, rule or page end first
 * calls flushText, which draws the run with one drawString call. Fonts must be registered through
 * cacheGlyph before characters in them are shown.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.HashDictionary;
import com.aspose.tex.internal.collections.ItemStack;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.streams.StreamUtils;
import com.aspose.tex.internal.typography.FontDataSource;
import com.aspose.tex.internal.typography.FontLoader;
import com.aspose.tex.internal.typography.PageKey;
import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.DeviceUtil;
import com.aspose.tex.rendering.GlyphData;

import java.awt.geom.Rectangle2D;

class TextPainter
{
    /**
     * Only the first device receives calls in this class.
     */
    private Device[] devices;
    private String fontName;
    /**
     * Keyed by font code; holds a null TextRun for fonts without a font stream, so containsKey
     * still reports them as cached.
     */
    private final HashDictionary<Integer, com.aspose.tex.internal.fonts.TextRun> metricsCache;
    /**
     * Font metrics per font code, read through fontIndex - 1 when characters are shown.
     */
    private final HashDictionary<Integer, LayoutState> charNodes;
    /**
     * Loaded font program per stream, so codes sharing one stream load it only once.
     */
    private final HashDictionary<OutputFile, PageKey> fontCache;
    /**
     * text and glyphs grow together, one GlyphData per character of the pending run.
     */
    private final StringBuilder text;
    /**
     * Device position of the run's first character, taken when the run starts.
     */
    private PointF textPosition;
    private NodeList<GlyphData> glyphs;
    /**
     * Fields A and B hold x and y in DVI units; C to F hold the skips used by the advance-by
     * methods.
     */
    private ScanSnapshot cursor;
    private final ItemStack<ScanSnapshot> cursorStack;
    /**
     * One above the font code used as key in charNodes and metricsCache.
     */
    private int fontIndex;
    private int numerator;
    private int denominator;
    private int magnification;
    /**
     * Zero until startDocument2 runs, so every scaled position is zero before then.
     */
    private double dviScale;
    
    TextPainter(final Device[] devs) {
        this.metricsCache = new HashDictionary<Integer, com.aspose.tex.internal.fonts.TextRun>();
        this.charNodes = new HashDictionary<Integer, LayoutState>();
        this.fontCache = new HashDictionary<OutputFile, PageKey>();
        this.text = new StringBuilder();
        this.textPosition = new PointF();
        this.cursor = new ScanSnapshot();
        this.cursorStack = new ItemStack<ScanSnapshot>();
        this.devices = devs;
        this.glyphs = new NodeList<GlyphData>();
    }

    private Device primaryDevice() {
        return this.devices[0];
    }

    void setFontName(final String value) {
        this.fontName = value;
    }

    int getCursorX() {
        return this.cursor.getFieldA();
    }
    
    void setCursorX(final int value) {
        if (this.text.length() == 0) {
            this.cursor.setFieldA(value);
            return;
        }
        // Within a run the move widens the last glyph instead of starting a new run, e.g. x from
        // 1000 to 1500 at dviScale 0.05 adds 25 to its advance.
        this.currentGlyph().setAdvanceWidth(this.currentGlyph().getAdvanceWidth() + (float)((value - this.cursor.getFieldA()) * this.dviScale));
        // A non-positive advance is moved into the offset; the glyph keeps a tiny positive advance.
        if (this.currentGlyph().getAdvanceWidth() <= 0.0f) {
            // E.g. an advance of 20 and a move of -700 at scale 0.05 give -15, which becomes the
            // offset.
            this.currentGlyph().setUOffset(this.currentGlyph().getAdvanceWidth());
            this.currentGlyph().setAdvanceWidth(1.0E-5f);
        }
        this.cursor.setFieldA(value);
    }
    
    int getCursorY() {
        return this.cursor.getFieldB();
    }
    
    void setCursorY(final int value) {
        // A new baseline cannot join the pending run, so the run is drawn first.
        this.flushText();
        this.cursor.setFieldB(value);
    }
    
    int getFontIndex() {
        return this.fontIndex;
    }
    
    void setFontIndex(final int value) {
        this.fontIndex = value;
    }
    
    /**
     * Draws the rule and then moves right by its width; fillRect alone does not move.
     */
    void drawRule(final int height, final int width) {
        this.fillRect(height, width);
        this.advanceX(width);
    }
    
    /**
     * Flushes even when nothing is drawn; the rectangle starts at the current x and rises height
     * units above the current y.
     */
    void fillRect(final int height, final int width) {
        this.flushText();
        if (height <= 0 || width <= 0) {
            return;
        }
        final Rectangle2D.Float rect = new Rectangle2D.Float((float)(this.cursor.getFieldA() * this.dviScale), (float)((this.cursor.getFieldB() - height) * this.dviScale), (float)(width * this.dviScale), (float)(height * this.dviScale));
        this.primaryDevice().fillPath(rect);
    }
    
    void nop() {
    }
    
    /**
     * appendGlyph must come first, since layoutChar fills in the glyph it has just added.
     */
    void showChar(final int ch) {
        this.appendGlyph(ch);
        this.layoutChar(ch);
    }
    
    /**
     * The first character of a run fixes the run's position; each character is stored after
     * mapping through the current font's metrics.
     */
    void appendGlyph(final int chr) {
        if (this.text.length() == 0) {
            this.textPosition = new PointF((float)(this.cursor.getFieldA() * this.dviScale), (float)(this.cursor.getFieldB() * this.dviScale));
        }
        this.text.append(this.charNodes.get(this.fontIndex - 1).getMetrics().mapChar((char)chr));
        this.glyphs.addItem(new GlyphData());
    }
    
    void drawBox(final int ruleHeight, final int ruleDepth, final int ruleWidth, final int ruleTotalHeight) {
        DeviceUtil.setCmykColor(this.primaryDevice(), (float)(ruleHeight * this.dviScale), (float)(ruleDepth * this.dviScale), (float)(ruleWidth * this.dviScale), (float)(ruleTotalHeight * this.dviScale));
    }
    
    void beginPage(final int count0, final int count1, final int count2, final int count3, final int count4, final int count5, final int count6, final int count7, final int count8, final int count9, final int imageWidth, final int imageHeight) {
        // Clears leftover saved states so each page starts with an empty stack; the cursor itself
        // is not reset.
        this.cursorStack.clear();
        this.primaryDevice().startPage((float)(imageWidth * this.dviScale), (float)(imageHeight * this.dviScale));
    }
    
    void endDocument2() {
        // Flushes so the last pending run is drawn before the page is finished.
        this.flushText();
        DeviceUtil.finishPage(this.primaryDevice(), this.fontName);
    }
    
    /**
     * Pushes a copy, so later moves do not change the saved state; the flush draws the run at the
     * position where it began.
     */
    void saveState() {
        this.flushText();
        this.cursorStack.push(this.cursor.copy());
    }
    
    void restoreState() {
        // Flushes before replacing the cursor, since the pending run belongs to the old position.
        this.flushText();
        this.cursor = this.cursorStack.pop();
    }
    
    /**
     * Moves without flushing or touching the pending glyphs, unlike setCursorX.
     */
    void advanceX(final int delta) {
        this.cursor.setFieldA(this.cursor.getFieldA() + delta);
    }
    
    void advanceY(final int delta) {
        this.cursor.setFieldB(this.cursor.getFieldB() + delta);
    }
    
    void advanceByRightSkip() {
        this.advanceX(this.cursor.getFieldC());
    }
    
    /**
     * Stores the skip and then moves by it; the matching advance-by method alone reuses the last
     * stored value, and the three other pairs work the same way.
     */
    void setRightSkipAndAdvance(final int value) {
        this.cursor.setFieldC(value);
        this.advanceByRightSkip();
    }
    
    void advanceByLeftSkip() {
        this.advanceX(this.cursor.getFieldD());
    }
    
    void setLeftSkipAndAdvance(final int value) {
        this.cursor.setFieldD(value);
        this.advanceByLeftSkip();
    }
    
    void advanceByDownSkip() {
        this.advanceY(this.cursor.getFieldE());
    }
    
    void setDownSkipAndAdvance(final int value) {
        this.cursor.setFieldE(value);
        this.advanceByDownSkip();
    }
    
    void advanceByUpSkip() {
        this.advanceY(this.cursor.getFieldF());
    }
    
    void setUpSkipAndAdvance(final int value) {
        this.cursor.setFieldF(value);
        this.advanceByUpSkip();
    }
    
    /**
     * Flushes first so the pending run is drawn in the previous font; the context passed is null
     * for a font cached without a stream, and fontIndex is set separately.
     */
    void selectFont(final int chr) {
        this.flushText();
        DeviceUtil.setCurrentContext(this.primaryDevice(), this.metricsCache.get(chr));
    }
    
    void handleBytes(final byte[] data) {
    }
    
    /**
     * Only the first call for a code counts; later calls return early. A stream already loaded for
     * another code reuses its PageKey; otherwise the stream is read from the start and loaded
     * under the node's name.
     */
    void cacheGlyph(final int code, final int width, final LayoutState node) {
        this.flushText();
        if (this.metricsCache.containsKey(code)) {
            return;
        }
        final float ascent = (float)(node.getAscent() * this.dviScale);
        if (node.getMetrics().getStream() == null) {
            this.metricsCache.set(code, null);
            this.charNodes.set(code, node);
            return;
        }
        final PageKey[] resultPage = { null };
        if (this.fontCache.tryGetValue(node.getMetrics().getStream(), resultPage)) {
            final PageKey data1 = resultPage[0];
            this.metricsCache.set(code, new com.aspose.tex.internal.fonts.TextRun(ascent, 0, data1));
            this.charNodes.set(code, node);
            return;
        }
        // Reading starts from position 0 whatever the stream's current position is.
        node.getMetrics().getStream().setPosition(0L);
        final byte[] buffer = StreamUtils.readAllBytes(node.getMetrics().getStream());
        final FontDataSource fontData = new FontDataSource(buffer);
        final FontLoader loader = new FontLoader();
        final PageKey data2 = loader.load(fontData, node.getName());
        this.fontCache.add(node.getMetrics().getStream(), data2);
        this.metricsCache.set(code, new com.aspose.tex.internal.fonts.TextRun(ascent, 0, data2));
        this.charNodes.set(code, node);
    }
    
    void startDocument2(final byte id, final int numerator, final int denominator, final int magnification, final int comment, final String commentString) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.magnification = magnification;
        // DVI units to TeX points, then TeX points to big points
        this.dviScale = (this.numerator * (double)this.magnification / this.denominator / 1000.0);
        // E.g. numerator 25400000, denominator 473628672 and magnification 1000 give about 0.05363
        // from the first step and about 0.05343 after this one.
        this.dviScale = 72.0 * this.dviScale / 72.27;
        this.primaryDevice().startDocument();
    }
    
    void writePostamble(final int dviId, final int totalSmallPages, final int largestSmallPage, final int totalPages, final int thisFileTmstmp, final int originalIO, final short currentRev, final short firstRev) {
        this.primaryDevice().endDocument();
    }
    
    void writeTrailer(final int length, final byte k) {
    }
    
    /**
     * A new list is made instead of clearing the old one, so the list passed to drawString is left
     * as it was.
     */
    private void clearBuffer() {
        this.text.setLength(0);
        this.glyphs = new NodeList<GlyphData>();
    }
    
    /**
     * Before drawing, each glyph's offset moves to the glyph after it, e.g. offsets a, b, c become
     * 0, a, b, so an offset that setCursorX recorded on a glyph applies to the next one; the last
     * glyph's offset is dropped.
     */
    void flushText() {
        if (this.text.length() == 0) {
            return;
        }
        for (int i = this.glyphs.size() - 2; i >= 0; --i) {
            this.glyphs.get(i + 1).setUOffset(this.glyphs.get(i).getUOffset());
            this.glyphs.get(i).setUOffset(0.0f);
        }
        this.primaryDevice().drawString(this.text.toString(), this.textPosition.getX(), this.textPosition.getY(), this.glyphs);
        this.clearBuffer();
    }
    
    private void layoutChar(final int code) {
        // Width, height and depth are looked up through the character's indices into the font's
        // tables.
        final TfmFile metrics = this.charNodes.get(this.fontIndex - 1).getMetrics();
        final CharInfo ci = metrics.getCharInfo(code);
        final int chw = metrics.getWidth(ci.getWidthIndex());
        // The natural width is the glyph's own advance in the font program (its widths are
        // rounded to font units); the advance is the TFM width, where TeX puts the next character,
        // so the device keeps it wherever the two differ. setCursorX later changes only the advance.
        final com.aspose.tex.internal.fonts.TextRun run = this.metricsCache.get(this.fontIndex - 1);
        this.currentGlyph().setAdvanceWidth((float)(chw * this.dviScale));
        // A font cached without a stream has no run, so the natural width falls back to the
        // advance.
        this.currentGlyph().setNaturalWidth(run != null ? run.getCharWidth(metrics.mapChar((char)code)) : this.currentGlyph().getAdvanceWidth());
        this.advanceX(chw);
        // Height and depth, scaled, go to the device helper as the glyph's left and right bearing.
        DeviceUtil.setLeftBearing(this.currentGlyph(), (float)(metrics.getHeight(ci.getHeightIndex()) * this.dviScale));
        DeviceUtil.setRightBearing(this.currentGlyph(), (float)(metrics.getDepth(ci.getDepthIndex()) * this.dviScale));
    }
    
    /**
     * Valid only while the run holds at least one glyph.
     */
    private GlyphData currentGlyph() {
        return this.glyphs.getItem(this.glyphs.size() - 1);
    }
}
