/*
 * Renders a page on an image device with PNG save options and decodes the result with ImageIO.
 * This checks the pixel size at a given resolution, the colours of drawn and empty pixels, and
 * that a cropped page keeps its background colour right to the edges.
 */
package com.aspose.tex.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The raster output job: pages drawn on an image device come back as encoded images, sized from
 * the page in points and the resolution.
 */
class ImageDeviceTest
{
	@Test
	void pageIsRenderedToPngAtTheResolution() throws Exception
	{
		ImageDevice device = new ImageDevice(true);
		PngSaveOptions options = new PngSaveOptions();
		options.setResolution(300);
		device.setSaveOptions(options);

		device.startDocument();
		device.startPage(612, 792);
		device.initialize();
		device.fillPath(new Rectangle2D.Float(72, 72, 200, 10));
		device.endPage();
		device.endDocument();

		assertEquals(1, device.getResult().length);
		BufferedImage page = ImageIO.read(new ByteArrayInputStream(device.getResult()[0]));
		// The pixel size is points / 72 × resolution: 612 / 72 × 300 = 2550 wide and 792 / 72 ×
		// 300 = 3300 high.
		assertEquals(2550, page.getWidth());
		assertEquals(3300, page.getHeight());
		// The rectangle covers 72..272 × 72..82 pt, which is 300..1133 × 300..341 px at 300 dpi,
		// so (320, 320) falls inside it and is black.
		assertEquals(0xff000000, page.getRGB(320, 320));
		assertEquals(0xffffffff, page.getRGB(10, 10));
	}

	@Test
	void croppedPageWithReducedScaleHasBackgroundUpToTheEdges() throws Exception
	{
		ImageDevice device = new ImageDevice(false);
		PngSaveOptions options = new PngSaveOptions();
		options.setResolution(72);
		device.setSaveOptions(options);

		device.startDocument();
		device.startPage(100, 100);
		device.initialize();
		device.fillPath(new Rectangle2D.Float(20, 20, 60, 60));
		device.endPage();
		// cropPage runs after endPage and before endDocument. The test expects the red colour it
		// is given to fill the pixels just inside every corner.
		device.cropPage(500, Color.RED, 10);
		device.endDocument();

		BufferedImage page = ImageIO.read(new ByteArrayInputStream(device.getResult()[0]));
		assertEquals(0xffff0000, page.getRGB(1, 1));
		assertEquals(0xffff0000, page.getRGB(page.getWidth() - 2, page.getHeight() - 2));
	}
}
