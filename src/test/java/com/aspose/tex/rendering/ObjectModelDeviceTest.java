/*
 * Drives an object-model device through the calls a page painter makes, then inspects the
 * resulting PageNode tree. It checks that drawing calls become ImageNode and TextNode children,
 * and that a non-identity transform opens a GroupNode that holds later drawing. It also checks
 * that a transform which cancels out returns drawing to the page level, and that PathConverter
 * keeps quadratic segments and lines drawn after closePath.
 */
package com.aspose.tex.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.typography.FontDataSource;
import com.aspose.tex.internal.typography.FontLoader;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The in-memory page model job: the calls the ship-out painter makes on a device end up as a tree
 * of page nodes.
 */
class ObjectModelDeviceTest
{
	private static ObjectModelDevice newDevice()
	{
		ObjectModelDevice device = new ObjectModelDevice();
		// The device is given SVG save options before any document is started.
		device.setSaveOptions(new SvgSaveOptions());
		return device;
	}

	@Test
	void pageCallsBuildThePageTree() throws Exception
	{
		ObjectModelDevice device = newDevice();
		// Reads a DejaVu font from this fixed system path, so the test fails with an I/O exception
		// where that file is absent.
		byte[] font = Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf"));
		com.aspose.tex.internal.drawing.TextRun run = new com.aspose.tex.internal.fonts.TextRun(10, 0,
			new FontLoader().load(new FontDataSource(font), "DejaVuSerif"));
		// The run set as the current context supplies the font that the later drawString uses.
		device.setCurrentContext(run);
		List<GlyphData> glyphs = new ArrayList<GlyphData>();
		// Each glyph takes both its natural and advance width from the run's width for that
		// character.
		for (char c : "TeX".toCharArray())
		{
			GlyphData glyph = new GlyphData();
			glyph.setNaturalWidth(run.getCharWidth(c));
			glyph.setAdvanceWidth(run.getCharWidth(c));
			glyphs.add(glyph);
		}

		device.startDocument();
		device.startPage(612, 792);
		device.initialize();
		// The fill is drawn before any transform is set, so it becomes the page's own first child
		// with its bounds untransformed.
		device.fillPath(new Rectangle2D.Float(72, 72, 200, 2));
		// From here on, the text and the stroked circle go into one GroupNode carrying this
		// translation, which leaves the page with just two children.
		device.setTransform(AffineTransform.getTranslateInstance(0, 10));
		device.drawString("TeX", 72, 120, glyphs);
		device.setStroke(new ColoredStroke(Color.RED, 1f, 0, 0, 0));
		device.drawPath(new Ellipse2D.Float(300, 300, 50, 50));
		device.endPage();
		device.endDocument();

		assertEquals(1, device.getPages().size());
		PageNode page = device.getPages().get(0);
		assertEquals(612f, page.getWidth());
		assertEquals(792f, page.getHeight());
		assertEquals(2, page.getChildCount());
		ImageNode rule = assertInstanceOf(ImageNode.class, page.getChild(0));
		assertNotNull(rule.getFill());
		assertNull(rule.getStroke());
		assertEquals(new Rectangle2D.Float(72, 72, 200, 2), rule.getBounds().toRectangle2D());
		GroupNode moved = assertInstanceOf(GroupNode.class, page.getChild(1));
		assertEquals(10.0, moved.getTransform().getTranslateY());
		TextNode text = assertInstanceOf(TextNode.class, moved.getChild(0));
		assertEquals("TeX", text.getText());
		ImageNode circle = assertInstanceOf(ImageNode.class, moved.getChild(1));
		assertNotNull(circle.getStroke());
	}

	@Test
	void transformThatCancelsOutClosesItsGroup()
	{
		ObjectModelDevice device = newDevice();
		device.startDocument();
		device.startPage(100, 100);
		device.initialize();
		device.setTransform(AffineTransform.getTranslateInstance(5, 5));
		// The second translation undoes the first, so the fill after it must be a direct page
		// child again rather than part of a group.
		device.setTransform(AffineTransform.getTranslateInstance(-5, -5));
		device.fillPath(new Rectangle2D.Float(0, 0, 10, 10));
		device.endPage();

		PageNode page = device.getPages().get(0);
		assertInstanceOf(ImageNode.class, page.getChild(page.getChildCount() - 1));
	}

	@Test
	void pathConverterKeepsQuadraticSegmentsAndLinesAfterClose()
	{
		Path2D.Float arch = new Path2D.Float();
		arch.moveTo(0, 0);
		// A quadratic curve peaks at 0.25·0 + 0.5·100 + 0.25·0 = 50 at its midpoint, so a height
		// of 50 shows the curve was kept rather than flattened to its control polygon.
		arch.quadTo(50, 100, 100, 0);
		arch.closePath();
		ImageNode curve = new PathConverter().convertShape(arch);
		assertEquals(50, new Area(curve.toShape()).getBounds2D().getHeight(), 0.5);

		Path2D.Float tail = new Path2D.Float();
		tail.moveTo(0, 0);
		tail.lineTo(10, 0);
		tail.lineTo(10, 10);
		tail.closePath();
		// After closePath the current point returns to (0, 0), so this line runs from y 0 to y 20.
		// It gives the shape a height of 20 and a second child alongside the closed triangle.
		tail.lineTo(0, 20);
		ImageNode lines = new PathConverter().convertShape(tail);
		assertEquals(2, lines.getChildCount());
		assertEquals(20, lines.toShape().getBounds2D().getHeight(), 0.001);
	}
}
