package com.aspose.tex.internal.blend;

/**
 * Tests on a node's graphics state used by renderers.
 */
public final class NodeStates
{
	private NodeStates()
	{
	}
	
	/**
	 * True when the node has a transform other than the identity.
	 */
	public static boolean hasTransform(DrawNode node)
	{
		return node.getTransform() != null && !node.getTransform().isIdentity();
	}
	
	/**
	 * True when the node has a clip path with at least one subpath.
	 */
	public static boolean hasClip(DrawNode node)
	{
		return node.getClipPath() != null && node.getClipPath().getChildCount() > 0;
	}
	
	/**
	 * True when the node changes the graphics state (transform or clip), so the renderer saves
	 * the state before the node and restores it after.
	 */
	public static boolean needsFlush(DrawNode node)
	{
		return hasTransform(node) || hasClip(node);
	}
}
