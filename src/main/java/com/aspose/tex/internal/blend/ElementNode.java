package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A hyperlink: its active area and its target, a URI or "#name" for a place in the document.
 */
public class ElementNode
{
	private final FloatRect bounds;
	private final String target;
	
	public ElementNode(FloatRect bounds, String target)
	{
		this.bounds = bounds;
		this.target = target;
	}
	
	public FloatRect getBounds()
	{
		return bounds;
	}
	
	public String getTarget()
	{
		return target;
	}
}
