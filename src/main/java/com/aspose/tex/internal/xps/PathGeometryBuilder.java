/*
 * Builds XPS path geometry for common shapes and for a rectangle filled with a tiled image, all
 * using the ResourceContext given at construction. Each shape method creates a Path holding one
 * PathFigure: the start point comes first, then the outline as polyline or arc segments. circle
 * delegates to ellipse, regularPolygon to polygon, and pie extends the figure returned by arc.
 * Coordinates follow a y-down page, so negative sine offsets lie above the centre.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.Drawable;
import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.StringUtils;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class PathGeometryBuilder
{
    private final ResourceContext resources;

    PathGeometryBuilder(ResourceContext resources)
    {
        this.resources = resources;
    }

    /**
     * Starts at the top-left corner and lists the other three corners clockwise on a y-down page;
     * the edge back to the start is not listed as a point.
     */
    public Path rectangle(Rectangle2D rc)
    {
        Path path = new Path(resources);
        PathFigure fig = path.add(new PathFigure(resources, new java.awt.geom.Point2D.Float((float) rc.getX(), (float) rc.getY()), true));
        fig.addSegment(new PolyLineSegment(resources, new java.awt.geom.Point2D[] { new Point2D.Float((float) (rc.getX() + rc.getWidth()), (float) rc.getY()),
                new Point2D.Float((float) (rc.getX() + rc.getWidth()), (float) (rc.getY() + rc.getHeight())), new Point2D.Float((float) rc.getX(), (float) (rc.getY() + rc.getHeight())) }));
        return path;
    }

    public Path ellipse(Point2D pt, float rX, float rY)
    {
        Path path = new Path(resources);
        // Starts at the leftmost point and draws two half-arcs, to the rightmost point and back,
        // because a single arc whose end equals its start would draw nothing.
        PathFigure fig = path.add(new PathFigure(resources, new Point2D.Float((float) (pt.getX() - rX), (float) pt.getY()), true));
        fig.addSegment(new ArcSegment(resources, new Point2D.Float((float) (pt.getX() + rX), (float) pt.getY()), new DimensionBase.FloatSize(rX, rY), 0, true, XpsSweepDirection.Clockwise));
        fig.addSegment(new ArcSegment(resources, new Point2D.Float((float) (pt.getX() - rX), (float) pt.getY()), new DimensionBase.FloatSize(rX, rY), 0, true, XpsSweepDirection.Clockwise));
        return path;
    }

    public Path circle(Point2D pt, float r)
    {
        return ellipse(pt, r, r);
    }

    public Path polygon(int n, Point2D pt, float dia)
    {
        if (n < 2)
            throw new IllegalArgumentException("The number of angles must be 2 or greater.");

        // Vertices lie on a circle of radius dia, starting at the top (angle -π/2) and stepping by
        // 2π/n. The top vertex is the figure start, so the loop adds only the other n-1. For n =
        // 4, pt = (0,0), dia = 10: start (0,-10), then (10,0), (0,10), (-10,0).
        List<java.awt.geom.Point2D> points = new ArrayList<java.awt.geom.Point2D>();
        double inc = 2 * Math.PI / n;
        for (int i = 1; i < n; ++i)
        {
            double angle = -Math.PI / 2 + i * inc;
            points.add(new Point2D.Float((float) (pt.getX() + (float) (dia * Math.cos(angle))), (float) (pt.getY() + (float) (dia * Math.sin(angle)))));
        }

        Path path = new Path(resources);
        PathFigure fig = path.add(new PathFigure(resources, new Point2D.Float((float) pt.getX(), (float) (pt.getY() - dia)), true));
        fig.addSegment(new PolyLineSegment(resources, points.toArray(new java.awt.geom.Point2D[0])));
        return path;
    }

    public Path regularPolygon(int n, Point2D pt, float dia)
    {
        if (n < 3)
            throw new IllegalArgumentException("The number of angles must be 3 or greater.");

        // Dividing by cos(π/n) makes dia the distance from the centre to each side rather than to
        // each vertex; for n = 4 and dia = 10 the vertices sit about 14.14 out.
        return polygon(n, pt, (float) (dia / Math.cos(Math.PI / n)));
    }

    public Path pie(Point2D pt, float dia, float theta1, float theta2)
    {
        Path path = arc(pt, dia, theta1, theta2);
        // Adds a line from the arc's end to the centre; the edge from the centre back to the arc's
        // start is not listed as a point.
        path.getFigures().get(0).addSegment(new PolyLineSegment(resources, new java.awt.geom.Point2D[] { pt }));
        return path;
    }

    public Path arc(Point2D pt, float dia, float theta1, float theta2)
    {
        Path path = new Path(resources);
        // Angles are in degrees: π·theta/180 gives radians, negated so that positive angles rise
        // above the centre.
        double r = Math.PI * theta1;
        PathFigure fig = path.add(new PathFigure(resources,
                                                       new Point2D.Float((float) (pt.getX() + (float) (dia * Math.cos(-r / 180))), (float) (pt.getY() + (float) (dia * Math.sin(-r / 180)))), true));
        r = Math.PI * theta2;
        // The large-arc flag is set when the span exceeds 180 degrees, and the sweep is
        // counterclockwise when theta2 > theta1. For theta1 = 0, theta2 = 90, dia = 10 at (0,0),
        // the arc runs from (10,0) to about (0,-10) as a short counterclockwise arc.
        fig.addSegment(new ArcSegment(resources, 
                                      new Point2D.Float(
                                          (float) (pt.getX() + (float) (dia * Math.cos(-r / 180))), 
                                          (float) (pt.getY() + (float) (dia * Math.sin(-r / 180)))
                                          ), 
                                      new DimensionBase.FloatSize(dia, dia), 
                                      0, Math.abs(theta2 - theta1) > 180,
                                      theta2 > theta1 ? XpsSweepDirection.Counterclockwise : XpsSweepDirection.Clockwise));
        return path;
    }

    public Path2 tiledImage(String uri, Rectangle2D bounds)
    {
        return tiledImage(uri, bounds, FitMode.FitToBox);
    }

    public Path2 tiledImage(String uri, Rectangle2D bounds, FitMode fitMode)
    {
        // A non-positive width or height skips all of this and reaches the exception at the end.
        if ((bounds.getWidth() > 0.0) && (bounds.getHeight() > 0.0))
        {
            ImageResource img = ImageResource.create(resources, uri);
            // The decoder gives the image's own resolution, or 96 dpi when the file has none.
            float dpiX, dpiY;
            Dimension sz;
            Drawable draw = Drawable.fromFile(img.getStream());
            try
            {
                dpiX = draw.getHorizontalResolution();
                dpiY = draw.getVerticalResolution();
                sz = new Dimension(draw.getWidth(), draw.getHeight());
            }
            finally
            {
                draw.dispose();
            }
            if (sz.width <= 0 || sz.height <= 0)
                throw new ArgumentException2(StringUtils.format
                ("Cannot determine image size: {0}.", new Object[]{uri}));
            float width=0, height=0;

            FitMode tempVar = fitMode;
            // Treats ordinal + 1 as a bit flag. If fitMode has all of FitToWidth's bits, the tile
            // takes the box width; otherwise the width is scaled from the box height to keep the
            // aspect ratio. For a 200×100 image in a 50×50 box: 200·50/100 = 100.
            width = (tempVar.ordinal( ) + 1 & FitMode.FitToWidth.ordinal( ) + 1) == FitMode.FitToWidth.ordinal( ) + 1 ? (float)bounds.getWidth() : (float) (sz.getWidth() * bounds.getHeight() / sz.getHeight());
            FitMode tempVar2 = fitMode;
            height = (tempVar2.ordinal( ) + 1 & FitMode.FitToHeight.ordinal( ) + 1) == FitMode.FitToHeight.ordinal( ) + 1 ? (float)bounds.getHeight() : (float) (sz.getHeight() * bounds.getWidth() / sz.getWidth());

            Path2 path = new Path2(resources, rectangle(bounds));
            // The viewbox is the image size in 1/96-inch units (pixels·96/dpi, so 300 px at 300
            // dpi gives 96). The viewport starts at the box origin with the fitted size.
            ColorConvertedImageBrush imgbrush = 
            new ColorConvertedImageBrush(resources, img, 
              new Rectangle2D.Float(0,0,
                      (float)((sz.getWidth()*96.0F/dpiX)), (float)((sz.getHeight()*96.0F/dpiY))),
              new Rectangle2D.Float((float)(bounds.getX()),(float)(bounds.getY()),
                      width, height));
            imgbrush.setTileMode(XpsTileMode.Tile);
            path.setFill(imgbrush);
            return path;
        }

        throw new IllegalArgumentException("Both image box's width and height must be greater than 0.");
    }

}
