/*
 * Most tests typeset DOCUMENT, a two-page objectTeX job, through typeset to a device and read the
 * result back with PDFBox, a zip and DOM parser, ImageIO or the page model of ObjectModelDevice.
 * Others run their own short input through TeXJob or TeXJobTest.run with the same objectTeX
 * options, or drive SvgWriter directly. typeset keeps its output directory in the static output,
 * so files written by a device without a stream are read back from there after the call.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.svg.SvgWriter;
import com.aspose.tex.rendering.BmpSaveOptions;
import com.aspose.tex.rendering.ColoredStroke;
import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.GlyphData;
import com.aspose.tex.rendering.ImageDevice;
import com.aspose.tex.rendering.ImageSaveOptions;
import com.aspose.tex.rendering.JpegSaveOptions;
import com.aspose.tex.rendering.ObjectModelDevice;
import com.aspose.tex.rendering.PdfDevice;
import com.aspose.tex.rendering.PdfEncryptionAlgorithm;
import com.aspose.tex.rendering.PdfEncryptionDetails;
import com.aspose.tex.rendering.PdfSaveOptions;
import com.aspose.tex.rendering.PngSaveOptions;
import com.aspose.tex.rendering.SaveOptions;
import com.aspose.tex.rendering.SvgDevice;
import com.aspose.tex.rendering.SvgSaveOptions;
import com.aspose.tex.rendering.TiffSaveOptions;
import com.aspose.tex.rendering.XpsDevice;
import com.aspose.tex.rendering.XpsSaveOptions;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.w3c.dom.NodeList;

/**
 * A two-page Plain TeX job (objectTeX()) with a link and a bookmark, typeset on every device: the
 * pages come out at the size the job sets, with their text, link and outline.
 */
@Timeout(120)
class DeviceJobTest
{
    /**
     * The 5in by 4in page is 360 by 288 points; the link has height 10pt and depth 2pt and goes to
     * sec, \vfill\eject starts the second page, and the bookmark named sec lies on it.
     */
    private static final String DOCUMENT = "\\objPageWidth=5in \\objPageHeight=4in \\hsize=3in \\vsize=2in "
        + "Hello world. \\objStartLink height 10pt depth 2pt goto {sec}Link\\objEndLink.\\vfill\\eject "
        + "\\objBookmark name {sec}Second page.\\bye";

    /**
     * Replaced on each typeset call, so it holds only the last job's files.
     */
    private static FileOutputWorkingDirectory output;

    /**
     * The job name doc names the files in the output directory, such as doc.pdf and doc-1.svg; a
     * null saveOptions keeps the options' own save options.
     */
    private static TeXJobResult typeset(Device device, SaveOptions saveOptions)
    {
        TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
        output = new FileOutputWorkingDirectory();
        options.setOutputWorkingDirectory(output);
        options.setTerminalOut(new OutputMemoryTerminal());
        options.setJobName("doc");
        if (saveOptions != null)
            options.setSaveOptions(saveOptions);
        return new TeXJob(new ByteArrayInputStream(DOCUMENT.getBytes(StandardCharsets.US_ASCII)), device, options).run();
    }

    @Test
    void pdfHasPagesOfTheJobsSizeALinkAndAnOutlineEntry() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(TeXJobResult.Spotless, typeset(new PdfDevice(out), new PdfSaveOptions()));

        try (PDDocument pdf = Loader.loadPDF(out.toByteArray()))
        {
            assertEquals(2, pdf.getNumberOfPages());
            // Page index 1 is the second page, still the 5in by 4in size the job set, at 72 points
            // per inch.
            assertEquals(360f, pdf.getPage(1).getMediaBox().getWidth(), 0.01);
            assertEquals(288f, pdf.getPage(1).getMediaBox().getHeight(), 0.01);
            // objStartLink with goto gives a link annotation with a GoTo action on the first page,
            // and the outline entry's title is the bookmark name sec.
            PDAnnotationLink link = assertInstanceOf(PDAnnotationLink.class, pdf.getPage(0).getAnnotations().get(0));
            assertInstanceOf(PDActionGoTo.class, link.getAction());
            assertEquals("sec", pdf.getDocumentCatalog().getDocumentOutline().getFirstChild().getTitle());
        }
    }

    @Test
    void linkTextWithoutItsClosingBraceIsReportedAsARunaway()
    {
        TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
        options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
        OutputMemoryTerminal terminal = new OutputMemoryTerminal();
        options.setTerminalOut(terminal);
        options.setInteraction(Interaction.NonstopMode);
        // The goto text never closes its brace, so TeX meets \bye, which Plain TeX makes \outer,
        // while scanning it and reports a runaway.
        TeXJobResult result = new TeXJob(new ByteArrayInputStream("X \\objStartLink goto {abc \\bye".getBytes(StandardCharsets.US_ASCII)),
            new ObjectModelDevice(), options).run();

        String log = terminal.getStream().toString();
        assertTrue(result == TeXJobResult.ErrorMessageIssued && log.contains("Runaway text?")
            && log.contains("! Forbidden control sequence found while scanning text of ???."), result + log);
    }

    @Test
    void encryptedPdfInTheOutputDirectoryOpensWithTheUserPassword() throws Exception
    {
        PdfSaveOptions saveOptions = new PdfSaveOptions();
        saveOptions.setEncryptionDetails(new PdfEncryptionDetails("user", "owner", 4, PdfEncryptionAlgorithm.RC4_128));
        // A PdfDevice without a stream writes doc.pdf into the output directory, where the next
        // line reads it.
        typeset(new PdfDevice(), saveOptions);

        byte[] pdf = output.getFile("doc.pdf", true).getStream().readAllBytes();
        // Without the user password PDFBox refuses to open the file.
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(pdf).close());
        try (PDDocument document = Loader.loadPDF(pdf, "user"))
        {
            assertTrue(document.isEncrypted());
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    void xpsFixedPagesHoldTheTextInFontParts() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The XPS package is a zip; each .fpage part is XML whose Glyphs elements carry their text
        // in UnicodeString.
        typeset(new XpsDevice(out), new XpsSaveOptions());

        StringBuilder text = new StringBuilder();
        boolean fontPart = false;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray())))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
            {
                // Set once any entry lies under the first document's Fonts folder.
                fontPart |= entry.getName().startsWith("Documents/1/Resources/Fonts/");
                if (!entry.getName().endsWith(".fpage"))
                    continue;
                NodeList glyphs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(zip.readAllBytes())).getElementsByTagName("Glyphs");
                for (int i = 0; i < glyphs.getLength(); i++)
                    text.append(((org.w3c.dom.Element) glyphs.item(i)).getAttribute("UnicodeString")).append(' ');
            }
        }
        assertTrue(fontPart);
        // Runs are joined with spaces in page order; the link text is a run of its own, and 1 and
        // 2 are the page numbers at the page foot.
        assertTrue(text.toString().startsWith("Hello world. Link . 1 "), text.toString());
        assertTrue(text.toString().contains("Second page. 2 "), text.toString());
    }

    @Test
    void pngAt300DpiIsThePageSizeInInchesTimes300WithBlackText() throws Exception
    {
        ImageDevice device = new ImageDevice();
        PngSaveOptions saveOptions = new PngSaveOptions();
        saveOptions.setResolution(300);
        typeset(device, saveOptions);

        assertEquals(2, device.getResult().length);
        BufferedImage page = ImageIO.read(new ByteArrayInputStream(device.getResult()[0]));
        // At 300 dpi, 5in is 1500 pixels and 4in is 1200.
        assertEquals(1500, page.getWidth());
        assertEquals(1200, page.getHeight());
        // The page background is opaque white.
        assertEquals(0xffffffff, page.getRGB(5, 5));
        int black = 0;
        // The first line of text: its baseline lies 1in + 10pt down, from 1in across.
        for (int x = 300; x < 700; x++)
            for (int y = 300; y < 345; y++)
                black += page.getRGB(x, y) == 0xff000000 ? 1 : 0;
        assertTrue(black > 500, "black pixels: " + black);
    }

    @Test
    void jpegBmpAndMultiPageTiffHaveTheSizeOfTheResolution() throws Exception
    {
        ImageSaveOptions[] formats = { new JpegSaveOptions(), new BmpSaveOptions(), new TiffSaveOptions() };
        ((TiffSaveOptions) formats[2]).multipage(true);
        for (ImageSaveOptions saveOptions : formats)
        {
            // At 72 dpi a pixel is a point, so each page is 360 by 288 pixels.
            saveOptions.setResolution(72);
            ImageDevice device = new ImageDevice();
            typeset(device, saveOptions);

            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(device.getResult()[0])))
            {
                ImageReader reader = ImageIO.getImageReaders(in).next();
                reader.setInput(in);
                // The TIFF result holds two images, JPEG and BMP one each.
                assertEquals(saveOptions instanceof TiffSaveOptions ? 2 : 1, reader.getNumImages(true));
                assertEquals(360, reader.getWidth(0));
                assertEquals(288, reader.getHeight(0));
            }
            // So JPEG and BMP give one result per page, two in all, and the TIFF one.
            assertEquals(saveOptions instanceof TiffSaveOptions ? 1 : 2, device.getResult().length);
        }
    }

    @Test
    void svgPagesHoldTheTextInTheirFontAndTheLinkToTheOtherPage() throws Exception
    {
        typeset(new SvgDevice(), new SvgSaveOptions());

        // Each page goes to its own file, doc-1.svg and doc-2.svg; cmr10 at 10pt shows as 10 times
        // 72/72.27 = 9.96264 in font-size.
        String first = new String(output.getFile("doc-1.svg", true).getStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(first.contains("@font-face {font-family:'cmr10';"));
        assertTrue(first.contains("font-family=\"cmr10\" font-size=\"9.96264\">Hello</text>"));
        // The goto link points at the sec anchor in the second page's file.
        assertTrue(first.contains("<a xlink:href=\"doc-2.svg#sec\""));
        assertTrue(output.getFile("doc-2.svg", true).getStream() != null);
    }

    @Test
    void svgLinkToAUriWithAQueryWritesItsAmpersandAsAnEntity() throws Exception
    {
        TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
        FileOutputWorkingDirectory svgOutput = new FileOutputWorkingDirectory();
        options.setOutputWorkingDirectory(svgOutput);
        options.setTerminalOut(new OutputMemoryTerminal());
        options.setJobName("doc");
        options.setSaveOptions(new SvgSaveOptions());
        // A one-page job writes doc.svg with no page number in the name.
        new TeXJob(new ByteArrayInputStream("X \\objStartLink height 10pt depth 2pt uri {http://example.org/?a=1&b=2}Link\\objEndLink.\\bye"
            .getBytes(StandardCharsets.US_ASCII)), new SvgDevice(), options).run();

        String svg = new String(svgOutput.getFile("doc.svg", true).getStream().readAllBytes(), StandardCharsets.UTF_8);
        // The & of the query must be written as &amp; inside the attribute.
        assertTrue(svg.contains("<a xlink:href=\"http://example.org/?a=1&amp;b=2\""), svg);
    }

    @Test
    void svgPageRenderedTwiceScalesItsTopGroupOnce()
    {
        PageNode page = new PageNode(100, 100);
        page.add((DrawNode) new GroupNode());
        SvgWriter writer = new SvgWriter(List.of(page), "doc.svg", false, FloatRect.EMPTY, true);
        // The first render, whose output is ignored, makes the second call a repeat on the same
        // page.
        writer.renderPage(0);

        // The repeat still shows the single 1.3333 scale, so rendering a page twice does not apply
        // the transform twice.
        assertTrue(writer.renderPage(0).contains("<g transform=\"matrix(1.3333 0 0 1.3333 0 0)\">"));
    }

    @Test
    void ownDeviceReceivesTheStringsThePageModelHolds()
    {
        List<String> strings = new ArrayList<String>();
        // This device records each page's size and each string drawn, in call order, for
        // comparison with what ObjectModelDevice holds for the same job.
        typeset(new Device()
        {
            public void initialize() { }
            public boolean isReady() { return true; }
            public int getPageCount() { return 0; }
            public String getDestinationName() { return "own device"; }
            public void startDocument() { }
            public void endDocument() { }
            public void startPage(float width, float height) { strings.add("[page " + width + "x" + height + "]"); }
            public void endPage() { }
            public void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String destination) { }
            public void setTransform(AffineTransform matrix) { }
            public void setClip(Shape path) { }
            public void drawString(String text, float x, float y, List<GlyphData> metrics) { strings.add(text); }
            public void drawPath(Shape path) { }
            public void fillPath(Shape path) { }
            public void showImage(Point2D destination, Dimension2D desiredSize, byte[] image) { }
        }, null);
        ObjectModelDevice model = new ObjectModelDevice();
        typeset(model, null);

        List<String> texts = new ArrayList<String>();
        for (PageNode page : model.getPages())
        {
            texts.add("[page " + page.getWidth() + "x" + page.getHeight() + "]");
            // The unlicensed evaluation label, which the page model adds itself, comes last.
            collectTexts(page.getChildren().subList(0, page.getChildCount() - 1), texts);
        }
        // The first page size is in points, as for the PDF, and its strings are the runs of the
        // first line, the link text, the full stop and the page number.
        assertEquals("[page 360.0x288.0], Hello, world., Link, ., 1", String.join(", ", strings.subList(0, 6)));
        // Both lists must hold the same strings in the same order.
        assertEquals(strings, texts);
    }

    @Test
    void objLiteralRectangleWithTooFewOperandsDoesNotStopTheJob()
    {
        TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
        options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
        options.setTerminalOut(new OutputMemoryTerminal());
        assertEquals(TeXJobResult.Spotless, TeXJobTest.run("\\objLiteral{1 2 re f}A\\bye", options));
    }

    @Test
    void objLiteralEvenOddFillFillsThePath()
    {
        TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
        options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
        options.setTerminalOut(new OutputMemoryTerminal());
        ObjectModelDevice model = new ObjectModelDevice();
        // The path is built in one literal and filled with f*, the even-odd fill, in the next.
        TeXJobTest.run("\\shipout\\hbox{\\objLiteral{0 0 m 20 0 l 20 20 l 0 20 l}\\objLiteral{f*}}\\bye", options, model);

        List<DrawNode> nodes = new ArrayList<DrawNode>(model.getPages().get(0).getChildren());
        int filled = 0;
        // Children of each group are appended to the list being walked, so nested groups are
        // visited too, and exactly one filled ImageNode must be found.
        for (int i = 0; i < nodes.size(); i++)
        {
            if (nodes.get(i) instanceof GroupNode)
                nodes.addAll(((GroupNode) nodes.get(i)).getChildren());
            else if (nodes.get(i) instanceof ImageNode && ((ImageNode) nodes.get(i)).getFill() != null)
                filled++;
        }
        assertEquals(1, filled);
    }

    /**
     * Collects the text of each TextNode depth-first, in child order, so the list follows drawing
     * order as the device saw it.
     */
    private static void collectTexts(List<DrawNode> nodes, List<String> texts)
    {
        for (DrawNode child : nodes)
        {
            if (child instanceof TextNode)
                texts.add(((TextNode) child).getText());
            else if (child instanceof GroupNode)
                collectTexts(((GroupNode) child).getChildren(), texts);
        }
    }
}
