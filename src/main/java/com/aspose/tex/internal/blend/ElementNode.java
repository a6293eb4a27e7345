package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A hyperlink: its active area and its target, a URI or "#name" for a place in the document.
 */
public class ElementNode
{
	private final FloatRect bounds;
	private String target;
	private final int kind;
	private final int page;
	
	public ElementNode(FloatRect bounds, String target)
	{
		this(bounds, target, 0, 0);
	}
	
	/**
	 * @param kind 0 for a hyperlink to {@code target}, 7 for a link to page {@code page}.
	 */
	public ElementNode(FloatRect bounds, String target, int kind, int page)
	{
		this.bounds = bounds;
		this.target = target;
		this.kind = kind;
		this.page = page;
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public int getPage()
	{
		return page;
	}
	
	/**
	 * True when the target is a place in this document ("#name").
	 */
	public boolean isLocal()
	{
		return target != null && target.startsWith("#");
	}
	
	public FloatRect getBounds()
	{
		return bounds;
	}
	
	/**
	 * Replaces the target text, e.g. to name a marker.
	 */
	public void setText(String value)
	{
		target = value;
	}
	
	public String getTarget()
	{
		return target;
	}
}
