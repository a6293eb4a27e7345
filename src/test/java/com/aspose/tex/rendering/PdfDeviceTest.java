/*
 * Draws two pages on a PDF device, with a filled rule and a bookmark on the first page and a link
 * to that bookmark on the second. It then loads the bytes with PDFBox to check the page count, the
 * outline, the link action and the rendered pixels.
 */
package com.aspose.tex.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

/**
 * The PDF output job: pages drawn on a PDF device come out as a PDF file with their paths, links
 * and bookmarks.
 */
class PdfDeviceTest
{
	@Test
	void pagesAreWrittenAsPdf() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfDevice device = new PdfDevice(out);
		device.setSaveOptions(new PdfSaveOptions());

		device.startDocument();
		device.startPage(612, 792);
		device.initialize();
		device.fillPath(new Rectangle2D.Float(72, 72, 200, 10));
		device.addBookmark("Start", new Point2D.Float(72, 72));
		// Each page is finished with finishPage before endPage.
		device.finishPage(null);
		device.endPage();
		device.startPage(612, 792);
		device.initialize();
		// A target starting with # names the bookmark "Start", which the test expects to come out
		// as a GoTo action rather than an external link.
		device.addHyperlink(new Rectangle2D.Float(72, 200, 100, 20), new ColoredStroke(Color.BLUE, 1f, 0, 0, 0), "#Start");
		device.finishPage(null);
		device.endPage();
		device.endDocument();

		try (PDDocument pdf = Loader.loadPDF(out.toByteArray()))
		{
			assertEquals(2, pdf.getNumberOfPages());
			assertEquals("Start", pdf.getDocumentCatalog().getDocumentOutline().getFirstChild().getTitle());
			PDAnnotationLink link = assertInstanceOf(PDAnnotationLink.class, pdf.getPage(1).getAnnotations().get(0));
			assertInstanceOf(PDActionGoTo.class, link.getAction());
			BufferedImage page = new PDFRenderer(pdf).renderImage(0);
			// renderImage renders at 72 dpi, one pixel per point. Pixel (150, 76) lies in the rule
			// at 72..82 pt measured from the top edge.
			assertEquals(0xff000000, page.getRGB(150, 76));
			// 716 is 792 − 76, where the rule would land if its y were measured from the bottom;
			// that spot must stay white.
			assertEquals(0xffffffff, page.getRGB(150, 716));
		}
	}
}
