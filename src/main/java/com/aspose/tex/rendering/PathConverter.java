/*
 * Converts a java.awt Shape into an ImageNode whose children are Figure nodes. convertShape walks
 * the shape's PathIterator, buffering consecutive straight points in linePoints and curve points
 * in curvePoints; switching kind, a move, a close or the end of the shape flushes the pending
 * buffer into the current Figure. Each buffer opens with the current point, so a run of n lines
 * holds n+1 points and a run of n cubic segments holds 3n+1. currentPoint and currentFigure carry
 * the state between iterator steps and the helper methods.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.Figure;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PointNode;
import com.aspose.tex.internal.blend.PointsNode;
import com.aspose.tex.internal.cache.PointF;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class PathConverter
{
	private ImageNode path;
	private Figure currentFigure;
	PointF currentPoint = PointF.ZERO;
	private List<PointF> linePoints, curvePoints;
	
	public ImageNode convertShape(Shape shape)
	{
		// An identity transform passes the shape's coordinates through unchanged.
		PathIterator iterator = shape.getPathIterator(new AffineTransform());
		
		// An empty shape yields null rather than an empty node.
		if (iterator.isDone())
		{
			return null;
		}
		
		this.linePoints = new ArrayList<PointF>();
		this.curvePoints = new ArrayList<PointF>();
		this.path = new ImageNode();
		
		// Even-odd winding maps to fill rule 0 and non-zero winding to 1.
		this.path.setFillRule(iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
		
		double startX = 0, startY = 0, lastX = 0, lastY = 0;
		
		while (!iterator.isDone())
		{
			// Six slots hold up to three coordinate pairs, enough for a cubic segment.
			double[] c = new double[6];
			
			switch (iterator.currentSegment(c))
			{
				case PathIterator.SEG_MOVETO:
					
					// A move ends the previous subpath as open and starts a new Figure at the move
					// point.
					flushLine(false);
					flushCurve(false);
					
					currentPoint = new PointF((float)c[0], (float)c[1]);
					startX = lastX = c[0];
					startY = lastY = c[1];
					
					this.currentFigure = new Figure();
					this.path.addChild((DrawNode) this.currentFigure);					
					
					break;
					
				case PathIterator.SEG_LINETO:
					
					addLinePoint(new PointF((float)c[0], (float)c[1]));
					lastX = c[0];
					lastY = c[1];
					
					break;
					
				case PathIterator.SEG_QUADTO:
					
					// A quadratic segment is stored as the equivalent cubic segment.
					addCurvePoint(new PointF((float)(lastX + 2.0 / 3.0 * (c[0] - lastX)), (float)(lastY + 2.0 / 3.0 * (c[1] - lastY))));
					// Each cubic control point lies two-thirds of the way from an end point toward
					// the quadratic control; e.g. from (0,0) with control (3,3) to (6,0) the
					// controls are (2,2) and (4,2).
					addCurvePoint(new PointF((float)(c[2] + 2.0 / 3.0 * (c[0] - c[2])), (float)(c[3] + 2.0 / 3.0 * (c[1] - c[3]))));
					addCurvePoint(new PointF((float)c[2], (float)c[3]));
					lastX = c[2];
					lastY = c[3];
					
					break;
					
				case PathIterator.SEG_CUBICTO:
					
					addCurvePoint(new PointF((float)c[0], (float)c[1]));
					addCurvePoint(new PointF((float)c[2], (float)c[3]));
					addCurvePoint(new PointF((float)c[4], (float)c[5]));
					lastX = c[4];
					lastY = c[5];
					
					break;
					
				case PathIterator.SEG_CLOSE:
					
					// Only a non-empty buffer is flushed, and each flush marks the figure closed
					// and clears currentFigure.
					if (this.linePoints.size() > 0)
					{
						flushLine(true);
					}
					
					if (this.curvePoints.size() > 0)
					{
						flushCurve(true);
					}
					
					// After a close the pen returns to the subpath start, as PathIterator defines,
					// so a following line begins there.
					lastX = startX;
					lastY = startY;
					currentPoint = new PointF((float)startX, (float)startY);
					
					break;
			}
			
			iterator.next();
		}
		
		flushLine(false);
		flushCurve(false);
		
		// A shape that is only a move leaves a figure with no segments, which then gets the single
		// current point as its line points.
		if (this.currentFigure != null && this.currentFigure.getSegmentCount() == 0)
		{
			this.currentFigure.setLinePoints(new PointF[] {currentPoint});
		}
		
		return this.path;
	}
	
	private void addLinePoint(PointF point)
	{
		ensureFigure();
		
		// Pending curve points are flushed first so segments stay in path order.
		if  (this.curvePoints.size() > 0)
		{
			flushCurve(false);
		}
		
		// A run starts with the current point so it records where it begins; e.g. move (0,0) then
		// lines to (1,0) and (1,1) buffers three points.
		if (this.linePoints.size() == 0)
		{
			this.linePoints.add(this.currentPoint);
		}
		
		this.linePoints.add(point);
		
		this.currentPoint = point;
	}
	
	private void flushLine(boolean isClosed)
	{
		if (this.linePoints.size() > 0)
		{
			if (isClosed)
			{				
				// The start is the figure's first stored point, or the buffer's first point if the
				// figure has no segments yet; a last point equal to it is dropped, e.g.
				// (0,0),(1,0),(1,1),(0,0) keeps three points.
				PointF startPoint = startPointOf(currentFigure);
				
				if (startPoint == null)
				{
					startPoint = this.linePoints.get(0);
				}
				
				PointF endPoint = this.linePoints.get(this.linePoints.size() - 1);
				
				if (PointF.isSamePoint(startPoint, endPoint))
				{
					this.linePoints.remove(this.linePoints.size() - 1);
				}
			}
			
			this.currentFigure.setLinePoints(this.linePoints.toArray(new PointF[0]));
			this.linePoints.clear();
		}
		
		// setClosed runs even when the buffer was empty, so a flush on a move marks the open
		// figure as not closed.
		if (this.currentFigure != null)
		{
			this.currentFigure.setClosed(isClosed);
		}
		
		// Clearing currentFigure makes the next segment after a close open a fresh Figure through
		// ensureFigure.
		if (isClosed)
		{
			this.currentFigure = null;
		}
	}
	
	private void addCurvePoint(PointF point)
	{
		ensureFigure();
		
		if (this.linePoints.size() > 0)
		{
			flushLine(false);
		}
		
		if (this.curvePoints.size() == 0)
		{
			this.curvePoints.add(this.currentPoint);
		}
		
		this.curvePoints.add(point);
		
		this.currentPoint = point;
	}
	
	private void flushCurve(boolean isClosed)
	{
		if (this.curvePoints.size() > 0)
		{
			this.currentFigure.setCurvePoints(this.curvePoints.toArray(new PointF[0]));
			this.curvePoints.clear();
		}
		
		if (this.currentFigure != null)
		{
			this.currentFigure.setClosed(isClosed);
		}
		
		if (isClosed)
		{
			this.currentFigure = null;
		}
	}
	
	/**
	 * Creates a figure when segments arrive with no preceding move or right after a close.
	 */
	private void ensureFigure()
	{
		if (this.currentFigure == null)
		{
			this.currentFigure = new Figure();
			this.path.addChild((DrawNode) this.currentFigure);
		}
	}
	
	/**
	 * A null result makes flushLine fall back to the buffer's first point.
	 */
	private PointF startPointOf(Figure fig)
	{
		if (fig.getSegmentCount() == 0)
		{
			return null;
		}
		
		DrawNode first = fig.getNode(0);
		
		if (first instanceof PointsNode)
		{
			PointsNode node = (PointsNode)first;
			return node.getPoints().get(0);
		}
		if (first instanceof PointNode)
		{
			PointNode node = (PointNode)first;
			return node.getPoint();
		}
		
		return null;
	}
}
