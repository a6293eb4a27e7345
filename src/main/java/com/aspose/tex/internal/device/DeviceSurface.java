package com.aspose.tex.internal.device;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Base of the drawing devices: keeps the current transform, stroke and line width.
 */
public abstract class DeviceSurface {
    private AffineTransform transform = new AffineTransform();
    private Stroke stroke = new BasicStroke(1.0f);
    private float lineWidth = 1.0f;

    protected DeviceSurface() {
    }

    /** Starts with the transform, stroke and line width of another surface. */
    protected DeviceSurface(DeviceSurface source) {
        transform = new AffineTransform(source.transform);
        stroke = source.stroke;
        lineWidth = source.lineWidth;
    }

    /** Gets a surface that draws into the same output with its own state. */
    public abstract DeviceSurface copy();

    /** Gets a copy of the current transform. */
    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    public void setTransform(AffineTransform value) {
        transform = new AffineTransform(value);
    }

    public void concatTransform(AffineTransform other) {
        transform.concatenate(other);
    }

    public void translate(double dx, double dy) {
        transform.translate(dx, dy);
    }

    public void rotate(double angle) {
        transform.rotate(angle);
    }

    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        transform.shear(shx, shy);
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke value) {
        stroke = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }
}
