package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;

/**
 * An image node: encoded image bytes (PNG, JPEG, ...) placed with its top-left corner at a
 * position and scaled to a size.
 */
public class RenderedPath extends DrawNode
{
	private final PointF position;
	private final LineMetrics size;
	private final byte[] data;
	
	public RenderedPath(PointF position, LineMetrics size, byte[] data)
	{
		this.position = position;
		this.size = size;
		this.data = data;
	}
	
	public PointF getPosition()
	{
		return position;
	}
	
	public LineMetrics getSize()
	{
		return size;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return new FloatRect(position.getX(), position.getY(), size.getWidth(), size.getHeight());
	}
}
