package com.aspose.tex.internal.scene;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.TextNode;

/**
 * Walks a page tree depth first, calling the visit method for each node's type; a group is visited
 * before its children. Subclasses override the visits they need.
 */
public abstract class NodeVisitor
{
	private DrawNode parent;
	
	/**
	 * Visits {@code node} and everything below it.
	 */
	public void traverse(DrawNode node)
	{
		if (node instanceof PageNode)
		{
			visit((PageNode) node);
		}
		if (node instanceof TextNode)
		{
			visit((TextNode) node);
		}
		else if (node instanceof RenderedPath)
		{
			visit((RenderedPath) node);
		}
		else if (node instanceof ImageNode)
		{
			visit((ImageNode) node);
		}
		else if (node instanceof GroupNode && !(node instanceof PageNode))
		{
			visit((GroupNode) node);
		}
		if (node instanceof GroupNode)
		{
			GroupNode group = (GroupNode) node;
			DrawNode saved = parent;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				parent = group;
				traverse(group.getChild(i));
			}
			parent = saved;
		}
	}
	
	/**
	 * The group holding the node being visited, or null at the page.
	 */
	protected DrawNode getParent()
	{
		return parent;
	}
	
	public void visit(PageNode page)
	{
	}
	
	public void visit(GroupNode group)
	{
	}
	
	public void visit(TextNode text)
	{
	}
	
	public void visit(RenderedPath path)
	{
	}
	
	public void visit(ImageNode image)
	{
	}
}
