package com.aspose.tex.internal.paths;

import com.aspose.tex.internal.blend.ClipNode;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.NodeVisitor;
import com.aspose.tex.internal.blend.PathSegment;
import com.aspose.tex.internal.blend.StateNode;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * Builds a JDK path from a path node: collect starts a new path with the node's fill rule, then
 * each appended subpath is added. Built with {@code applyTransform}, the path returned carries
 * the collected node's own transform.
 */
public class PathCollector extends NodeVisitor
{
	private final boolean applyTransform;
	private GeneralPath path = new GeneralPath();
	private DrawNode source;
	
	public PathCollector()
	{
		this(false);
	}
	
	public PathCollector(boolean applyTransform)
	{
		this.applyTransform = applyTransform;
	}
	
	public void collect(ImageNode node)
	{
		start(node, node.getFillRule());
	}
	
	public void collect(ClipNode node)
	{
		start(node, node.getFillRule());
	}
	
	public void collect(StateNode node)
	{
		start(node, node.getPath().getFillRule());
	}
	
	private void start(DrawNode node, int fillRule)
	{
		source = node;
		path = new GeneralPath(fillRule == 0 ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
	}
	
	public void append(PathSegment segment)
	{
		segment.appendTo(path);
	}
	
	/**
	 * Closes the current subpath (a no-op when it is already closed).
	 */
	public void close(PathSegment segment)
	{
		if (path.getCurrentPoint() != null)
		{
			path.closePath();
		}
	}
	
	public GeneralPath getPath()
	{
		if (applyTransform && source != null && source.getTransform() != null)
		{
			return new GeneralPath(source.getTransform().createTransformedShape(path));
		}
		return path;
	}
	
	@Override
	public void collectPath(ImageNode node)
	{
		collect(node);
	}
	
	@Override
	public void collectClip(ClipNode node)
	{
		collect(node);
	}
	
	@Override
	public void collectState(StateNode node)
	{
		collect(node);
	}
	
	@Override
	public void appendPath(PathSegment segment)
	{
		append(segment);
	}
	
	@Override
	public void closePath(PathSegment segment)
	{
		close(segment);
	}
}
