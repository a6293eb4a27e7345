/*
 * Renders a document to encoded raster images. Every drawing call is forwarded to an internal
 * object-model device that records page nodes. When endDocument is called, each recorded page is
 * rasterized by PageRenderer at the save options' resolution and encoded. Multipage TIFF options
 * give one byte array holding every page as a frame; otherwise each page gives its own array, and
 * it can also be written as a file to the output directory. startDocument must run first so the
 * renderer has the save options, and getResult holds data only after endDocument.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.TeXOutputStream;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.imaging.ImageEncoderInfo;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.imaging.TiffField;
import com.aspose.tex.internal.imaging.TiffFieldSet;
import com.aspose.tex.internal.imaging.TiffTag;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.raster.GraphicsContext;
import com.aspose.tex.internal.raster.RasterImage;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.writers.StreamWriterBase;
import com.aspose.tex.internal.writers.WriterRegistry;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@code ImageDevice} class renders output document to a raster image array in any of the supported formats.
 */
public class ImageDevice extends Device implements PageCropper
{
    /**
     * Receives every drawing call; its page list is the source for encoding.
     */
    private ObjectModelDevice renderer;
    private boolean whiteBackground = true;
    /**
     * Refilled on each endDocument. Devices made by create() share this same list.
     */
    private List<byte[]> imageData = new ArrayList<>();
    /**
     * Replaced with a file-name pattern once encodePage writes files.
     */
    private String destinationName = "array of image(s) data";

    /**
     * Initializes a new instance of the {@code ImageDevice} class.
     */
    public ImageDevice()
    {
        this(true);
    }

    /**
     * Initializes a new instance of the {@code ImageDevice} class.
     * 
     * @param whiteBackground Whether pages are rendered on a white background.
     */
    public ImageDevice(boolean whiteBackground)
    {
        this.whiteBackground = whiteBackground;
        renderer = new ObjectModelDevice();
        // Shares the renderer's context, so state set on this device reaches the renderer.
        this.setCurrentContext(renderer.getCurrentContext());
    }

    /**
     * {@inheritDoc}
     */

    @Override
    @Deprecated
    public void initialize()
    {
        renderer.initialize();
    }

    /**
     * Initializes a new instance of the {@code ImageDevice} class.
     * 
     * @param device The parent device.
     */
    @Deprecated
    protected ImageDevice(ImageDevice device)
    {
        super(device);
        // The child gets its own renderer derived from the parent's, but shares the parent's
        // output list and background setting.
        renderer = new ObjectModelDevice(device.renderer);
        imageData = device.imageData;
        whiteBackground = device.whiteBackground;
    }

    /**
     * Returns the number of rendered pages.
     * 
     * @return The number of rendered pages.
     */
    @Override
    public int getPageCount()
    {
        // Counted from the renderer's recorded pages, so it is correct before any encoding.
        return renderer.getPageCount();
    }

    /**
     * {@inheritDoc}
     * 
     * @return Always {@code true}.
     */
    @Override
    @Deprecated
    public boolean isReady()
    {
        return true;
    }

    /**
     * The device destination name.
     * 
     * @return The device destination name.
     */
    @Override
    @Deprecated
    public String getDestinationName()
    {
        return destinationName;
    }

    /**
     * Retrieves an array of image(s) which is the output of the whole document rendering.
     * 
     * @return The image(s) array.
     */
    public byte[][] getResult()
    {
        // Only the outer array is new; each page's byte array is the stored reference.
        byte[][] result = new byte[imageData.size()][];
        for (int i = 0; i < imageData.size(); i++)
        {
            result[i] = imageData.get(i);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    @Deprecated
    public Device create()
    {
        ImageDevice result = new ImageDevice(this);
        // The renderer's graphics state is saved as each child device is created.
        renderer.saveGraphicsState();
        return result;
    }

    /**
     * Disposes of the {@code ImageDevice} resources.
     */
    @Override
    @Deprecated
    public void dispose()
    {
        renderer.dispose();
    }

    @Override
    @Deprecated
    public void startDocument()
    {
        // The options must reach the renderer before its document starts.
        renderer.setSaveOptions(this.getSaveOptions());
        renderer.startDocument();
    }

    @Override
    @Deprecated
    public void endDocument()
    {
        renderer.endDocument();
        // Encoding waits until the renderer has finished, so every page is recorded.
        encodeAllPages();
    }

    @Override
    @Deprecated
    public void startPage(float width, float height)
    {
        renderer.startPage(width, height);
    }

    @Override
    @Deprecated
    public void endPage()
    {
        renderer.endPage();
    }
    
    /** {@inheritDoc} */
    @Override
    void finishPage(String pageColor)
    {
        renderer.finishPage(pageColor);
    }

    @Override
    @Deprecated
    public void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String targetUri)
    {
        renderer.addHyperlink(activeRect, border, targetUri);
    }

    @Override
    @Deprecated
    public void setTransform(AffineTransform matrix)
    {
        renderer.setTransform(matrix);
    }

    @Override
    @Deprecated
    public void setClip(Shape path)
    {
        renderer.setClip(path);
    }

    @Override
    @Deprecated
    public ColoredStroke getStroke()
    {
        return renderer.getStroke();
    }

    @Override
    @Deprecated
    public void setStroke(ColoredStroke value)
    {
        renderer.setStroke(value);
    }

    @Override
    @Deprecated
    public Color getFill()
    {
        return renderer.getFill();
    }

    @Override
    @Deprecated
    public void setFill(Color value)
    {
        renderer.setFill(value);
    }

    @Override
    @Deprecated
    public float getStrokeOpacity()
    {
        return renderer.getStrokeOpacity();
    }

    @Override
    @Deprecated
    public void setStrokeOpacity(float value)
    {
        renderer.setStrokeOpacity(value);
    }

    /**
     * Gets current fill shading opacity.
     * 
     * @return Opacity.
     */
    @Override
    @Deprecated
    public float getFillOpacity()
    {
        return renderer.getFillOpacity();
    }

    /**
     * Sets current fill shading opacity.
     * 
     * @param value A specified opacity.
     */
    @Override
    @Deprecated
    public void setFillOpacity(float value)
    {
        renderer.setFillOpacity(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void drawString(String str, float originX, float originY, List<GlyphData> charInfos)
    {
        // The renderer is switched to this device's current context before the text is drawn.
        renderer.setCurrentContext(this.getCurrentContext());
        renderer.drawString(str, originX, originY, charInfos);
    }

    @Override
    @Deprecated
    public void drawPath(Shape path)
    {
        renderer.drawPath(path);
    }

    @Override
    @Deprecated
    public void fillPath(Shape path)
    {
        renderer.fillPath(path);
    }

    @Override
    @Deprecated
    public void showImage(Point2D origin, Dimension2D size, byte[] imageData)
    {
        renderer.showImage(origin, size, imageData);
    }
    
    /**
     * Draws only the source rectangle of the image into the given area.
     */
    void drawImageArea(Point2D topLeft, Dimension2D size, byte[] image, Rectangle2D srcRect)
    {
        renderer.drawClippedImage(topLeft, size, image, srcRect);
    }
    
    /** {@inheritDoc} */
    @Override
    void drawCachedImage(Point2D topLeft, Dimension2D size, String ref, List<PageNode> nodes, int nodeId)
    {
        renderer.drawCachedImage(topLeft, size, ref, nodes, nodeId);
    }

    /**
     * Crops the page.
     * {@inheritDoc}
     * @param scale The scale.
     * @param bgColor The background color.
     * @param margin The page margin.
     */
    @Override
    @Deprecated
    public void cropPage(int scale, Color bgColor, float margin)
    {
        // Cropping is carried out by the renderer's drawShadow with the same arguments.
        renderer.drawShadow(scale, bgColor, margin);
    }

    private void encodeAllPages()
    {
        // Clearing keeps a repeated endDocument from appending a second copy of each page.
        imageData.clear();
        ImageSaveOptions saveOptions = ArrayFactory.tryCast(getSaveOptions(), ImageSaveOptions.class);
        // Non-null only when the options are TIFF options. Other image options take the per-page
        // path.
        TiffSaveOptions tiffSaveOptions = ArrayFactory.tryCast(saveOptions, TiffSaveOptions.class);

        if (tiffSaveOptions != null && tiffSaveOptions.multipage())
        {
            writeMultipageTiff(renderer.getPages(), tiffSaveOptions);
        }
        else
        {
            for (int i = 0; i < renderer.getPages().size(); i++)
            {
                imageData.add(encodePage(i, saveOptions));
            }
        }
    }
    
    private void writeMultipageTiff(List<PageNode> pages, TiffSaveOptions saveOptions)
    {
        // With no pages, nothing is added and the result stays empty.
        if (pages.size() == 0)
        {
            return;
        }

        MemoryStream stream = new MemoryStream();
        try
        {
            // The first page's bitmap is the container that every later page is added to as a
            // frame.
            Bitmap bitmap = renderPage(pages.get(0), saveOptions).getBitmap();
            try
            {
                ImageEncoderInfo tiffEncoder = findEncoderInfo(ImageFormat.getTiff());
                TiffFieldSet fields = null;
                TiffField tiffTag = null;
                TiffField tiffCompression = null;
                RasterImage raster = null;

                fields = new TiffFieldSet(2);
                // The compression field is the compression enum's ordinal plus 2, so ordinal 0 is
                // written as 2. It is paired with a save-flag field for the first frame.
                fields.getFields()[0] = new TiffField(TiffTag.COMPRESSION, saveOptions.getCompression()
                    .ordinal() + 2);
                fields.getFields()[1] = new TiffField(TiffTag.SAVE_FLAG, 18);

                bitmap.save(stream, tiffEncoder, fields);
                // Append the remaining pages as further frames
                for (int i = 1; i < pages.size(); i++)
                {
                    // Each later frame gets a fresh two-field set with its own save-flag value.
                    fields = new TiffFieldSet(2);
                    tiffTag = new TiffField(TiffTag.SAVE_FLAG, 23);
                    tiffCompression = new TiffField(TiffTag.COMPRESSION, saveOptions.getCompression()
                    .ordinal() + 2);

                    fields.getFields()[0] = tiffCompression;
                    fields.getFields()[1] = tiffTag;
                    raster = renderPage(pages.get(i), saveOptions);
                    try
                    {
                        bitmap.addFrame(raster.getBitmap(), fields);
                    }
                    finally
                    {
                        // Each page raster is disposed once its frame is added, even if adding
                        // fails.
                        if (raster != null)
                        {
                            raster.dispose();
                        }
                    }
                }

                // A one-field set with a further save-flag value is passed to flush. Only after
                // that are the stream's bytes taken as the single result.
                tiffTag = new TiffField(TiffTag.SAVE_FLAG, 20);
                fields = new TiffFieldSet(1);
                fields.getFields()[0] = tiffTag;

                bitmap.flush(fields);
                imageData.add(stream.toArray());
            }
            finally
            {
                if (bitmap != null)
                {
                    bitmap.dispose();
                }
            }
        }
        finally
        {
            // The stream is disposed last, after the bitmap, whether or not encoding succeeded.
            stream.dispose();
        }
    }

    /**
     * Returns the first encoder whose format GUID matches, or null when none matches.
     */
    private static ImageEncoderInfo findEncoderInfo(ImageFormat format)
    {
        for (ImageEncoderInfo codec : ImageEncoderInfo.getEncoders())
        {
            if (codec.getFormatGuid().equals(format.getGuid()))
            {
                return codec;
            }
        }
        return null;
    }

    private RasterImage renderPage(PageNode page, ImageSaveOptions saveOptions)
    {
        // Page size is in points (1/72 inch). For example, width 612 at 300 dpi gives 2550 pixels, with the
        // cast truncating any fraction.
        RasterImage image = new RasterImage((int)(page.getWidth() * saveOptions.getResolution() / 72),
            (int)(page.getHeight() * saveOptions.getResolution() / 72), saveOptions.getResolution(), saveOptions.getResolution());
        GraphicsContext graphics = new GraphicsContext(image);
        try
        {
            // Quality settings must be applied before the page is drawn into the image.
            graphics.getGraphics().setSmoothingMode(ImageSaveOptions.toSmoothingCode(saveOptions.getSmoothingMode()));
            graphics.getGraphics().setInterpolationMode(ImageSaveOptions.toInterpolationCode(saveOptions.getInterpolationMode()));

            // A new renderer per page applies the white-background choice.
            PageRenderer pageRenderer = new PageRenderer(whiteBackground);
            pageRenderer.render(page, graphics.getGraphics());

            return image;
        }
        finally
        {
            // Only the graphics context is disposed here; the returned image belongs to the
            // caller.
            graphics.dispose();
        }
    }

    private byte[] encodePage(int pageNo, ImageSaveOptions saveOptions)
    {
        RasterImage image = renderPage(renderer.getPages().get(pageNo), saveOptions);
        try
        {
            // Files are written only when an output name is set and the options allow the device
            // to write images.
            if (!StringUtils.isNullOrEmpty(this.getOutputName()) && saveOptions.deviceWritesImages())
            {
                // For a document "doc" saved as JPEG, several pages give "doc-XXX.jpg" and one
                // page gives "doc.jpg".
                destinationName = (renderer.getPageCount() > 1)?
                        StringUtils.format("{0}-XXX.{1}", new Object[]{this.getOutputName(), saveOptions.getExtension()}) :
                        StringUtils.format("{0}.{1}", new Object[]{this.getOutputName(), saveOptions.getExtension()});

                // Without an output directory, only the destination name changes.
                if (this.getOutputDirectory() != null)
                {
                    // Page numbers are 1-based, so the first of three pages becomes "doc-1.jpg".
                    String imageFileName = (renderer.getPageCount() > 1) ?
                            StringUtils.format("{0}-{1}.{2}", new Object[]{this.getOutputName(), pageNo + 1, saveOptions.getExtension()}) :
                            StringUtils.format("{0}.{1}", new Object[]{this.getOutputName(), saveOptions.getExtension()});
                    try
                    {
                        TeXOutputStream imageFileOut = this.getOutputDirectory().getOutputFile(imageFileName);
                        try
                        {
                            // The format id from the options is passed to PageImageStream as the
                            // bit depth.
                            WriterRegistry.write(new PageImageStream(image, saveOptions.getFormatId(), imageFileOut.getStream()));
                        }
                        finally
                        {
                            // The file is closed even when writing fails.
                            imageFileOut.close();
                        }
                    }
                    catch (IOException e)
                    {
                        // A failed file write is passed on to the caller.
                        throw new UncheckedIOException(e);
                    }
                }
            }

            // The encoded bytes are always produced and returned, whether or not a file was
            // written.
            MemoryStream s = new MemoryStream();
            try
            {
                image.save(s, saveOptions.getFormatId());
                return s.toArray();
            }
            finally
            {
                s.dispose();
            }
        }
        finally
        {
            // The image is disposed only after both the file write and the memory encoding.
            if (image != null)
            {
                image.dispose();
            }
        }
    }

    /**
     * Hands the image to its own save routine with the given integer.
     */
    private static void writeBitmap(RasterImage bitmap, int bitDepth, OutputFile output)
    {
        bitmap.save(output, bitDepth);
    }

    /**
     * Adapts a rendered page to the writer interface. WriterRegistry calls writePage, which
     * forwards to writeBitmap with the stored image and integer.
     */
    private static class PageImageStream extends StreamWriterBase
    {
        private RasterImage bitmap;
        private int bitDepth;

        PageImageStream(RasterImage bitmap, int bitDepth, OutputStream stream)
        {
            super(stream);
            this.bitmap = bitmap;
            this.bitDepth = bitDepth;
        }

        @Override
        public void writePage(OutputFile output)
        {
            ImageDevice.writeBitmap(this.bitmap, this.bitDepth, output);
        }
    }    
}
