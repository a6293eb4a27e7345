package com.aspose.tex.rendering;

/**
 * Builds one path holding every glyph of a run. Each glyph is placed at the pen position and
 * scaled from font units to the run's font size. Right-to-left runs step the pen leftward from the
 * right edge.
 */
final class GlyphPathLayout extends com.aspose.tex.internal.graphics.RunLayout
{
	/**
	 Epsilon.
	*/
	private static final float epsilon = 0.01f;
	/**
	 Italic angle.
	*/
	private static final double italicAngle = -0.3490658402442932;
	
	/**
	 Output path.
	*/
	private final com.aspose.tex.internal.graphics.Path resultPath;
	
	/**
	 Fill paint.
	*/
	private final com.aspose.tex.internal.drawing.FillPaint fillPaint;
	/**
	 Stroke paint.
	*/
	private final com.aspose.tex.internal.drawing.StrokePaint strokePaint;
	/**
	 Text style.
	*/
	private final com.aspose.tex.internal.drawing.TextStyle textStyle;
	/**
	 Right-to-left text flag.
	*/
	private boolean rightToLeft;
	/**
	 Glyph map.
	*/
	private final com.aspose.tex.internal.glyphs.GlyphMap glyphMap;
	/**
	 Precomputed glyph paths.
	*/
	private java.util.Map<Integer, com.aspose.tex.internal.glyphs.GlyphOutline> glyphPaths;
	
	/**
	 Pen position.
	*/
	private com.aspose.tex.internal.geometry.PointF penPosition;
	/**
	 Run ascent.
	*/
	private final float ascent;
	
	/**
	 Whether bold and italic styles are emulated.
	*/
	private final boolean italic;
	
	/**
	 Units per em for scaling.
	*/
	private final float unitsPerEm;
	/**
	 Font scale.
	*/
	private final float fontScale;
		
	/**
	 Initializes a new instance of the GlyphPathLayout class.
	 @param run Source run.
	 @param glyphMap Glyph map.
	*/
	public GlyphPathLayout(com.aspose.tex.internal.graphics.TextRun run, com.aspose.tex.internal.glyphs.GlyphMap glyphMap)
	{
		this(run, glyphMap, false);
	}
	
	/**
	 Initializes a new instance of the GlyphPathLayout class.
	 @param run Source run.
	 @param glyphMap Glyph map.
	 @param italic Whether bold and italic styles are emulated.
	*/
	public GlyphPathLayout(com.aspose.tex.internal.graphics.TextRun run, com.aspose.tex.internal.glyphs.GlyphMap glyphMap, 
			boolean italic)
	{
		super(run);
		// An odd bidi level marks right-to-left text; even levels, including 0, are left-to-right.
		this.rightToLeft = ((run.getBidiLevel() % 2) == (1));
		// The pen starts on the top edge of the run, at the origin Y minus the extent height.
		this.penPosition = new com.aspose.tex.internal.geometry.PointF(run.getOrigin().getX(),run.getOrigin().getY() - 
			run.getExtent().getY());
		if (this.rightToLeft)
		{
			// Right-to-left runs start at the right edge of the extent.
			this.penPosition = new com.aspose.tex.internal.geometry.PointF(this.penPosition.getX() + run.getExtent().getX(), 
				this.penPosition.getY());
		}
	
		// This always equals the extent height, so pen Y plus ascent lands back on the origin Y
		// when glyphs are placed.
		this.ascent = run.getOrigin().getY() - this.penPosition.getY();
	
		this.textStyle = run.getTextStyle();
		this.fillPaint = run.getFill();
		this.strokePaint = run.getStroke();
		this.glyphMap = glyphMap;
		// glyphPaths is filled only for fonts without custom glyphs and stays null otherwise.
		if (!this.textStyle.getFont().hasCustomGlyphs())
		{
			this.glyphPaths = this.glyphMap.getGlyphs();
		}
	
		this.italic = italic;
		
		// Example: an em size of 100 gives 1000 units per em, and a font size of 12 then gives a
		// scale of 0.012.
		this.unitsPerEm = textStyle.getFont().getEmSize() * 10;
		this.fontScale = textStyle.getFontSize() / unitsPerEm;
	
		this.resultPath = new com.aspose.tex.internal.graphics.Path();
		resultPath.setMode(1);
		resultPath.setFill(this.fillPaint);
		resultPath.setStroke(this.strokePaint);
	}
		
	/**
	 Draws a character.
	 @param charInfo Character position in the text.
	 @param index Character index.
	*/
	@Override
	protected void drawCharacter(int charInfo, int index)
	{
		// With null or empty text, every character becomes '\0'.
		char symbol = !com.aspose.tex.internal.util.StringUtils.isNullOrEmpty(getText()) 
			? getText().charAt( charInfo ) : '\0';
	
		com.aspose.tex.internal.graphics.CharData charData = getGlyphInfo().getCharData(index);
		// A per-character outline from the glyph info takes precedence over the font's glyph map.
		boolean customPath = ((charData != null) && (charData.getOutline() != null));
		com.aspose.tex.internal.graphics.Path glyphPath = customPath
			? charData.getOutline().toPath() 
			: this.glyphPaths.get(this.glyphMap.getGlyphIndex(symbol)).getPath();
	
		// Right-to-left advances before placing, so the glyph lands left of the old pen.
		// Left-to-right places first and advances after. Swapping the order would shift every
		// glyph by one advance.
		if (this.rightToLeft)
			this.advanceGlyph(index, symbol);
	
		if (glyphPath != null)
		{
			// The path is transformed in place before it is appended.
			this.placeGlyphPath(glyphPath, customPath, index);
			this.resultPath.add((com.aspose.tex.internal.graphics.Element) glyphPath);
		}
	
		if (!this.rightToLeft)
			this.advanceGlyph(index, symbol);
	}
	
	/**
	 Advances a glyph.
	 @param index Glyph index.
	 @param character Glyph character.
	*/
	private void advanceGlyph(int index, char character)
	{
		// Index -1 means no glyph info. An advance of -1 is treated the same way and falls back to
		// the style's character width.
		float advance = (index != -1) ? getGlyphInfo().getAdvance(index) : -1;
		float width = !com.aspose.tex.internal.util.FloatUtils.areEqual(advance, -1.0f) 
			? advance : textStyle.getCharWidth( character );

		// Style bit 2 with emulation adds 2% of the font size to each advance, e.g. 0.24 at size
		// 12.
		float italicOffset = this.italic && ((textStyle.getStyleFlags() & 2) == (2)) ? (0.02f * textStyle.getFontSize()) : 0.0F;
	
		this.penPosition = new com.aspose.tex.internal.geometry.PointF(this.penPosition.getX() + (this.rightToLeft 
			? -1 : 1) * (width + italicOffset), this.penPosition.getY());
	}
	
	/**
	 Draws a glyph.
	 @param index Character index.
	*/
	@Override
	protected void drawGlyph(int index)
	{
		char character = getText().charAt(index);
		if (this.rightToLeft)
			this.advanceGlyph(-1, character);
	
		com.aspose.tex.internal.graphics.Path glyphPath = this.glyphPaths.get(this.glyphMap.getGlyphIndex(character)).getPath();
		if (glyphPath != null)
		{
			this.addGlyphPath(glyphPath);
			this.resultPath.add((com.aspose.tex.internal.graphics.Element) glyphPath);
		}
	
		if (!this.rightToLeft)
			this.advanceGlyph(-1, character);
	}
	
	/**
	 Adds a glyph path.
	 @param glyphPath Glyph path.
	*/
	private void addGlyphPath(com.aspose.tex.internal.graphics.Path glyphPath)
	{
		addScaledGlyphPath( glyphPath, false );
	}
	
	/**
	 Adds a scaled glyph path.
	 @param glyphPath Glyph path.
	 @param advanced Advanced metrics.
	*/
	private void addScaledGlyphPath(com.aspose.tex.internal.graphics.Path glyphPath, boolean advanced)
	{
		placeGlyphPath( glyphPath, advanced, 0 );
	}
	
	/**
	 Places a glyph path.
	 @param glyphPath Glyph path.
	 @param advanced Advanced metrics.
	 @param index Glyph index.
	*/
	private void placeGlyphPath(com.aspose.tex.internal.graphics.Path glyphPath, boolean advanced, int index)
	{
		// Paths from the glyph map lose their last element when they have more than one.
		// Single-element paths and per-character outlines are kept whole.
		if (!advanced && glyphPath.getCount() > 1)
			glyphPath.remove(glyphPath.get(glyphPath.getCount() - 1));
		
		com.aspose.tex.internal.drawing.Matrix matrix = new com.aspose.tex.internal.drawing.Matrix();
		// Example for map glyphs: font size 12 over 20480 scales by about 0.000586.
		float vertical = advanced ? unitsPerEm : 20480;
		float strokeWeight = advanced ? fontScale : textStyle.getFontSize() / vertical;

		float italicOffset = 0.0F;

		// Style bit 4 with emulation shears the glyph and shifts it by ascent times
		// tan(italicAngle), about -0.364 per unit of ascent (-3.64 for ascent 10). The shift is
		// subtracted in the translation below.
		if (italic && ((textStyle.getStyleFlags() & 4) == (4)) )
		{
			matrix.multiply( new com.aspose.tex.internal.drawing.Matrix(1, 0, -0.34906584f, 1, 0, 0), 0 );
			italicOffset = (float)(ascent * Math.tan(italicAngle));
		}

		matrix.scale(strokeWeight, strokeWeight, 0);
	
		// Per-character outlines also apply the glyph's own offsets: X is mirrored for
		// right-to-left, and Y is subtracted.
		if (advanced)
			matrix.translate(penPosition.getX() - italicOffset + 
				(this.rightToLeft ? -1 : 1) * getGlyphInfo().getOffsetX( index ),
				penPosition.getY() + ascent - getGlyphInfo().getOffsetY( index ), 1);
		else
			matrix.translate(this.penPosition.getX() - italicOffset, this.penPosition.getY() + this.ascent, 1);
		glyphPath.transform( matrix );
	}
	
	/**
	 Gets the result path.
	*/
	public com.aspose.tex.internal.graphics.Path getResultPath()
	{
		return this.resultPath;
	}
}
