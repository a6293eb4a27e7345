/*
 * Typesets characters of cmr10 at 40pt, and of EC and TC fonts, onto an ObjectModelDevice, then
 * inspects the drawn glyph paths. The first test parses the same cmr10 TrueType program from the
 * bundled resources.zip with FontBox. It builds the expected placement for each glyph: font units
 * scaled to 40pt in big points, y flipped, pen at the text origin or after the ff's TeX width. It
 * then compares bounding boxes. The second test only checks that EC and TC characters produce a
 * non-empty outline.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.rendering.ObjectModelDevice;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.junit.jupiter.api.Test;

/**
 * Glyph outlines on the page: each character of a shipped-out box is drawn with the outline of
 * its glyph in the font's TrueType program, scaled to the font's size and placed where TeX put it.
 */
class GlyphOutlineTest
{
	@Test
	void charactersAreDrawnWithTheirGlyphsFromTheFontProgram() throws Exception
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		// \char'013 alone in box 1 yields the ff width that the log reports. The shipped box holds
		// ff followed by A, so the page has two glyphs.
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\font\\x=cmr10 at 40pt \\setbox1\\hbox{\\x\\char'013}"
			+ "\\message{\\the\\wd1}\\shipout\\hbox{\\x\\char'013 A}\\end", TeXJobTest.iniTeXOptions(terminal), device);
		// 23.33344pt is 40pt times the ff's width of 0.583336 em.
		assertTrue(terminal.getStream().toString().contains("23.33344pt"));

		// The page's first child is the text run, and its path has one ImageNode per glyph.
		TextNode text = assertInstanceOf(TextNode.class, device.getPages().get(0).getChild(0));
		ImageNode path = text.getPath();
		assertEquals(2, path.getChildCount());
		TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBuffer(resource("fonts/ttf/cmr10.ttf")));
		// 40pt in big points per font unit; A starts where TeX put it, after the ff's TFM width.
		double scale = 40 * 72 / 72.27 / ttf.getUnitsPerEm();
		// The second pen is 23.33344pt, about 23.2463bp, to the right of the origin.
		double[] pen = { text.getOrigin().getX(), text.getOrigin().getX() + 23.33344 * 72 / 72.27 };
		// 013 is octal, the ff character in cmr10.
		int[] codes = { 013, 'A' };
		Rectangle2D[] drawn = new Rectangle2D[2];
		for (int i = 0; i < 2; i++)
		{
			ImageNode glyph = (ImageNode) path.getChild(i);
			drawn[i] = new Area(glyph.getTransform().createTransformedShape(glyph.toShape())).getBounds2D();
			// The y scale is negative because font units grow upward while page y grows downward.
			// The baseline is the text origin's y.
			AffineTransform place = new AffineTransform(scale, 0, 0, -scale, pen[i], text.getOrigin().getY());
			Rectangle2D expected = new Area(place.createTransformedShape(
				ttf.getGlyph().getGlyph(ttf.getCmap().getSubtable(3, 1).getGlyphId(codes[i])).getPath())).getBounds2D();
			assertEquals(expected.getMinX(), drawn[i].getMinX(), 0.001);
			assertEquals(expected.getMinY(), drawn[i].getMinY(), 0.001);
			assertEquals(expected.getMaxX(), drawn[i].getMaxX(), 0.001);
			assertEquals(expected.getMaxY(), drawn[i].getMaxY(), 0.001);
		}
		// The widths must differ by more than one unit, so the two glyphs are distinct outlines
		// and not one glyph drawn twice.
		assertNotEquals(drawn[0].getWidth(), drawn[1].getWidth(), 1);
	}

	@Test
	void ecAndTextCompanionCharactersAreDrawn()
	{
		ObjectModelDevice device = new ObjectModelDevice();
		// The two characters are in different fonts, so each ends up as its own TextNode child of
		// the page.
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\font\\e=ecrm1000 \\font\\t=tcrm1000 "
			+ "\\shipout\\hbox{\\e\\char'351\\t\\char'260}\\end", TeXJobTest.iniTeXOptions(new OutputMemoryTerminal()), device);

		for (int i = 0; i < 2; i++)
		{
			ImageNode path = ((TextNode) device.getPages().get(0).getChild(i)).getPath();
			assertEquals(1, path.getChildCount());
			ImageNode glyph = (ImageNode) path.getChild(0);
			// A width above one big point shows that a real outline was found for the character.
			assertTrue(new Area(glyph.getTransform().createTransformedShape(glyph.toShape())).getBounds2D().getWidth() > 1);
		}
	}

	/**
	 * Scans resources.zip entry by entry and returns the bytes of the first entry with that exact
	 * name. If none matches, it fails the test with an AssertionError naming the entry.
	 */
	private static byte[] resource(String name) throws Exception
	{
		try (InputStream stream = GlyphOutlineTest.class.getResourceAsStream("/com/aspose/tex/resources/resources.zip");
			ZipInputStream zip = new ZipInputStream(stream))
		{
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			{
				if (entry.getName().equals(name))
				{
					return zip.readAllBytes();
				}
			}
		}
		throw new AssertionError(name + " is not in resources.zip");
	}
}
