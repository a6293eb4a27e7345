package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.imaging.ExportOptions;
import com.aspose.tex.internal.render.BaseSaveOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Base of the devices that turn XPS drawing into page nodes or files: holds the options, the
 * default page size and the paints; the subclasses record the drawing.
 */
public abstract class BaseDevice extends DeviceSurface {
    /** The default page size: US Letter in 1/96 inch. */
    private static final Dimension DEFAULT_SIZE = new Dimension(816, 1056);

    protected BaseSaveOptions options;
    protected Dimension size;
    protected float scale = 1.0f;
    protected ExportOptions exportOptions;
    private Paint paint = Color.BLACK;
    private Paint strokePaint = Color.BLACK;
    private Paint maskPaint;
    private Color background = Color.WHITE;

    protected BaseDevice() {
        this(DEFAULT_SIZE);
    }

    protected BaseDevice(Dimension size) {
        this.size = new Dimension(size);
    }

    /** Starts with the options, size and paints of another device. */
    protected BaseDevice(BaseDevice source) {
        super(source);
        options = source.options;
        size = source.size;
        scale = source.scale;
        exportOptions = source.exportOptions;
        paint = source.paint;
        strokePaint = source.strokePaint;
        maskPaint = source.maskPaint;
        background = source.background;
    }

    /** Sets the device up for a new document. */
    public void initialize() {
        reinitialize();
    }

    /** Resets paints, stroke and transform to their defaults. */
    public void reinitialize() {
        paint = Color.BLACK;
        strokePaint = Color.BLACK;
        maskPaint = null;
        background = Color.WHITE;
        setTransform(new AffineTransform());
        setStroke(new BasicStroke(1.0f));
        setLineWidth(1.0f);
    }

    public void setOptions(BaseSaveOptions value) {
        options = value;
    }

    /** Gets the options pages are rendered with. */
    public BaseSaveOptions getPageOptions() {
        return options;
    }

    public Dimension getPageSize() {
        return size;
    }

    public void setPageSize(Dimension value) {
        size = value;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color value) {
        background = value;
    }

    /** Gets the paint that fills shapes and text. */
    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint value) {
        paint = value;
    }

    public Paint getFillPaint() {
        return paint;
    }

    public void setFillPaint(Paint value) {
        paint = value;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(Paint value) {
        strokePaint = value;
    }

    /** Gets the opacity mask paint of the current drawing, or null for none. */
    public Paint getMaskPaint() {
        return maskPaint;
    }

    /** Gets the font text is drawn with, or null. */
    public FontStyle getFont() {
        return font;
    }

    /** Writes out the pages recorded so far; a device that only records them has nothing to write. */
    public void flushPage() {
    }

    /** Drops cached images; a device without an image cache has none to drop. */
    public void clearImageCache() {
    }

    /** Gets the count of bytes written so far; a device that writes no stream is at 0. */
    long getPosition() {
        return 0L;
    }

    public abstract void resetState();

    public abstract void clearAll();

    /** Undoes the save made by {@link #copy()}. */
    public abstract void restore();

    public abstract void clip(Shape shape);

    public abstract void fill(Shape shape);

    public abstract void stroke(Shape shape);

    public abstract void drawTextAt(String text, float x, float y);

    abstract void applyClipAndStyle(Matrix matrix, BoundingBox box);

    abstract void drawGlyphs(String text, float x, float y, float width, FontSpec font);

    abstract void createTextNode(String text, float x, float y, float width, FontSpec font, boolean flush);
}
