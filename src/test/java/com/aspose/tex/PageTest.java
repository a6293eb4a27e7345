package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.rendering.ObjectModelDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Paragraphs and the output routine: lines broken to \hangindent, \indent, \vadjust, and an
 * \output that ships \box255 with its marks and inserts.
 */
@Timeout(60)
class PageTest
{
	// One TeX point on the page, in big points.
	private static final double PT = 72 / 72.27;

	private static FloatRect rule(PageNode page, int i)
	{
		return ((ImageNode)page.getChild(i)).getBounds();
	}

	@Test
	void paragraphsAreBrokenToTheHangingIndentation()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\hsize=100pt \\vsize=200pt \\parindent=10pt "
			+ "\\hangindent=20pt \\hangafter=-1 \\noindent\\vrule width 80pt height 5pt\\penalty0"
			+ "\\vrule width 100pt height 5pt\\vadjust{\\hrule height 2pt width 5pt}\\par"
			+ "\\indent\\vrule width 90pt height 5pt\\par\\end", TeXJobTest.iniTeXOptions(terminal), device);

		// Each line is exactly full only when the first is 80pt wide: no underfull box is reported.
		assertEquals(TeXJobResult.Spotless, result, terminal.getStream().toString());
		PageNode page = device.getPages().get(0);
		assertEquals(72 + 20 * PT, rule(page, 0).getX(), 0.01);
		assertEquals(72, rule(page, 1).getX(), 0.01);
		assertEquals(72 + 5 * PT, rule(page, 1).getY(), 0.01);
		// The \vadjust material follows its line; the second paragraph starts with \parindent.
		assertEquals(72 + 10 * PT, rule(page, 2).getY(), 0.01);
		assertEquals(5 * PT, rule(page, 2).getWidth(), 0.01);
		assertEquals(72 + 10 * PT, rule(page, 3).getX(), 0.01);
	}

	@Test
	void outputRoutineShipsBox255WithItsMarksAndInserts()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\vsize=100pt \\tracingonline=1 \\showboxdepth=1 \\showboxbreadth=10 "
			+ "\\output={\\message{[\\the\\outputpenalty,\\the\\ht100][\\topmark:\\firstmark:\\botmark]}\\showbox255 "
			+ "\\shipout\\hbox{\\vrule width 1pt height 3pt\\box255}}"
			+ "\\mark{alpha}\\hrule height 10pt width 20pt\\insert100{\\hrule height 3pt}\\mark{beta}\\vadjust{}"
			+ "\\penalty-10000 \\hrule height 7pt width 20pt\\end", options, device);

		assertEquals(TeXJobResult.ErrorMessageIssued, result);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("! You can't use `\\vadjust' in vertical mode."), log);
		assertTrue(log.contains("[-10000,3.0pt][:alpha:beta]"), log);
		assertTrue(log.contains(".\\mark{alpha}\n.\\glue(\\topskip) 0.0\n.\\rule(10.0+0.0)x20.0\n.\\mark{beta}"), log);
		// \end sends the last rule through \output too.
		assertTrue(log.contains("[-1073741824,3.0pt][beta:beta:beta]"), log);
		assertEquals(2, device.getPages().size());
		PageNode page = device.getPages().get(0);
		assertEquals(72 + 97 * PT, rule(page, 0).getY(), 0.01);
		assertEquals(72 + PT, rule(page, 1).getX(), 0.01);
		assertEquals(10 * PT, rule(page, 1).getHeight(), 0.01);
	}

	@Test
	void insertsOfAClassStayWithinTheirDimenAndVsplitStopsAtTheFirstForcedBreak()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\vsize=100pt \\count100=1000 \\dimen100=15pt \\skip100=0pt "
			+ "\\output={\\message{[\\the\\ht100]}\\shipout\\box255}\\hrule height 10pt"
			+ "\\insert100{\\hrule height 5pt\\penalty0\\hrule height 5pt}\\insert100{\\hrule height 5pt\\penalty0\\hrule height 5pt}"
			+ "\\setbox1\\vbox{\\hrule height 5pt\\penalty-20000\\hrule height 5pt\\penalty-30000\\hrule height 5pt}"
			+ "\\setbox2\\vsplit1 to 50pt \\message{[\\the\\ht1]}\\end", TeXJobTest.iniTeXOptions(terminal));

		String log = terminal.getStream().toString();
		// \vsplit stops at the first forced break, leaving two rules; of the second insert only
		// 5pt fits under \dimen100 beside the first.
		assertTrue(log.contains("[10.0pt] [15.0pt]"), log);
	}
}
