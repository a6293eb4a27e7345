/*
 * Draws two identical pages on an XPS device, unzips the package into a map of part names to
 * bytes, and parses the first fixed page. The test checks that the main package parts exist, that
 * the page size is given in 1/96 inch, and that the one fill becomes one Path.
 */
package com.aspose.tex.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The XPS output job: pages drawn on an XPS device come out as an XPS package, one fixed page per
 * page, sized in 1/96 inch.
 */
class XpsDeviceTest
{
	@Test
	void pagesAreWrittenAsXpsPackage() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XpsDevice device = new XpsDevice(out);
		device.setSaveOptions(new XpsSaveOptions());

		device.startDocument();
		// Two pages are drawn so that a second fixed page, 2.fpage, must appear in the package.
		for (int i = 0; i < 2; i++)
		{
			device.startPage(612, 792);
			device.initialize();
			device.fillPath(new Rectangle2D.Float(72, 72, 200, 10));
			device.finishPage(null);
			device.endPage();
		}
		device.endDocument();

		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray())))
		{
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
			{
				parts.put(entry.getName(), zip.readAllBytes());
			}
		}
		assertTrue(parts.containsKey("[Content_Types].xml"));
		assertTrue(parts.containsKey("FixedDocumentSequence.fdseq"));
		assertTrue(parts.containsKey("Documents/1/Pages/2.fpage"));
		Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(parts.get("Documents/1/Pages/1.fpage"))).getDocumentElement();
		assertEquals("FixedPage", page.getTagName());
		// 612 pt × 96 / 72 = 816 units of 1/96 inch.
		assertEquals(816.0, Double.parseDouble(page.getAttribute("Width")), 0.01);
		// The single fillPath call on page 1 yields exactly one Path element.
		assertEquals(1, page.getElementsByTagName("Path").getLength());
	}
}
