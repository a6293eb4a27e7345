package com.aspose.tex.internal.cache;

import java.awt.BasicStroke;

/**
 * A pen ready for the renderer: a paint and the line settings of a JDK {@link BasicStroke}, with
 * a width that can be changed. Dashes are in user units.
 */
public class ExtStroke
{
	private final PaintSource paint;
	private float width;
	private int cap = BasicStroke.CAP_BUTT;
	private int join = BasicStroke.JOIN_MITER;
	private float miterLimit = 10;
	private float[] dashPattern;
	private float dashOffset;
	
	public ExtStroke(PaintSource paint, float width)
	{
		this.paint = paint;
		this.width = width;
	}
	
	public PaintSource getPaint()
	{
		return paint;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public void setWidth(float value)
	{
		width = value;
	}
	
	/**
	 * Sets the BasicStroke cap, join and miter limit.
	 */
	public void setLineStyle(int cap, int join, float miterLimit)
	{
		this.cap = cap;
		this.join = join;
		this.miterLimit = Math.max(1, miterLimit);
	}
	
	/**
	 * Null means a solid line.
	 */
	public void setDashes(float[] pattern, float offset)
	{
		dashPattern = pattern;
		dashOffset = offset;
	}
	
	/**
	 * Sets the cap from a page model code (butt 0, square 1, round 2, triangle 3); a triangle cap
	 * has no JDK counterpart and draws round.
	 */
	public void setStartCap(int code)
	{
		cap = code == 1 ? BasicStroke.CAP_SQUARE : code == 0 ? BasicStroke.CAP_BUTT : BasicStroke.CAP_ROUND;
	}
	
	/**
	 * Sets the join from a page model code: miter 0, bevel 1, round 2.
	 */
	public void setLineJoin(int code)
	{
		join = code == 1 ? BasicStroke.JOIN_BEVEL : code == 2 ? BasicStroke.JOIN_ROUND : BasicStroke.JOIN_MITER;
	}
	
	public void setMiterLimit(float value)
	{
		miterLimit = Math.max(1, value);
	}
	
	public void setDashPattern(float[] pattern)
	{
		dashPattern = pattern;
	}
	
	public void setDashOffset(float value)
	{
		dashOffset = value;
	}
	
	/**
	 * Style 0 makes the line solid; other styles keep the dash pattern.
	 */
	public void setDashStyle(int style)
	{
		if (style == 0)
		{
			dashPattern = null;
		}
	}
	
	/**
	 * The cap as a page model code: butt 0, square 1, round 2.
	 */
	public int getCap()
	{
		return cap == BasicStroke.CAP_SQUARE ? 1 : cap == BasicStroke.CAP_ROUND ? 2 : 0;
	}
	
	/**
	 * Both ends share one cap.
	 */
	public int getEndCap()
	{
		return getCap();
	}
	
	/**
	 * The join as a page model code: miter 0, bevel 1, round 2.
	 */
	public int getJoin()
	{
		return join == BasicStroke.JOIN_BEVEL ? 1 : join == BasicStroke.JOIN_ROUND ? 2 : 0;
	}
	
	public float getMiter()
	{
		return miterLimit;
	}
	
	/**
	 * 5 for a dashed line, 0 for a solid one.
	 */
	public int getStyle()
	{
		return dashPattern != null ? 5 : 0;
	}
	
	public float[] getDashes()
	{
		return dashPattern;
	}
	
	public float getDashOffset()
	{
		return dashOffset;
	}
	
	public BasicStroke toStroke()
	{
		return new BasicStroke(width, cap, join, miterLimit, dashPattern, dashOffset);
	}
}
