package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The LaTeX kernel under ObjectTeX: src/build/objectlatex.ini makes objectlatex.fmt from
 * latex.ltx, and an article typeset twice with it gets its table of contents from the .toc the
 * first run wrote.
 */
@Timeout(300)
class LaTeXFormatTest
{
	private static final Path TEXMF = Paths.get("/usr/share/texlive/texmf-dist");

	/**
	 * The texmf files by name (tex/ and the metric files).
	 */
	private static IInputWorkingDirectory texmf() throws IOException
	{
		Map<String, Path> files = new HashMap<String, Path>();
		for (String root : new String[] { "tex/latex", "tex/generic", "fonts/tfm" })
			try (Stream<Path> walk = Files.walk(TEXMF.resolve(root)))
			{
				walk.filter(Files::isRegularFile).forEach(p -> files.putIfAbsent(p.getFileName().toString(), p));
			}
		return new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict)
			{
				Path p = files.get(fileName);
				try
				{
					return new TeXInputStream(p == null ? null : new FileInputStream(p.toFile()), fileName);
				}
				catch (IOException e)
				{
					return new TeXInputStream(null, fileName);
				}
			}

			public void close() { }
		};
	}

	private static String text(DrawNode node)
	{
		if (node instanceof TextNode)
			return ((TextNode)node).getText();
		StringBuilder s = new StringBuilder();
		if (node instanceof GroupNode)
			for (DrawNode child : ((GroupNode)node).getChildren())
				s.append(text(child));
		return s.toString();
	}

	private static String run(FileOutputWorkingDirectory written, IInputWorkingDirectory input, ObjectModelDevice device)
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		// The format comes from the files INITEX wrote; the .aux and .toc of the first run are read
		// back from the output directory.
		IInputWorkingDirectory formats = new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict) { return written.getFile(fileName, strict); }
			public void close() { }
		};
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX(new FormatProvider(formats, "objectlatex")));
		options.setInputWorkingDirectory(input);
		options.setOutputWorkingDirectory(written);
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobTest.run("\\documentclass{article}\\begin{document}\\tableofcontents\\section{Intro}Text $a^2+b_1$.\n"
			+ "\\begin{itemize}\\item One\\item Two\\end{itemize}\\end{document}\n", options, device);
		return terminal.getStream().toString();
	}

	@Test
	void latexFormatIsMadeAndAnArticleGetsItsTableOfContentsOnTheSecondRun() throws IOException
	{
		FileOutputWorkingDirectory written = new FileOutputWorkingDirectory();
		IInputWorkingDirectory input = texmf();
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectIniTeX());
		options.setInputWorkingDirectory(input);
		options.setOutputWorkingDirectory(written);
		options.setTerminalOut(new OutputMemoryTerminal());
		options.setInteraction(Interaction.NonstopMode);
		TeXJob.createFormat("src/build/objectlatex.ini", options);
		String log = new String(written.getFile("objectlatex.log", true).getStream().readAllBytes());
		assertFalse(log.contains("\n!"), log);
		assertTrue(log.contains("(expl3.ltx (expl3-code.tex"), log);
		assertTrue(log.contains("Beginning to dump on file objectlatex.fmt"), log);

		log = run(written, input, new ObjectModelDevice());
		assertFalse(log.contains("\n!"), log);
		assertTrue(log.contains("No file texput.toc."), log);
		String toc = new String(written.getFile("texput.toc", true).getStream().readAllBytes());
		assertTrue(toc.contains("\\contentsline {section}{\\numberline {1}Intro}{1}{}"), toc);

		ObjectModelDevice device = new ObjectModelDevice();
		log = run(written, input, device);
		assertFalse(log.contains("\n!"), log);
		assertTrue(log.contains("(texput.aux) (texput.toc) [1] (texput.aux)"), log);
		String page = text(device.getPages().get(0));
		assertTrue(page.contains("Contents") && page.indexOf("Intro") < page.lastIndexOf("Intro"), page);
	}
}
