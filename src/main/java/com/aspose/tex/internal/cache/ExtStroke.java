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
	
	public BasicStroke toStroke()
	{
		return new BasicStroke(width, cap, join, miterLimit, dashPattern, dashOffset);
	}
}
