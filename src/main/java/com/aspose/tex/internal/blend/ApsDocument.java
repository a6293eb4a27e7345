package com.aspose.tex.internal.blend;

import java.util.ArrayList;
import java.util.List;

/**
 * A document read from the APS page-tree format: its pages in order.
 */
public class ApsDocument
{
	private final List<PageNode> pages;
	
	public ApsDocument(List<PageNode> pages)
	{
		this.pages = new ArrayList<PageNode>(pages);
	}
	
	public int getPageCount()
	{
		return pages.size();
	}
	
	public PageNode getPage(int index)
	{
		return pages.get(index);
	}
}
