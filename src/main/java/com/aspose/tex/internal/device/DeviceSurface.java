package com.aspose.tex.internal.device;

import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.postscript.Diagnostic;
import com.aspose.tex.internal.state.DeviceState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Base of the drawing devices: keeps the current transform, stroke and line width.
 */
public abstract class DeviceSurface {
    /** The page size in points when none is given: A4 portrait. */
    public static final Dimension DEFAULT_PAGE_SIZE = new Dimension(595, 842);

    private AffineTransform transform = new AffineTransform();
    private Stroke stroke = new BasicStroke(1.0f);
    private float lineWidth = 1.0f;
    /** Font that text is drawn with; null until set. */
    protected FontStyle font;
    private DeviceDefaults options = new DeviceDefaults();

    /** Size of the page being drawn; {@link #DEFAULT_PAGE_SIZE} until set. */
    protected Dimension pageSize = new Dimension(DEFAULT_PAGE_SIZE);

    /** Echo setting and diagnostics of the job this device draws for. */
    protected DeviceState state = new DeviceState(false);

    protected DeviceSurface() {
    }

    /** Starts with the transform, stroke and line width of another surface. */
    protected DeviceSurface(DeviceSurface source) {
        transform = new AffineTransform(source.transform);
        stroke = source.stroke;
        lineWidth = source.lineWidth;
        font = source.font;
        options = source.options;
        pageSize = new Dimension(source.pageSize);
        state = source.state;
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

    /** Puts the transform, stroke and line width back to their initial values. */
    protected void resetState() {
        transform = new AffineTransform();
        stroke = new BasicStroke(1.0f);
        lineWidth = 1.0f;
    }

    /** Ends the drawing: the graphics state goes back to its initial values. */
    public void finish() {
        resetState();
    }

    /** Releases the font and the options. */
    public void dispose() {
        font = null;
        options = new DeviceDefaults();
    }

    public void setFont(FontStyle value) {
        font = value;
    }

    public Dimension getSize() {
        return new Dimension(pageSize);
    }

    public void setSize(Dimension value) {
        pageSize = new Dimension(value);
    }

    /** Tells whether the device holds finished pages; this base keeps none. */
    public boolean hasPages() {
        return false;
    }

    /** Reads an option as a boolean: a Boolean as is, a string through Boolean.parseBoolean, missing is false. */
    public boolean getBooleanOption(String name) {
        Object value = options.get(name);
        if (value instanceof Boolean)
            return (Boolean) value;
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /** Records a message as a warning in the job's diagnostics. */
    protected void emitText(String message) {
        state.getDiagnostics().add(new Diagnostic(message));
    }

    /** Takes the options the next pass renders with; the base keeps nothing. */
    public void setOptions(SaveOptions2 options) {
    }

    /** Marks whether the next pass starts a document or continues the one before. */
    public void setDocumentStart(boolean start) {
    }

    /** Prepares the device for a pass; the base has nothing to prepare. */
    public void initialize() throws Exception {
    }

    /** Ends the output after the last page; the base has nothing to end. */
    public void complete() throws Exception {
    }

    /** Clears the pass state so that another pass can run; the base keeps none. */
    public void reset() {
    }

    /** Gets the named options of the device. */
    public DeviceDefaults getOptions() {
        return options;
    }

    /** Replaces the named options of the device. */
    public void setOptions(DeviceDefaults value) {
        options = value;
    }

    /** Stores the page being drawn with the pages kept so far; the base keeps no pages. */
    public void assemblePages() {
    }

    /** Ends the page being drawn; the base has no page to end. */
    public void endPage() {
    }

    /** Hands the kept pages over and starts a new set; the base keeps none. */
    public void commit() {
    }

    /** Fills a shape with the current paint; the base draws nothing. */
    public void fill(Shape shape) {
    }

    /** Draws a string with its baseline starting at (x, y); the base draws nothing. */
    public void drawString(String str, float x, float y) {
    }

    /** Draws an image placed by a transform over an optional background; the base draws nothing. */
    public void drawImage(BufferedImage image, AffineTransform transform, Color background) {
    }

    // The element being drawn: opacity, paint and opacity mask, and the shape waiting to be filled
    // or stroked by a renderer. They are not copied into copy().

    private float opacity = 1.0f;
    private Paint paint;
    private Paint opacityMask;
    private Shape shape;
    private Shape strokeShape;

    /** Gets the opacity the next elements are drawn with, 0 to 1. */
    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float value) {
        opacity = value;
    }

    /** Gets the paint shapes and text are drawn with; null for none. */
    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint value) {
        paint = value;
    }

    /** Gets the paint whose alpha masks the next element; null for none. */
    public Paint getOpacityMask() {
        return opacityMask;
    }

    public void setOpacityMask(Paint value) {
        opacityMask = value;
    }

    /** Sets the shape to be filled by the next draw. */
    public void setShape(Shape value) {
        shape = value;
    }

    /** Sets the shape to be stroked by the next draw. */
    public void setStrokeShape(Shape value) {
        strokeShape = value;
    }

    /** Gets the shape to be filled and clears it; null when there is none. */
    public Shape takeShape() {
        Shape value = shape;
        shape = null;
        return value;
    }

    /** Gets the shape to be stroked and clears it; null when there is none. */
    public Shape takeStrokeShape() {
        Shape value = strokeShape;
        strokeShape = null;
        return value;
    }
}
