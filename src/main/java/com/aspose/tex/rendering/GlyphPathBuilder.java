/*
 * Builds one vector path from a text node's glyph outlines. The constructor puts a pen at the top
 * of the run's box: the top-left corner, or the top-right corner when the run is right-to-left. It
 * also creates the target node with the run's fill and stroke. The advanceCursor and drawCharacter
 * hooks from GlyphVisitor each find an outline, scale, optionally slant and translate it to the
 * pen, add it as a child of the node, then move the pen by the glyph's advance. In right-to-left
 * runs the pen moves before the glyph is placed, so glyphs run leftward from the right edge.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.blend.GlyphSlot;
import com.aspose.tex.internal.blend.GlyphVisitor;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.fonts.CharMap;
import com.aspose.tex.internal.fonts.GlyphEntry;

import java.util.Map;

final class GlyphPathBuilder extends GlyphVisitor
{
    /**
     * Collects every placed glyph outline and is what getPath hands out.
     */
    private final ImageNode path;
    private final Brush layoutBox;
    private final StrokeSpec bounds;
    private final TextRun glyphStyle;
    /**
     * True for an odd bidi level. It makes the pen move left and changes when it moves.
     */
    private boolean mirrored;
    private final CharMap charMap;
    /**
     * Set only when the style's font key is not built-in. Outlines are looked up by the char map's
     * glyph index.
     */
    private Map<Integer, GlyphEntry> glyphCache;
    /**
     * Top of the run box on the current glyph's edge. Replaced, not mutated, on every advance.
     */
    private PointF penPosition;
    /**
     * Always equals the run height, because the pen starts at origin Y minus height. For example,
     * origin Y 100 and height 12 give pen Y 88 and offset 12. Adding it back moves glyphs onto the
     * origin line.
     */
    private final float lineOffset;
    private final boolean italicize;
    /**
     * The font key's em size times 10. User-glyph outlines are scaled by style size divided by
     * this value.
     */
    private final float fontScale;
    private final float scaleFactor;
    // -20 degrees in radians
    private static final double SKEW_ANGLE = -0.3490658402442932;
    private static final float TOLERANCE = 0.01f;

    public GlyphPathBuilder(TextNode run, CharMap charMap)
    {
        this(run, charMap, false);
    }

    public GlyphPathBuilder(TextNode run, CharMap charMap, boolean italicize)
    {
        super(run);

        // Level 1 gives a mirrored run and level 2 a normal one.
        this.mirrored = run.getBidiLevel() % 2 == 1;

        this.penPosition = new PointF(run.getOrigin().getX(), run.getOrigin().getY() - run.getSize().getY());

        // A mirrored pen starts at the run's right edge, so the leftward steps stay inside the
        // box.
        if (this.mirrored)
            this.penPosition = new PointF(this.penPosition.getX() + run.getSize().getX(), this.penPosition.getY());

        this.lineOffset = run.getOrigin().getY() - this.penPosition.getY();

        this.glyphStyle = run.getStyle();
        this.layoutBox = run.getFill();
        this.bounds = run.getStroke();
        this.charMap = charMap;
        // Built-in font keys do not load the glyph table.
        if (!this.glyphStyle.getKey().isBuiltIn())
            this.glyphCache = this.charMap.getGlyphs();
        this.italicize = italicize;
        this.fontScale = this.glyphStyle.getKey().getEmSize() * 10;
        this.scaleFactor = this.glyphStyle.getSize() / this.fontScale;

        this.path = new ImageNode();
        this.path.setFillRule(1);
        this.path.setFill(this.layoutBox);
        this.path.setStroke(this.bounds);
    }

    /**
     * Places one character that has a layout slot. An outline supplied on the slot is preferred
     * over the font's cached outline. Text that is null or empty falls back to the character '\0'.
     */
    @Override
    protected void advanceCursor(int index, int relativeIndex)
    {
        char character = '\0';
        if (!StringUtils.isNullOrEmpty(getText()))
            character = getText().charAt(index);
        GlyphSlot slot = this.getLayout().getSlot(relativeIndex);
        boolean isUserGlyph = (slot != null && slot.getUserGlyph() != null);
        ImageNode img = (isUserGlyph) ? slot.getUserGlyph().getOutline() : this.glyphCache.get(this.charMap.getGlyphIndex(character)).getOutline();

        // Right-to-left runs move the pen before the glyph is placed
        if (this.mirrored)
            advanceByWidth(relativeIndex, character);

        if (img != null)
        {
            transformGlyph(img, isUserGlyph, relativeIndex);
            this.path.addChild((DrawNode) img);
        }

        if (!this.mirrored)
            advanceByWidth(relativeIndex, character);
    }

    /**
     * A -1 index (as drawCharacter passes) or a layout advance equal to -1 falls back to the
     * style's own character width. When italicize is on and style flag bit 1 is set, 2% of the
     * font size is added; size 10 adds 0.2.
     */
    private void advanceByWidth(int index, char character)
    {
        float width = (index != -1) ? this.getLayout().getAdvance(index) : -1;
        width = !FloatHelper.areEqual(width, -1) ? width : this.glyphStyle.getCharWidth(character);
        // Style flag bit 1 widens each advance
        float hSkew = this.italicize && ((this.glyphStyle.getStyleFlags() & 1) == 1) ?
            this.glyphStyle.getSize() * 0.02f : 0;

        // Mirrored runs step left by the same amount that left-to-right runs step right.
        this.penPosition = new PointF(this.penPosition.getX() + ((this.mirrored) ? -1 : 1) * (width + hSkew), this.penPosition.getY());
    }

    /**
     * Handles characters without layout data. It always uses the cached font outline and the
     * style's character width.
     */
    @Override
    protected void drawCharacter(int index)
    {
        char character = getText().charAt(index);

        if (this.mirrored)
            advanceByWidth(-1, character);

        GlyphEntry entry = this.glyphCache.get(this.charMap.getGlyphIndex(character));
        ImageNode img = entry.getOutline();
        if (img != null)
        {
            appendGlyph(img);
            this.path.addChild((DrawNode) img);
        }

        if (!this.mirrored)
            advanceByWidth(-1, character);
    }

    private void appendGlyph(ImageNode img)
    {
        this.appendGlyphAt(img, false);
    }

    private void appendGlyphAt(ImageNode img, boolean isUserGlyph)
    {
        transformGlyph(img, isUserGlyph, 0);
    }

    /**
     * The order of steps is slant first, then scale, then translation to the pen. Every call
     * replaces the outline's transform.
     */
    private void transformGlyph(ImageNode img, boolean isUserGlyph, int relativeIndex)
    {
        // Font outlines with more than one child lose their last child before placement. User
        // glyphs are left whole.
        if (!isUserGlyph && img.getChildCount() > 1)
            img.removeChild(img.getChild(img.getChildCount() - 1));

        ClipRegion projectionMatrix = new ClipRegion();
        // Font outlines divide the style size by the fixed 80*256 = 20480, so size 10 scales by
        // about 0.00049. User glyphs use the precomputed scaleFactor.
        float projectionScale = (isUserGlyph) ? this.fontScale : 80 * 256;
        float scale = (isUserGlyph) ? this.scaleFactor : this.glyphStyle.getSize() / projectionScale;

        // Style flag bit 2 slants the glyph
        float hSkew = 0;
        if (this.italicize && ((this.glyphStyle.getStyleFlags() & 2) == 2))
        {
            ClipRegion slantMatrix = new ClipRegion(1, 0, (float)SKEW_ANGLE, 1, 0, 0);
            projectionMatrix.multiply(slantMatrix, 0);
            // tan(-20°) is about -0.364, so a line offset of 12 gives about -4.37. Subtracting it
            // shifts the slanted glyph right by about 4.37, keeping its baseline under the pen.
            hSkew = (float)(this.lineOffset * Math.tan(SKEW_ANGLE));
        }

        projectionMatrix.scale(scale, scale, 0);

        if (isUserGlyph)
        {
            // User glyphs also take their per-glyph layout offsets. The X offset is negated in
            // mirrored runs, and the Y offset is subtracted.
            projectionMatrix.translate(this.penPosition.getX() - hSkew +
                (this.mirrored ? -1 : 1) * this.getLayout().getOffsetX(relativeIndex),
                this.penPosition.getY() + this.lineOffset - this.getLayout().getOffsetY(relativeIndex), 1);
        }
        else
        {
            projectionMatrix.translate(this.penPosition.getX() - hSkew, this.penPosition.getY() + this.lineOffset, 1);
        }

        img.setTransform(projectionMatrix);
    }

    /**
     * Returns the same node on every call; it holds glyphs only after the visitor has processed
     * the run.
     */
    public ImageNode getPath()
    {
        return path;
    }

}
