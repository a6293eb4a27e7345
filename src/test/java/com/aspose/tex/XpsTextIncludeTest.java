package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.rendering.ObjectModelDevice;
import com.aspose.tex.rendering.XpsDevice;
import com.aspose.tex.rendering.XpsSaveOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * An XPS page of Plain TeX text made by XpsDevice, whose Glyphs share TrueType font parts, is
 * read back as a figure by \objImage.
 */
class XpsTextIncludeTest
{
	private static TeXOptions options(OutputMemoryTerminal terminal)
	{
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		return options;
	}

	/** The text nodes below a node. */
	private static int texts(DrawNode node)
	{
		int found = node instanceof TextNode ? 1 : 0;
		if (node instanceof GroupNode)
			for (DrawNode child : ((GroupNode)node).getChildren())
				found += texts(child);
		return found;
	}

	/** The text of the first text node below a node, or null. */
	private static String firstText(DrawNode node)
	{
		if (node instanceof TextNode)
			return ((TextNode)node).getText();
		if (node instanceof GroupNode)
			for (DrawNode child : ((GroupNode)node).getChildren())
				if (firstText(child) != null)
					return firstText(child);
		return null;
	}

	@Test
	void glyphsSharingAFontPartAreRead()
	{
		ByteArrayOutputStream xps = new ByteArrayOutputStream();
		TeXOptions plain = options(new OutputMemoryTerminal());
		plain.setSaveOptions(new XpsSaveOptions());
		new TeXJob(new ByteArrayInputStream("Hello, {\\bf bold} and plain world.\\bye".getBytes(StandardCharsets.US_ASCII)),
			new XpsDevice(xps), plain).run();

		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = options(terminal);
		options.setInputWorkingDirectory(new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict)
			{
				return new TeXInputStream(fileName.equals("text.xps") ? new ByteArrayInputStream(xps.toByteArray()) : null, fileName);
			}

			public void close() { }
		});
		ObjectModelDevice model = new ObjectModelDevice();
		new TeXJob(new ByteArrayInputStream("\\objImage{text.xps}\\setbox1\\hbox{\\objRefImage\\objLastImage}\\box1\\bye"
			.getBytes(StandardCharsets.US_ASCII)), model, options).run();
		assertTrue(terminal.getStream().toString().contains("[1 <text.xps>]"), terminal.getStream().toString());
		// The figure is a page inside the page; its five words are Glyphs, four of them over one
		// font part (their characters depend on emptied literals, so only the runs are counted).
		GroupNode placed = (GroupNode)model.getPages().get(0).getChildren().get(0);
		PageNode figure = (PageNode)placed.getChildren().get(0);
		assertTrue(texts(figure) >= 5, "text runs: " + texts(figure));
		// A left-to-right run keeps its order: "Hello," is not read back as ",olleH".
		String hello = firstText(figure);
		assertTrue(hello.indexOf('H') < hello.indexOf(','), hello);
	}

	@Test
	void glyphsInAnAlternateContentChoiceAreRead() throws Exception
	{
		ByteArrayOutputStream xps = new ByteArrayOutputStream(), wrapped = new ByteArrayOutputStream();
		TeXOptions plain = options(new OutputMemoryTerminal());
		plain.setSaveOptions(new XpsSaveOptions());
		new TeXJob(new ByteArrayInputStream("Hello, {\\bf bold} world.\\bye".getBytes(StandardCharsets.US_ASCII)),
			new XpsDevice(xps), plain).run();
		// The same package with each Glyphs wrapped in the xps Choice of a markup-compatibility AlternateContent.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(xps.toByteArray()));
			ZipOutputStream out = new ZipOutputStream(wrapped))
		{
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
			{
				byte[] part = in.readAllBytes();
				if (entry.getName().endsWith(".fpage"))
					part = new String(part, StandardCharsets.UTF_8).replaceAll("<Glyphs [^>]*/>", "<mc:AlternateContent xmlns:mc="
						+ "\"http://schemas.openxmlformats.org/markup-compatibility/2006\"><mc:Choice Requires=\"xps\">$0</mc:Choice>"
						+ "</mc:AlternateContent>").getBytes(StandardCharsets.UTF_8);
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(part);
			}
		}

		int[] runs = new int[2];
		for (int i = 0; i < 2; i++)
		{
			byte[] data = (i == 0 ? xps : wrapped).toByteArray();
			TeXOptions options = options(new OutputMemoryTerminal());
			options.setInputWorkingDirectory(new IInputWorkingDirectory()
			{
				public TeXInputStream getFile(String fileName, boolean strict)
				{
					return new TeXInputStream(fileName.equals("text.xps") ? new ByteArrayInputStream(data) : null, fileName);
				}

				public void close() { }
			});
			ObjectModelDevice model = new ObjectModelDevice();
			new TeXJob(new ByteArrayInputStream("\\objImage{text.xps}\\setbox1\\hbox{\\objRefImage\\objLastImage}\\box1\\bye"
				.getBytes(StandardCharsets.US_ASCII)), model, options).run();
			runs[i] = texts(model.getPages().get(0).getChildren().get(0));
		}
		assertEquals(runs[0], runs[1]);
	}
}
