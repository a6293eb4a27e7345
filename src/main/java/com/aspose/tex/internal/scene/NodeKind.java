package com.aspose.tex.internal.scene;

/**
 * What a style group does with its children.
 */
public final class NodeKind
{
	/** The children are drawn. */
	public static final int Normal = 0;
	/** The children form a luminosity mask for the content that follows. */
	public static final int Mask = 1;
	
	private NodeKind()
	{
	}
}
