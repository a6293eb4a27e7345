package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of nodes drawn in order, with an optional transform and an optional clip path given in
 * the group's coordinates.
 */
public class GroupNode extends DrawNode implements NodeContainer
{
	private final List<DrawNode> children = new ArrayList<DrawNode>();
	private ElementNode link;
	
	@Override
	public void add(DrawNode node)
	{
		children.add(node);
		node.setParent(this);
	}
	
	@Override
	public int indexOf(DrawNode node)
	{
		return children.indexOf(node);
	}
	
	@Override
	public void removeAt(int index)
	{
		children.remove(index).setParent(null);
	}
	
	@Override
	public void insertAt(int index, DrawNode node)
	{
		children.add(index, node);
		node.setParent(this);
	}
	
	@Override
	public void appendGroup(GroupNode group)
	{
		if (group.getChildCount() == 0)
		{
			children.remove(group);
		}
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	public DrawNode getChild(int index)
	{
		return children.get(index);
	}
	
	public List<DrawNode> getChildren()
	{
		return children;
	}
	
	/**
	 * Takes the children (by reference), transform and clip of another group.
	 */
	public void copyFrom(GroupNode source)
	{
		children.addAll(source.children);
		setTransform(source.getTransform());
		setClip(source.getClip());
	}
	
	/**
	 * Removes all children.
	 */
	public void clear()
	{
		children.clear();
	}
	
	/**
	 * The union of the children's bounds, cut by the clip.
	 */
	@Override
	public FloatRect getBounds()
	{
		Rectangle2D result = null;
		for (DrawNode child : children)
		{
			Rectangle2D bounds = BoundsCalculator.boundsInParent(child);
			if (bounds != null)
			{
				result = (result == null ? bounds : result.createUnion(bounds));
			}
		}
		if (result != null && getClip() != null)
		{
			FloatRect clipBounds = getClip().getBounds();
			if (clipBounds != null)
			{
				result = result.createIntersection(clipBounds.toRectangle2D());
			}
		}
		// Disjoint clip and content give a negative size: nothing is visible.
		return result == null || result.getWidth() < 0 || result.getHeight() < 0 ? null : new FloatRect(result);
	}
	
	public ElementNode getLink()
	{
		return link;
	}
	
	public void setLink(ElementNode value)
	{
		link = value;
	}
}
