package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.metafile.Metafile;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A path node: subpaths (figures and rectangles) filled and/or stroked, optionally carrying a
 * hyperlink. Fill rule 0 is even-odd, 1 is non-zero.
 */
public class ImageNode extends DrawNode
{
	private final List<DrawNode> children = new ArrayList<DrawNode>();
	private int fillRule = 1;
	private Color fill;
	private StrokeSpec stroke;
	private ElementNode link;
	private FloatRect bounds;
	private String id;
	
	/**
	 * An unfilled rectangle drawn with the given stroke.
	 */
	public static ImageNode createFrame(FloatRect rect, StrokeSpec stroke)
	{
		ImageNode frame = new ImageNode();
		RectNode node = new RectNode();
		node.setBounds(rect);
		frame.addChild(node);
		frame.setStroke(stroke);
		return frame;
	}
	
	public void addChild(DrawNode node)
	{
		children.add(node);
	}
	
	public void removeChild(DrawNode node)
	{
		children.remove(node);
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	public DrawNode getChild(int index)
	{
		return children.get(index);
	}
	
	public int getFillRule()
	{
		return fillRule;
	}
	
	public void setFillRule(int value)
	{
		fillRule = value;
	}
	
	/**
	 * Null means not filled.
	 */
	public Color getFill()
	{
		return fill;
	}
	
	public void setFill(Color value)
	{
		fill = value;
	}
	
	/**
	 * Null means not stroked.
	 */
	public StrokeSpec getStroke()
	{
		return stroke;
	}
	
	public void setStroke(StrokeSpec value)
	{
		stroke = value;
	}
	
	public ElementNode getLink()
	{
		return link;
	}
	
	public void setLink(ElementNode value)
	{
		link = value;
	}
	
	/**
	 * The bounds set last, or else the bounds of the geometry.
	 */
	@Override
	public FloatRect getBounds()
	{
		return bounds != null ? bounds : computeBounds();
	}
	
	public void setBounds(FloatRect value)
	{
		bounds = value;
	}
	
	/**
	 * The box of the geometry (curve control points included), or null for an empty path.
	 */
	public FloatRect computeBounds()
	{
		return children.isEmpty() ? null : new FloatRect(toShape().getBounds2D());
	}
	
	/**
	 * The geometry as a JDK path, with its fill rule.
	 */
	public Path2D toShape()
	{
		Path2D path = new Path2D.Float(fillRule == 0 ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
		for (DrawNode child : children)
		{
			if (child instanceof Figure)
			{
				((Figure) child).appendTo(path);
			}
			else if (child instanceof ImageNode)
			{
				// A nested path node (a placed glyph) is added in this node's coordinates.
				Path2D inner = ((ImageNode) child).toShape();
				path.append(child.getTransform() == null ? inner : child.getTransform().createTransformedShape(inner), false);
			}
			else if (child.getBounds() != null)
			{
				path.append(child.getBounds().toRectangle2D(), false);
			}
		}
		return path;
	}
	
	/**
	 * Records the geometry, this node's own transform applied, into a metafile.
	 */
	public void render(Metafile metafile)
	{
		Path2D shape = toShape();
		metafile.add(getTransform() == null ? shape : getTransform().createTransformedShape(shape));
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String value)
	{
		id = value;
	}
}
