package com.aspose.tex.internal.blend;

/**
 * A node that holds child nodes: a group or a page.
 */
public interface NodeContainer
{
	void add(DrawNode node);
	
	int indexOf(DrawNode node);
	
	void removeAt(int index);
	
	void insertAt(int index, DrawNode node);
	
	/**
	 * Called with a child group that was closed without content; the container drops it.
	 */
	void appendGroup(GroupNode group);
}
