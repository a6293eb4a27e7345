/*
 * Builds ObjectTeX jobs whose input files come from an in-memory map or a temporary folder, places
 * a PNG, an EPS figure or an XPS page with \objImage and \objRefImage, and inspects the result.
 * Sizes are checked in the log in TeX points and in the ObjectModelDevice tree in big points,
 * using find to walk the node tree. The PNG test also renders through ImageDevice and counts red
 * pixels. The XPS tests first produce their input by shipping out rules with an XpsDevice.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.ImageDevice;
import com.aspose.tex.rendering.ObjectModelDevice;
import com.aspose.tex.rendering.PngSaveOptions;
import com.aspose.tex.rendering.XpsDevice;
import com.aspose.tex.rendering.XpsSaveOptions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * \objImage and \objRefImage in ObjectTeX jobs: a bitmap, an EPS figure and an XPS page take the
 * size asked for (or their own) in the layout and are drawn there.
 */
@Timeout(120)
class ImageIncludeTest
{
	/**
	 * Converts TeX points to big points: one point is about 0.99626bp.
	 */
	private static final double BP = 72 / 72.27;

	/**
	 * Nonstop ObjectTeX console options whose input directory answers each file name from the map.
	 * A name not in the map yields a TeXInputStream over null.
	 */
	private static TeXOptions options(OutputMemoryTerminal terminal, Map<String, byte[]> files)
	{
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		options.setInputWorkingDirectory(new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict)
			{
				byte[] data = files.get(fileName);
				return new TeXInputStream(data == null ? null : new ByteArrayInputStream(data), fileName);
			}

			public void close() { }
		});
		return options;
	}

	private static void run(String input, TeXOptions options, Device device)
	{
		// The input is encoded as US-ASCII bytes and run as the job's main file.
		new TeXJob(new ByteArrayInputStream(input.getBytes(StandardCharsets.US_ASCII)), device, options).run();
	}

	/** The nodes of a kind below a node, in drawing order. */
	private static <T> List<T> find(DrawNode node, Class<T> kind, List<T> found)
	{
		// The node is added before its children, so a PageNode search returns the outer page first
		// and any nested figure page after it.
		if (kind.isInstance(node))
			found.add(kind.cast(node));
		if (node instanceof GroupNode)
			for (DrawNode child : ((GroupNode)node).getChildren())
				find(child, kind, found);
		return found;
	}

	@Test
	void pngIsDrawnAtTheAskedWidth() throws Exception
	{
		// A 40x20 pixel solid red bitmap has a 2:1 aspect. Asked to be 100pt wide, it gets a
		// height of 50pt, as the box display shows.
		BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 20; y++)
				red.setRGB(x, y, 0xff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("red.png", png.toByteArray());
		// \showbox with \tracingonline1 prints the box to the terminal, where the assertion below
		// reads its dimensions.
		String input = "\\tracingonline1 \\objImage width 100pt {red.png}\\setbox1\\hbox{\\objRefImage\\objLastImage}"
			+ "\\showbox1 \\box1\\bye";

		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice model = new ObjectModelDevice();
		run(input, options(terminal, files), model);
		assertTrue(terminal.getStream().toString().contains("\\hbox(50.0+0.0)x100.0\n.\\objRefImage(50.0+0.0)x100.0"),
			terminal.getStream().toString());
		// The first RenderedPath on the page is the bitmap. Its bounds are in big points, so 100pt
		// becomes about 99.63bp.
		FloatRect image = find(model.getPages().get(0), RenderedPath.class, new ArrayList<RenderedPath>()).get(0).getBounds();
		assertEquals(100 * BP, image.getWidth(), 0.01);
		assertEquals(50 * BP, image.getHeight(), 0.01);

		// On the PNG page the red run across the image's middle is as wide as the image.
		TeXOptions pngOptions = options(new OutputMemoryTerminal(), files);
		pngOptions.setSaveOptions(new PngSaveOptions());
		ImageDevice device = new ImageDevice(true);
		run(input, pngOptions, device);
		BufferedImage page = ImageIO.read(new ByteArrayInputStream(device.getResult()[0]));
		// Pixels per big point, from the rendered page width over the model page width.
		double scale = page.getWidth() / model.getPages().get(0).getWidth();
		// The pixel row through the image's vertical middle.
		int y = (int)((image.getY() + image.getHeight() / 2) * scale);
		int run = 0;
		for (int x = 0; x < page.getWidth(); x++)
			if ((page.getRGB(x, y) & 0xffffff) == 0xff0000)
				run++;
		// Every red pixel in the row is counted. A tolerance of 1.5 pixels allows for the image's
		// edges.
		assertEquals(image.getWidth() * scale, run, 1.5);
		// Two pixels past the image's right edge the page must be white again.
		assertEquals(0xffffff, page.getRGB((int)((image.getX() + image.getWidth()) * scale) + 2, y) & 0xffffff);
	}

	@Test
	void epsFigureReservesItsBoundingBox(@TempDir Path folder) throws Exception
	{
		// The bounding box 10 20 110 70 spans 100 by 50 big points, and the PostScript only fills
		// that rectangle.
		Files.write(folder.resolve("fig.eps"), ("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 10 20 110 70\n%%EndComments\n"
			+ "newpath 10 20 moveto 100 0 rlineto 0 50 rlineto closepath fill\nshowpage\n").getBytes(StandardCharsets.US_ASCII));
		Files.write(folder.resolve("main.tex"), "\\objImage{fig.eps}\\setbox1\\hbox{\\objRefImage\\objLastImage}\\message{[\\the\\wd1,\\the\\ht1]}\\box1\\bye"
			.getBytes(StandardCharsets.US_ASCII));

		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice model = new ObjectModelDevice();
		new TeXJob(folder.resolve("main.tex").toString(), model, options(terminal, new HashMap<String, byte[]>())).run();
		// 100 x 50 big points, found beside the main file.
		assertTrue(terminal.getStream().toString().contains("[100.37498pt,50.18748pt]"), terminal.getStream().toString());
		// The figure's page, blank as the PostScript is not interpreted, has the bounding box's size.
		PageNode figure = find(model.getPages().get(0), PageNode.class, new ArrayList<PageNode>()).get(1);
		// The figure page is sized in big points straight from the bounding box.
		assertEquals(100, figure.getWidth(), 0.01);
		assertEquals(50, figure.getHeight(), 0.01);
	}

	@Test
	void epsFigureWithItsBoundingBoxAtTheEndReservesIt(@TempDir Path folder) throws Exception
	{
		// The header defers the box with (atend), and the real box 10 20 110 70 only appears in
		// the trailer.
		Files.write(folder.resolve("fig.eps"), ("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: (atend)\n%%EndComments\n"
			+ "newpath 10 20 moveto 100 0 rlineto 0 50 rlineto closepath fill\nshowpage\n%%Trailer\n%%BoundingBox: 10 20 110 70\n%%EOF\n")
			.getBytes(StandardCharsets.US_ASCII));
		Files.write(folder.resolve("main.tex"), "\\objImage{fig.eps}\\setbox1\\hbox{\\objRefImage\\objLastImage}\\message{[\\the\\wd1,\\the\\ht1]}\\box1\\bye"
			.getBytes(StandardCharsets.US_ASCII));

		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		new TeXJob(folder.resolve("main.tex").toString(), new ObjectModelDevice(), options(terminal, new HashMap<String, byte[]>())).run();
		// The trailer's 100 x 50 big points, as when the box is in the header.
		assertTrue(terminal.getStream().toString().contains("[100.37498pt,50.18748pt]"), terminal.getStream().toString());
	}

	@Test
	void xpsPageDrawsItsRules() throws Exception
	{
		ByteArrayOutputStream xps = new ByteArrayOutputStream();
		TeXOptions iniTeX = TeXJobTest.iniTeXOptions(new OutputMemoryTerminal());
		iniTeX.setSaveOptions(new XpsSaveOptions());
		// Two rules, 100 by 10pt and 50 by 5pt, with 20pt between them. Rules take no baseline
		// skip, so the second top lies 30pt below the first.
		run("\\catcode`\\{=1 \\catcode`\\}=2 \\shipout\\vbox{\\hrule height 10pt width 100pt\\vskip 20pt"
			+ "\\hrule height 5pt width 50pt}\\end", iniTeX, new XpsDevice(xps));
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("rules.xps", xps.toByteArray());

		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice model = new ObjectModelDevice();
		run("\\objImage width 200pt {rules.xps}\\setbox1\\hbox{\\objRefImage\\objLastImage}\\box1\\bye",
			options(terminal, files), model);
		// The log must name the figure in angle brackets.
		assertTrue(terminal.getStream().toString().contains("<rules.xps>"), terminal.getStream().toString());

		// The XPS page sits in a group that scales it to 200pt across; its rules are filled paths.
		PageNode figure = find(model.getPages().get(0), PageNode.class, new ArrayList<PageNode>()).get(1);
		GroupNode placed = assertInstanceOf(GroupNode.class, figure.getParent());
		// The placing group's x scale maps the figure page's width onto 200pt in big points.
		assertEquals(200 * BP / figure.getWidth(), placed.getTransform().getScaleX(), 0.001);
		List<ImageNode> rules = new ArrayList<ImageNode>();
		// Only paths filled with the value 0xff000000 count as rules. Other paths on the figure
		// page are ignored.
		for (ImageNode path : find(figure, ImageNode.class, new ArrayList<ImageNode>()))
			if (path.getFill() != null && path.getFill().getRGB() == 0xff000000)
				rules.add(path);
		assertEquals(2, rules.size());
		assertEquals(100 * BP, rules.get(0).getBounds().getWidth(), 0.01);
		assertEquals(10 * BP, rules.get(0).getBounds().getHeight(), 0.01);
		assertEquals(50 * BP, rules.get(1).getBounds().getWidth(), 0.01);
		// The rules' tops are 10pt of rule plus 20pt of skip apart, measured in the figure page's
		// big points.
		assertEquals(30 * BP, rules.get(1).getBounds().getY() - rules.get(0).getBounds().getY(), 0.01);
	}

	@Test
	void xpsFigureWithACommentBeforeItsSegmentIsDrawn() throws Exception
	{
		ByteArrayOutputStream xps = new ByteArrayOutputStream(), edited = new ByteArrayOutputStream();
		TeXOptions iniTeX = TeXJobTest.iniTeXOptions(new OutputMemoryTerminal());
		iniTeX.setSaveOptions(new XpsSaveOptions());
		run("\\catcode`\\{=1 \\catcode`\\}=2 \\shipout\\vbox{\\hrule height 10pt width 100pt}\\end", iniTeX, new XpsDevice(xps));
		// The same package with a comment in the rule's PathFigure, before its segment.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(xps.toByteArray()));
			ZipOutputStream out = new ZipOutputStream(edited))
		{
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
			{
				byte[] part = in.readAllBytes();
				// Only .fpage parts are changed: an XML comment goes in front of each
				// PolyLineSegment. Every other entry is copied unchanged.
				if (entry.getName().endsWith(".fpage"))
					part = new String(part, StandardCharsets.UTF_8).replace("<PolyLineSegment", "<!-- rule --><PolyLineSegment")
						.getBytes(StandardCharsets.UTF_8);
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(part);
			}
		}
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("rule.xps", edited.toByteArray());

		ObjectModelDevice model = new ObjectModelDevice();
		run("\\objImage{rule.xps}\\setbox1\\hbox{\\objRefImage\\objLastImage}\\box1\\bye",
			options(new OutputMemoryTerminal(), files), model);
		PageNode figure = find(model.getPages().get(0), PageNode.class, new ArrayList<PageNode>()).get(1);
		// The first ImageNode in the figure page is the rule. Its 100pt width shows the segment
		// after the comment was still read.
		ImageNode rule = find(figure, ImageNode.class, new ArrayList<ImageNode>()).get(0);
		assertEquals(100 * BP, rule.getBounds().getWidth(), 0.01);
	}
}
