package com.aspose.tex.internal.raster;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Stand-in for the render settings of the maker's raster engine: the target graphics and its
 * quality hints. Quality 0 favours speed, 1 is the default, 2 favours quality. Flag bits: 1
 * anti-aliases shapes, 2 anti-aliases text, 4 interpolates images bicubically.
 */
public class RasterSettings
{
	private final Graphics2D graphics;
	
	public RasterSettings(Graphics2D graphics)
	{
		this.graphics = graphics;
	}
	
	public Graphics2D getGraphics()
	{
		return graphics;
	}
	
	public void setQuality(int value)
	{
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, value == 0 ? RenderingHints.VALUE_RENDER_SPEED : value == 2 ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_DEFAULT);
		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, value == 2 ? RenderingHints.VALUE_STROKE_PURE : RenderingHints.VALUE_STROKE_DEFAULT);
	}
	
	public void setFlags(int value)
	{
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, (value & 1) != 0 ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, (value & 2) != 0 ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, (value & 4) != 0 ? RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}
	
	/**
	 * Codes: 0 default, 1 high speed, 2 high quality, 3 none, 4 anti-alias.
	 */
	public void setSmoothingMode(int value)
	{
		boolean antialias = value == 2 || value == 4;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, value == 1 ? RenderingHints.VALUE_RENDER_SPEED : value == 2 ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_DEFAULT);
	}
	
	/**
	 * Codes: 0 default, 1 low, 2 high, 3 bilinear, 4 bicubic, 5 nearest neighbour, 6 high-quality
	 * bilinear, 7 high-quality bicubic.
	 */
	public void setInterpolationMode(int value)
	{
		Object hint = value == 5 || value == 1 ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
			: value == 3 || value == 6 || value == 0 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
			: RenderingHints.VALUE_INTERPOLATION_BICUBIC;
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
	}
	
	/** The same graphics as {@link #getGraphics()}. */
	public Graphics2D getGraphics2D()
	{
		return graphics;
	}
	
	/** Image interpolation, with the codes of {@link #setInterpolationMode(int)}. */
	public void setRenderingLevel(int value)
	{
		setInterpolationMode(value);
	}
	
	/**
	 * Text rendering, with the codes of {@link #setSmoothingMode(int)}: 2 and 4 anti-alias text,
	 * 2 also uses fractional metrics.
	 */
	public void setHintMode(int value)
	{
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, value == 2 || value == 4 ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, value == 2 ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	}
	
	public void scale(double sx, double sy)
	{
		graphics.scale(sx, sy);
	}
}
