package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.drawing.ClipRegion;

/**
 * Base of the page model nodes. A node may carry a transform from its own coordinates to its
 * parent's; null means identity.
 */
public abstract class DrawNode
{
	private ClipRegion transform;
	private NodeContainer parent;
	private ImageNode pattern;
	private ImageNode clip;
	
	public ClipRegion getTransform()
	{
		return transform;
	}
	
	public void setTransform(ClipRegion value)
	{
		transform = value;
	}
	
	/**
	 * The container the node was added to, or null.
	 */
	public NodeContainer getParent()
	{
		return parent;
	}
	
	void setParent(NodeContainer value)
	{
		parent = value;
	}
	
	/**
	 * A clip path in the node's own coordinates, or null for none.
	 */
	public ImageNode getPattern()
	{
		return pattern;
	}
	
	public void setPattern(ImageNode value)
	{
		pattern = value;
	}
	
	/**
	 * The clipping path set on a group or shape, or null.
	 */
	public ImageNode getClip()
	{
		return clip;
	}
	
	public void setClip(ImageNode value)
	{
		clip = value;
	}
	
	/**
	 * The clip path in the node's own coordinates: the clip set on the node, else the pattern, or
	 * null for none.
	 */
	public ImageNode getClipPath()
	{
		return clip != null ? clip : pattern;
	}
	
	/**
	 * Hands the node to a visitor, which calls the hook for its kind.
	 */
	public void accept(NodeVisitor visitor)
	{
		visitor.visit(this);
	}
	
	/**
	 * Bounds in the node's own coordinates (before its transform), or null when it covers nothing.
	 */
	public abstract FloatRect getBounds();
}
