package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A drop shadow in the page tree; renderers that cannot draw it skip it.
 */
public class ShadowNode extends DrawNode
{
	private final FloatRect bounds;
	
	public ShadowNode(FloatRect bounds)
	{
		this.bounds = bounds;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return bounds;
	}
}
