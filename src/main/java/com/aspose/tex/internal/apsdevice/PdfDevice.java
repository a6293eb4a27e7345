package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.DocumentPage;
import com.aspose.tex.internal.blend.GlyphFactory;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.ExtendedChecker;
import com.aspose.tex.internal.device.LicenseHelper;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.device.TextSink;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.pdf.PdfWriter;
import com.aspose.tex.internal.pdf.PdfWriterOptions;
import com.aspose.tex.internal.stream.CountingOutputStream;
import com.aspose.tex.internal.writers.StreamWriterBase;
import com.aspose.tex.internal.writers.WriterRegistry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Device for rendering to PDF.
 *
 * @deprecated
 */
@Deprecated
public final class PdfDevice
        extends BaseDevice
        implements TextSink, ExtendedChecker {
    /**
     * Drawing state and node building are forwarded to this wrapped device. Pages are written as
     * PDF to a counting stream so their size can be reported.
     */
    private ApsDevice device;
    private CountingOutputStream output;

    /**
     * Instantiates with a given output stream.
     *
     * @param output Output stream.
     */
    public PdfDevice(OutputStream output) {
        // An existing CountingOutputStream is reused so its count keeps accumulating. Any other
        // stream is wrapped.
        if (output instanceof CountingOutputStream)
            this.output = (CountingOutputStream) output;
        else
            this.output = new CountingOutputStream(output);

        this.device = new ApsDevice();
    }

    /**
     * Instantiates with a given size and output stream.
     *
     * @param output Output stream.
     * @param size   Page size.
     */
    public PdfDevice(OutputStream output, Dimension size) {
        // The base class stores the size first, and the wrapped device is built from this.size.
        super(size);
        if (output instanceof CountingOutputStream)
            this.output = (CountingOutputStream) output;
        else
            this.output = new CountingOutputStream(output);

        this.device = new ApsDevice(this.size);
    }

    @Override
    public void reset3() {
        device.reset3();
    }

    /**
     * Instantiates device on the base of given device.
     *
     * @param device Pdf device.
     */
    protected PdfDevice(PdfDevice device) {
        super(device);
        this.device = new ApsDevice(device.device);
        // A clone writes to the same output stream as its source.
        this.output = device.output;
    }

    /**
     * @param value Graphics config.
     */
    @Override
    public void setOptions(SaveOptions2 value) {
        super.setOptions(value);
        device.setOptions(value);
    }

    /**
     * @return Size.
     */
    @Override
    public Dimension getPageSize() {
        return device.getPageSize();
    }

    /**
     * @param value Size.
     */
    @Override
    public void setPageSize(Dimension value) {
        device.setPageSize(value);
    }

    /**
     * @return Primary color.
     */
    @Override
    public Color getColor() {
        return device.getColor();
    }

    /**
     * @param value Primary color.
     */
    @Override
    public void setColor(Color value) {
        device.setColor(value);
    }

    /**
     * @return Line width.
     */
    @Override
    public float getLineWidth() {
        return device.getLineWidth();
    }

    /**
     * @param value Line width.
     */
    @Override
    public void setLineWidth(float value) {
        device.setLineWidth(value);
    }

    /**
     * @return Geometry stroke.
     */
    @Override
    public Stroke getStroke() {
        return device.getStroke();
    }

    /**
     * @param value Geometry stroke.
     */
    @Override
    public void setStroke(Stroke value) {
        device.setStroke(value);
    }

    /**
     * @return Fill paint.
     */
    @Override
    public Paint getFillPaint() {
        return device.getFillPaint();
    }

    /**
     * @param value Fill paint.
     */
    @Override
    public void setFillPaint(Paint value) {
        device.setFillPaint(value);
    }

    /**
     * @return Stroke paint.
     */
    @Override
    public Paint getStrokePaint() {
        return device.getStrokePaint();
    }

    /**
     * @param value Stroke paint.
     */
    @Override
    public void setStrokePaint(Paint value) {
        device.setStrokePaint(value);
    }

    /**
     * @return Font specification.
     */
    @Override
    public com.aspose.tex.internal.device.FontSpec getFont() {
        return device.getFont();
    }

    /**
     * @param value Font specification.
     */
    @Override
    public void setFont(com.aspose.tex.internal.device.FontSpec value) {
        device.setFont(value);
    }

    /**
     * Clears all accumulated device nodes.
     */
    @Override
    public void clearImageCache() {
        device.clearImageCache();
        // With no pages there is nothing to write.
        if (device.getPages() == null)
            return;
        // The writer gets copies of these lists. Both the inner lists and the outer list are
        // emptied right after register returns.
        List<List<PageNode>> pages = new ArrayList<List<PageNode>>();
        for (List<PageNode> node : device.getPages())
            pages.add(new ArrayList<PageNode>(node));
        WriterRegistry.register(new PdfStreamWriter(pages, output, (PdfSaveOptions) this.saveOptions));
        for (List<PageNode> node : device.getPages())
            node.clear();
        device.getPages().clear();
    }

    /**
     * Clears all device nodes.
     */
    @Override
    public void clearAll() {
        device.clearAll();
    }

    /**
     * Resets device.
     */
    @Override
    public void reset() {
        device.reset();
    }

    /**
     * Checks if file with given name is known to device.
     *
     * @param fileName File name.
     * @return True if file is known.
     */
    @Override
    public boolean check(String fileName) {
        return device.check(fileName);
    }

    @Override
    public boolean checkSize(float blockWidth, float blockHeight) {
        return device.checkSize(blockWidth, blockHeight);
    }

    /**
     * Flushes nodes if them amount if big enough.
     */
    @Override
    public void flush() {
        device.flush();
    }

    /**
     * Copies device state from some other device.
     *
     * @param other Device whose data must be inherited.
     */
    @Override
    public void copyFrom(Checker other) {
        // other must be a PdfDevice, otherwise the cast throws.
        device.copyFrom(((PdfDevice) other).device);
    }

    /**
     * @return Total amount of device root nodes.
     */
    @Override
    public int getCount() {
        return device.getCount();
    }

    /**
     * @return Total amount of root nodes on the current page.
     */
    @Override
    public int getLocalCount() {
        return device.getLocalCount();
    }

    /**
     * Marks beginning of new page while not adding any new node.
     */
    @Override
    public void startPage() {
        device.startPage();
    }

    /**
     * Clears device from current node nodes and writes them to an internal buffer
     */
    @Override
    public void flushLayer() {
        device.flushLayer();
    }

    /**
     * Clones device.
     *
     * @return Clone.
     */
    @Override
    public DeviceSurface copy() {
        // The clone is built before the state is saved on this device, and restore() undoes that
        // save.
        PdfDevice copy = new PdfDevice(this);
        device.save();
        return copy;
    }

    /**
     * Restores old device parameters.
     */
    @Override
    public void restore() {
        device.restore();
    }

    /**
     * Applies clipping/styling to the given box according to the stored clipping area.
     *
     * @param matrix Transform.
     * @param box    Bounding box.
     */
    @Override
    void applyClipAndStyle(Matrix matrix, BoundingBox box) {
        device.applyClipAndStyle(matrix, box);
    }

    /**
     * Gets current transform.
     *
     * @return Current transform.
     */
    @Override
    public AffineTransform getTransform() {
        return device.getTransform();
    }

    /**
     * Sets current transform.
     *
     * @param value Current transform.
     */
    @Override
    public void setTransform(AffineTransform value) {
        device.setTransform(value);
    }

    /**
     * Concatenates current transform with provided one.
     *
     * @param transform Transform.
     */
    @Override
    public void concatTransform(AffineTransform transform) {
        device.concatTransform(transform);
    }

    /**
     * Concatenates current transform with translate transformation.
     *
     * @param tx Translation in X axis.
     * @param ty Translation in Y axis.
     */
    @Override
    public void translate(double tx, double ty) {
        device.translate(tx, ty);
    }

    /**
     * Concatenates current transform with rotate transformation.
     *
     * @param theta Rotation of specified degree.
     */
    @Override
    public void rotate(double theta) {
        device.rotate(theta);
    }

    /**
     * Concatenates current transform with scale transformation.
     *
     * @param sx Scale in X axis.
     * @param sy Scale in Y axis.
     */
    @Override
    public void scale(double sx, double sy) {
        device.scale(sx, sy);
    }

    /**
     * Concatenates current transform with shear transformation.
     *
     * @param shx Shear in X axis.
     * @param shy Shear in Y axis.
     */
    @Override
    public void shear(double shx, double shy) {
        device.shear(shx, shy);
    }

    /**
     * Sets clip area = clip area * x.
     *
     * @param s Clipping shape.
     */
    @Override
    public void clip(Shape s) {
        device.clip(s);
    }

    /**
     * Fills the current device's clipping area with the given paint.
     *
     * @param s Filling shape.
     */
    @Override
    public void fill(Shape s) {
        device.fill(s);
    }

    /**
     * Strokes the current device's clipping area with the given paint.
     *
     * @param s Stroking shape.
     */
    @Override
    public void stroke(Shape s) {
        device.stroke(s);
    }

    /**
     * Renders a string at the specified location using the current device parameters.
     *
     * @param str A <code>String</code> specifying the characters to be
     *            rendered.
     * @param x   The X coordinate where the <code>String</code> should be rendered.
     * @param y   The Y coordinate where the <code>String</code> should be rendered.
     */
    @Override
    public void drawTextAt(String str, float x, float y) {
        drawGlyphs(str, x, y, getFont().getMetrics().measure(str), null);
    }

    @Override
    void drawGlyphs(String str, float x, float y, float width, GlyphFactory fontSpec) {
        device.drawGlyphs(str, x, y, width, fontSpec);
    }

    /**
     * Renders a string at the specified location using the current device parameters.
     *
     * @param str     A <code>String</code> specifying the characters to be
     *                rendered.
     * @param x       The X coordinate where the <code>String</code> should be rendered.
     * @param y       The Y coordinate where the <code>String</code> should be rendered.
     * @param width   Width.
     * @param factory Glyph factory.
     * @param kerning Whether to use kerning or not.
     */
    @Override
    void drawGlyphs(String str, float x, float y, float width, GlyphFactory factory, boolean kerning) {
        device.createTextNode(str, x, y, width, factory, kerning);
    }

    @Override
    long getDataLength() {
        // This is the number of bytes written through the counting stream, or 0 without one.
        if (output != null)
            return output.getLength();
        else
            return 0;
    }

    /**
     * Saves pages to document stream.
     *
     * @param nodes    Nodes to be saved.
     * @param document Result document stream.
     */
    private static void writePages(List<List<PageNode>> nodes, OutputFile document, PdfSaveOptions options) {
        // Flattens all groups into one array in their original order. The total count is passed to
        // the writer options.
        int counter = 0;
        for (List<PageNode> subNode : nodes)
            counter += subNode.size();
        int index = 0;
        PageNode[] items = new PageNode[counter];
        for (List<PageNode> subNode : nodes)
            for (PageNode page : subNode) {
                items[index] = page;
                index++;
            }
        PdfWriterOptions saveOptions = new PdfWriterOptions(document, options.toInternalOptions(), counter);
        // The producer and creation date are stamped when pages are written, not when they are
        // drawn.
        saveOptions.getDocumentInfo().setProducer(LicenseHelper.getProducer());
        saveOptions.getDocumentInfo().setCreationDate(DateTimeValue.now());
        PdfWriter writer = new PdfWriter(saveOptions);
        Object m = null;
        try {
            // Every node must be a DocumentPage, otherwise the cast throws.
            for (PageNode node : items)
                writer.writePage((DocumentPage) node);
            // finish runs after the last page. The writer is disposed even if a page fails.
            writer.finish();
        } finally {
            if (writer != null)
                writer.dispose();
        }
        m = null;
    }

    void writeFiles(String fileName) {
        device.writeFiles(fileName);
    }

    @Override
    public void writeCode(int font) {
        device.writeCode(font);
    }

    @Override
    public void writeCodeText(int font, String text) {
        device.writeCodeText(font, text);
    }

    @Override
    public void writeAt(Point2D pt, int font, String text) {
        device.writeAt(pt, font, text);
    }

    @Override
    public void writeLine(String text) {
        device.writeLine(text);
    }

    /**
     * Defers PDF output until write(OutputFile) is called, and then writes the page lists it was
     * given.
     */
    private static class PdfStreamWriter extends StreamWriterBase {
        private List<List<PageNode>> nodes;
        private PdfSaveOptions options;

        PdfStreamWriter(List<List<PageNode>> nodes, OutputStream output, PdfSaveOptions options) {
            super(output);
            this.nodes = nodes;
            this.options = options;
        }

        @Override
        public void write(OutputFile document) {
            writePages(nodes, document, options);
        }
    }
}
