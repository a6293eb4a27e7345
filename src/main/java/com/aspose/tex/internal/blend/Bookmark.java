package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.PointF;

/**
 * An outline entry: a title and the point on its page it leads to.
 */
public class Bookmark
{
	private final PointF position;
	private final String title;
	
	public Bookmark(PointF position, String title)
	{
		this.position = position;
		this.title = title;
	}
	
	public PointF getPosition()
	{
		return position;
	}
	
	public String getTitle()
	{
		return title;
	}
}
