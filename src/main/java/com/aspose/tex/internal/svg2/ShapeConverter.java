/*
 * Turns SVG shape elements into drawing nodes. Circles and ellipses become cubic segments from
 * CurveMath, and polygons and polylines become a point list wrapped in an ImageNode. Rectangles
 * become a plain rectangle or a rounded outline built from coefficient tables, and path commands
 * become one segment per call. Every attribute length goes through the shared LengthConverter, and
 * SvgTransformHelper is used only for polygons that carry a transform attribute. appendPathSegment
 * keeps state in each segment's heights map, so calls must follow path order with the previous
 * segment passed in, because the reflecting types read coordinates stored by the previous call.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.blend.CubicBezier;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PathNode;
import com.aspose.tex.internal.blend.PathPoints;
import com.aspose.tex.internal.blend.PathSegment;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.util.AttributeIndex;
import com.aspose.tex.internal.dom.SvgElement;
import com.aspose.tex.internal.geometry.CurveMath;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Converts SVG shape elements (rect, circle, ellipse, polygon,
 * polyline, path) to drawing-node primitives (PathNode, ImageNode).
 */
class ShapeConverter
{
    /**
     * Turns attribute strings into pixel values; every coordinate and radius read in this class
     * goes through it, with the attribute name and element passed along.
     */
    private LengthConverter lengthParser;
    /**
     * Used only by convertPolygon, and only when the element has a transform attribute.
     */
    private SvgTransformHelper transformApplier;
    /**
     * Created once per converter; its tables are static and its segment-type order is never
     * changed, so one instance serves every rectangle.
     */
    private RoundRectBuilder roundRectBuilder;

    /**
     * Positions matter: the switch cases use index 0 for cx, 1 for cy, 2 for r, 3 for rx and 4 for
     * ry, so reordering the names would read the wrong attribute.
     */
    private static final AttributeIndex ellipseAttrNames =
        new AttributeIndex("cx", "cy", "r", "rx", "ry");

    ShapeConverter(LengthConverter lengthParser, SvgTransformHelper transformApplier)
    {
        this.lengthParser = lengthParser;
        this.transformApplier = transformApplier;
        this.roundRectBuilder = new RoundRectBuilder();
    }

    /**
     * Copies the map's values into an array by integer key, so keys must run from 0 to size minus
     * 1; a missing key yields null, which fails when unboxed to float.
     */
    PathPoints toPathData(SvgElement element, Map<Integer, Float> values, boolean isAbsolute)
    {
        float[] coords = new float[values.size()];
        for (int index = 0; index < values.size(); index++)
            coords[index] = (values.get(index));
        return new PathPoints(coords);
    }

    /**
     * Evaluates one cubic given as eight floats (four x,y pairs) at evenly spaced parameters t =
     * index / (count - 1). With count 5, t is 0, 0.25, 0.5, 0.75 and 1, so the first and last
     * samples are the curve's end points.
     */
    static PointF[] sampleCubicCurves(float[] values, int count)
    {
        PointF[] points = new PointF[count];
        for (int index = 0; index < count; index++)
        {
            points[index] = CurveMath.cubicPoint(
                new PointF(values[0], values[1]),
                new PointF(values[2], values[3]),
                new PointF(values[4], values[5]),
                new PointF(values[6], values[7]),
                (float)index / (count - 1));
        }
        return points;
    }

    /**
     * Pairs 0-1, 2-3, 4-5 and 6-7 become point0 to point3 in that order.
     */
    CubicBezier cubicFromCoords(float[] coords)
    {
        CubicBezier bezier = new CubicBezier();
        bezier.setPoint0(new PointF(coords[0], coords[1]));
        bezier.setPoint1(new PointF(coords[2], coords[3]));
        bezier.setPoint2(new PointF(coords[4], coords[5]));
        bezier.setPoint3(new PointF(coords[6], coords[7]));
        return bezier;
    }

    /**
     * Mirrors anchor through point, giving 2*point - anchor: anchor (1, 2) and point (3, 5) give
     * (5, 8). Used to derive the implied first control point of a smooth segment from the previous
     * one.
     */
    private PointF reflectPoint(PointF anchor, PointF point)
    {
        PointF result = new PointF();
        result.setX(point.getX() + (point.getX() - anchor.getX()));
        result.setY(point.getY() + (point.getY() - anchor.getY()));
        return result;
    }

    /**
     * Builds one cubic PathSegment from segments[0], starting at (startX, startY). Types 10, 12,
     * 14 and 16 add the start point to each width value, while 9, 11, 13 and 15 use the values as
     * given. The chosen coordinates are then appended to segments[0].heights so the next call,
     * receiving this segment as previous, can read its last points. A type outside 9 to 16 leaves
     * all eight coordinates at zero.
     */
    PathSegment appendPathSegment(SvgElement element, GlyphWidths[] segments,
                                   GlyphWidths previous, boolean skipFirst, float startX, float startY)
    {
        float[] coords = new float[8];
        // Types whose stored history ends with a second control point and an end point; types 11
        // and 12 reflect from these.
        List firstTypes = new LinkedList();
        firstTypes.addAll(Arrays.asList(new Integer[] { 9, 10, 11, 12 }));
        // Types whose stored history holds a control point four entries from the end; types 15 and
        // 16 reflect from these.
        List secondTypes = new LinkedList();
        secondTypes.addAll(Arrays.asList(new Integer[] { 13, 14, 15, 16 }));

        // Types 9 and 10 take all three remaining points from six width values.
        if (segments[0].type == 9 || segments[0].type == 10)
        {
            coords[0] = startX;
            coords[1] = startY;
            if (segments[0].type == 10)
            {
                coords[2] = startX + segments[0].widths.get(0);
                coords[3] = startY + segments[0].widths.get(1);
                coords[4] = startX + segments[0].widths.get(2);
                coords[5] = startY + segments[0].widths.get(3);
                coords[6] = startX + segments[0].widths.get(4);
                coords[7] = startY + segments[0].widths.get(5);
            }
            else
            {
                coords[2] = segments[0].widths.get(0);
                coords[3] = segments[0].widths.get(1);
                coords[4] = segments[0].widths.get(2);
                coords[5] = segments[0].widths.get(3);
                coords[6] = segments[0].widths.get(4);
                coords[7] = segments[0].widths.get(5);
            }
            // Appends all eight coordinates, start point included, keyed by the map's current
            // size, so entries keep their order across calls.
            for (float item0 : coords)
                segments[0].heights.put(segments[0].heights.size(), item0);
        }
        else if (segments[0].type == 11 || segments[0].type == 12)
        {
            // The first control point is the previous second control point reflected through the
            // previous end point, the last four stored entries. Example: stored ..., 4, 4, 6, 5
            // gives (8, 6).
            if (firstTypes.contains(previous.type))
            {
                coords[0] = startX;
                coords[1] = startY;
                PointF first = reflectPoint(
                    new PointF((previous.heights.get(previous.heights.size() - 4)),
                               (previous.heights.get(previous.heights.size() - 3))),
                    new PointF((previous.heights.get(previous.heights.size() - 2)),
                               (previous.heights.get(previous.heights.size() - 1))));
                coords[2] = first.getX();
                coords[3] = first.getY();
            }
            else
            {
                // With a previous type outside firstTypes, the first control point collapses onto
                // the start point.
                coords[0] = startX;
                coords[1] = startY;
                coords[2] = startX;
                coords[3] = startY;
            }
            // Types 11 and 12 read only four width values: the second control point and the end
            // point.
            if (segments[0].type == 12)
            {
                coords[4] = startX + segments[0].widths.get(0);
                coords[5] = startY + segments[0].widths.get(1);
                coords[6] = startX + segments[0].widths.get(2);
                coords[7] = startY + segments[0].widths.get(3);
            }
            else
            {
                coords[4] = segments[0].widths.get(0);
                coords[5] = segments[0].widths.get(1);
                coords[6] = segments[0].widths.get(2);
                coords[7] = segments[0].widths.get(3);
            }
            for (float item0 : coords)
                segments[0].heights.put(segments[0].heights.size(), item0);
        }
        else if (segments[0].type == 13 || segments[0].type == 14)
        {
            // Three points are gathered as six floats and handed to CurveMath.quadToCubic
            // afterwards.
            float[] quadCoords = new float[6];
            quadCoords[0] = startX;
            quadCoords[1] = startY;
            if (segments[0].type == 14)
            {
                quadCoords[2] = startX + segments[0].widths.get(0);
                quadCoords[3] = startY + segments[0].widths.get(1);
                quadCoords[4] = startX + segments[0].widths.get(2);
                quadCoords[5] = startY + segments[0].widths.get(3);
            }
            else
            {
                quadCoords[2] = segments[0].widths.get(0);
                quadCoords[3] = segments[0].widths.get(1);
                quadCoords[4] = segments[0].widths.get(2);
                quadCoords[5] = segments[0].widths.get(3);
            }
            // coords is replaced by the converted values, but the history stores the six original
            // values, so a later type 15 or 16 finds this segment's control point four entries
            // from the end.
            coords = CurveMath.quadToCubic(quadCoords);
            for (float item0 : quadCoords)
                segments[0].heights.put(segments[0].heights.size(), item0);
        }
        else if (segments[0].type == 15 || segments[0].type == 16)
        {
            float[] quadCoords = new float[6];
            // The control point is the previous one reflected through (startX, startY) rather than
            // through a stored end point: previous control (2, 3) and start (4, 4) give (6, 5).
            if (secondTypes.contains(previous.type))
            {
                quadCoords[0] = startX;
                quadCoords[1] = startY;
                PointF first = reflectPoint(
                    new PointF((previous.heights.get(previous.heights.size() - 4)),
                               (previous.heights.get(previous.heights.size() - 3))),
                    new PointF(startX, startY));
                quadCoords[2] = first.getX();
                quadCoords[3] = first.getY();
            }
            else
            {
                quadCoords[0] = startX;
                quadCoords[1] = startY;
                quadCoords[2] = startX;
                quadCoords[3] = startY;
            }
            // Types 15 and 16 read only the end point from two width values.
            if (segments[0].type == 16)
            {
                quadCoords[4] = startX + segments[0].widths.get(0);
                quadCoords[5] = startY + segments[0].widths.get(1);
            }
            else
            {
                quadCoords[4] = segments[0].widths.get(0);
                quadCoords[5] = segments[0].widths.get(1);
            }
            coords = CurveMath.quadToCubic(quadCoords);
            for (float item0 : quadCoords)
                segments[0].heights.put(segments[0].heights.size(), item0);
        }

        CubicBezier bezier = new CubicBezier();
        bezier.setPoint0(new PointF(coords[0], coords[1]));
        bezier.setPoint1(new PointF(coords[2], coords[3]));
        bezier.setPoint2(new PointF(coords[4], coords[5]));
        bezier.setPoint3(new PointF(coords[6], coords[7]));
        return new PathSegment(bezier.toPoints());
    }

    /**
     * Reads cx, cy and r by scanning the attribute entries; any of them that is absent stays 0,
     * and rx and ry are skipped because their indices have no case here. Each eight-float entry
     * from CurveMath.circleSegments becomes one PathSegment, in list order.
     */
    PathNode convertCircle(SvgElement element, boolean skipFirst, LineMetrics metrics)
    {
        float cx = 0, cy = 0, r = 0;
        for (Map.Entry entry : element.attributes.entrySet())
        {
            switch (ellipseAttrNames.indexOf(((String) entry.getKey()).toString()))
            {
                case 0:
                    cx = lengthParser.toPixels(element.attributes.get("cx").toString(), "cx", element);
                    break;
                case 1:
                    cy = lengthParser.toPixels(element.attributes.get("cy").toString(), "cy", element);
                    break;
                case 2:
                    r = lengthParser.toPixels(element.attributes.get("r").toString(), "r", element);
                    break;
            }
        }
        List segments = CurveMath.circleSegments(r, cx, cy);
        PathNode path = new PathNode();
        for (int index = 0; index < segments.size(); index++)
        {
            float[] item = (float[])segments.get(index);
            CubicBezier bezier = new CubicBezier();
            bezier.setPoint0(new PointF(item[0], item[1]));
            bezier.setPoint1(new PointF(item[2], item[3]));
            bezier.setPoint2(new PointF(item[4], item[5]));
            bezier.setPoint3(new PointF(item[6], item[7]));
            PathSegment segment = new PathSegment(bezier.toPoints());
            path.add(segment);
        }
        return path;
    }

    /**
     * Same scan as convertCircle, run after element.prepare(), but reading rx and ry instead of r.
     * The ellipse is passed as its bounding box: cx 50, cy 40, rx 20, ry 10 give left 30, top 30,
     * width 40, height 20.
     */
    PathNode convertEllipse(SvgElement element, LineMetrics metrics)
    {
        element.prepare();
        float cx = 0, cy = 0, rx = 0, ry = 0;
        for (Map.Entry entry : element.attributes.entrySet())
        {
            switch (ellipseAttrNames.indexOf(((String) entry.getKey()).toString()))
            {
                case 0:
                    cx = lengthParser.toPixels(element.attributes.get("cx").toString(), "cx", element);
                    break;
                case 1:
                    cy = lengthParser.toPixels(element.attributes.get("cy").toString(), "cy", element);
                    break;
                case 3:
                    rx = lengthParser.toPixels(element.attributes.get("rx").toString(), "rx", element);
                    break;
                case 4:
                    ry = lengthParser.toPixels(element.attributes.get("ry").toString(), "ry", element);
                    break;
            }
        }
        List segments = CurveMath.ellipseSegments(cx - rx, cy - ry, rx * 2, ry * 2);
        PathNode path = new PathNode();
        for (int index = 0; index < segments.size(); index++)
        {
            float[] item = (float[])segments.get(index);
            CubicBezier bezier = new CubicBezier();
            bezier.setPoint0(new PointF(item[0], item[1]));
            bezier.setPoint1(new PointF(item[2], item[3]));
            bezier.setPoint2(new PointF(item[4], item[5]));
            bezier.setPoint3(new PointF(item[6], item[7]));
            PathSegment segment = new PathSegment(bezier.toPoints());
            path.add(segment);
        }
        return path;
    }

    /**
     * The path sits inside an ImageNode so that a transform, when present, is applied to the
     * wrapper. closed both repeats the first point at the end and marks the path closed.
     */
    ImageNode convertPolygon(SvgElement element, LineMetrics metrics, boolean closed)
    {
        float[] coords = parsePoints(metrics.copy(), element, closed, true);
        ImageNode imageNode = new ImageNode();
        PathNode pathNode = new PathNode();
        PathPoints pathPoints = new PathPoints(coords);
        pathNode.setPoints(pathPoints);
        pathNode.setClosed(closed);
        imageNode.add((DrawNode) pathNode);
        if (element.attributes.containsKey("transform"))
            transformApplier.applyTransform(element, imageNode, metrics.copy());
        return imageNode;
    }

    /**
     * Normalises whitespace in the points attribute, splits on commas and spaces, and converts
     * each token to pixels, giving a flat x, y list. When closed, two extra slots repeat the first
     * pair: "0,0 10,0 10,10" gives 0, 0, 10, 0, 10, 10, 0, 0.
     */
    float[] parsePoints(LineMetrics metrics, SvgElement element, boolean closed, boolean skipFirst)
    {
        float[] emptyResult = new float[0];
        String normalized = SvgTextRenderer.normalizeWhitespace(NumberConverter.toText(element.attributes.get("points")), false);
        String[] parts = StringUtils.split(normalized, new String[] { ",", " " }, 1);
        float[] values = closed ? new float[(parts.length) + 2] : new float[parts.length];
        int index = 0;
        boolean flag = false;
        for (String part : parts)
        {
            values[index] = lengthParser.toPixels(part.trim(), StringUtils.DEFAULT_ATTR, element);
            flag = !flag;
            index++;
        }
        if (closed)
        {
            values[index] = values[0];
            values[index + 1] = values[1];
        }
        return values;
    }

    /**
     * Geometry is produced only when x, y, width and height are all present; otherwise the
     * returned path is empty and not closed. Without rx or ry the result is a plain rectangle;
     * with either, the four builders each append their segments in turn.
     */
    PathNode convertRect(SvgElement element, LineMetrics metrics)
    {
        PathNode path = new PathNode();
        element.prepare();
        if (element.attributes.containsKey("x") && element.attributes.containsKey("y")
            && element.attributes.containsKey("width") && element.attributes.containsKey("height"))
        {
            metrics.getX();
            metrics.getY();

            if (element.attributes.containsKey("bounding-box-width"))
                lengthParser.toPixels(element.attributes.get("bounding-box-width").toString(), StringUtils.DEFAULT_ATTR, element);

            if (element.attributes.containsKey("bounding-box-height"))
                lengthParser.toPixels(element.attributes.get("bounding-box-height").toString(), StringUtils.DEFAULT_ATTR, element);

            float rectWidth = lengthParser.toPixels(element.attributes.get("width").toString(), "width", element);
            float rectHeight = lengthParser.toPixels(element.attributes.get("height").toString(), "height", element);
            float rectX = lengthParser.toPixels(element.attributes.get("x").toString(), "x", element);
            float rectY = lengthParser.toPixels(element.attributes.get("y").toString(), "y", element);
            // When only one of rx or ry is given, the other is copied from it.
            if (element.attributes.containsKey("rx") || element.attributes.containsKey("ry"))
            {
                FloatRect rect = new FloatRect(rectX, rectY, rectWidth, rectHeight);
                float rx = 0f;
                float ry = 0f;
                if (element.attributes.containsKey("rx"))
                    rx = lengthParser.toPixels(element.attributes.get("rx").toString(), "rx", element);
                if (element.attributes.containsKey("ry"))
                    ry = lengthParser.toPixels(element.attributes.get("ry").toString(), "ry", element);
                if (!element.attributes.containsKey("rx"))
                    rx = ry;
                if (!element.attributes.containsKey("ry"))
                    ry = rx;
                // Each builder gets the same radius pair as both its start and end radius, so
                // every corner uses one rx and ry.
                PathNode subPath = roundRectBuilder.buildTopLeft(rect.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i2 = 0; i2 < subPath.size(); i2++)
                    path.add(subPath.get(i2));
                subPath = roundRectBuilder.buildTopRight(rect.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i2 = 0; i2 < subPath.size(); i2++)
                    path.add(subPath.get(i2));
                subPath = roundRectBuilder.buildBottomRight(rect.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i2 = 0; i2 < subPath.size(); i2++)
                    path.add(subPath.get(i2));
                subPath = roundRectBuilder.buildBottomLeft(rect.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i2 = 0; i2 < subPath.size(); i2++)
                    path.add(subPath.get(i2));
            }
            else
                path.addRect(new FloatRect(rectX, rectY, rectWidth, rectHeight));
            // Closing applies to both the plain and the rounded outline.
            path.setClosed(true);
        }
        return path;
    }

    /**
     * Builds pieces of a rounded-rectangle outline from fixed coefficient tables; each builder
     * runs the same four-row sequence (move, curve, line, curve) and differs only in its table.
     */
    static class RoundRectBuilder
    {
        private static final int MOVE_TYPE = 0;
        private static final int LINE_TYPE = 1;
        private static final int CURVE_TYPE = 3;

        /**
         * Offset, as a fraction of a radius, used for the control points in every curve row; its
         * value depends on MathHelper.power(2.0).
         */
        private static double ARC_FACTOR = (1.0 / 2.0 - 2.0 / 3.0 * (MathHelper.power(2.0) - 1.0));
        /**
         * Row i of each table is read as segmentTypes[i], so every table must keep four rows in
         * this order: one point for move and line rows, three for curve rows.
         */
        private int[] segmentTypes = new int[] { MOVE_TYPE, CURVE_TYPE, LINE_TYPE, CURVE_TYPE };
        // Each point takes four coefficients: x by width, x by radius, y by height, y by radius.
        private static double[][] topLeftCoeffs = new double[][]
        {
            new double[] {0d, 0d, 0d, .5d},
            new double[] {0d, 0d, 0d, ARC_FACTOR, 0d, ARC_FACTOR, 0d, 0d, 0d, .5d, 0d, 0d},
            new double[] {1d, -.5d, 0d, 0d},
            new double[] {1d, -ARC_FACTOR, 0d, 0d, 1d, 0d, 0d, ARC_FACTOR, 1d, 0d, 0d, .5d}
        };
        /**
         * For rect (x, y, w, h) it starts at (x + w - 0.5rx, y), curves to (x + w, y + 0.5ry),
         * runs down to (x + w, y + h - 0.5ry) and curves to (x + w - 0.5rx, y + h).
         */
        private static double[][] topRightCoeffs = new double[][]
        {
            new double[] {1d, -.5d, 0d, 0d},
            new double[] {1d, -ARC_FACTOR, 0d, 0d, 1d, 0d, 0d, ARC_FACTOR, 1d, 0d, 0d, .5d},
            new double[] {1d, 0d, 1d, -.5d},
            new double[] {1d, 0d, 1d, -ARC_FACTOR, 1d, -ARC_FACTOR, 1d, 0d, 1d, -.5d, 1d, 0d}
        };
        /**
         * Starts at (x + w, y + h - 0.5ry), curves to (x + w - 0.5rx, y + h), runs along the
         * bottom to (x + 0.5rx, y + h) and curves to (x, y + h - 0.5ry).
         */
        private static double[][] bottomRightCoeffs = new double[][]
        {
            new double[] {1d, 0d, 1d, -.5d},
            new double[] {1d, 0d, 1d, -ARC_FACTOR, 1d, -ARC_FACTOR, 1d, 0d, 1d, -.5d, 1d, 0d},
            new double[] {0d, .5d, 1d, 0d},
            new double[] {0d, ARC_FACTOR, 1d, 0d, 0d, 0d, 1d, -ARC_FACTOR, 0d, 0d, 1d, -.5d}
        };
        /**
         * Starts at (x + 0.5rx, y + h), curves to (x, y + h - 0.5ry), runs up to (x, y + 0.5ry)
         * and curves to (x + 0.5rx, y).
         */
        private static double[][] bottomLeftCoeffs = new double[][]
        {
            new double[] {0d, .5d, 1d, 0d},
            new double[] {0d, ARC_FACTOR, 1d, 0d, 0d, 0d, 1d, -ARC_FACTOR, 0d, 0d, 1d, -.5d},
            new double[] {0d, 0d, 0d, .5d},
            new double[] {0d, 0d, 0d, ARC_FACTOR, 0d, ARC_FACTOR, 0d, 0d, 0d, .5d, 0d, 0d}
        };

        RoundRectBuilder()
        {
        }

        /**
         * The piece starts at (x, y + 0.5ry), curves to (x + 0.5rx, y), runs along the top to (x +
         * w - 0.5rx, y) and curves to (x + w, y + 0.5ry). With rect (10, 20, 100, 50) and radii 8,
         * it starts at (10, 24) and the line ends at (106, 20).
         */
        PathNode buildTopLeft(FloatRect rect, PointF radiusStart, PointF radiusEnd)
        {
            return buildArcPath(topLeftCoeffs, rect.copy(), radiusStart.copy(), radiusEnd.copy());
        }

        PathNode buildTopRight(FloatRect rect, PointF radiusStart, PointF radiusEnd)
        {
            return buildArcPath(topRightCoeffs, rect.copy(), radiusStart.copy(), radiusEnd.copy());
        }

        PathNode buildBottomRight(FloatRect rect, PointF radiusStart, PointF radiusEnd)
        {
            return buildArcPath(bottomRightCoeffs, rect.copy(), radiusStart.copy(), radiusEnd.copy());
        }

        PathNode buildBottomLeft(FloatRect rect, PointF radiusStart, PointF radiusEnd)
        {
            return buildArcPath(bottomLeftCoeffs, rect.copy(), radiusStart.copy(), radiusEnd.copy());
        }

        /**
         * Turns each group of four coefficients (a, b, c, d) into the point x = rect.x + a*width +
         * b*rx, y = rect.y + c*height + d*ry. Rows 0 and 1 use radiusStart, rows 2 and 3
         * radiusEnd. topPoint carries the pen between rows: a move only sets it, a line adds a
         * segment from it, and a curve adds a segment from it through two control points to the
         * third point.
         */
        private PathNode buildArcPath(double[][] coeffs, FloatRect rect, PointF radiusStart, PointF radiusEnd)
        {
            float[] pts;
            double[] values;
            PointF nextPoint;
            PointF topPoint = PointF.ZERO.copy();
            PathNode pathNode = new PathNode();
            int n = 0;
            for (int i = 0; i <= coeffs.length; i++)
            {
                pts = new float[6];
                // The loop bound includes coeffs.length only to reach this break, so each row is
                // processed once.
                if (i == coeffs.length)
                    break;
                int n1 = 0;
                values = coeffs[i];
                float rx = i <= 1 ? radiusStart.getX() : radiusEnd.getX();
                float ry = i <= 1 ? radiusStart.getY() : radiusEnd.getY();
                for (int n2 = 0; n2 < values.length; n2 += 4)
                {
                    // Topleft row 0 with rect (10, 20, 100, 50) and ry 8: x = 10 + 0 + 0 = 10, y =
                    // 20 + 0 + 0.5 * 8 = 24.
                    pts[n1++] = ArrayFactory.round(rect.getX() + values[n2 + 0] * rect.getWidth() + values[n2 + 1] * rx, 14);
                    pts[n1++] = ArrayFactory.round(rect.getY() + values[n2 + 2] * rect.getHeight() + values[n2 + 3] * ry, 14);
                }
                switch (segmentTypes[i])
                {
                    case MOVE_TYPE:
                        topPoint = new PointF(pts[0], pts[1]);
                        break;
                    case LINE_TYPE:
                        nextPoint = new PointF(pts[0], pts[1]);
                        pathNode.addLine(topPoint.copy(), nextPoint.copy());
                        topPoint = nextPoint;
                        break;
                    case CURVE_TYPE:
                        nextPoint = new PointF(pts[4], pts[5]);
                        PathSegment segment = new PathSegment(topPoint.copy(), new PointF(pts[0], pts[1]), new PointF(pts[2], pts[3]), nextPoint.copy());
                        topPoint = nextPoint;
                        pathNode.add(segment);
                        n++;
                        break;
                }
            }
            return pathNode;
        }
    }
}
