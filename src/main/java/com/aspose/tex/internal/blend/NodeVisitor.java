package com.aspose.tex.internal.blend;

/**
 * Walks a page tree and calls one hook per node kind. Pages and groups get an enter and an exit
 * hook around their children; a path node gets collectPath, then appendPath (and closePath for a
 * closed subpath) for each subpath, then drawPath. The hooks do nothing unless overridden.
 */
public abstract class NodeVisitor
{
	/**
	 * Dispatches a node to its hook; {@link DrawNode#accept} calls this.
	 */
	public void visit(DrawNode node)
	{
		if (node instanceof PageNode)
		{
			PageNode page = (PageNode) node;
			applyState(page);
			visitChildren(page);
			endState(page);
		}
		else if (node instanceof ContentNode)
		{
			if (isRenderable((ContentNode) node))
			{
				visitGroup((GroupNode) node);
			}
		}
		else if (node instanceof GroupNode)
		{
			visitGroup((GroupNode) node);
		}
		else if (node instanceof ImageNode)
		{
			visitPath((ImageNode) node);
		}
		else if (node instanceof TextNode)
		{
			drawText((TextNode) node);
		}
		else if (node instanceof RenderedPath)
		{
			drawImage((RenderedPath) node);
		}
		else if (node instanceof StateNode)
		{
			StateNode state = (StateNode) node;
			collectState(state);
			visitSegments(state.getPath());
		}
		else if (node instanceof OutlineNode)
		{
			skipElement((OutlineNode) node);
		}
		else if (node instanceof ShadingNode)
		{
			skipElement((ShadingNode) node);
		}
		else if (node instanceof MaskNode)
		{
			skipElement((MaskNode) node);
		}
		else if (node instanceof PatternNode)
		{
			skipElement((PatternNode) node);
		}
		else if (node instanceof ShadowNode)
		{
			skipElement((ShadowNode) node);
		}
	}
	
	private void visitGroup(GroupNode group)
	{
		drawElement(group);
		visitChildren(group);
		finishElement(group);
	}
	
	private void visitChildren(GroupNode group)
	{
		for (int i = 0; i < group.getChildCount(); i++)
		{
			group.getChild(i).accept(this);
		}
	}
	
	private void visitPath(ImageNode node)
	{
		if (node instanceof ClipNode)
		{
			collectClip((ClipNode) node);
			visitSegments(node);
			return;
		}
		collectPath(node);
		visitSegments(node);
		drawPath(node);
	}
	
	private void visitSegments(ImageNode node)
	{
		for (int i = 0; i < node.getChildCount(); i++)
		{
			PathSegment segment = new PathSegment(node.getChild(i));
			appendPath(segment);
			if (segment.isClosed())
			{
				closePath(segment);
			}
		}
	}
	
	public void applyState(PageNode node)
	{
	}
	
	public void endState(PageNode node)
	{
	}
	
	public void drawElement(GroupNode node)
	{
	}
	
	public void finishElement(GroupNode node)
	{
	}
	
	public void drawText(TextNode text)
	{
	}
	
	public void collectPath(ImageNode node)
	{
	}
	
	public void drawPath(ImageNode node)
	{
	}
	
	public void appendPath(PathSegment segment)
	{
	}
	
	public void closePath(PathSegment segment)
	{
	}
	
	public void collectClip(ClipNode node)
	{
	}
	
	public void collectState(StateNode node)
	{
	}
	
	public void drawImage(RenderedPath image)
	{
	}
	
	/**
	 * False skips a content group and its children.
	 */
	public boolean isRenderable(ContentNode node)
	{
		return true;
	}
	
	public void skipElement(ShadingNode node)
	{
	}
	
	public void skipElement(OutlineNode node)
	{
	}
	
	public void skipElement(MaskNode node)
	{
	}
	
	public void skipElement(PatternNode node)
	{
	}
	
	public void skipElement(ShadowNode node)
	{
	}
}
