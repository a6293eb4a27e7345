package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.Disposable;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.ClipRegion;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects XPS path figures into fill and stroke geometry. Stroke geometry is built only when fill
 * is disabled. The default constructor enables fill only.
 */
class PathBuilder extends ElementVisitor2 implements Disposable
{
	private static final float epsilon = 0.000001f;
	private boolean fillEnabled;
	private boolean strokeEnabled;
	private boolean hasFigure = false;
	private int segmentCount;
	private BoundingBox fillGeometry;
	private BoundingBox strokeGeometry;
	private ClipRegion clipGeometry;
	private PointF fillCursor = PointF.ZERO;
	private PointF strokeCursor = PointF.ZERO;
	/**
	 * True while the previous segment was stroked. The next stroked segment then extends the same
	 * stroke figure instead of starting a new one.
	 */
	private boolean cursorPending = false;

	PathBuilder()
	{
		this(true, false);
	}

	PathBuilder(boolean fillEnabled, boolean strokeEnabled)
	{
		super(null);

		this.fillEnabled = fillEnabled;
		this.strokeEnabled = strokeEnabled;
	}

	BoundingBox getFillGeometry()
	{
		return fillGeometry;
	}

	BoundingBox getStrokeGeometry()
	{
		return strokeGeometry;
	}

	ClipRegion getClipGeometry()
	{
		return clipGeometry;
	}

	private void moveFillTo(Point2D point)
	{
		fillGeometry.startFigure();
		fillCursor = new PointF((float)point.getX(), (float)point.getY());
	}

	private void moveStrokeTo(PointF point)
	{
		strokeGeometry.startFigure();
		strokeCursor = point;
	}

	/**
	 * Rebuilds both geometries for each path. Fill rule 0 is even-odd and 1 is any other rule. A
	 * missing or identity geometry transform leaves clipGeometry as it was.
	 */
	@Override
	void visitPath(Path pathSVG)
	{
		segmentCount = pathSVG.getFigures().size();
		fillGeometry = new BoundingBox(
			pathSVG.getFillRule() == XpsFillRule.EvenOdd ? 0 : 1);
		strokeGeometry = new BoundingBox();

		// Extract the geometry's own transform
		if (pathSVG.getTransform() != null && !pathSVG.getTransform().isIdentity())
			clipGeometry = pathSVG.getTransform().getMatrix();
	}

	/**
	 * Filled figures reach the fill geometry even when fill is disabled. A figure with no segments
	 * still adds its start point. The stroke figure is not started here; the first stroked segment
	 * starts it.
	 */
	@Override
	boolean visitPathFigure(PathFigure pathFigure)
	{
		hasFigure = pathFigure.isFilled();
		if (hasFigure || fillEnabled)
		{
			moveFillTo(pathFigure.getStartPoint());
			if (pathFigure.getSegmentCount() == 0)
				fillGeometry.addLines(new PointF[] { fillCursor });
		}

		strokeCursor = new PointF((float) pathFigure.getStartPoint().getX(),
			(float) pathFigure.getStartPoint().getY());

		return true;
	}

	/**
	 * Closes the stroke with a line back to the start point. This happens only when more than one
	 * point exists and the cursor is elsewhere.
	 */
	@Override
	void visitFigureEnd(PathFigure pathFigure)
	{
		PointF end = new PointF((float)pathFigure.getStartPoint().getX(),
			(float)pathFigure.getStartPoint().getY());

		if (pathFigure.isClosed())
		{ 
			if (strokeGeometry.getPointCount() > 1 && !PointF.isSamePoint(strokeCursor, end))
			{
				strokeGeometry.addLine(strokeCursor, end);
				// closeFigure is called only for single-figure paths with stroking disabled.
				if (segmentCount == 1 && !strokeEnabled)
					strokeGeometry.closeFigure();
			}
		}

		cursorPending = false;
	}

	@Override
	void visitArcSegment(ArcSegment arcto)
	{
		// Add to the fill geometry
		if (fillEnabled || hasFigure)
		{
			appendArcSegments(fillCursor,
				new PointF((float)arcto.getPoint().getX(),
					(float)arcto.getPoint().getY()),
				new LineMetrics((float)arcto.getSize().getWidth(),
					(float)arcto.getSize().getHeight()), arcto.getRotationAngle(),
				arcto.isLargeArc(), arcto.getSweepDirection() == XpsSweepDirection.Clockwise,
				fillGeometry);
			fillCursor = new PointF((float)arcto.getPoint().getX(),
				(float)arcto.getPoint().getY());
		}

		// Add to the stroke geometry
		if (!fillEnabled && arcto.isStroked())
		{
			// A new stroke figure begins at a figure start or after an unstroked segment.
			if (!cursorPending)
				moveStrokeTo(strokeCursor);

			appendArcSegments(strokeCursor,
				new PointF((float)arcto.getPoint().getX(),
					(float)arcto.getPoint().getY()),
				new LineMetrics((float)arcto.getSize().getWidth(),
					(float)arcto.getSize().getHeight()), arcto.getRotationAngle(),
				arcto.isLargeArc(), arcto.getSweepDirection() == XpsSweepDirection.Clockwise,
				strokeGeometry);
		}

		// Updated even for unstroked arcs, so a later stroked segment starts from the correct
		// point.
		strokeCursor = new PointF((float)arcto.getPoint().getX(),
			(float)arcto.getPoint().getY());

		cursorPending = arcto.isStroked();
	}

	@Override
	void visitPolyLineSegment(PolyLineSegment polyLine)
	{
		// An empty point list leaves the cursors and cursorPending untouched.
		if (polyLine.getPoints().length == 0)
			return;

		// Add to the fill geometry
		if (fillEnabled || hasFigure)
		{
			List list = new ArrayList();
			list.add(fillCursor);

			for (Point2D point : polyLine.getPoints())
				list.add(new PointF((float)point.getX(), (float)point.getY()));

			removeDuplicatePoints(list);

			fillCursor = (PointF)list.get(list.size() - 1);
			fillGeometry.addLines((PointF[])list.toArray(new PointF[0]));
		}

		// Add to the stroke geometry
		if (!fillEnabled && polyLine.isStroked())
		{
			if (!cursorPending)
				moveStrokeTo(strokeCursor);

			List list = new ArrayList();
			list.add(strokeCursor);

			for (Point2D point : polyLine.getPoints())
				list.add(new PointF((float)point.getX(), (float)point.getY()));

			removeDuplicatePoints(list);

			strokeGeometry.addLines((PointF[])list.toArray(new PointF[0]));
		}

		// Update the cursor location
		Point2D last = polyLine.getPoints()[polyLine.getPoints().length - 1];
		strokeCursor = new PointF((float)last.getX(), (float)last.getY());

		cursorPending = polyLine.isStroked();
	}

	/**
	 * Compares by reference, so only consecutive entries holding the same object are removed. The
	 * list must hold at least one point.
	 */
	private static void removeDuplicatePoints(List<PointF> points)
	{
		PointF last = points.get(0);

		for (int i = 1; i < points.size(); )
		{
			if (last == points.get(i))
			{
				// Remove duplicate point
				points.remove(i);
			}
			else
				last = points.get(i++);
		}
	}

	@Override
	void visitPolyQuadraticBezierSegment(PolyQuadraticBezierSegment quadto)
	{
		if (quadto.getPoints().length == 0)
			return;

		// Add to the fill geometry
		if (fillEnabled || hasFigure)
		{
			// Points are read in triples: two control points, then an end point. The count must be
			// a multiple of three.
			for (int i = 0; i < quadto.getPoints().length; i += 3)
			{
				PointF p1 = new PointF((float)quadto.getPoints()[i].getX(),
					(float)quadto.getPoints()[i].getY());
				PointF p2 = new PointF((float)quadto.getPoints()[i + 1].getX(),
					(float)quadto.getPoints()[i + 1].getY());
				PointF p3 = new PointF((float)quadto.getPoints()[i + 2].getX(),
					(float)quadto.getPoints()[i + 2].getY());

				if (addLineIfCollinear(fillCursor, p1, p2, p3, fillGeometry))
				{
					// Add a curve to the Path
					fillGeometry.addBezier(fillCursor, p1, p2, p3);
				}
				fillCursor = p3;
			}
		}

		// Add to the stroke geometry
		if (!fillEnabled && quadto.isStroked())
		{
			// Move
			if (!cursorPending)
				moveStrokeTo(strokeCursor);

			for (int i = 0; i < quadto.getPoints().length; i += 3)
			{
				PointF p1 = new PointF((float)quadto.getPoints()[i].getX(),
					(float)quadto.getPoints()[i].getY());
				PointF p2 = new PointF((float)quadto.getPoints()[i + 1].getX(),
					(float)quadto.getPoints()[i + 1].getY());
				PointF p3 = new PointF((float)quadto.getPoints()[i + 2].getX(),
					(float)quadto.getPoints()[i + 2].getY());

				if (addLineIfCollinear(strokeCursor, p1, p2, p3, strokeGeometry))
				{
					// Add a curve to the Path
					strokeGeometry.addBezier(strokeCursor, p1, p2, p3);
				}
				strokeCursor = p3;
			}
		}

		// Update the cursor location
		Point2D last = quadto.getPoints()[quadto.getPoints().length - 1];
		strokeCursor = new PointF((float)last.getX(), (float)last.getY());

		cursorPending = quadto.isStroked();
	}

	@Override
	void visitPolyBezierSegment(PolyBezierSegment bezierTo)
	{
		if (bezierTo.getPoints().length == 0)
			return;

		// Add to the fill geometry
		if (fillEnabled || hasFigure)
		{
			// Process segments
			for (int i = 0; i < bezierTo.getPoints().length; i += 2)
			{
				PointF end = new PointF((float)bezierTo.getPoints()[i + 1].getX(),
					(float)bezierTo.getPoints()[i + 1].getY());
				PointF p2 = new PointF(
					blendPoint(fillCursor.getX(), bezierTo.getPoints()[i].getX()),
					blendPoint(fillCursor.getY(), bezierTo.getPoints()[i].getY()));
				PointF p3 = new PointF(
					blendPoint(end.getX(), bezierTo.getPoints()[i].getX()),
					blendPoint(end.getY(), bezierTo.getPoints()[i].getY()));

				// Check curve is a straight line
				if (addLineIfCollinear(fillCursor, p2, p3, end, fillGeometry))
				{
					//Add a curve to the Path
					fillGeometry.addBezier(fillCursor, p2, p3, end);
				}
				fillCursor = end;
			}
		}

		// Add to the stroke geometry
		if (!fillEnabled && bezierTo.isStroked())
		{
			if (!cursorPending)
				moveStrokeTo(strokeCursor);

			for (int i = 0; i < bezierTo.getPoints().length; i += 2)
			{
				PointF end = new PointF((float)bezierTo.getPoints()[i + 1].getX(),
					(float)bezierTo.getPoints()[i + 1].getY());
				PointF p2 = new PointF(
					blendPoint(strokeCursor.getX(), bezierTo.getPoints()[i].getX()),
					blendPoint(strokeCursor.getY(), bezierTo.getPoints()[i].getY()));
				PointF p3 = new PointF(
					blendPoint(end.getX(), bezierTo.getPoints()[i].getX()),
					blendPoint(end.getY(), bezierTo.getPoints()[i].getY()));

				// Check curve is a straight line
				if (addLineIfCollinear(strokeCursor, p2, p3, end, strokeGeometry))
				{
					//Add a curve to the Path
					strokeGeometry.addBezier(strokeCursor, p2, p3, end);
				}
				strokeCursor = end;
			}
		}

		// Update the cursor location
		Point2D last = bezierTo.getPoints()[bezierTo.getPoints().length - 1];
		strokeCursor = new PointF((float)last.getX(), (float)last.getY());

		cursorPending = bezierTo.isStroked();
	}

	/**
	 * Both failure codes end in a straight line from p0 to p1. Code -1 means the end points
	 * coincide; code 0 means a radius is zero or too small.
	 */
	private void appendArcSegments(PointF p0, PointF p1, LineMetrics size,
		float rotation, boolean large, boolean sweep, BoundingBox geometry)
	{
		int[] resultCode = new int[] { 0 };

		List curveVerts = computeArcCurves(p0.getX(), p0.getY(),
			size.getWidth(), size.getHeight(), rotation, large,
			sweep, p1.getX(), p1.getY(), resultCode);

		if (resultCode[0] == -1)
		{
			// Just draw the line
			geometry.addLine(p0, p1);
			return;
		}

		if (resultCode[0] == 0)
		{
			// Degenerate radii: draw a line between p0 and p1
			geometry.addLine(p0, p1);
			return;
		}

		// Each bezier segment takes three vertices
		for (int i = 0; i < curveVerts.size(); i += 3)
		{
			// Consecutive curves share a vertex: each starts at the previous curve's end point,
			// and the first starts at p0.
			PointF start = i == 0 ? p0 : (PointF)curveVerts.get(i - 1);
			PointF c1 = (PointF)curveVerts.get(i);
			PointF c2 = (PointF)curveVerts.get(i + 1);
			PointF end = (PointF)curveVerts.get(i + 2);

			if (addLineIfCollinear(start, c1, c2, end, geometry))
			{
				// Define the curve
				geometry.addBezier(start, c1, c2, end);
			}
		}
	}

	/**
	 * Returns the Bezier vertices of an endpoint arc, as control, control, end for each curve.
	 * code[0] is the result: -1 for coincident end points, 0 for unusable radii, otherwise the
	 * curve count from 1 to 4 set by computeAngles.
	 */
	private static List<PointF> computeArcCurves(float x0, float y0,
		float xRadius, float yRadius, float xRotation, boolean isLargeArc,
		boolean isSweep, float x, float y, int[] code)
	{
		float a = 0, b = 0;

		final float PI_OVER_180 = 0.017453292f;
		final float VERY_SMALL = 0.000000000001f;
		boolean scaleRadii = false;

		code[0] = -1;

		// Compute half the distance between the end points
		a = (x - x0) / 2.0f;
		b = (y - y0) / 2.0f;

		float lineDistSq = a * a + b * b;

		if (lineDistSq < VERY_SMALL)
		{
			// Start and end point are the same
			return null;
		}

		// See if radii are too small
		float[] refXRadius = { xRadius };
		float[] refYRadius = { yRadius };

		boolean validRadii = isWithinRadius(lineDistSq, VERY_SMALL, refXRadius)
			&& isWithinRadius(lineDistSq, VERY_SMALL, refYRadius);
		xRadius = refXRadius[0];
		yRadius = refYRadius[0];

		if (!validRadii)
		{
			// Radii are too small
			code[0] = 0;

			return null;
		}

		// See if X or Y radius are zero
		if (xRadius == 0 || yRadius == 0)
		{
			code[0] = 0;

			return null;
		}

		// Converts degrees to radians, negated to undo the ellipse rotation.
		float angleRad = -xRotation * PI_OVER_180;
		float cosAngle = (float)Math.cos(angleRad);
		float sinAngle = (float)Math.sin(angleRad);

		// Reverse the rotation
		float x1 = a * cosAngle - b * sinAngle;
		float y1 = a * sinAngle + b * cosAngle;

		// Normalize by the radii
		float ux = x1 / xRadius;
		float uy = y1 / yRadius;

		float length = ux * ux + uy * uy;

		// A half chord longer than 1 means the radii cannot reach both points, so they are scaled
		// up just enough. Example: ux = 2, uy = 0 gives length 4 and root 2, so the radii double
		// and ux becomes 1.
		if (length > 1.0f)
		{
			length = (float)Math.sqrt(length);

			xRadius *= length;
			yRadius *= length;
			scaleRadii = true;

			// Radii were scaled up, the center lies midway between the end points
			ux /= length;
			uy /= length;
			x1 = y1 = 0.0f;
		}
		else
		{
			// Offset of the center from the midpoint
			float length2 = (float)Math.sqrt((1.0f - length) / length);

			if (isLargeArc == isSweep)
			{
				length2 = -length2;
			}

			x1 = -length2 * uy;
			y1 = length2 * ux;
		}

		// Save the location of the start of the curves
		PointF startAngle = new PointF(-ux - x1, -uy - y1);
		PointF endAngle = new PointF(ux - x1, uy - y1);

		// Create the transform (center, radii and rotation angle)
		ClipRegion transform = new ClipRegion(cosAngle * xRadius,
			-sinAngle * xRadius,
			sinAngle * yRadius,
			cosAngle * yRadius,
			(x + x0) / 2.0f,
			(y + y0) / 2.0f);

		if (!scaleRadii)
		{
			// Moves the origin to the actual centre, which is off the midpoint unless the radii
			// were scaled.
			transform.translate((transform.getM11() * x1) + (transform.getM21() * y1),
				(transform.getM12() * x1) + (transform.getM22() * y1), 1);
		}

		float[] refCos = { 0.0f };
		float[] refSin = { 0.0f };
		computeAngles(startAngle, endAngle, isLargeArc,
			isSweep, refCos, refSin, code);

		float cosStep = refCos[0];
		float sinStep = refSin[0];

		// Determine the size of the line needed to compute
		// the bezier approximation of the arc
		float tangentLength = bezierControlLength(cosStep, 1.0f);

		// Add in the sign of the sweep flag
		if (!isSweep)
			tangentLength = -tangentLength;

		// Tangent slope for start point is (px,py)
		// Compute the control point
		float px = -tangentLength * startAngle.getY();
		float py = tangentLength * startAngle.getX();

		List vertices = new LinkedList();

		// Each pass rotates the start point by one step and adds a bezier segment
		for (int i = 1; i < code[0]; ++i)
		{
			// Compute end point of a single bezier curve arc segment
			PointF endPoint = new PointF((startAngle.getX() * cosStep) -
				(startAngle.getY() * sinStep),
				(startAngle.getX() * sinStep) +
				(startAngle.getY() * cosStep));

			// Compute perpendicular using derivative
			float vx = -tangentLength * endPoint.getY();
			float vy = tangentLength * endPoint.getX();

			// Save the control point parameter
			vertices.add(transform.transformPoint(new PointF(
				startAngle.getX() + px, startAngle.getY() + py)));

			// Save the second control point, derivative
			vertices.add(transform.transformPoint(new PointF(
				endPoint.getX() - vx, endPoint.getY() - vy)));

			// save the location of the end point
			vertices.add(transform.transformPoint(endPoint));

			// The end point becomes the next curve's start.
			startAngle = endPoint;

			px = vx;
			py = vy;
		}

		// Compute the last segment
		// Tangent slope for end point is (qx,qy)
		float qx = -tangentLength * endAngle.getY();
		float qy = tangentLength * endAngle.getX();

		vertices.add(transform.transformPoint(new PointF(
			startAngle.getX() + px, startAngle.getY() + py)));

		vertices.add(transform.transformPoint(new PointF(
			endAngle.getX() - qx, endAngle.getY() - qy)));

		// The given end point is used rather than a transformed one, so the arc ends exactly on
		// it.
		vertices.add(new PointF(x, y));

		return vertices;
	}

	/**
	 * A radius is valid when r * r > length * verySmall. A negative radius that passes is clamped
	 * to 0 in radii[0].
	 */
	private static boolean isWithinRadius(float length,
		float verySmall, float[] radii)
	{
		boolean bRet = (radii[0] * radii[0]) > (length * verySmall);

		if (bRet)
		{
			if (radii[0] < 0)
				radii[0] = 0;
		}

		return bRet;
	}

	/**
	 * start and end lie on the unit circle, so the dot and cross products are the cosine and sine
	 * of the angle between them. For a small arc of at most 90 degrees, one curve uses these
	 * values directly as the step. Otherwise 2 to 4 curves are used: the angle is wrapped to the
	 * sweep direction and split evenly. Example: 270 degrees over 3 curves gives 90-degree steps.
	 */
	private static void computeAngles(PointF start, PointF end,
		boolean isLargeArc, boolean isSweep, float[] cos, float[] sin, int[] code)
	{
		float a, b;
		float angle;

		final float TWICE_PI = 6.2831855f;

		cos[0] = a = start.getX() * end.getX() +
			start.getY() * end.getY();

		sin[0] = b = start.getX() * end.getY() -
			start.getY() * end.getX();

		if (a >= 0.0f)
		{
			if (!isLargeArc)
			{
				// A single segment: the dot and cross products are the step
				code[0] = 1;
				return;
			}
			else
				code[0] = 4;
		}
		else
		{
			code[0] = isLargeArc ? 3 : 2;
		}

		// determine the angle
		angle = (float) Math.atan2(b, a);

		if (isSweep)
		{
			if (angle < 0)
				angle += TWICE_PI;
		}
		else
		{
			if (angle > 0.0f)
				angle -= TWICE_PI;
		}

		angle = angle / (float)code[0];

		cos[0] = (float)Math.cos(angle);
		sin[0] = (float)Math.sin(angle);
	}

	/**
	 * For radius 1 this returns 4/3 * tan(step / 4); halved holds the squared cosine of half the
	 * step and sqTangent the squared sine. Example: a 90-degree step gives about 0.5523.
	 */
	private static float bezierControlLength(float cosAngle, float radius)
	{
		float sqTangent, squared, halved;
		float len = 0.0f;

		// Compute the squared cosine and sine of the half angle
		squared = radius * radius;
		halved = (squared + cosAngle) / 2.0f;

		if (halved < 0)
			return len;

		sqTangent = squared - halved;

		if (sqTangent <= 0.0f)
			return len;

		sqTangent = (float)Math.sqrt(sqTangent);
		halved = (float)Math.sqrt(halved);

		// Determine should control point be at origin or radius
		if ((4.0f * (radius - halved) / 3.0f) <= (sqTangent * epsilon))
			halved = 0.0f;
		else
			halved = (4.0f * (radius - halved) / sqTangent) / 3.0f;

		return halved;
	}

	/**
	 * Returns true when the caller should add the curve. When all four points match at two
	 * decimals, it adds a straight line from start to end instead and returns false.
	 */
	private boolean addLineIfCollinear(PointF start, PointF c1,
		PointF c2, PointF end, BoundingBox geometry)
	{
		if (MathHelper.round(start.getX(), 2) == MathHelper.round(c1.getX(), 2) &&
			MathHelper.round(start.getY(), 2) == MathHelper.round(c1.getY(), 2) &&
			MathHelper.round(c1.getX(), 2) == MathHelper.round(c2.getX(), 2) &&
			MathHelper.round(c1.getY(), 2) == MathHelper.round(c2.getY(), 2) &&
			MathHelper.round(c2.getX(), 2) == MathHelper.round(end.getX(), 2) &&
			MathHelper.round(c2.getY(), 2) == MathHelper.round(end.getY(), 2))
		{
			// lines overlap
			geometry.addLine(start, end);

			return false;
		}

		return true;
	}

	private static float blendPoint(double point1, double point2)
	{
		// Places a cubic control point one third of the way from point2 to point1. Example: point1
		// = 0 and point2 = 3 give 2.
		return ((float)(point1 + (2.0f * point2))) / 3.0f;
	}

	@Override
	public void dispose()
	{
		if (fillGeometry != null)
			fillGeometry.dispose();
		if (strokeGeometry != null)
			strokeGeometry.dispose();
	}
}
