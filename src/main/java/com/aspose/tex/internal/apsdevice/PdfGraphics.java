/*
 * A drawing surface that passes almost every state, transform and drawing call to one ApsDevice,
 * and on flushPage renders the collected page nodes as PostScript into a TrackingOutputStream. The
 * public constructor wraps a plain stream so getPosition can report the tracked position. Copies
 * get their own ApsDevice, built from the source's state, but write to the same stream object.
 * flushPage first has the state close the current page, then writes every gathered page list in
 * order and empties those lists, so a page is written at most once. copy calls save on the state,
 * and restore forwards to the state's restore.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.imaging.ExportOptions;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.postscript.PostScriptWriter;
import com.aspose.tex.internal.render.BaseSaveOptions;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.ExtendedChecker;
import com.aspose.tex.internal.stream.TrackingOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.util.List;

@Deprecated
public class PdfGraphics extends BaseDevice implements ExtendedChecker {
    public PdfGraphics(OutputStream outputStream) {
        // A stream that is already a TrackingOutputStream is used as is, so its position keeps
        // counting across devices that share it; any other stream is wrapped.
        if (outputStream instanceof TrackingOutputStream) {
            this.stream = (TrackingOutputStream) outputStream;
        } else {
            this.stream = new TrackingOutputStream(outputStream);
        }
        state = new ApsDevice();
    }

    @Override
    public void initialize() {
        state.initialize();
    }

    protected PdfGraphics(PdfGraphics o) {
        super(o);
        // Used by copy: the new device gets an ApsDevice constructed from this device's state, but
        // writes to the very same stream object.
        state = new ApsDevice(o.state);
        stream = o.stream;
    }

    @Override
    public void setOptions(BaseSaveOptions value) {
        // Both the base class and the state get the options, so the two keep the same settings.
        super.setOptions(value);
        state.setOptions(value);
    }

    @Override
    public Dimension getPageSize() { return state.getPageSize(); }
    @Override
    public void setPageSize(Dimension value) { state.setPageSize(value); }

    @Override
    public Color getBackground() { return state.getBackground(); }
    @Override
    public void setBackground(Color value) { state.setBackground(value); }

    @Override
    public float getLineWidth() { return state.getLineWidth(); }
    @Override
    public void setLineWidth(float value) { state.setLineWidth(value); }

    @Override
    public Stroke getStroke() { return state.getStroke(); }
    @Override
    public void setStroke(Stroke value) { state.setStroke(value); }

    @Override
    public Paint getFillPaint() { return state.getFillPaint(); }
    @Override
    public void setFillPaint(Paint value) { state.setFillPaint(value); }

    @Override
    public Paint getStrokePaint() {return state.getStrokePaint();}
    @Override
    public void setStrokePaint(Paint value) {state.setStrokePaint(value);}

    @Override
    public FontStyle getFont() { return state.getFont(); }
    @Override
    public void setFont(FontStyle value) { state.setFont(value); }

    @Override
    public void resetState() {
        state.resetState();
    }

    @Override
    public void flushPage() {
        // The state closes out the current page first; if it then has no page collection, nothing
        // is written.
        state.flushPage();
        if (state.getPages() == null) {
            return;
        }

        try {
            // All page lists go out in one PostScript write, and any failure is rethrown as an
            // unchecked exception that keeps the cause.
            writeDocument(
                    state.getPages(),
                    stream,
                    exportOptions);
        } catch (Exception e) {
            throw new RuntimeException("Cannot render APS as PostScript: ", e);
        }
        // Each inner list is cleared, and then the outer list, so the next flush writes only pages
        // added after this one.
        for (List<PageNode> page : state.getPages()) {
            page.clear();
        }
        state.getPages().clear();
    }

    @Override
    public void clearAll() {
        state.clearAll();
    }

    @Override
    public void reset() {
        state.reset();
    }

    @Override
    public boolean check(String featureName) { return state.check(featureName); }

    @Override
    public boolean checkSize(float width, float height) {
        return state.checkSize(width, height);
    }

    @Override
    public void flush() {
        state.flush();
    }

    @Override
    public void copyFrom(Checker other) {
        // other must be a PdfGraphics; any other Checker makes the cast throw ClassCastException.
        state.copyFrom(((PdfGraphics) other).state);
    }

    @Override
    public int getCount() {
        return state.getCount();
    }

    @Override
    public int getLocalCount() {
        return state.getLocalCount();
    }

    @Override
    public void startPage() {
        state.startPage();
    }

    @Override
    public void flushLayer() {
        state.flushLayer();
    }

    public void writeLine(String line) {
        state.writeLine(line);
    }

    public void writeCode(int index) {
        state.writeCode(index);
    }

    public void writeCodeText(int indirectCode, String text) {
        state.writeCodeText(indirectCode, text);
    }

    public void writeAt(Point2D point, int code, String text) {
        state.writeAt(point, code, text);
    }

    @Override
    public DeviceSurface copy() {
        // The duplicate is built from the current state first; save is then called on this
        // device's state, not on the copy's.
        PdfGraphics res = new PdfGraphics(this);
        state.save();
        return res;
    }

    @Override
    public void restore() {
        state.restore();
    }

    @Override
    void applyClipAndStyle(Matrix matrix, BoundingBox clip) {
        state.applyClipAndStyle(matrix, clip);
    }

    @Override
    public AffineTransform getTransform() {
        return state.getTransform();
    }

    @Override
    public void setTransform(AffineTransform transform) {
        state.setTransform(transform);
    }

    @Override
    public void concatTransform(AffineTransform transform) {
        state.concatTransform(transform);
    }

    @Override
    public void translate(double x, double y) {
        state.translate(x, y);
    }

    @Override
    public void rotate(double rad) {
        state.rotate(rad);
    }

    @Override
    public void scale(double sx, double sy) {
        state.scale(sx, sy);
    }

    @Override
    public void shear(double shx, double shy) {
        state.shear(shx, shy);
    }

    @Override
    public void clip(Shape shape) {
        state.clip(shape);
    }

    @Override
    public void fill(Shape shape) {
        state.fill(shape);
    }

    @Override
    public void stroke(Shape shape) {
        state.stroke(shape);
    }

    @Override
    public void drawTextAt(String text, float x, float y) {
        // The width comes from measuring the text with the current font's descriptor, and no
        // FontSpec is passed on to drawGlyphs.
        float width = getFont().getDescriptor().measure(text).getWidth();
        drawGlyphs(text, x, y, width, null);
    }

    @Override
    void drawGlyphs(String glyphs, float x, float y, float width, FontSpec font) {
        state.drawGlyphs(glyphs, x, y, width, font);
    }

    @Override
    void createTextNode(String text, float x, float y, float width, FontSpec font, boolean emRelative) {
        state.createTextNode(text, x, y, width, font, emRelative);
    }

    @Override
    long getPosition() {
        // With no stream this returns 0; otherwise it returns the tracking stream's position.
        return stream != null ? stream.getPosition() : 0;
    }

    // Flattens the page lists into one array and renders it as PostScript.
    private static void writeDocument(List<List<PageNode>> pages, OutputStream outputStream, ExportOptions exportOptions) throws Exception {
        // The first pass adds up the list sizes so the array is sized exactly; for example, lists
        // of 2 and 3 nodes give an array of 5.
        int count = 0;
        for (List<PageNode> page : pages) {
            count += page.size();
        }
        int i = 0;
        PageNode[] pageArray = new PageNode[count];
        // The second pass copies the nodes list by list and in list order, so the flat array keeps
        // the page order.
        for (List<PageNode> page : pages) {
            for (PageNode pageNode : page) {
                pageArray[i] = pageNode;
                i++;
            }
        }
        PostScriptWriter.write(pageArray, outputStream, exportOptions, 0xff);
    }

    /**
     * Holds all page, graphics and drawing state that this device forwards to; each PdfGraphics
     * owns its own instance.
     */
    private ApsDevice state;
    /**
     * A device and its copies share this one stream.
     */
    private TrackingOutputStream stream;

    /**
     * Writes pages to a path through the state, apart from the PostScript stream that flushPage
     * uses.
     */
    void writeFiles(String outputPath) {
        state.writePages(outputPath);
    }

}
