package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A graphics-state change in the page tree whose geometry is a path (e.g. a clip set for the
 * nodes after it).
 */
public class StateNode extends DrawNode
{
	private final ImageNode path;
	
	public StateNode(ImageNode path)
	{
		this.path = path;
	}
	
	public ImageNode getPath()
	{
		return path;
	}
	
	@Override
	public FloatRect getBounds()
	{
		return path.getBounds();
	}
}
