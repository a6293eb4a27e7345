package com.aspose.tex.internal.blend;

/**
 * A node that holds child nodes: a group or a page.
 */
public interface NodeContainer
{
	void add(DrawNode node);
	
	/**
	 * Called with a child group that was closed without content; the container drops it.
	 */
	void appendGroup(GroupNode group);
}
