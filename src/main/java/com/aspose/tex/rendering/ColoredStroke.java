package com.aspose.tex.rendering;

import java.awt.Color;

/**
 * Defines the settings for line drawing.
 */
public class ColoredStroke
{
	/**
	 * The color may be null; nothing here checks it.
	 */
	private Color color;
	/**
	 * Defaults: width 1, miter limit 10, join and caps 0, no dashes, offset 0. dashCap has no
	 * initializer, so it is also 0.
	 */
	private float lineWidth = 1f;
	private int lineJoin = 0;
	private float miterLimit = 10f;
	private int startCap = 0;
	private int endCap = 0;
	/**
	 * An empty array means a solid line. Device.normalizeDashPattern treats null the same way.
	 */
	private float[] dashPattern = new float[0];
	private float dashOffset = 0f;
	private int dashCap;
	
	/**
	 * Initializes a new instance of the {@code ColoredStroke} class.
	 * 
	 * @param color
	 *            a color
	 */	
	public ColoredStroke(Color color)
	{
		this.color = color;
	}
	
	/**
	 * Initializes a new instance of the {@code ColoredStroke} class.
	 * 
	 * @param color
	 *            a color
	 * @param lineWidth
	 *            a line width
	 */	
	public ColoredStroke(Color color, float lineWidth)
	{
		// Chains to the shorter constructor, so fields it does not set keep the defaults above.
		this(color);
		this.lineWidth = lineWidth;
	}
	
	/**
	 * Initializes a new instance of the {@code ColoredStroke} class.
	 * 
	 * @param color
	 *            a color
	 * @param lineWidth
	 *            a line width
	 * @param startCap
	 *            a start cap
	 * @param endCap
	 *            an endcap
	 * @param lineJoin
	 *            a line join
	 */
	public ColoredStroke(Color color, float lineWidth, int startCap, int endCap, int lineJoin)
	{
		this(color, lineWidth);
		this.lineJoin = lineJoin;
		this.startCap = startCap;
		this.endCap = endCap;
	}
	
	/**
	 * Gets a color.
	 * 
	 * @return a color
	 */
	public Color getColor()
	{
		return this.color;
	}
	
	/**
	 * Sets a color.
	 * 
	 * @param value
	 *            a color
	 */
	public void setColor(Color value)
	{
		color = value;
	}
	
	/**
	 * Gets a line width.
	 * 
	 * @return a line width
	 */
	public float getLineWidth()
	{
		return lineWidth;
	}
	
	/**
	 * Sets a line width.
	 * 
	 * @param value
	 *            a line width
	 */	
	public void setLineWidth(float value)
	{
		this.lineWidth = value;
	}
	
	/**
	 * Gets a line join.
	 * 
	 * @return a line join
	 */
	public int getLineJoin()
	{
		return lineJoin;
	}
	
	/**
	 * Sets a line join.
	 * 
	 * @param value
	 *            a line join
	 */
	public void setLineJoin(int value)
	{
		lineJoin = value;
	}
	
	/**
	 * Gets a miter limit.
	 * 
	 * @return a miter limit
	 */
	public float getMiterLimit()
	{
		return miterLimit;
	}
	
	/**
	 * Sets a miter limit.
	 * 
	 * @param value
	 *            a miter limit
	 */
	public void setMiterLimit(float value)
	{
		this.miterLimit = value;
	}
	
	/**
	 * Gets a start cap.
	 * 
	 * @return a start cap
	 */
	public int getStartCap()
	{
		return this.startCap;
	}
	
	/**
	 * Sets a start cap.
	 * 
	 * @param value
	 *            a start cap
	 */
	public void setStartCap(int value)
	{
		this.startCap = value;
	}
	
	/**
	 * Gets an end cap style.
	 * 
	 * @return an end cap style
	 */
	public int getEndCap()
	{
		return this.endCap;
	}
	
	/**
	 * Sets an end cap style.
	 * 
	 * @param value
	 *            an end cap style
	 */	
	public void setEndCap(int value)
	{
		this.endCap = value;
	}
	
	/**
	 * Gets a dash pattern.
	 * 
	 * @return a dash pattern
	 */
	public float[] getDashPattern()
	{
		// Returns the stored array itself, so changes made by the caller change this stroke.
		return dashPattern;
	}
	
	/**
	 * Sets a dash pattern.
	 * 
	 * @param value
	 *            a dash pattern
	 */
	public void setDashPattern(float[] value)
	{
		// Stores the reference without copying it. Null is accepted.
		this.dashPattern = value;
	}
	
	/**
	 * Gets a dash offset.
	 * 
	 * @return a dash offset
	 */
	public float getDashOffset()
	{
		return dashOffset;
	}
	
	/**
	 * Sets a dash offset.
	 * 
	 * @param value
	 *            a dash offset
	 */
	public void setDashOffset(float value)
	{
		dashOffset = value;
	}
	
	/**
	 * Gets a dash cap style.
	 * 
	 * @return a dash cap style
	 */
	public int getDashCap()
	{
		return dashCap;
	}
	
	/**
	 * Sets a dash cap style.
	 * 
	 * @param value
	 *            a dash cap style
	 */	
	public void setDashCap(int value)
	{
		dashCap = value;
	}
}
