package com.aspose.tex.rendering;

import com.aspose.tex.internal.blend.CharMapBuilder;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.drawing.Rgba;
import com.aspose.tex.internal.drawing.TextRun;

/**
 * A text node whose bounds reach down by its glyphs' descent and whose glyph path is rebuilt on
 * every request.
 */
class GlyphRun extends TextNode
{
    private float descent;

    public GlyphRun(TextRun glyphStyle, Rgba foreground, Rgba background, PointF size, String matter, LineMetrics metrics, float baselineOffset)
    {
        super(glyphStyle, foreground, background, size, matter, metrics, baselineOffset);
    }

    float getDescent()
    {
        return this.descent;
    }

    void setDescent(float value)
    {
        this.descent = value;
    }

    @Override
    public FloatRect getBounds()
    {
        // The top stays at origin Y minus height. descent, the depth of the glyphs below the
        // baseline, lengthens the box past the origin line.
        return new FloatRect(getLeft(),
            this.getOrigin().getY() - this.getSize().getY(),
            this.getSize().getX(), this.getSize().getY() +
            this.descent);
    }

    @Override
    public ImageNode getPath()
    {
        return buildPath(false);
    }

    @Override
    public ImageNode buildPath(boolean italicize)
    {
        // The char map must be built before the path builder, which reads its glyphs and glyph
        // indices.
        CharMapBuilder builder = new CharMapBuilder(this);

        builder.process();

        GlyphPathBuilder pathBuilder = new GlyphPathBuilder(this, builder.getCharMap(), italicize);
        pathBuilder.process();

        return pathBuilder.getPath();
    }
}
