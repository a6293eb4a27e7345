package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A tiling pattern cell in the page tree; renderers that cannot draw it skip it.
 */
public class PatternNode extends DrawNode
{
	private final FloatRect bounds;
	
	public PatternNode(FloatRect bounds)
	{
		this.bounds = bounds;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return bounds;
	}
}
