package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.drawing.ClipRegion;

import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * A drawing surface over a {@link Bitmap}: a JDK Graphics2D on the bitmap's image, with the
 * smoothing codes and transform calls of the page renderers.
 */
public class Graphics2D
{
	private final java.awt.Graphics2D graphics;
	private float pageScale = 1f;
	
	private Graphics2D(java.awt.Graphics2D graphics)
	{
		this.graphics = graphics;
	}
	
	public static Graphics2D create(Bitmap bitmap)
	{
		return new Graphics2D(bitmap.getImage().createGraphics());
	}
	
	public static Graphics2D fromBitmap(Bitmap bitmap)
	{
		return create(bitmap);
	}
	
	/**
	 * The JDK graphics drawn on.
	 */
	public java.awt.Graphics2D getGraphics()
	{
		return graphics;
	}
	
	/**
	 * Codes: 0 default, 1 high speed, 2 high quality, 3 none, 4 anti-alias.
	 */
	public void setSmoothing(int value)
	{
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, value == 2 || value == 4 ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/**
	 * Codes: 0 system default, 1 and 2 single bit per pixel, 3 and 4 anti-alias, 5 ClearType.
	 */
	public void setTextSmoothing(int value)
	{
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, value >= 3 ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : value == 0 ? RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	
	/**
	 * Applies the matrix before the current transform.
	 */
	public void transform(ClipRegion matrix)
	{
		graphics.transform(matrix);
	}
	
	public void scaleTransform(float sx, float sy)
	{
		graphics.scale(sx, sy);
	}
	
	public void translateTransform(float dx, float dy)
	{
		graphics.translate(dx, dy);
	}
	
	/**
	 * Fills a rectangle with the paint.
	 */
	public void paintRegion(PaintSource paint, FloatRect rect)
	{
		fillPath(paint, rect.toRectangle2D());
	}
	
	public void fillPath(PaintSource paint, Shape path)
	{
		graphics.setPaint(paint.getPaint());
		graphics.fill(path);
	}
	
	public void close()
	{
		graphics.dispose();
	}
	
	public void dispose()
	{
		close();
	}
	
	/**
	 * The current clip in user space; an unclipped device gives the infinite path.
	 */
	public ClipPath getClip()
	{
		return new ClipPath(graphics.getClip());
	}
	
	public void setClip(ClipPath clip)
	{
		graphics.setClip(clip.getShape());
	}
	
	/**
	 * Replaces the transform; the page scale of {@link #setScale} stays applied before it.
	 */
	public void setTransform(ClipRegion matrix)
	{
		AffineTransform transform = AffineTransform.getScaleInstance(pageScale, pageScale);
		transform.concatenate(matrix);
		graphics.setTransform(transform);
	}
	
	/**
	 * Sets the page scale, the factor from world units to pixels.
	 */
	public void setScale(float scale)
	{
		graphics.scale(scale / pageScale, scale / pageScale);
		pageScale = scale;
	}
}
