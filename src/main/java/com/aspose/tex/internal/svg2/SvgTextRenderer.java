/*
 * Converts SVG text elements and glyph references into nodes of a drawing group, and keeps a
 * shared pen position (cursorX, cursorY) that each drawn run advances by its width. Each text call
 * first builds a TextStyle by parsing the element's style map and then its attributes. It then
 * takes one of three paths: glyph outlines from a registered SVG font written as path elements
 * through ElementWriter, Arial outlines from the built-in table for the custom font names, or a
 * TextNode measured with a registry or downloaded font. SVG fonts must be registered through
 * loadFontFaces, or built on demand from built-in tables, before text that names them is drawn.
 * Font bytes fetched by resolveFontFamily are cached for createTextRun. drawText, drawTextElement
 * and drawUse catch RuntimeException and drop the element silently.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.CharHelper;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.core.ResourceContext;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.cache.Color;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.FontDescriptor;
import com.aspose.tex.internal.cache.FontFamilyEntry;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.cache.InstanceCache;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.font.ByteSource;
import com.aspose.tex.internal.font.FontLoader;
import com.aspose.tex.internal.font.FontRegistry;
import com.aspose.tex.internal.font.WoffDecoder;
import com.aspose.tex.internal.resources.LoadOptions;
import com.aspose.tex.internal.resources.ResourceLoader;
import com.aspose.tex.internal.loading.FetchedResource;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.regex.Group;
import com.aspose.tex.internal.regex.Match;
import com.aspose.tex.internal.regex.Pattern;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.text.TextMatcher;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.css.CssDeclaration;
import com.aspose.tex.internal.css.CssRule;
import com.aspose.tex.internal.css.CssTerm;
import com.aspose.tex.internal.dom.SvgElement;
import com.aspose.tex.internal.glyphs.CustomFontTable;
import com.aspose.tex.internal.glyphs.DefaultFontTable;
import com.aspose.tex.internal.layout.FontTable;
import com.aspose.tex.internal.glyphs.GlyphEntry;
import com.aspose.tex.internal.layout.GlyphResolver;
import com.aspose.tex.internal.convert.ColorConverter;
import com.aspose.tex.internal.convert.PaintConverter;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.TextNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Instance state persists between calls: pen position, use offset, registered glyph fonts and
 * downloaded font bytes. Output therefore depends on the order in which elements are passed in.
 */
class SvgTextRenderer
{

	/**
	 * Fraction of the font size used for the probe font in measureGlyph; a 10 px style is drawn at
	 * 8 px there.
	 */
	private static float glyphHeightRatio = (float)0.8F;
	/**
	 * Family names compared case-insensitively in drawText; a match sends the run to
	 * drawTextAsPaths instead of building a TextNode.
	 */
	private String[] customFontNames = new String[] { "ArialCustom" };
	private static final float lineSpacingFactor = (float)1.55F;
	/**
	 * Size used by drawUse when the parent gives no font-size, and by the FontDescriptor probes in
	 * resolveFontFamily.
	 */
	private float defaultFontSize = (float)10.0F;
	/**
	 * Returned by resolveFontFamily when no lookup succeeds or a lookup throws.
	 */
	private String fallbackFontFamily = "Arial";
	/**
	 * Small-caps divisor: the text is upper-cased and the size is divided by this and rounded, so
	 * 13 becomes 10.
	 */
	private static final float smallCapsScale = (float)1.3F;
	private static final String defaultFontName = "Times-Roman";
	private static final float glyphUnitScale = (float)0.01F;
	
	/**
	 * Parses the CSS font shorthand
	 * variation: font-style font-variant font-weight font-size/line-height font-family, eg: "bold 12px serif";
	 */
	private Pattern fontShorthandPattern = new Pattern("\\s*(normal|italic|oblique)?\\s*(normal|small\\-caps)?\\s*(normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*([^,]*\\s*,*)*;?", 75);
	private final Map<String, byte[]> fontData = new HashMap<>();
	private ResourceLoader fontLoader;
	private ResourceContext resourceContext;
	/**
	 * Horizontal advance shared by successive drawUse calls; each drawn reference adds 0.7 times
	 * its font size, and callers may reset it through the setter.
	 */
	private float useOffsetX = (float)0.0F;
	/**
	 * Pen position shared across calls: updatePosition and drawTextElement set it, applyTextAnchor
	 * shifts it, and each drawn run adds its measured width to cursorX.
	 */
	private float cursorX = (float)0.0F;
	private float cursorY = (float)0.0F;
	/**
	 * SVG-font and built-in glyph resolvers keyed by family; a key present here makes drawText,
	 * drawTextElement and drawUse draw outlines instead of system text.
	 */
	private final Map<String, GlyphResolver> fonts = new HashMap<>();

	public float getUseOffsetX()
	{
		return this.useOffsetX;
	}

	public void setUseOffsetX(float value)
	{
		this.useOffsetX = value;
	}

	/**
	 * drawUse looks keys up here after removing the '#' from xlink:href, and treats the values as
	 * glyph ids in a resolver's glyphsById. Nothing in this class writes to it; the getter hands
	 * out the live map.
	 */
	private final Map<String, String> idReferences = new HashMap<>();

	public Map<String, String> getIdReferences()
	{
		return this.idReferences;
	}
	
	private LengthConverter lengthParser;

	private SvgTransformHelper transformParser;

	private ElementWriter elementWriter;

	private SvgSource svgSource;

	/**
	 * Keeps the collaborators it is given; no glyph fonts exist until loadFontFaces runs or the
	 * first rotated built-in run is drawn.
	 */
	SvgTextRenderer(ElementWriter elementWriter, LengthConverter lengthParser, SvgTransformHelper transformParser, ResourceLoader fontLoader, SvgSource svgSource, ResourceContext resourceContext)
	{
		this.lengthParser = lengthParser;
		this.transformParser = transformParser;
		this.elementWriter = elementWriter;
		this.fontLoader = fontLoader;
		this.svgSource = svgSource;
		this.resourceContext = resourceContext;
	}

	/**
	 * Draws one text run at the current pen position and advances cursorX by its measured width.
	 * The style is built in two passes, first from el.style with no base and then from el on top
	 * of it, so element attributes override style ones. Any RuntimeException drops the run without
	 * moving the pen.
	 */
	void drawText(SvgElement el, GroupNode group, LineMetrics metrics)
	{
		try
		{
			TextStyle style = this.parseTextStyle(el, this.parseTextStyle(el.style, null, metrics.getChild()), metrics.getChild());
			// Anchoring shifts cursorX before any branch reads it, so every drawing path starts
			// from the anchored position.
			this.applyTextAnchor(el, style);
			// Outlines are used only when the element has a rotate attribute and the family is in
			// the rotatable set; emitGlyphPath turns rotate into a rotate() on each glyph, whereas
			// the TextNode path never reads it.
			if (el.attributes.containsKey("rotate") && DefaultFontTable.ROTATABLE_FONTS.contains(style.fontFamily))
			{
				// The resolver for a built-in family is built once and cached in fonts, so later
				// runs and font-family matches reuse it.
				if (!this.fonts.containsKey(style.fontFamily))
				{
					GlyphResolver res = new GlyphResolver();
					DefaultFontTable tbl = new DefaultFontTable();
					Map<String, GlyphEntry> chars = new HashMap<String, GlyphEntry>();
					if ("Arial".equals(style.fontFamily))
					{
						chars = tbl.getArial();
					}
					else if ("Times".equals(style.fontFamily))
					{
						chars = tbl.getTimes();
					}
					else if ("Courier".equals(style.fontFamily))
					{
						chars = tbl.getCourier();
					}
					else
					{
						// A rotatable family with no table here returns without drawing anything
						// or moving the pen.
						return;
					}
					
					res.family = style.fontFamily;
					// unitsPerEm is stored as formatted text because drawGlyphs parses it back to
					// compute the glyph scale.
					res.unitsPerEm = FloatHelper.format(tbl.unitsPerEm);

					for (Map.Entry<String, GlyphEntry> tr : chars.entrySet())
					{
						if (!res.glyphs.containsKey(tr.getKey().toString()))
						{
							res.glyphs.put(tr.getKey(), tr.getValue().pathData);
						}
					}
					
					this.fonts.put(style.fontFamily, res);
				}

				this.drawGlyphs(el, group, metrics.getChild(), style.fontFamily, style, cursorX, cursorY);
				return;
			}

			// An element whose font-family list contains a registered font name draws that font's
			// outlines; the list is split on plain commas and each entry must equal the key
			// exactly.
			for (Map.Entry<String, GlyphResolver> entry : this.fonts.entrySet())
			{
				String key = entry.getKey().toString();
				if (el.attributes.containsKey("font-family"))
				{
					LinkedList<String> enumerable = new LinkedList<>(Arrays.asList(StringUtils.split(el.attributes.get("font-family"), new String[] { "," }, 1)));
					if (enumerable.contains(key))
					{
						this.drawGlyphs(el, group, metrics.getChild(), key, style, cursorX, cursorY);
						return;
					}
				}
			}

			// The trimmed text is what gets measured and drawn, so leading and trailing whitespace
			// never adds width.
			String text = StringUtils.trim(el.text);
			float startX = cursorX;
			float startY = cursorY;

			// Fill from the style map and then from the attributes is applied to strokePaint, the
			// attribute last so it wins; createTextRun passes strokePaint as the node's first
			// colour.
			if (el.style.attributes.containsKey("fill"))
			{
				elementWriter.getPaintParser().parse(el.style.attributes.get("fill")).apply(style.strokePaint);
			}

			if (el.attributes.containsKey("fill"))
			{
				elementWriter.getPaintParser().parse(el.attributes.get("fill")).apply(style.strokePaint);
			}
			if (el.style.attributes.containsKey("font-variant") && StringUtils.equalsIgnoreCase(el.style.attributes.get("font-variant"), "small-caps"))
			{
				text = StringUtils.toUpperCase(text);
				style.fontSize = MathHelper.round(style.fontSize / smallCapsScale);
			}

			if (el.style.attributes.containsKey("textLength"))
			{
				float value = this.lengthParser.toPixels(el.style.attributes.get("textLength"), "textLength", el);
				float width = this.measureTextWidth(text, style);
				if (value > width)
				{
					// The whole textLength is stored; createTextRun spreads the surplus over the
					// gaps between characters. A shorter textLength leaves spacing unchanged.
					style.letterSpacing = value;
				}
			}

			// Custom family names are drawn as Arial outlines, one path per character; this branch
			// leaves cursorX unchanged.
			for (String fontName : this.customFontNames)
			{
				if (StringUtils.equalsIgnoreCase(style.fontFamily, fontName))
				{
					this.drawTextAsPaths(el, group, text, startX, startY, style, metrics.getChild());
					return;
				}
			}

			TextNode node = this.createTextRun(style, text, startX, startY);
			// Starting from the identity matrix gives the element or parent transform a known base
			// to be appended to.
			node.setTransform(new ClipRegion(1, 0, 0, 1, 0, 0));

			String atrTransform = StringUtils.EMPTY;

			if (el.attributes.containsKey("transform"))
			{
				atrTransform = el.attributes.get("transform");
			}
		
			// The parent's transform is used only when the element has none of its own.
			if (StringUtils.isNullOrEmpty(atrTransform) && el.getParent().attributes.containsKey("transform"))
			{
				atrTransform = el.getParent().attributes.get("transform");
			}
		
			if (!StringUtils.isNullOrEmpty(atrTransform))
			{
				ClipRegion transforms = ColorConverter.toClipRegion(transformParser.parseTransform(atrTransform, metrics.getChild()));
				node.getTransform().append(transforms, 1);
			}
		
			group.add(node);
			// The advance is measured by measureTextWidth at the final size, after small caps, and
			// does not include the spacing offsets set in createTextRun.
			cursorX += this.measureTextWidth(text, style);
		}
		catch (RuntimeException ex)
		{
		}

	}

	/**
	 * Draws each character of the trimmed text as a path from the named resolver, starting at
	 * offsetX and advancing both the local x and the shared cursorX per glyph, then may add a thin
	 * bar for text-decoration. The resolver must already be in fonts and must hold a missing-glyph
	 * entry for characters it lacks; otherwise a null entry is dereferenced.
	 */
	void drawGlyphs(SvgElement el, GroupNode group, LineMetrics metrics, String fontResolverName, TextStyle style, float offsetX, float offsetY)
	{
		String text = StringUtils.trim(el.text);
		float x = offsetX;
		float y = offsetY;
		float startX = x;
		GlyphResolver tableFont = this.fonts.get(fontResolverName);

		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			float fontSize = style.fontSize;
			float singleWidth = 0;

			// Spaces advance half the font size, for example 8 for a 16 px font; other characters
			// use the rendered bitmap width from measureGlyph.
			if (c != ' ')
			{
				singleWidth = this.measureGlyph(c, style);
			}
			else
			{
				singleWidth = fontSize / 2;
			}
			float scale = (float)1.0F;
			// Glyph units map to pixels by fontSize / unitsPerEm: a 20 px font with unitsPerEm
			// 1000 gives scale 0.02, and without unitsPerEm the outline is drawn at scale 1.
			if (!StringUtils.isNullOrEmpty(tableFont.unitsPerEm))
			{
				float unitsPerEm = ArrayFactory.roundTo(NumberConverter.parseFloat(tableFont.unitsPerEm), 15);
				scale = fontSize / unitsPerEm;
			}

			float shiftY = y;
			if (tableFont.glyphs.containsKey(CharHelper.toKey(c)))
			{
				String pathData = tableFont.glyphs.get(CharHelper.toKey(c)).toString();
				this.emitGlyphPath(el, pathData, scale, x, shiftY, group, metrics.getChild(), true);
			}
			else
			{
				// Characters absent from the resolver fall back to the outline stored under the
				// missing-glyph key by loadFontFaces.
				String placeholderData = tableFont.glyphs.get("missing-glyph").toString();
				this.emitGlyphPath(el, placeholderData, scale, x, shiftY, group, metrics.getChild(), true);
			}

			x += singleWidth;
			// cursorX moves as well, so the next run continues after these glyphs.
			this.cursorX += singleWidth;
		}

		// The flags come from text-decoration in parseTextStyle: fillEnabled for underline,
		// strokeEnabled for overline and lineThrough for line-through. Only the first set flag, in
		// that order, chooses the bar position.
		if (style.fillEnabled || style.strokeEnabled || style.lineThrough)
		{
			SvgElement rect = new SvgElement("rect", new HashMap<>(), null);
			rect.attributes.put("stroke", "none");

			if (el.attributes.containsKey("fill"))
			{
				rect.attributes.put("fill", el.attributes.get("fill"));
			}
			else
			{
				rect.attributes.put("fill", "none");
			}

			rect.attributes.put("x", FloatHelper.format(startX));
			// Bar top relative to the baseline: underline size/10 below, overline 0.8·size above,
			// line-through size/3 above; for 15 px these give y+1.5, y-12 and y-5.
			if (style.fillEnabled)
			{
				rect.attributes.put("y", FloatHelper.format(y + (style.fontSize / 10)));
			}
			else if (style.strokeEnabled)
			{
				rect.attributes.put("y", FloatHelper.format(y - (style.fontSize * 0.8f)));
			}
			else if (style.lineThrough)
			{
				rect.attributes.put("y", FloatHelper.format(y - (style.fontSize / 3)));
			}

			// The width is how far cursorX has moved past offsetX, which equals the run width when
			// the call starts at the pen. The height is size/14, so 14 px text gets a 1 px bar.
			rect.attributes.put("width", FloatHelper.format(this.cursorX - offsetX));
			rect.attributes.put("height", FloatHelper.format(style.fontSize / 14));

			if (el.attributes.containsKey("transform"))
			{
				rect.attributes.put("transform", el.attributes.get("transform"));
			}

			// The bar goes through the same writer as other shapes, carrying the element's fill
			// (or none) and its transform.
			elementWriter.writeElement(rect, group, metrics.getChild(), true);
		}
	}

	/**
	 * Builds a TextNode for the text at (x, y) with a font loaded from downloaded fontData bytes
	 * or, failing that, a registry font. Per-glyph advances are added when letterSpacing (which
	 * holds a textLength) or wordSpacing is non-zero and the text has two or more characters.
	 */
	private TextNode createTextRun(TextStyle style, String text, float x, float y)
	{
		// underline sets bit value 2 and overline bit value 1 of the variant passed to the font,
		// so both together give 3.
		int variant = 0;
		if (style.underline)
		{
			variant |= 2;
		}

		if (style.overline)
		{
			variant |= 1;
		}

		TextRun font;
		if (this.fontData.containsKey(style.fontFamily))
		{
			ByteSource bytes = new ByteSource(ArrayFactory.cast(this.fontData.get(style.fontFamily), byte[].class));
			FontLoader loader = new FontLoader();
			font = new TextRun(style.fontSize, variant, loader.load(bytes, style.fontFamily));
		}
		else
		{
			font = createFont(style, variant);
		}

		LineMetrics metrics = font.measure(text).getLineMetrics();
		// strokePaint supplies the first colour and fillPaint the second, matching where
		// parseTextStyle applies fill and stroke.
		TextNode node = new TextNode(font, PaintConverter.toColor(style.strokePaint.toColor()), PaintConverter.toColor(style.fillPaint.toColor()), new PointF(x, y), text, metrics.getChild(), 0);

		// letterSpacing takes precedence, and wordSpacing is used only when letterSpacing is zero;
		// a one-character text never gets offsets.
		if (!FloatHelper.sameValue(style.letterSpacing, 0) && text.length() > 1)
		{
			float width = font.measure(text).getWidth();
			// If the stored length equals the natural width, no offsets are needed and the plain
			// node is returned.
			if (!FloatHelper.sameValue(style.letterSpacing, width))
			{
				// Per-gap delta = (natural width - target) / (length - 1), and each advance then
				// subtracts it. For width 100, target 120 and five characters the delta is -5, so
				// each advance grows by 5.
				float letterSpacing = (width - style.letterSpacing) / (text.length() - 1);
				FontSpec.PositionsBuilder builder = new FontSpec.PositionsBuilder();
				for (int i = 0; i < text.length(); ++i)
				{
					char c = text.charAt(i);
					float offset = font.getFont().getAdvance(c, font.getSize()) - letterSpacing;
					builder.add(null, offset, 0, 0);
				}
				node.setOffsets(builder.build());
				return node;
			}
		}
		else if (!FloatHelper.sameValue(style.wordSpacing, 0) && text.length() > 1)
		{
			FontSpec.PositionsBuilder builder = new FontSpec.PositionsBuilder();
			for (int i = 0; i < text.length(); ++i)
			{
				char c = text.charAt(i);
				// The word spacing is added to the advance of every character, spaces or not: with
				// 2 px, each glyph advances 2 px further.
				float offset = font.getFont().getAdvance(c, font.getSize()) + style.wordSpacing;
				builder.add(null, offset, 0, 0);
			}
			node.setOffsets(builder.build());
			return node;
		}
		return node;
	}

	/**
	 * Asks the shared FontRegistry for the family at the style's size and the given variant;
	 * measureTextWidth passes variant 0.
	 */
	private static TextRun createFont(TextStyle style, int variant)
	{
		return FontRegistry.getInstance().getFont(style.fontFamily, style.fontSize, variant);
	}

	/**
	 * Draws a text run positioned from the style map: x and y replace the pen coordinates only
	 * when present, and dx and dy are added after them, so absent values keep the pen where the
	 * previous run left it. Unlike drawText it has no rotate or custom-font branch and applies
	 * only the parent's transform, by wrapping the node in its own group.
	 */
	void drawTextElement(SvgElement el, GroupNode group, LineMetrics metrics)
	{
		try
		{
			TextStyle style = this.parseTextStyle(el, this.parseTextStyle(el.style, null, metrics.getChild()), metrics.getChild());
			String text = StringUtils.trim(el.text);

			if (el.style.attributes.containsKey("x"))
			{
				cursorX = this.lengthParser.toPixels(el.style.attributes.get("x"), "x", el);
			}

			if (el.style.attributes.containsKey("dx"))
			{
				cursorX += this.lengthParser.toPixels(el.style.attributes.get("dx"), "dx", el);
			}

			if (el.style.attributes.containsKey("y"))
			{
				cursorY = this.lengthParser.toPixels(el.style.attributes.get("y"), "y", el);
			}

			if (el.style.attributes.containsKey("dy"))
			{
				cursorY += this.lengthParser.toPixels(el.style.attributes.get("dy"), "dy", el);
			}
		
			applyTextAnchor(el, style);

			float startX = cursorX;
			float startY = cursorY;

			// Same registered-font check as in drawText, done after anchoring so glyphs start at
			// the anchored pen.
			for (Map.Entry<String, GlyphResolver> entry : this.fonts.entrySet())
			{
				String key = entry.getKey().toString();
				if (el.attributes.containsKey("font-family"))
				{
					LinkedList<String> enumerable = new LinkedList<>(Arrays.asList(StringUtils.split(el.attributes.get("font-family"), new String[] { "," }, 1)));
					if (enumerable.contains(key))
					{
						this.drawGlyphs(el, group, metrics.getChild(), key, style, cursorX, cursorY);
						return;
					}
				}
			}
		
			if (el.style.attributes.containsKey("font-variant") && StringUtils.equalsIgnoreCase(el.style.attributes.get("font-variant"), "small-caps"))
			{
				text = StringUtils.toUpperCase(text);
				style.fontSize = MathHelper.round(style.fontSize / smallCapsScale);
			}

			if (el.style.attributes.containsKey("textLength"))
			{
				// As in drawText, the textLength value in pixels is stored directly as
				// letterSpacing; createTextRun then derives the per-glyph reduction from it.
				style.letterSpacing = this.lengthParser.toPixels(el.style.attributes.get("textLength"), "textLength", el);
			}

			TextNode node = this.createTextRun(style, text, startX, startY);

			// Wrapping the node in a GroupNode gives it the parent's transform without changing
			// the node's own transform.
			if (el.getParent().attributes.containsKey("transform"))
			{
				GroupNode gn = new GroupNode();
				gn.add(node);
				ClipRegion transforms = ColorConverter.toClipRegion(transformParser.parseTransform(el.getParent().attributes.get("transform"), metrics.getChild()));
				gn.setTransform(transforms);
				group.add((DrawNode) gn);
			}
			else
			{
				group.add(node);
			}
			// The pen advances by the measured width whatever transform was applied.
			cursorX += measureTextWidth(text, style);			
		}
		catch (RuntimeException ex)
		{

		}
	}

	/**
	 * Shifts cursorX left so the trimmed text is centred on (middle) or ends at (end) the pen; a
	 * 40 px run moves the pen by 20 or by 40. Width comes from measureTextWidth and so reflects
	 * the registry font, not SVG glyph outlines. Any other anchor value leaves the pen unchanged.
	 */
	private void applyTextAnchor(SvgElement el, TextStyle style)
	{
		if (el.style.attributes.containsKey("text-anchor"))
		{
			if ("middle".equals(el.style.attributes.get("text-anchor")))
			{
				float width = measureTextWidth(StringUtils.trim(el.text), style);
				cursorX -= width / 2;
			}

			if ("end".equals(el.style.attributes.get("text-anchor")))
			{
				float width = measureTextWidth(StringUtils.trim(el.text), style);
				cursorX -= width;
			}
		}		
	}

	/**
	 * Measures with the registry font at variant 0 and falls back to Arial when the family is not
	 * found. It returns 0 if measuring throws, so a failed measurement neither moves the pen nor
	 * stops drawing.
	 */
	private static float measureTextWidth(String text, TextStyle style)
	{
		try
		{
			TextRun font = createFont(style, 0);

			if (font == null)
			{
				font = FontRegistry.getInstance().getFont("Arial", style.fontSize, 0);
			}

			return font.measure(text).getWidth();
		}
		catch (RuntimeException ex)
		{
			return 0;
		}
	}

	/**
	 * Sets the style's family to a fixed name and builds that family's resolver once from
	 * CustomFontTable. Entries are keyed by each entry's font name, null entries are skipped and
	 * the first entry per name is kept. The text is then drawn as outlines from the given offset.
	 */
	private void drawCustomFontText(SvgElement el, GroupNode group, LineMetrics metrics, TextStyle style, float offsetX, float offsetY)
	{
		String defName = "CustomArial";
		style.fontFamily = defName;
		if (!this.fonts.containsKey(defName))
		{
			GlyphResolver res = new GlyphResolver();
			CustomFontTable tbl = new CustomFontTable();
			res.family = defName;
			res.unitsPerEm = FloatHelper.format(tbl.unitsPerEm);

			for (Map.Entry tr : tbl.glyphs.entrySet())
			{
				if ((tr.getValue()) != null)
				{
					GlyphEntry tr2 = (GlyphEntry) tr.getValue();
					if (!res.glyphs.containsKey(tr2.fontName))
					{
						res.glyphs.put(tr2.fontName, tr2.pathData);
					}
				}
			}
			this.fonts.put(res.family, res);
		}

		this.drawGlyphs(el, group, metrics.getChild(), defName, style, offsetX, offsetY);
	}

	/**
	 * Sets the pen from the element's x and y attributes, resetting each to 0 when absent, then
	 * adds dx and dy; x=10 with dx=5 puts cursorX at 15.
	 */
	void updatePosition(SvgElement el, LineMetrics metrics)
	{
		if (el.attributes.containsKey("x"))
		{
			cursorX = this.lengthParser.toPixels(el.attributes.get("x"), "x", el, metrics.getChild());
		}
		else
		{
			cursorX = (float)0.0F;
		}
	
		if (el.attributes.containsKey("dx"))
		{
			cursorX += this.lengthParser.toPixels(el.attributes.get("dx"), "dx", el, metrics.getChild());
		}
	
		if (el.attributes.containsKey("y"))
		{
			cursorY = this.lengthParser.toPixels(el.attributes.get("y"), "y", el, metrics.getChild());
		}
		else
		{
			cursorY = (float)0.0F;
		}

		if (el.attributes.containsKey("dy"))
		{
			cursorY += this.lengthParser.toPixels(el.attributes.get("dy"), "dy", el, metrics.getChild());
		}
	}

	// Renders the glyph into a bitmap and returns the rightmost column that holds a non-white pixel.
	private float measureGlyph(char c, TextStyle style)
	{
		try
		{
			// A space returns the full font size without rendering.
			if (c == ' ')
			{
				return style.fontSize;
			}

			// The canvas is a square twice the font size, for example 20x20 for 10 px, and the
			// glyph is drawn from the origin at 0.8 of the size.
			float width = style.fontSize * 2;
			float height = width;
			FloatRect bounds = new FloatRect(0, 0, width, height);

			Bitmap bitmap = new Bitmap(ArrayFactory.roundToInt(Double.valueOf(MathHelper.toDouble(width)), 14), ArrayFactory.roundToInt(Double.valueOf(MathHelper.toDouble(height)), 14), 137224);
			Graphics2D graphics = Graphics2D.create(bitmap);

			graphics.setHint(InstanceCache.getBackgroundBrush(), bounds.getBounds());
			graphics.drawString(CharHelper.toKey(c), new FontDescriptor(style.fontFamily, style.fontSize * glyphHeightRatio), InstanceCache.getTextBrush(), new PointF(0, 0));
			graphics.drawImage(bitmap, 0, 0);

			// Columns are scanned right to left and each column bottom to top, so the first
			// non-white pixel found marks the glyph's right edge. A blank canvas returns the full
			// width, and a failure returns 0.
			for (int x = ArrayFactory.roundToInt(MathHelper.toDouble(width - 1), 14); x >= 0; --x)
			{
				for (int y = ArrayFactory.roundToInt(MathHelper.toDouble(height - 1), 14); y >= 0; --y)
				{
					Color color = bitmap.getPixelRef(x, y).toPixel();
					if (ArrayFactory.roundToInt(color.getRed(), 6) < 255 || ArrayFactory.roundToInt(color.getGreen(), 6) < 255 || ((ArrayFactory.roundToInt(color.getBlue(), 6) < 255)))
					{
						return ArrayFactory.roundTo(x, 9);
					}
				}
			}

			return width;
		}
		catch (RuntimeException ex)
		{
			return 0;
		}
	}

	/**
	 * Writes one glyph outline as a path element. Its transform is the element's own transform,
	 * then translate to the glyph origin, then the element's rotate value if any, then
	 * scale(s,-s), or scale(s,s) when invertVertical is false, then a rotate by the negated
	 * glyph-orientation-horizontal.
	 */
	private void emitGlyphPath(SvgElement el, String pathData, float scale, float offsetX, float offsetY, GroupNode group, LineMetrics metrics, boolean invertVertical)
	{
		Map<String, String> attrs = new HashMap<>();
		attrs.put("d", pathData);

		String transform = StringUtils.EMPTY;
		if (el.attributes.containsKey("transform"))
		{
			transform = StringUtils.concat(transform, el.attributes.get("transform"));
		}
		// Numbers are formatted with the invariant culture so the decimal separator stays a dot
		// whatever the default locale.
		transform = StringUtils.concat(transform, StringUtils.concat(new String[] { " translate(", NumberConverter.format(Float.valueOf(offsetX), CultureInfo.getInvariant()), ",", NumberConverter.format(Float.valueOf(offsetY), CultureInfo.getInvariant()), ")" }));
		
		if (el.attributes.containsKey("rotate"))
		{
			transform = StringUtils.concat(transform, StringUtils.concat(new String[] { " rotate(", el.attributes.get("rotate"), ")" }));
		}
		transform = StringUtils.concat(transform, StringUtils.concat(new String[] { " scale(", NumberConverter.format(Float.valueOf(scale), CultureInfo.getInvariant()), "," }));

		// The minus flips the y axis, because SVG font outlines grow upward while SVG user space
		// grows downward.
		if (invertVertical)
		{
			transform = StringUtils.concat(transform, "-");
		}
		transform = StringUtils.concat(transform, StringUtils.concat(new String[] { NumberConverter.format(Float.valueOf(scale), CultureInfo.getInvariant()), ")" }));
	
		if (el.style.attributes.containsKey("glyph-orientation-horizontal"))
		{
			float param = this.lengthParser.toPixels(el.style.attributes.get("glyph-orientation-horizontal"), StringUtils.EMPTY, el);
			transform = StringUtils.concat(transform, StringUtils.concat(new String[] { " rotate(", FloatHelper.format(param * -1), ")" }));
		}

		attrs.put("transform", transform);
	
		// The other element attributes are copied except rotate, which is already part of the
		// transform; the d and transform values set above are kept. Keys and values are trimmed,
		// while the presence check uses the untrimmed key.
		for (Map.Entry<String, String> att : el.attributes.entrySet())
		{
			if (!attrs.containsKey(att.getKey().toString()) && !"rotate".equals(att.getKey().toString()))
			{
				attrs.put(StringUtils.trim(att.getKey().toString()), StringUtils.trim(att.getValue().toString()));
			}
		}
		SvgElement path = new SvgElement("path", attrs, null);
		elementWriter.write(path, group, metrics.getChild());
	}

	/**
	 * Draws one glyph referenced through xlink:href from the registered font named by the
	 * element's font-family, at the parent's x and y plus the running useOffsetX. Nothing is drawn
	 * when the family is not registered or the reference is not in idReferences, and runtime
	 * failures are swallowed.
	 */
	void drawUse(SvgElement el, GroupNode group, LineMetrics metrics)
	{
		try
		{
			String fontName = StringUtils.EMPTY;

			if (el.attributes.containsKey("font-family"))
			{
				fontName = el.attributes.get("font-family");
			}

			if (this.fonts.containsKey(fontName))
			{
				GlyphResolver tableFont = this.fonts.get(fontName);
				String key = el.attributes.get("xlink:href");

				// The reference is cut from index 1 so that a leading '#' does not take part in
				// the idReferences lookup.
				if (StringUtils.startsWith(key, "#"))
				{
					key = StringUtils.substring(key, 1, key.length() - 1);
				}
				if (this.idReferences.containsKey(key))
				{
					float fontSize = this.defaultFontSize;
					float offsetX = 0;
					float offsetY = 0;

					if (el.getParent().attributes.containsKey("x"))
					{
						offsetX = this.lengthParser.toPixels(el.getParent().attributes.get("x"), "x", el);
					}
					if (el.getParent().attributes.containsKey("y"))
					{
						offsetY = this.lengthParser.toPixels(el.getParent().attributes.get("y"), "y", el);
					}
					if (el.getParent().attributes.containsKey("font-size"))
					{
						fontSize = this.lengthParser.toPixels(el.getParent().attributes.get("font-size"), "font-size", el);
					}

					// The scale is font size over units per em: the default size 10 with 1000
					// units gives 0.01.
					float scale = fontSize / ArrayFactory.roundTo(NumberConverter.parseFloat(tableFont.unitsPerEm), 15);
					this.emitGlyphPath(el, tableFont.glyphsById.get(this.idReferences.get(key)), scale, offsetX + this.useOffsetX, offsetY, group, metrics.getChild(), true);
					// Each drawn reference pushes the next one right by 0.7 of its font size,
					// which is 7 px at the default size.
					this.useOffsetX += fontSize * 0.7F;
				}
			}
		}
		catch (RuntimeException ex)
		{
		}

	}

	/**
	 * Draws the text as Arial outlines from DefaultFontTable, one path element per character, each
	 * a child of el. The x offset adds up the measureGlyph widths for the style's font, so spacing
	 * follows system-font rendering while the shapes come from the table. A character missing from
	 * the table produces a path with no d attribute.
	 */
	void drawTextAsPaths(SvgElement el, GroupNode group, String text, float offsetX, float offsetY, TextStyle style, LineMetrics metrics)
	{
		FontTable tbl = new DefaultFontTable();
		((DefaultFontTable)tbl).getArial();
		float xx = 0;

		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			SvgElement item = new SvgElement("path", new HashMap<>(), el);

			if (tbl.glyphs.containsKey(CharHelper.toKey(c)))
			{
				item.attributes.put("d", tbl.glyphs.get(CharHelper.toKey(c)).pathData);
			}

			// Glyphs are placed at the run start plus the measured widths so far, then scaled by
			// 0.01 with y flipped and rotated 180 degrees.
			String transform = StringUtils.concat(StringUtils.concat(new String[] { "translate(", FloatHelper.format(offsetX + xx), ",", FloatHelper.format(offsetY), ")" }), StringUtils.concat(StringUtils.concat(new String[] { " scale(", FloatHelper.format(glyphUnitScale), ", -", FloatHelper.format(glyphUnitScale), ")" }), " rotate(180)"));
			item.attributes.put("transform", transform);
			elementWriter.write(item, group, metrics.getChild());

			xx += measureGlyph(c, style);
		}
	}

	/**
	 * Reads an SVG font's children: font-face supplies the family name and units-per-em, and glyph
	 * and missing-glyph supply the outlines that later calls resolve by unicode key or by id.
	 */
	void loadFontFaces(SvgElement svg)
	{
		// One resolver collects every child: later font-face attributes overwrite earlier ones,
		// the first glyph per unicode wins, a glyph with an id is also kept under it, and nothing is
		// registered if no family was found.
		GlyphResolver res = new GlyphResolver();

		for (SvgElement el : svg.getChildren())
		{
			if ("font-face".equals(el.tagName))
			{
				if (el.attributes.containsKey("font-family"))
				{
					res.family = el.attributes.get("font-family");
				}
				if (el.attributes.containsKey("units-per-em"))
				{
					res.unitsPerEm = el.attributes.get("units-per-em");
				}
			}

			if ("glyph".equals(el.tagName) || "missing-glyph".equals(el.tagName))
			{
				String unicode = StringUtils.EMPTY;
				String glyphname = StringUtils.EMPTY;
				String path = StringUtils.EMPTY;

				if (el.attributes.containsKey("unicode"))
				{
					unicode = el.attributes.get("unicode");
				}
				if (el.attributes.containsKey("d"))
				{
					path = el.attributes.get("d");
				}
				if (el.attributes.containsKey("id"))
				{
					glyphname = el.attributes.get("id");
				}
				// The missing-glyph outline is stored under its own key, which drawGlyphs uses as
				// the fallback for unknown characters.
				if ("missing-glyph".equals(el.tagName))
				{
					unicode = "missing-glyph";
				}
				
				if (!StringUtils.isNullOrEmpty(unicode) && !res.glyphs.containsKey(unicode))
				{
					res.glyphs.put(unicode, path);
				}
				if (!StringUtils.isNullOrEmpty(glyphname))
				{
					res.glyphsById.put(glyphname, path);
				}
			}
		}

		// Registering replaces any earlier resolver for the same family.
		if (!StringUtils.isNullOrEmpty(res.family))
		{
			fonts.put(res.family, res);
		}
	}

	/**
	 * Applies the element's text attributes onto baseStyle, or onto a new TextStyle when baseStyle
	 * is null, and returns it; the same object is changed in place, so a caller's base sees the
	 * changes. Any RuntimeException yields a fresh default TextStyle and discards everything
	 * parsed so far.
	 */
	TextStyle parseTextStyle(SvgElement el, TextStyle baseStyle, LineMetrics metrics)
	{
		try
		{
			boolean inherited = baseStyle != null;
			if (baseStyle == null)
			{
				baseStyle = new TextStyle();
			}

			boolean parsed = false;

			if (el.attributes.containsKey("style"))
			{
				StringUtils.split(normalizeText(el.attributes.get("style")), new String[] { ";" }, 1);
			}

			if (el.attributes.containsKey("baseline-shift"))
			{
				if (StringUtils.equalsIgnoreCase(el.attributes.get("baseline-shift"), "sub"))
				{
					baseStyle.bold = true;
				}
				if (StringUtils.equalsIgnoreCase(el.attributes.get("baseline-shift"), "super"))
				{
					baseStyle.italic = true;
				}
			}

			if (el.attributes.containsKey("font-family") && !parsed)
			{
				// Single quotes are trimmed from both ends of the list before resolveFontFamily
				// maps it to an installed or downloaded family.
				baseStyle.fontFamily = this.resolveFontFamily(StringUtils.trim(el.attributes.get("font-family").toString(), new char[] { '\'' }));
			}
			else if (!parsed && !inherited)
			{
				// Without a font-family attribute the first pass sets Times-Roman; the second pass
				// keeps the family that the first pass over el.style found.
				baseStyle.fontFamily = defaultFontName;
			}

			if (el.attributes.containsKey("font-size"))
			{
				baseStyle.fontSize = this.lengthParser.toPixels(el.attributes.get("font-size"), StringUtils.EMPTY, el);
			}

			if (el.attributes.containsKey("font-style") && StringUtils.equalsIgnoreCase(el.attributes.get("font-style"), "italic"))
			{
				baseStyle.underline = true;
			}

			if (el.attributes.containsKey("font-weight"))
			{
				if (StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "bold") || StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "bolder") || StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "500") || StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "600") || StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "700") || StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "800") || StringUtils.equalsIgnoreCase(el.attributes.get("font-weight"), "900"))
				{
					baseStyle.overline = true;
				}
			}

			if (el.attributes.containsKey("letter-spacing"))
			{
				baseStyle.wordSpacing = this.lengthParser.toPixels(el.attributes.get("letter-spacing"), StringUtils.EMPTY, el);
			}

			boolean hasFill = false;
			boolean hasStroke = false;

			if (el.attributes.containsKey("stroke") && !("none".equals(el.attributes.get("stroke"))))
			{
				hasStroke = true;
				elementWriter.getPaintParser().parse(el.attributes.get("stroke")).apply(baseStyle.fillPaint);
			}

			if (el.attributes.containsKey("fill") && !("none".equals(el.attributes.get("fill"))))
			{
				hasFill = true;
				elementWriter.getPaintParser().parse(el.attributes.get("fill")).apply(baseStyle.strokePaint);
			}

			// weight records which paints are set: 0 for fill and stroke, 1 for fill only, 2 for
			// stroke only; with neither it keeps the value it had.
			if (hasFill && hasStroke)
			{
				baseStyle.weight = 0;
			}
			else if (hasFill && !hasStroke)
			{
				baseStyle.weight = 1;
			}
			else if (!hasFill && hasStroke)
			{
				baseStyle.weight = 2;
			}

			if (el.attributes.containsKey("text-decoration"))
			{
				// Decoration values are compared exactly and case-sensitively, so a value that
				// lists several decorations sets none.
				if ("underline".equals(el.attributes.get("text-decoration")))
				{
					baseStyle.fillEnabled = true;
				}
				if ("overline".equals(el.attributes.get("text-decoration")))
				{
					baseStyle.strokeEnabled = true;
				}
				if ("line-through".equals(el.attributes.get("text-decoration")))
				{
					baseStyle.lineThrough = true;
				}
			}

			if (el.attributes.containsKey("word-spacing"))
			{
				baseStyle.strokeWidth = this.lengthParser.toPixels(el.attributes.get("word-spacing"), StringUtils.EMPTY, el);
			}

			if (el.attributes.containsKey("font"))
			{
				// The shorthand groups read are 1 for style, 3 for weight, 4 for size with unit
				// and 8 for family; a failed match leaves the style unchanged.
				Match fontMatch = this.fontShorthandPattern.match(el.attributes.get("font"));
				if (fontMatch.isSuccess())
				{
					Group textStyle = fontMatch.getGroups().getGroup(1);
					if (textStyle.isSuccess() && "italic".equals(textStyle.getValue()))
					{
						baseStyle.underline = true;
					}

					Group fontVariant = fontMatch.getGroups().getGroup(2);
					Group fontWeight = fontMatch.getGroups().getGroup(3);
					if (fontWeight.isSuccess())
					{
						if (StringUtils.equalsIgnoreCase(fontWeight.getValue(), "bold") || StringUtils.equalsIgnoreCase(fontWeight.getValue(), "500") || StringUtils.equalsIgnoreCase(fontWeight.getValue(), "600") || StringUtils.equalsIgnoreCase(fontWeight.getValue(), "700") || StringUtils.equalsIgnoreCase(fontWeight.getValue(), "800") || StringUtils.equalsIgnoreCase(fontWeight.getValue(), "900"))
						{
							baseStyle.overline = true;
						}
					}

					Group fontSize = fontMatch.getGroups().getGroup(4);
					if (fontSize.isSuccess())
					{
						baseStyle.fontSize = this.lengthParser.toPixels(fontSize.getValue(), "", el);
					}

					Group lineHeight = fontMatch.getGroups().getGroup(5);
					Group fontFamily = fontMatch.getGroups().getGroup(8);
					if (fontFamily.isSuccess())
					{
						// The shorthand family is stored as matched, with commas turned into
						// semicolons, and is not passed through resolveFontFamily.
						baseStyle.fontFamily = StringUtils.replace(fontFamily.getValue(), (char)',', (char)';');
					}
				}
			}

			return baseStyle;
		}
		catch (RuntimeException ex)
		{
			return new TextStyle();
		}

	}

	/**
	 * Removes every space, carriage return, line feed and tab, so "font-size: 12px;" followed by a
	 * newline becomes "font-size:12px;".
	 */
	static String normalizeText(String text)
	{
		return normalizeWhitespace(text, true);
	}

	/**
	 * With normalizeBothSides false, only carriage return, line feed and tab are removed and
	 * spaces stay.
	 */
	static String normalizeWhitespace(String value, boolean normalizeBothSides)
	{
		Object tempVar = value;
		if (normalizeBothSides)
		{
			tempVar = (StringUtils.replace(value, " ", StringUtils.EMPTY));
		}
		String part = ((String)tempVar);
		return (StringUtils.replace(StringUtils.replace(StringUtils.replace(part, "\r", StringUtils.EMPTY), "\n", StringUtils.EMPTY), "\t", StringUtils.EMPTY));
	}

	/**
	 * Maps a font-family list to a usable family name. It tries, in order: an installed family
	 * matching any listed name, a font descriptor whose name contains the whole list, bytes
	 * already downloaded for the list, and finally the document's CSS rules. It returns
	 * fallbackFontFamily when nothing matches or any step throws.
	 */
	String resolveFontFamily(String fontFamilyList)
	{
		try
		{
			// The list is split on a comma with or without a space next to it, and the first
			// listed name that matches an installed family wins.
			String[] parts = StringUtils.split(fontFamilyList, new String[] { " ,", ", ", "," }, 1);
			for (String fontName : parts)
			{
				for (FontFamilyEntry family : FontFamilyEntry.getAll())
				{
					if (TextMatcher.matches(family.getName(), fontName, true))
					{
						return family.getName();
					}
				}
			}

			FontDescriptor descriptor = new FontDescriptor(fontFamilyList, this.defaultFontSize);
			if (StringUtils.indexOf(descriptor.getName(), fontFamilyList, (short)1) > -1)
			{
				return descriptor.getName();
			}
			else if (fontData.containsKey(fontFamilyList))
			{
				return fontFamilyList;
			}
			else if (svgSource.getDocument() != null)
			{
			}

			// Only rules of type 4 are examined; a rule applies when its font-family declaration
			// has exactly one term equal to the whole requested list.
			for (CssRule rule : svgSource.getDocument().getRules())
			{
				if (rule.getType() == 4)
				{
					String localName = StringUtils.EMPTY;
					for (CssDeclaration decl : rule.getDeclarations())
					{
						if (decl.getName().equals("font-family"))
						{
							if (decl.getValue() != null)
							{
								if (decl.getValue().getTerms().size() == 1)
								{
									localName = ((CssTerm) decl.getValue().getTerms().get(0)).getText();
									break;
								}
							}
						}
					}

					if (localName.equals(fontFamilyList))
					{
						for (CssDeclaration decl : rule.getDeclarations())
						{
							if (decl.getName().equals("src"))
							{
								if (decl.getValue() != null)
								{
									String formatName = null;
									for (CssTerm term : decl.getValue().getTerms())
									{
										// The format() hint is taken from the src terms; when
										// there are several, the last one is kept.
										if ((term.getFunction() != null) && (term.getFunction().getName().equals("format")))
										{
											formatName = ((CssTerm) term.getFunction().getArguments().getTerms().get(0)).getText();
										}
									}

									for (CssTerm term : decl.getValue().getTerms())
									{
										// The first src term that is not a one-argument local() is
										// fetched, stored and returned. A local() term is instead
										// matched against installed fonts by name, and the loop
										// moves on if it does not match.
										if (term.getFunction() == null || !term.getFunction().getName().equals("local") || term.getFunction().getArguments() == null || term.getFunction().getArguments().getTerms().size() != 1)
										{
											byte[] data = null;
											FetchedResource resource = this.fontLoader.load(this.resourceContext, term.getText(), new LoadOptions());
											// Bytes are WOFF-decoded when the format hint ends in
											// woff, the path extension is .woff, or the term text
											// contains x-font-woff; otherwise they are stored as
											// fetched.
											if (!StringUtils.isNullOrEmpty(formatName) && StringUtils.endsWith(formatName, "woff", (short)5) || (!StringUtils.isNullOrEmpty(term.getText()) && StringUtils.endsWith(PathUtil.getExtension(term.getText()), ".woff", (short)5)) || (!StringUtils.isNullOrEmpty(term.getText()) && term.getText().contains("x-font-woff")))
											{
												WoffDecoder decoder = new WoffDecoder();
												MemoryStream result = new MemoryStream();
												decoder.decode(new MemoryStream(resource.getBytes()), result);
												data = result.toArray();
											}
											else
											{
												data = resource.getBytes();
											}
											// Stored under the requested list so that
											// createTextRun and later lookups find it by the same
											// key.
											this.fontData.put(fontFamilyList, data);
											
											return fontFamilyList;
										}

										FontDescriptor descriptor2 = new FontDescriptor(((CssTerm) term.getFunction().getArguments().getTerms().get(0)).getText(), this.defaultFontSize);
										if (descriptor2.getName().indexOf(fontFamilyList, 1) > -1)
										{
											return descriptor2.getName();														
										}
									}

								}
							}
						}

					}
				}
			}
			return this.fallbackFontFamily;
		}
		catch (RuntimeException ex)
		{
			return this.fallbackFontFamily;
		}
	}
}
