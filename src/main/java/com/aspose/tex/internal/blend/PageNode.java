package com.aspose.tex.internal.blend;

import java.util.ArrayList;
import java.util.List;

/**
 * The root group of one page: its size in points (y pointing down) and its bookmarks.
 */
public class PageNode extends GroupNode
{
	private final float width;
	private final float height;
	private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	
	public PageNode(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public float getHeight()
	{
		return height;
	}
	
	/**
	 * Makes the group the page's only content.
	 */
	public void setGroup(DrawNode group)
	{
		clear();
		add(group);
	}
	
	/**
	 * An outline entry becomes a bookmark at its location.
	 */
	public void addOutline(OutlineNode outline)
	{
		addBookmark(new Bookmark(outline.getLocation(), outline.getText()));
	}
	
	public void addBookmark(Bookmark bookmark)
	{
		bookmarks.add(bookmark);
	}
	
	public List<Bookmark> getBookmarks()
	{
		return bookmarks;
	}
	
	/**
	 * Drops the page's children and bookmarks once the page is no longer used; nodes moved to
	 * another page stay there.
	 */
	public void release()
	{
		clear();
		bookmarks.clear();
	}
}
