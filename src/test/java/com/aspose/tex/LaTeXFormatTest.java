/*
 * Typesets a small LaTeX article with the ObjectLaTeX configuration and inspects both the terminal
 * text and the page tree the device collects. text flattens a page into its characters. run
 * performs one nonstop job against an output directory that the caller supplies. The first test
 * calls run twice on the same directory, so the second pass reads the .aux and .toc the first pass
 * wrote. The second test leaves the reruns to the job's repeat option.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The LaTeX kernel under ObjectTeX: the build makes objectlatex.fmt from latex.ltx
 * (src/build/objectlatex.ini), and an article typeset twice with TeXConfig.objectLaTeX() gets its
 * table of contents from the .toc the first run wrote.
 */
@Timeout(120)
class LaTeXFormatTest
{
	/**
	 * Concatenates the text of TextNodes depth-first in child order. Any other non-group node adds
	 * nothing, so rules and images drop out of the result.
	 */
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

	/**
	 * The terminal is fresh on each call, so the returned text covers this run only, while written
	 * carries files from one call to the next.
	 */
	private static String run(FileOutputWorkingDirectory written, ObjectModelDevice device)
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		// The .aux and .toc of the first run are read back from the output directory.
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectLaTeX());
		options.setOutputWorkingDirectory(written);
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobTest.run("\\documentclass{article}\\begin{document}\\tableofcontents\\section{Intro}Text $a^2+b_1$.\n"
			+ "\\begin{itemize}\\item One\\item Two\\end{itemize}\\end{document}\n", options, device);
		return terminal.getStream().toString();
	}

	@Test
	void articleGetsItsTableOfContentsOnTheSecondRun() throws IOException
	{
		FileOutputWorkingDirectory written = new FileOutputWorkingDirectory();
		String log = run(written, new ObjectModelDevice());
		assertFalse(log.contains("\n!"), log);
		// The first pass has no table of contents to read yet, and LaTeX reports that it found no
		// .toc file.
		assertTrue(log.contains("No file texput.toc."), log);
		String toc = new String(written.getFile("texput.toc", true).getStream().readAllBytes());
		assertTrue(toc.contains("\\contentsline {section}{\\numberline {1}Intro}{1}{}"), toc);

		ObjectModelDevice device = new ObjectModelDevice();
		log = run(written, device);
		assertFalse(log.contains("\n!"), log);
		assertTrue(log.contains("(texput.aux) (texput.toc) [1] (texput.aux)"), log);
		String page = text(device.getPages().get(0));
		// On the second pass Intro appears twice: once in the contents read from texput.toc, and
		// once as the section heading. Its first and last positions therefore differ.
		assertTrue(page.contains("Contents") && page.indexOf("Intro") < page.lastIndexOf("Intro"), page);
	}

	@Test
	void repeatRunsTheJobUntilTheReferencesAreRight()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectLaTeX());
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		options.repeat(true);
		ObjectModelDevice device = new ObjectModelDevice();
		TeXJobTest.run("\\documentclass{article}\\begin{document}\\tableofcontents\\section{One}See Section~\\ref{two} "
			+ "on page~\\pageref{two}.\\section{Two}\\label{two}\\end{document}\n", options, device);

		String page = text(device.getPages().get(0));
		// The flattened text has no spaces here, so the resolved reference reads Section2onpage1.
		// An unresolved reference would not produce that string.
		assertTrue(page.contains("Contents") && page.contains("Section2onpage1"), page);
	}
}
