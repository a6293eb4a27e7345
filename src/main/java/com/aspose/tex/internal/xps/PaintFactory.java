package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.convert.MatrixConverter;
import com.aspose.tex.internal.geometry.Matrix;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Turns XPS brushes and transforms into java.awt paints and transforms for the drawing devices.
 */
final class PaintFactory {
    static AffineTransform toTransform(MatrixTransform transform) {
        return toTransform(MatrixConverter.toMatrix(transform.getMatrix()));
    }

    static AffineTransform toTransform(Matrix matrix) {
        return new AffineTransform(matrix);
    }

    /**
     * Gets the paint of a brush; bounds is the area it fills, used where the brush gives no area of
     * its own. Brush opacity goes into the paint's alpha. A visual brush has no java.awt paint and
     * gives null, which leaves the element unpainted.
     */
    Paint createPaint(Brush brush, FloatRect bounds) {
        if (brush instanceof SolidColorBrush) {
            return withOpacity(((SolidColorBrush) brush).getColor().toAwtColor(), brush.getOpacity());
        }
        if (brush instanceof LinearGradientBrush) {
            return createLinearGradient((LinearGradientBrush) brush);
        }
        if (brush instanceof ColorConvertedImageBrush) {
            return createImagePaint((ColorConvertedImageBrush) brush, bounds);
        }
        return null;
    }

    private static Color withOpacity(Color color, float opacity) {
        int alpha = Math.round(color.getAlpha() * Math.max(0f, Math.min(1f, opacity)));
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    private static Paint createLinearGradient(LinearGradientBrush brush) {
        List<GradientStop> stops = new ArrayList<GradientStop>(brush.getGradientStops());
        if (stops.isEmpty()) {
            return null;
        }
        stops.sort(Comparator.comparingDouble(GradientStop::getOffset));
        Point2D start = brush.getStartPoint();
        Point2D end = brush.getEndPoint();
        // A gradient needs two stops and two distinct points; otherwise the last stop fills.
        if (stops.size() == 1 || start.distance(end) == 0) {
            return withOpacity(stops.get(stops.size() - 1).getColor().toAwtColor(), brush.getOpacity());
        }
        float[] fractions = new float[stops.size()];
        Color[] colors = new Color[stops.size()];
        float last = -1f;
        for (int i = 0; i < stops.size(); i++) {
            // LinearGradientPaint needs strictly increasing fractions within [0, 1].
            float offset = Math.max(0f, Math.min(1f, stops.get(i).getOffset()));
            if (offset <= last) {
                offset = Math.min(1f, last + 1e-6f);
            }
            fractions[i] = offset;
            last = offset;
            colors[i] = withOpacity(stops.get(i).getColor().toAwtColor(), brush.getOpacity());
        }
        if (fractions[fractions.length - 1] <= fractions[fractions.length - 2]) {
            return colors[colors.length - 1];
        }
        MultipleGradientPaint.CycleMethod cycle;
        switch (brush.getSpreadMethod()) {
            case Reflect:
                cycle = MultipleGradientPaint.CycleMethod.REFLECT;
                break;
            case Repeat:
                cycle = MultipleGradientPaint.CycleMethod.REPEAT;
                break;
            default:
                cycle = MultipleGradientPaint.CycleMethod.NO_CYCLE;
                break;
        }
        MultipleGradientPaint.ColorSpaceType space =
                brush.getColorInterpolationMode() == XpsColorInterpolationMode.ScRgbLinearInterpolation
                        ? MultipleGradientPaint.ColorSpaceType.LINEAR_RGB
                        : MultipleGradientPaint.ColorSpaceType.SRGB;
        return new LinearGradientPaint(start, end, fractions, colors, cycle, space, new AffineTransform());
    }

    /**
     * The image is stretched over the brush's viewport, or over bounds when there is none, and
     * repeated from there.
     */
    private static Paint createImagePaint(ColorConvertedImageBrush brush, FloatRect bounds) {
        ImageResource image = brush.getImageBrush();
        if (image == null || image.getStream() == null) {
            return null;
        }
        BufferedImage picture;
        image.getStream().setPosition(0);
        try {
            // ImageIO leaves the stream open, so the resource keeps its buffer.
            picture = ImageIO.read(image.getStream().getStream());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the image of an ImageBrush: " + image.getUri(), e);
        }
        if (picture == null) {
            return null;
        }
        Rectangle2D anchor = brush.getViewport();
        if (anchor == null || anchor.isEmpty()) {
            anchor = bounds.toRectangle2D();
        }
        if (anchor.isEmpty()) {
            return null;
        }
        return new TexturePaint(picture, anchor);
    }
}
