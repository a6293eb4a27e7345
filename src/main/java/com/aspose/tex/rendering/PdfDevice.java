/*
 * Produces PDF output by forwarding drawing, page and document calls to an in-memory
 * ObjectModelDevice that accumulates page nodes, then serialises those pages when endDocument
 * runs. The device adopts the engine's current context at construction and pushes its own context
 * back into the engine before drawing text. endDocument calls writeOutput, which picks either a
 * caller-supplied stream or a file in the output directory and hands a PdfContentWriter to
 * WriterRegistry. The registry calls back into writePages, which converts the PdfSaveOptions and
 * feeds each page to a PageSink. startDocument passes the save options to the engine before the
 * engine starts the document.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.TeXFacade;
import com.aspose.tex.TeXOutputStream;
import com.aspose.tex.internal.pdf.DocumentWriter;
import com.aspose.tex.internal.pdf.ExportOptions;
import com.aspose.tex.internal.pdf.PageSink;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.FileIOException;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.PageNode;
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
import java.util.List;

public class PdfDevice extends Device implements IFragmentRasterizer, IInteractiveDevice
{
    /**
     * Accumulates the page nodes that writeOutput later serialises; page count and the
     * graphics-state accessors are read from it.
     */
    private ObjectModelDevice engine;
    /**
     * Caller-supplied target; when null, writeOutput opens a .pdf file in the output directory and
     * closes it itself, while a non-null stream is not closed here.
     */
    private OutputStream outputStream;
    /**
     * Returned by getDestinationName; keeps this default when writing to a caller stream and
     * becomes the output name plus ".pdf" once a file is written.
     */
    private String destinationName = "PDF stream";

    public PdfDevice()
    {
        engine = new ObjectModelDevice();
        // Adopts the engine's context so the base class starts from the engine's graphics state.
        setCurrentContext(engine.getCurrentContext());
    }

    public PdfDevice(OutputStream stream)
    {
        this();
        outputStream = stream;
    }

    @Override
    @Deprecated
    public void initialize()
    {
        engine.initialize();
    }

    @Deprecated
    protected PdfDevice(PdfDevice device)
    {
        super(device);

        // The copy gets its own engine built from the source's engine, while the output stream
        // reference is shared with the source.
        engine = new ObjectModelDevice(device.engine);
        outputStream = device.outputStream;
    }

    @Override
    public int getPageCount()
    {
        return engine.getPageCount();
    }

    @Override
    @Deprecated
    public boolean isReady()
    {
        return true;
    }

    @Override
    @Deprecated
    public String getDestinationName()
    {
        return destinationName;
    }

    @Override
    @Deprecated
    public Device create()
    {
        // The copy is built before saveGraphicsState runs, so it starts from the engine as it
        // stands before the save is recorded on the original.
        PdfDevice device = new PdfDevice(this);
        engine.saveGraphicsState();
        return device;
    }

    @Override
    @Deprecated
    public void dispose()
    {
        engine.dispose();
    }

    @Override
    @Deprecated
    public void startDocument()
    {
        // Options reach the engine before startDocument; writeOutput later casts the same options
        // object to PdfSaveOptions.
        engine.setSaveOptions(getSaveOptions());
        engine.startDocument();
    }

    @Override
    @Deprecated
    public void endDocument()
    {
        // The engine completes its page list first so writeOutput serialises finished pages.
        engine.endDocument();
        writeOutput();
    }

    @Override
    @Deprecated
    public void startPage(float width, float height)
    {
        engine.startPage(width, height);
    }

    @Override
    @Deprecated
    public void endPage()
    {
        engine.endPage();
    }

    @Override
    void finishPage(String name)
    {
        engine.finishPage(name);
    }

    @Override
    @Deprecated
    public void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String targetUri)
    {
        engine.addHyperlink(activeRect, border, targetUri);
    }

    @Override
    @Deprecated
    public void addBookmark(String name, Point2D position)
    {
        engine.addBookmark(name, position);
    }

    @Override
    @Deprecated
    public void setTransform(AffineTransform matrix)
    {
        engine.setTransform(matrix);
    }

    @Override
    @Deprecated
    public void setClip(Shape path)
    {
        engine.setClip(path);
    }

    @Override
    @Deprecated
    public ColoredStroke getStroke()
    {
        return engine.getStroke();
    }

    @Override
    @Deprecated
    public void setStroke(ColoredStroke value)
    {
        engine.setStroke(value);
    }

    @Override
    @Deprecated
    public Color getFill()
    {
        return engine.getFill();
    }

    @Override
    @Deprecated
    public void setFill(Color value)
    {
        engine.setFill(value);
    }

    @Override
    @Deprecated
    public float getStrokeOpacity()
    {
        return engine.getStrokeOpacity();
    }

    @Override
    @Deprecated
    public void setStrokeOpacity(float value)
    {
        engine.setStrokeOpacity(value);
    }

    @Override
    @Deprecated
    public float getFillOpacity()
    {
        return engine.getFillOpacity();
    }

    @Override
    @Deprecated
    public void setFillOpacity(float value)
    {
        engine.setFillOpacity(value);
    }

    @Override
    @Deprecated
    public void drawString(String str, float originX, float originY, List<GlyphData> charInfos)
    {
        // Copies this device's current context into the engine so text is drawn with whatever
        // context the base class holds at this moment.
        engine.setCurrentContext(getCurrentContext());
        engine.drawString(str, originX, originY, charInfos);
    }

    @Override
    @Deprecated
    public void drawPath(Shape path)
    {
        // The dash pattern is normalised through the base class before stroking; fills skip this
        // step.
        normalizeDashPattern();
        engine.drawPath(path);
    }

    @Override
    @Deprecated
    public void fillPath(Shape path)
    {
        engine.fillPath(path);
    }

    @Override
    @Deprecated
    public void showImage(Point2D origin, Dimension2D size, byte[] imageData)
    {
        engine.showImage(origin, size, imageData);
    }

    void drawImage(Point2D origin, Dimension2D size, byte[] imageData, Rectangle2D clip)
    {
        engine.drawClippedImage(origin, size, imageData, clip);
    }

    @Override
    void drawCachedImage(Point2D origin, Dimension2D size, String key, List<PageNode> nodes, int index)
    {
        engine.drawCachedImage(origin, size, key, nodes, index);
    }

    @Override
    @Deprecated
    public void startFragment()
    {
        engine.startFragment();
    }

    @Override
    @Deprecated
    public void endFragment()
    {
        engine.endFragment();
    }

    private void writeOutput()
    {
        try
        {
            TeXOutputStream outputFile;
            // Ownership decides both where the bytes go and whether this method closes the target
            // afterwards.
            boolean ownsFile = outputStream == null;

            if (ownsFile)
            {
                // With neither a caller stream nor an output directory there is nowhere to write.
                if (getOutputDirectory() == null)
                    throw new FileIOException("Destination unknown.");

                // For output name "doc" the file opened is "doc.pdf", and the same name becomes
                // the destination name.
                outputFile = getOutputDirectory().getOutputFile(StringUtils.concat(new String[] { getOutputName(), ".pdf" }));
                destinationName = StringUtils.concat(new String[] { getOutputName(), ".pdf" });
            }
            else
                outputFile = new TeXOutputStream(outputStream, "");

            try
            {
                // The registry receives the engine's pages, the target stream and the options; if
                // getSaveOptions is not a PdfSaveOptions the cast throws ClassCastException.
                WriterRegistry.write(new PdfContentWriter(engine.getPages(),
                                                                    outputFile.getStream(),
                                                                    (PdfSaveOptions)getSaveOptions()));
            }
            finally
            {
                // Only a file opened here is closed, and it is closed even when writing throws; a
                // caller stream stays open.
                if (ownsFile)
                    outputFile.close();
            }
        }
        catch (IOException e)
        {
            // I/O failures leave as UncheckedIOException, so endDocument declares no checked
            // exception.
            throw new UncheckedIOException(e);
        }
    }

    private static void writePages(List<PageNode> pages, OutputFile output, PdfSaveOptions options)
    {
        // Options are converted once per document, and the writer is told the page count before
        // any page is added.
        ExportOptions exportOptions = options.toInternalOptions();
        DocumentWriter writer = new DocumentWriter(output, exportOptions, pages.size());

        // Producer metadata is the configuration path and version joined by a space; the creation
        // date is the moment of writing.
        writer.getDocumentInfo().setProducer(TeXFacade.getConfigPath() + " " + TeXFacade.getVersion());
        writer.getDocumentInfo().setCreationDate(DateTimeValue.now());

        PageSink contentWriter = new PageSink(writer);

        try
        {
            // Pages are added in list order, each cast to DrawNode, and finish runs only after the
            // last one.
            for (final PageNode page : pages)
                contentWriter.addPage((DrawNode)page);
            contentWriter.finish();
        }
        finally
        {
            // The sink is closed even when adding a page or finishing throws.
            if (contentWriter != null)
                contentWriter.close();
        }
    }

    /**
     * Carries pages and options to the registry, which calls writePage with the target file.
     */
    private static class PdfContentWriter extends StreamWriterBase
    {
        /**
         * Pages and options are held only to be handed to writePages when the registry calls
         * writePage.
         */
        private List<PageNode> pages;
        private PdfSaveOptions  options;

        PdfContentWriter(List<PageNode> pages, OutputStream stream, PdfSaveOptions options)
        {
            super(stream);
            this.pages = pages;
            this.options = options;
        }

        @Override
        public void writePage(OutputFile output)
        {
            writePages(pages, output, options);
        }
    }
}
