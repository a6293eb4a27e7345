package com.aspose.tex.internal.drawing;

import java.awt.Color;

/**
 * How a path node is stroked: paint, width, joins, caps and dashes. Caps and joins use the
 * flat/square/round = 0/1/2 and miter/bevel/round = 0/1/2 codes; dashes are in line widths.
 */
public class StrokeSpec
{
	private final Color paint;
	private final float width;
	private int lineJoin;
	private int startCap;
	private int endCap;
	private float miterLimit = 10;
	/** Empty for a solid line, as a ColoredStroke's. */
	private float[] dashPattern = new float[0];
	private float dashOffset;
	private int dashCap;
	
	public StrokeSpec(Color paint, float width)
	{
		this.paint = paint;
		this.width = width;
	}
	
	public Color getPaint()
	{
		return paint;
	}
	
	/**
	 * The opacity of the paint, 0 to 1.
	 */
	public float getOpacity()
	{
		return paint.getAlpha() / 255f;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public int getLineJoin()
	{
		return lineJoin;
	}
	
	public void setLineJoin(int value)
	{
		lineJoin = value;
	}
	
	public int getStartCap()
	{
		return startCap;
	}
	
	public void setStartCap(int value)
	{
		startCap = value;
	}
	
	public void setEndCap(int value)
	{
		endCap = value;
	}
	
	public float getMiterLimit()
	{
		return miterLimit;
	}
	
	public void setMiterLimit(float value)
	{
		miterLimit = value;
	}
	
	/**
	 * Null means a solid line.
	 */
	public float[] getDashPattern()
	{
		return dashPattern;
	}
	
	public void setDashPattern(float[] value)
	{
		dashPattern = value;
	}
	
	public float getDashOffset()
	{
		return dashOffset;
	}
	
	public void setDashOffset(float value)
	{
		dashOffset = value;
	}
	
	public void setDashCap(int value)
	{
		dashCap = value;
	}
	
	/**
	 * The paint as a brush.
	 */
	public Brush getBrush()
	{
		return paint == null || paint instanceof Brush ? (Brush) paint : new Brush(paint);
	}
}
