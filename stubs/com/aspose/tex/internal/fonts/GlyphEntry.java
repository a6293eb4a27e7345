package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.blend.Figure;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.cache.PointF;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Stand-in for a glyph of the maker's font engine: the outline of one glyph of a char map. The
 * outline is given in 1/20480 em with y pointing down, like the engine's glyph paths, and ends
 * with an empty figure that marks the end of the glyph (path builders drop it when placing).
 */
public class GlyphEntry
{
	/** Outline units per em. */
	public static final float UNITS_PER_EM = 20480;
	
	private final GeneralPath outline;
	
	/**
	 * @param fontOutline the outline in font units with y up, or null for a blank glyph
	 * @param emSize the font units per em
	 */
	public GlyphEntry(GeneralPath fontOutline, float emSize)
	{
		if (fontOutline == null)
		{
			outline = null;
		}
		else
		{
			float scale = UNITS_PER_EM / emSize;
			outline = (GeneralPath) fontOutline.clone();
			outline.transform(AffineTransform.getScaleInstance(scale, -scale));
		}
	}
	
	/**
	 * @param outline the outline, already in 1/20480 em with y down
	 */
	protected GlyphEntry(GeneralPath outline)
	{
		this.outline = outline;
	}
	
	/**
	 * A new path node on each call, since placing a glyph changes the node; null for a glyph
	 * without outline.
	 */
	public ImageNode getOutline()
	{
		if (outline == null)
		{
			return null;
		}
		ImageNode node = new ImageNode();
		node.setFillRule(outline.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
		Figure figure = null;
		PointF start = null, current = null;
		double[] c = new double[6];
		for (PathIterator it = outline.getPathIterator(null); !it.isDone(); it.next())
		{
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO)
			{
				figure = new Figure();
				node.addChild(figure);
				start = current = new PointF((float) c[0], (float) c[1]);
			}
			else if (type == PathIterator.SEG_CLOSE)
			{
				if (figure != null)
				{
					figure.setClosed(true);
				}
				current = start;
			}
			else if (type == PathIterator.SEG_LINETO)
			{
				PointF p = new PointF((float) c[0], (float) c[1]);
				figure.setLinePoints(new PointF[] { current, p });
				current = p;
			}
			else if (type == PathIterator.SEG_QUADTO)
			{
				// A quadratic curve raised to a cubic one: control points 2/3 of the way to the
				// quadratic control point.
				PointF q = new PointF((float) c[0], (float) c[1]);
				PointF p = new PointF((float) c[2], (float) c[3]);
				PointF c1 = new PointF(current.getX() + 2f / 3 * (q.getX() - current.getX()), current.getY() + 2f / 3 * (q.getY() - current.getY()));
				PointF c2 = new PointF(p.getX() + 2f / 3 * (q.getX() - p.getX()), p.getY() + 2f / 3 * (q.getY() - p.getY()));
				figure.setCurvePoints(new PointF[] { current, c1, c2, p });
				current = p;
			}
			else
			{
				PointF p = new PointF((float) c[4], (float) c[5]);
				figure.setCurvePoints(new PointF[] { current, new PointF((float) c[0], (float) c[1]), new PointF((float) c[2], (float) c[3]), p });
				current = p;
			}
		}
		node.addChild(new Figure());
		return node;
	}
}
