package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A shading (smooth colour fill) in the page tree; renderers that cannot draw it skip it.
 */
public class ShadingNode extends DrawNode
{
	private final FloatRect bounds;
	
	public ShadingNode(FloatRect bounds)
	{
		this.bounds = bounds;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return bounds;
	}
}
