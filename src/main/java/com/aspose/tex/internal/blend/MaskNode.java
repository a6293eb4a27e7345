package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A soft mask in the page tree; renderers that cannot draw it skip it.
 */
public class MaskNode extends DrawNode
{
	private final FloatRect bounds;
	
	public MaskNode(FloatRect bounds)
	{
		this.bounds = bounds;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return bounds;
	}
}
