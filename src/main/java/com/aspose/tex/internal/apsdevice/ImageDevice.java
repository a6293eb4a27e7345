package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.GlyphFactory;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.ExtendedChecker;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.imaging.Encoder;
import com.aspose.tex.internal.imaging.EncoderParameter;
import com.aspose.tex.internal.imaging.EncoderParameters;
import com.aspose.tex.internal.imaging.ImageCodecInfo;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.raster.RasterGraphics;
import com.aspose.tex.internal.raster.RasterImage;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.xps.XpsHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Device for rendering to images.
 *
 * @deprecated
 */
@Deprecated
public final class ImageDevice
        extends BaseDevice
        implements ExtendedChecker {
    /**
     * Drawing state and node building are all forwarded to this wrapped device. This class only
     * turns the finished pages into encoded image bytes.
     */
    private ApsDevice device;
    /**
     * The outer list holds one entry per page group from device.getPages(). The inner list holds
     * one encoded image per page. In compressed TIFF mode it holds a single group containing one
     * multi-frame file.
     */
    private List<List<byte[]>> pageData = new ArrayList<List<byte[]>>();

    /**
     * Instantiates device with null size.
     */
    public ImageDevice() {
        // A zero size means auto size: each image takes the page's natural pixel size.
        this.device = new ApsDevice();
        this.size = new Dimension();
        device.setPageSize(this.size);
    }

    /**
     * Instantiates with the given size.
     *
     * @param size Page size.
     */
    public ImageDevice(Dimension size) {
        this.device = new ApsDevice();
        this.size = size;
        device.setPageSize(this.size);
    }

    @Override
    public void reset3() {
        device.reset3();
    }

    /**
     * Instantiates device on the base of given device.
     *
     * @param device Image device.
     */
    protected ImageDevice(ImageDevice device) {
        // The wrapped device is copied, but pageData is shared, so a clone and its source hold the
        // same rendered data.
        super(device);
        this.device = new ApsDevice(device.device);
        this.pageData = device.pageData;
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
        this.size = value;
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
     * Gets output image data.
     *
     * @return Data for pages.
     */
    public byte[][][] getImageData() {
        // The arrays are new, but each page's byte array is the same instance that is stored in
        // pageData.
        byte[][][] result = new byte[pageData.size()][][];
        for (int i = 0; i < pageData.size(); i++) {
            result[i] = new byte[pageData.get(i).size()][];
            for (int j = 0; j < pageData.get(i).size(); j++)
                result[i][j] = pageData.get(i).get(j);
        }

        return result;
    }

    /**
     * Resets current device state.
     */
    @Override
    public void resetState() {
        device.resetState();
    }

    /**
     * Clears all accumulated device nodes.
     */
    @Override
    public void clearImageCache() {
        // Every call re-renders the current pages. renderPages clears pageData first, so only the
        // latest render is kept. saveOptions must be an ImageSaveOptions.
        device.clearImageCache();
        if (device.getPages() != null) {
            renderPages(device.getPages(), pageData, (ImageSaveOptions) this.saveOptions, this.size);
        }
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
        // other must be an ImageDevice, otherwise the cast throws.
        device.copyFrom(((ImageDevice) other).device);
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
        // The clone is built before the state is saved on this device. restore() later calls
        // popState on the same wrapped device.
        ImageDevice copy = new ImageDevice(this);
        device.save();
        return copy;
    }

    /**
     * Restores old device parameters.
     */
    @Override
    public void restore() {
        device.popState();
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
        // The width is measured with the current font's metrics, and no glyph factory is passed.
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
        // The kerning overload creates a text node instead of forwarding to drawGlyphs.
        device.createTextNode(str, x, y, width, factory, kerning);
    }

    @Override
    long getDataLength() {
        // Sums the bytes of every rendered image across all groups. Returns 0 before anything is
        // rendered.
        if (pageData.size() == 0)
            return 0;

        long length = 0;
        for (int i = 0; i < pageData.size(); i++)
            for (int j = 0; j < pageData.get(i).size(); j++)
                length += pageData.get(i).get(j).length;

        return length;
    }

    /**
     * Saves image data.
     *
     * @param nodes Root nodes.
     * @param data  Rendered image data.
     */
    static void renderPages(List<List<PageNode>> nodes, List<List<byte[]>> data, ImageSaveOptions options,
                            Dimension size) {
        // data is cleared before rendering, so earlier results never mix with new ones. Only a
        // TIFF option with compression enabled takes the multi-frame path. Every other format gets
        // one encoded image per page.
        data.clear();
        TiffSaveOptions tiff = ArrayFactory.getOption(options, TiffSaveOptions.class);
        if (tiff != null)
            if (tiff.isCompressed()) {
                renderMultiFrame(nodes, data, options, size);
                return;
            }
        for (int i = 0; i < nodes.size(); i++) {
            data.add(new ArrayList<byte[]>());
            for (int n = 0; n < nodes.get(i).size(); n++)
                data.get(data.size() - 1).add(renderToBytes(nodes.get(i).get(n), options, size));
        }
    }

    private static void renderMultiFrame(List<List<PageNode>> nodes, List<List<byte[]>> data,
                                         ImageSaveOptions options, Dimension size) {
        // With no groups, data stays empty. Otherwise the first group must contain at least one
        // page.
        if (nodes.size() == 0)
            return;

        MemoryStream stream = new MemoryStream();
        try {
            // The first page becomes the bitmap that carries the whole multi-frame stream. For
            // that reason the loop below starts at index 1 in group 0.
            Bitmap bitmap = renderToImage(nodes.get(0).get(0), options, size).getBitmap();
            try {
                ImageCodecInfo encoder = XpsHelper.wrapBrush(ImageFormat.getTiff());
                EncoderParameters parameters = new EncoderParameters(2);
                parameters.getParam()[0] = new EncoderParameter(Encoder.COMPRESSION, 2);
                parameters.getParam()[1] = new EncoderParameter(Encoder.SAVE_FLAG, 18);
                bitmap.save(stream, encoder, parameters);

                for (int i = 0; i < nodes.size(); i++)
                    for (int j = i == 0 ? 1 : 0; j < nodes.get(i).size(); j++) {
                        addFrame(nodes.get(i).get(j), options, size, bitmap);
                    }

                // finish runs only after every frame has been added. Only then are the stream's
                // bytes complete.
                EncoderParameter param = new EncoderParameter(Encoder.SAVE_FLAG, 20);
                EncoderParameters encParams = new EncoderParameters(1);
                encParams.getParam()[0] = param;
                bitmap.finish(encParams);

                // The whole document is stored as one group holding a single byte array.
                data.add(new ArrayList<byte[]>());
                data.get(data.size() - 1).add(stream.toByteArray());
            } finally {
                // The bitmap is closed before the stream that it wrote into.
                if (bitmap != null)
                    bitmap.close();
            }
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    private static void addFrame(PageNode node, ImageSaveOptions options, Dimension size, Bitmap bitmap) {
        EncoderParameters params = new EncoderParameters(2);
        params.getParam()[0] = new EncoderParameter(Encoder.COMPRESSION, 2);
        params.getParam()[1] = new EncoderParameter(Encoder.SAVE_FLAG, 23);

        // Each extra page is rendered to its own image, which is disposed once added as a frame.
        RasterImage image = renderToImage(node, options, size);
        try {
            bitmap.addFrame(image.getBitmap(), params);
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    private static byte[] renderToBytes(PageNode node, ImageSaveOptions options, Dimension size) {
        MemoryStream stream = renderToStream(node, options, size);
        try {
            // The bytes are copied out before the stream is closed.
            return stream.toByteArray();
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    private static MemoryStream renderToStream(PageNode node, ImageSaveOptions options, Dimension size) {
        // The image is disposed after encoding. The returned stream stays open, and the caller
        // closes it.
        RasterImage bitmap = renderToImage(node, options, size);
        try {
            MemoryStream stream = new MemoryStream();
            bitmap.save(stream, options.getFormatCode());
            return stream;
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    private static RasterImage renderToImage(PageNode node, ImageSaveOptions options, Dimension size) {
        float dpi = options.getResolution();
        // Points are converted to pixels at dpi / 72 and truncated. For example, 612 pt at 150 dpi
        // gives 1275 pixels.
        int width = (int) (node.getPointWidth() * dpi / 72);
        int height = (int) (node.getPointHeight() * dpi / 72);
        int fullWidth = isAutoSize(size) ? width : size.width;
        int fullHeight = isAutoSize(size) ? height : size.height;
        RasterImage bitmap = new RasterImage(fullWidth, fullHeight, dpi, dpi);
        RasterGraphics g = new RasterGraphics(bitmap);
        try {
            g.getGraphics().setAntialiasing(ImageSaveOptions.toHint(options.getAntialiasing()));
            g.getGraphics().setTextAntialiasing(ImageSaveOptions.toHint(options.getTextAntialiasing()));
            g.getGraphics().setImageInterpolation(ImageSaveOptions.toHint(options.getImageInterpolation()));
            // For a fixed size, the drawing is scaled so the natural page fills the requested
            // size. For example, a natural width of 1275 with a size of 2550 gives a scale of 2.
            if (!isAutoSize(size))
                g.getGraphics().scale((float) size.width / width, (float) size.height / height);
            new ImageRenderer().render(node, g.getGraphics());
        } finally {
            if (g != null)
                g.dispose();
        }

        return bitmap;
    }

    private static boolean isAutoSize(Dimension size) {
        // Auto size applies only when both dimensions are 0.
        return size.width == 0 && size.height == 0;
    }
}
