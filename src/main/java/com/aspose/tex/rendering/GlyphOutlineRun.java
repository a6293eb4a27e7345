package com.aspose.tex.rendering;

/**
 Represents a glyph outline run.
*/
class GlyphOutlineRun extends com.aspose.tex.internal.graphics.TextRun
{
	/**
	 GlyphOutlineRun constructor.
	 @param style The text style.
	 @param fill The fill.
	 @param stroke The stroke.
	 @param position The position.
	 @param text The text.
	 @param glyphData The glyph data.
	 @param width The width.
	*/
	public GlyphOutlineRun(com.aspose.tex.internal.drawing.TextStyle style, com.aspose.tex.internal.drawing.Paint fill, 
			com.aspose.tex.internal.drawing.Paint stroke, com.aspose.tex.internal.geometry.PointF position,
			String text, com.aspose.tex.internal.geometry.GlyphMetrics glyphData, 
			float width)
	{
		super(style, fill, stroke, position, text, glyphData, width);
	}
	
	/**
	 Extra height added to the bounds.
	*/
	private float private_ExtraHeight;
	/**
	 * Defaults to 0, which leaves the bounds equal to the extent.
	 */
	float getExtraHeight()
	{
		return private_ExtraHeight;
	}
	
	void setExtraHeight(float value)
	{
		private_ExtraHeight = value;
	}
					
	/**
	 Gets bounds.
	*/
	@Override
	public com.aspose.tex.internal.geometry.RectangleF getBounds()
	{
		// The top is the origin minus the extent height. Extra height grows the box downward
		// without moving the top.
		return new com.aspose.tex.internal.geometry.RectangleF(
			getLeft(),
			getOrigin().getY() - getExtent().getY(), 
			getExtent().getX(), 
			getExtent().getY() + getExtraHeight());
	}
	
	
	/**
	 Converts to outline.
	*/
	@Override
	public com.aspose.tex.internal.graphics.Path toOutline()
	{
		return buildOutline(false);
	}
	
	/**
	 Builds outline.
	 @param coordinatesOnly Coordinates only.
	*/
	@Override
	public com.aspose.tex.internal.graphics.Path buildOutline(boolean coordinatesOnly)
	{
		// Each call measures the run anew. The layout consumes that measurement, so measuring must
		// come first.
		com.aspose.tex.internal.graphics.RunMeasurer builder = new com.aspose.tex.internal.graphics.RunMeasurer(this);
		builder.run();
		com.aspose.tex.internal.graphics.OutlineLayout layout = new com.aspose.tex.internal.graphics.OutlineLayout(
			this, builder.getResult(), coordinatesOnly);
	
		layout.run();
		return layout.getResultPath();
	}
}
