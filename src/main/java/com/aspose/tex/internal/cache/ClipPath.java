package com.aspose.tex.internal.cache;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A clip area of a {@link Graphics2D}: a shape in user space, or the infinite area when the
 * shape is null.
 */
public class ClipPath
{
	private final Shape shape;
	
	/**
	 * The infinite area, which clips nothing.
	 */
	public ClipPath()
	{
		this((Shape) null);
	}
	
	public ClipPath(FloatRect rect)
	{
		this(rect.toRectangle2D());
	}
	
	public ClipPath(Shape shape)
	{
		this.shape = shape;
	}
	
	/**
	 * The shape, null for the infinite area.
	 */
	public Shape getShape()
	{
		return shape;
	}
	
	/**
	 * The bounds in the user space of the device; infinite width and height for the infinite area.
	 */
	public FloatRect measure(Graphics2D device)
	{
		if (shape == null)
		{
			return new FloatRect(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		}
		Rectangle2D bounds = shape.getBounds2D();
		return new FloatRect(bounds);
	}
}
