package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;

/**
 * An outline entry placed in the page tree: its location, a value (its level) and its text.
 */
public class OutlineNode extends DrawNode
{
	private final PointF location;
	private final int value;
	private final String text;
	
	public OutlineNode(PointF location, int value, String text)
	{
		this.location = location;
		this.value = value;
		this.text = text;
	}
	
	public PointF getLocation()
	{
		return location;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public String getText()
	{
		return text;
	}
	
	/**
	 * An outline marks a point and covers nothing.
	 */
	@Override
	public FloatRect getBounds()
	{
		return null;
	}
}
