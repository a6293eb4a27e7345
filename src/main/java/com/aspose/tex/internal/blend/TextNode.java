package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.Rgba;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.fonts.CharMap;
import com.aspose.tex.internal.fonts.GlyphEntry;

import java.awt.Color;
import java.text.Bidi;

/**
 * A run of text in one font, starting at an origin on the baseline. Its size is the run's
 * advance width and its height above the baseline.
 */
public class TextNode extends DrawNode
{
	private final TextRun style;
	private Brush fill;
	private final Color background;
	private PointF origin;
	private ElementNode link;
	private final String text;
	private final PointF size;
	private final float baselineOffset;
	private StrokeSpec stroke;
	private FontSpec font;
	private int renderMode;
	
	public TextNode(TextRun style, Color foreground, Color background, PointF origin, String text, LineMetrics metrics, float baselineOffset)
	{
		this.style = style;
		this.fill = foreground == null || foreground instanceof Brush ? (Brush) foreground : new Brush(foreground);
		this.background = background;
		this.origin = origin;
		this.text = text;
		this.size = new PointF(metrics.getWidth(), metrics.getHeight());
		this.baselineOffset = baselineOffset;
	}
	
	/**
	 * The font the run is set in.
	 */
	public TextRun getStyle()
	{
		return style;
	}
	
	/**
	 * Null means the glyphs are not filled.
	 */
	public Brush getFill()
	{
		return fill;
	}
	
	public void setFill(Brush value)
	{
		fill = value;
	}
	
	/**
	 * The opacity of the fill, 0 to 1; 1 when the text is not filled.
	 */
	public float getOpacity()
	{
		return fill == null ? 1 : fill.getAlpha() / 255f;
	}
	
	/**
	 * Null means no background.
	 */
	public Color getBackground()
	{
		return background;
	}
	
	public PointF getOrigin()
	{
		return origin;
	}
	
	public float getLeft()
	{
		return origin.getX();
	}
	
	public String getText()
	{
		return text;
	}
	
	/**
	 * The base embedding level of the text (Unicode bidi algorithm): even for left-to-right
	 * runs, odd for right-to-left ones.
	 */
	public int getBidiLevel()
	{
		return text == null || text.isEmpty() ? 0 : new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).getBaseLevel();
	}
	
	/**
	 * x is the advance width, y the height above the baseline.
	 */
	public PointF getSize()
	{
		return size;
	}
	
	/**
	 * The advance width and the height above the baseline.
	 */
	public LineMetrics getMetrics()
	{
		return new LineMetrics(size.getX(), size.getY());
	}
	
	/**
	 * 0 fills the glyphs, 1 strokes them (as in PDF text render modes).
	 */
	public void setRenderMode(int value)
	{
		renderMode = value;
	}
	
	public float getBaselineOffset()
	{
		return baselineOffset;
	}
	
	/**
	 * Null means the glyphs are not stroked.
	 */
	public StrokeSpec getStroke()
	{
		return stroke;
	}
	
	public void setStroke(StrokeSpec value)
	{
		stroke = value;
	}
	
	/**
	 * Per-glyph advances and offsets; null means the font's own widths.
	 */
	public FontSpec getFont()
	{
		return font;
	}
	
	public void setFont(FontSpec value)
	{
		font = value;
	}
	
	/**
	 * The run as outlines, upright.
	 */
	public ImageNode getPath()
	{
		return buildPath(false);
	}
	
	/**
	 * The glyph outlines placed along the baseline as one path node with the run's fill and
	 * stroke. Glyphs advance by the FontSpec advances (or the font's widths) and move by their u/v
	 * offsets (v upwards); with italicize set, style bit 2 slants them by 20 degrees.
	 */
	public ImageNode buildPath(boolean italicize)
	{
		CharMapBuilder builder = new CharMapBuilder(this);
		builder.process();
		CharMap charMap = builder.getCharMap();
		ImageNode path = new ImageNode();
		path.setFill(fill);
		path.setStroke(stroke);
		float scale = style.getSize() / GlyphEntry.UNITS_PER_EM;
		float x = origin.getX();
		for (int i = 0; i < text.length(); i++)
		{
			char character = text.charAt(i);
			boolean placed = font != null && i < font.getCount();
			ImageNode glyph = charMap.getGlyphs().get(charMap.getGlyphIndex(character)).getOutline();
			if (glyph != null)
			{
				ClipRegion transform = new ClipRegion(1, 0, 0, 1, x + (placed ? font.getOffsetX(i) : 0), origin.getY() - (placed ? font.getOffsetY(i) : 0));
				if (italicize && (style.getStyleFlags() & 2) == 2)
				{
					transform.concatenate(new ClipRegion(1, 0, (float) Math.tan(Math.toRadians(-20)), 1, 0, 0));
				}
				transform.scale(scale, scale);
				glyph.setTransform(transform);
				path.addChild(glyph);
			}
			x += placed && font.getAdvance(i) != -1 ? font.getAdvance(i) : style.getCharWidth(character);
		}
		return path;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return new FloatRect(getLeft(), origin.getY() - size.getY(), size.getX(), size.getY());
	}
	
	public void setOrigin(PointF value)
	{
		origin = value;
	}
	
	public ElementNode getLink()
	{
		return link;
	}
	
	public void setLink(ElementNode value)
	{
		link = value;
	}
	
	/**
	 * The fill color, transparent when the text is not filled.
	 */
	public Rgba getColor()
	{
		return fill == null ? Rgba.EMPTY : new Rgba(fill.getAlpha(), fill.getRed(), fill.getGreen(), fill.getBlue());
	}
	
	/**
	 * The curve flatness of the glyph outlines; the page model keeps none, so the PostScript
	 * default 1.
	 */
	public float getFlatness()
	{
		return 1f;
	}
}
