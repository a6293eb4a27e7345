package com.aspose.tex.internal.blend;

import java.awt.geom.Path2D;

/**
 * One subpath of a path node as a visitor sees it: a figure, a rectangle or a nested path node.
 */
public class PathSegment
{
	private final DrawNode node;
	
	public PathSegment(DrawNode node)
	{
		this.node = node;
	}
	
	public DrawNode getNode()
	{
		return node;
	}
	
	/**
	 * True for a closed figure and for a rectangle.
	 */
	public boolean isClosed()
	{
		return node instanceof Figure ? ((Figure) node).isClosed() : node instanceof RectNode;
	}
	
	/**
	 * Adds the subpath's geometry to a path, in the path node's coordinates.
	 */
	public void appendTo(Path2D path)
	{
		if (node instanceof Figure)
		{
			((Figure) node).appendTo(path);
		}
		else if (node instanceof ImageNode)
		{
			Path2D inner = ((ImageNode) node).toShape();
			path.append(node.getTransform() == null ? inner : node.getTransform().createTransformedShape(inner), false);
		}
		else if (node.getBounds() != null)
		{
			path.append(node.getBounds().toRectangle2D(), false);
		}
	}
}
