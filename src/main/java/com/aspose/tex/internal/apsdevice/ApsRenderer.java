package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;

/**
 * Draws what a renderer has set on a {@link BaseDevice}: the pending fill or stroke shape, text,
 * and the transform and clip box of the element just drawn. The surface's opacity scales the alpha
 * of a colour paint.
 */
public final class ApsRenderer {
    private ApsRenderer() {
    }

    /**
     * Fills the pending shape, else strokes the pending stroke shape, then applies the matrix and
     * clip box (either may be null) to the element just drawn.
     */
    public static void draw(DeviceSurface surface, Matrix matrix, BoundingBox clipBox) {
        BaseDevice device = toDevice(surface);
        Shape fill = surface.takeShape();
        Shape stroke = surface.takeStrokeShape();
        if (fill != null || stroke != null) {
            Paint paint = device.getPaint();
            device.setPaint(withOpacity(paint, surface.getOpacity()));
            try {
                if (fill != null) {
                    device.fill(fill);
                } else {
                    device.stroke(stroke);
                }
            } finally {
                device.setPaint(paint);
            }
        }
        device.applyClipAndStyle(matrix, clipBox);
    }

    /**
     * Draws a run of text at x, y spread over width. Given advances, the glyphs are justified to the
     * width; right-to-left text is drawn in visual order.
     */
    public static void drawText(DeviceSurface surface, String text, float x, float y, float width, float[] advances,
            boolean rightToLeft) {
        BaseDevice device = toDevice(surface);
        String visual = rightToLeft ? new StringBuilder(text).reverse().toString() : text;
        Paint paint = device.getPaint();
        device.setPaint(withOpacity(paint, surface.getOpacity()));
        try {
            device.createTextNode(visual, x, y, width, null, advances != null && advances.length > 1);
        } finally {
            device.setPaint(paint);
        }
    }

    public static void drawText(DeviceSurface surface, String text, float x, float y, float width, float[] advances) {
        drawText(surface, text, x, y, width, advances, false);
    }

    /** Intersects the device's clip with the shape; null leaves the clip as it is. */
    public static void clip(DeviceSurface surface, Shape shape) {
        if (shape != null) {
            toDevice(surface).clip(shape);
        }
    }

    private static BaseDevice toDevice(DeviceSurface surface) {
        if (!(surface instanceof BaseDevice)) {
            throw new IllegalArgumentException("Not a drawing device: " + surface);
        }
        return (BaseDevice) surface;
    }

    /** Scales the alpha of a colour; other paints are kept as they are. */
    private static Paint withOpacity(Paint paint, float opacity) {
        if (!(paint instanceof Color) || opacity >= 1.0f) {
            return paint;
        }
        Color color = (Color) paint;
        int alpha = Math.round(color.getAlpha() * Math.max(0.0f, opacity));
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }
}
