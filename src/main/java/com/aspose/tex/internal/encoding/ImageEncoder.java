/*
 * Collects pages through add, then encode paints each one with writing.ImageWriter.paint into an
 * RGB image and writes the images as one TIFF frame sequence. The frames go to an in-memory
 * buffer, and its bytes are copied to the context's stream in a single write only after the
 * sequence has ended. close empties the page list and makes later add calls fail.
 */
package com.aspose.tex.internal.encoding;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.FloatRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes pages into one multi-page TIFF stream: each page is painted at 96 dpi (one unit, one
 * pixel) on white and written as one frame, compressed by the first filter of the parameters
 * with their quality.
 */
public class ImageEncoder {
    private final EncoderContext context;
    private final List<DrawNode> pages = new ArrayList<DrawNode>();
    /**
     * Set only by close; add checks it, but encode does not.
     */
    private boolean closed;

    public ImageEncoder(EncoderContext context) {
        this.context = context;
    }

    public void add(DrawNode page) {
        if (closed)
            throw new IllegalStateException("The encoder is closed.");
        pages.add(page);
    }

    /**
     * Writes all pages added so far to the context's stream.
     *
     * @throws UncheckedIOException when no TIFF writer is available or writing fails
     */
    public void encode() {
        try {
            write();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write() throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext())
            throw new IOException("No TIFF writer is available.");
        ImageWriter writer = writers.next();
        // Writing goes to memory first, so if the writer fails partway nothing reaches the
        // context's stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream output = ImageIO.createImageOutputStream(bytes);
        try {
            writer.setOutput(output);
            ImageWriteParam param = writer.getDefaultWriteParam();
            EncoderParams params = context.getParams();
            // Compression is set only when a filter is given and the writer supports it; otherwise
            // the writer's defaults apply. Quality is clamped to 0..100 and then scaled, so 75
            // becomes 0.75f and 150 becomes 1.0f.
            if (!params.getFilters().isEmpty() && param.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(params.getFilters().get(0).getCompression());
                param.setCompressionQuality(Math.max(0, Math.min(100, params.getQuality())) / 100f);
            }
            // The writer requires prepareWriteSequence before any writeToSequence and
            // endWriteSequence after the last frame.
            writer.prepareWriteSequence(null);
            for (DrawNode page : pages)
                writer.writeToSequence(new IIOImage(paint(page), null, null), param);
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            // Closing the image output stream flushes its cached data into the byte buffer, so
            // toByteArray must come after this finally block.
            output.close();
        }
        byte[] data = bytes.toByteArray();
        context.getStream().write(data, 0, data.length);
    }

    private static BufferedImage paint(DrawNode page) {
        int width;
        int height;
        // A page node gives its own size, rounded up, so 100.2 by 50 becomes 101 by 50 pixels.
        if (page instanceof PageNode) {
            width = (int) Math.ceil(((PageNode) page).getWidth());
            height = (int) Math.ceil(((PageNode) page).getHeight());
        } else {
            // Other nodes use the right and bottom edges of their bounds, so the image spans from
            // the origin to the far edge; null bounds give 1 by 1.
            FloatRect bounds = page.getBounds();
            width = bounds == null ? 1 : (int) Math.ceil(bounds.getRight());
            height = bounds == null ? 1 : (int) Math.ceil(bounds.getBottom());
        }
        // The Math.max call keeps both sizes at least 1, because BufferedImage rejects a zero or
        // negative width or height.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            // TYPE_INT_RGB starts out black and has no alpha, so the page is filled with white
            // before drawing.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // Fully qualified because javax.imageio.ImageWriter is imported under the same simple
            // name.
            com.aspose.tex.internal.writing.ImageWriter.paint(g, page);
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Drops the pages; the encoder takes no more.
     */
    public void close() {
        pages.clear();
        closed = true;
    }
}
