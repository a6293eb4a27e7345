/*
 * Produces SVG output by forwarding drawing, page and document calls to an in-memory
 * ObjectModelDevice and rendering its pages when endDocument runs. In normal mode each page
 * becomes its own file in the output directory; in single-page mode only the last page is rendered
 * into a MemoryStream exposed through getOutputSink. Before rendering, a page's content is moved
 * into one group node, then SvgWriter produces text that is encoded and written in 4096-byte
 * chunks. Save options reach the engine in startDocument, and writePage casts them to
 * SvgSaveOptions.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.TeXOutputStream;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.text.TextEncoder;
import com.aspose.tex.internal.svg.SvgWriter;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.PageNode;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

public class SvgDevice extends Device implements PageCropper, IFragmentRasterizer, IInteractiveDevice
{
    private ObjectModelDevice engine;
    /**
     * Null until endDocument runs in single-page mode with at least one page; it then holds the
     * rendered SVG bytes.
     */
    private OutputFile outputSink;
    /**
     * Becomes the output file name once pages are written to the output directory; unchanged by
     * single-page memory output.
     */
    private String destinationName = "SVG stream";
    /**
     * Set only by the package-private constructor; when true, endDocument renders just the last
     * page to memory.
     */
    private boolean onePage = false;

    public SvgDevice()
    {
        engine = new ObjectModelDevice();
        // Adopts the engine's context so the base class starts from the engine's graphics state.
        setCurrentContext(engine.getCurrentContext());
    }

    SvgDevice(boolean onePage)
    {
        this();
        this.onePage = onePage;
    }

    OutputFile getOutputSink()
    {
        return outputSink;
    }

    @Override
    @Deprecated
    public void initialize()
    {
        engine.initialize();
    }

    @Deprecated
    protected SvgDevice(SvgDevice device)
    {
        super(device);
        // Only the engine is copied from the source; onePage and outputSink keep their defaults in
        // the new device.
        engine = new ObjectModelDevice(device.engine);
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
        // The copy is built before saveGraphicsState runs on the original engine.
        SvgDevice device = new SvgDevice(this);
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
        // Options reach the engine before it starts the document.
        engine.setSaveOptions(getSaveOptions());
        engine.startDocument();
    }

    @Override
    @Deprecated
    public void endDocument()
    {
        // The engine completes its pages before they are rendered.
        engine.endDocument();
        writeOutputFiles();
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
        // Copies this device's current context into the engine so text uses the context the base
        // class holds now.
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

    @Override
    @Deprecated
    public void cropPage(int scale, Color bgColor, float margin)
    {
        // Cropping is delegated to the engine's shadow drawing with the given scale, background
        // colour and margin.
        engine.drawShadow(scale, bgColor, margin);
    }

    private void writeOutputFiles()
    {
        try
        {
            // One writer covers the whole page list; each page is rendered later by its index.
            SvgWriter writer = new SvgWriter(engine.getPages(), getOutputName() + ".svg", false, FloatRect.EMPTY, true);

            // 单页模式下只将最后一页写入内存。
            if (onePage && engine.getPageCount() > 0)
            {
                // A new MemoryStream is created on each call, replacing any earlier sink.
                outputSink = new MemoryStream();
                // For five pages only index 4 is rendered.
                writePage(writer, engine.getPageCount() - 1, outputSink);
            }
            else
            {
                // Also taken in single-page mode when there are no pages; with an empty list
                // nothing is written and no destination check occurs.
                for (int pageIndex = 0; pageIndex < engine.getPages().size(); ++pageIndex)
                    writePage(writer, pageIndex, null);
            }
        }
        catch (IOException e)
        {
            // I/O errors, including a missing output directory, are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private void renderPageToBytes(PageNode page)
    {
        // Copies the page into a new group node, empties the page and adds the group back, so the
        // page ends up holding that group.
        GroupNode group = new GroupNode();
        group.copyFrom(page);
        page.clear();
        page.add((DrawNode)group);
    }

    private void writePage(SvgWriter writer, int pageIndex, OutputFile destinationFile) throws IOException
    {
        // A memory target needs no output directory; file output does.
        if (destinationFile == null && getOutputDirectory() == null)
            throw new IOException("Destination unknown.");

        SvgSaveOptions options = (SvgSaveOptions)getSaveOptions();

        if (destinationFile == null)
        {
            // With more than one page the reported name carries an XXX placeholder instead of a
            // page number, such as "doc-XXX.svg"; otherwise it is "doc.svg".
            destinationName = engine.getPageCount() > 1 && destinationFile == null
                ? StringUtils.format("{0}-XXX.svg", new Object[] { getOutputName() })
                : StringUtils.format("{0}.svg", new Object[] { getOutputName() });
        }

        // The page is regrouped in place before rendering, so writing changes the engine's page
        // tree.
        renderPageToBytes(engine.getPages().get(pageIndex));

        String svgText = writer.renderPage(pageIndex);
        byte[] bytes = TextEncoder.getDefault().getBytes(svgText);

        // For three pages, index 0 goes to "doc-1.svg" and index 2 to "doc-3.svg"; a single page
        // goes to "doc.svg". The memory path ignores this name.
        String fileName = engine.getPageCount() > 1
            ? StringUtils.format("{0}-{1}.svg", new Object[] { getOutputName(), pageIndex + 1 })
            : StringUtils.format("{0}.svg", new Object[] { getOutputName() });

        if (destinationFile != null)
        {
            // Writes in 4096-byte chunks: 10000 bytes go out as 4096, 4096 and 1808, and an empty
            // array writes nothing.
            for (int offset = 0; offset < bytes.length; offset += 4096)
            {
                destinationFile.write(bytes, offset, Math.min(4096, bytes.length - offset));
            }

            // The memory sink is flushed but left open so getOutputSink can hand it out.
            destinationFile.flush();
        }
        else
        {
            TeXOutputStream outputFile = getOutputDirectory().getOutputFile(fileName);
            try
            {
                for (int offset = 0; offset < bytes.length; offset += 4096)
                    outputFile.getStream().write(bytes, offset, Math.min(4096, bytes.length - offset));
            }
            finally
            {
                // Each page file is closed after writing, even if a write throws.
                outputFile.close();
            }
        }
    }
}
