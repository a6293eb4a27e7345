package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The e-TeX primitives of the ObjectTeX engine are known by name and run their routines.
 */
@Timeout(60)
class ETeXPrimitiveTest
{
	@Test
	void eTeXPrimitivesAreDefinedAndExpand()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		// In nonstop mode an error is logged and the job goes on, so the run finishes and the
		// whole log can be checked.
		options.setInteraction(Interaction.NonstopMode);
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\catcode`\\#=6 "
			+ "\\message{\\number\\numexpr 2*(3+4)-1\\relax.\\number\\eTeXversion\\eTeXrevision}"
			+ "\\ifdefined\\undefined\\message{bad}\\else\\message{undef}\\fi"
			+ "\\protected\\def\\p{x}\\message{\\meaning\\p}"
			+ "\\unless\\ifx\\p\\relax\\message{unless}\\fi"
			+ "\\message{\\meaning\\middle\\meaning\\interlinepenalties\\meaning\\showtokens}\\end",
			options);

		String log = terminal.getStream().toString();
		assertEquals(TeXJobResult.Spotless, result);
		assertTrue(log.contains("13.2.6 undef \\protected macro:->x unless"), log);
		assertTrue(log.contains("\\middle\\interlinepenalties\\showtokens"), log);
	}

	@Test
	void dimexprOverflowIsAnArithmeticError()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 "
			+ "\\message{[\\the\\dimexpr 16383pt*4/3\\relax]}\\end", options);

		String log = terminal.getStream().toString();
		assertEquals(TeXJobResult.ErrorMessageIssued, result);
		// 16383pt*4/3 is 21844pt even though the product is divided in one step, which is above
		// TeX's largest dimension, so an error is issued.
		assertTrue(log.contains("! Arithmetic overflow."), log);
		// After the overflow the expression yields zero, which \the prints as 0.0pt.
		assertTrue(log.contains("[0.0pt]"), log);
	}
}
