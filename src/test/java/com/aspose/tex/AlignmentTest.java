/*
 * Each test runs an initex job through run and checks the terminal text for the lists that
 * \showlists prints, or for the error messages TeX gives.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Alignments: \halign and \valign with their preambles, \tabskip, \span, \omit and \noalign, as
 * \showlists shows them; and the errors of misplaced alignment commands.
 */
@Timeout(60)
class AlignmentTest
{
	/**
	 * Sets the catcodes of braces, # and & that iniTeX lacks, sends shown boxes to the terminal at
	 * full depth and breadth, and ends with \showlists before \par so the built rows are still on
	 * the current list. Nonstop mode lets each error pass.
	 */
	private static String run(String input)
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\catcode`\\#=6 \\catcode`\\&=4 \\showboxdepth=9 "
			+ "\\showboxbreadth=99 \\tracingonline=1 \\vsize=99pt " + input + "\\showlists\\par\\end", options);
		return terminal.getStream().toString();
	}

	@Test
	void halignSetsColumnsTabskipsAndSpans()
	{
		String log = run("\\halign to 50pt{\\tabskip=2pt#\\kern1pt&\\hskip3pt#\\tabskip=1pt plus 1fil&#\\cr"
			+ "\\vrule width 4pt height 2pt&\\vrule width 1pt\\cr\\noalign{\\hrule}"
			+ "\\kern 5pt&\\span\\vrule width 10pt depth 1pt\\cr\\omit\\hskip 7pt&&\\kern2pt\\cr}");
		// Column 3 gets its width from the span: 3pt glue plus a 10pt rule need 13pt, so it is 13
		// - 4 - 1 = 8pt. A full row is 0+7+2+4+1+8+1 = 23pt, and the 27pt left in 50pt over two
		// fil tabskips gives glue set 13.5fil.
		assertTrue(log.contains("\\hbox(2.0+0.0)x50.0, glue set 13.5fil\n.\\glue(\\tabskip) 0.0\n"
			+ ".\\hbox(2.0+0.0)x7.0\n..\\rule(2.0+*)x4.0\n..\\kern 1.0\n.\\glue(\\tabskip) 2.0\n"
			+ ".\\hbox(2.0+0.0)x4.0\n..\\glue 3.0\n..\\rule(*+*)x1.0\n.\\glue(\\tabskip) 1.0 plus 1.0fil\n"
			+ "\\rule(0.4+0.0)x50.0\n"), log);
		assertTrue(log.contains(".\\hbox(0.0+1.0)x4.0\n..\\glue 3.0\n..\\rule(*+1.0)x10.0\n"
			+ ".\\glue(\\tabskip) 1.0 plus 1.0fil\n.\\hbox(0.0+0.0)x8.0\n.\\glue(\\tabskip) 1.0 plus 1.0fil\n"
			+ "\\glue(\\lineskip) 0.0\n\\hbox(0.0+0.0)x50.0, glue set 13.5fil\n.\\glue(\\tabskip) 0.0\n"
			+ ".\\hbox(0.0+0.0)x7.0\n..\\glue 7.0\n"), log);
	}

	@Test
	void valignSetsRowsAcrossTheParagraph()
	{
		String log = run("\\valign to 12pt{\\tabskip=1pt plus 1fil#\\vfil&\\kern#pt\\cr"
			+ "\\hrule height 3pt width 2pt&2\\cr\\noalign{\\kern1pt}\\kern 5pt\\cr}");
		// Column 1 is 5pt high, from \kern 5pt, so the 3pt rule's \vfil is set at 2fil; the whole
		// is 0+5+1+2+1 = 9pt, and the 3pt left in 12pt over two fil tabskips gives 1.5fil.
		assertTrue(log.contains("\\vbox(12.0+0.0)x2.0, glue set 1.5fil\n.\\glue(\\tabskip) 0.0\n"
			+ ".\\vbox(5.0+0.0)x2.0, glue set 2.0fil\n..\\rule(3.0+0.0)x2.0\n..\\glue 0.0 plus 1.0fil\n"
			+ ".\\glue(\\tabskip) 1.0 plus 1.0fil\n.\\vbox(2.0+0.0)x2.0\n..\\kern 2.0\n"
			+ ".\\glue(\\tabskip) 1.0 plus 1.0fil\n\\kern 1.0\n\\vbox(12.0+0.0)x0.0, glue set 1.5fil\n"), log);
	}

	@Test
	void misplacedAlignmentCommandsAreReported()
	{
		String log = run("&\\noalign\\omit\\halign{\\kern1pt&#\\kern2pt#\\cr\\kern1pt&\\kern2pt&\\kern3pt}"
			+ "\\outer\\def\\x{}\\halign{#\\x\\cr}");
		// Each message must appear; the last one needs \x to be \outer while TeX scans the
		// preamble.
		String[] errors = { "! Misplaced alignment tab character &.", "! Misplaced \\noalign.",
			"! Misplaced \\omit.", "! Missing # inserted in alignment preamble.", "! Only one # is allowed per tab.",
			"! Extra alignment tab has been changed to \\cr.", "! Missing \\cr inserted.", "Runaway preamble?\n"
			+ "! Forbidden control sequence found while scanning preamble of \\halign." };
		for (String error : errors)
			assertTrue(log.contains(error), error);
	}
}
