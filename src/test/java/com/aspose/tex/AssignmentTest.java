package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Assignments of prefixed_command, the internal quantities they set and the conditionals on
 * them, as a TeX job shows them.
 */
@Timeout(60)
class AssignmentTest
{
	private static final String BRACES = "\\catcode`\\{=1 \\catcode`\\}=2 ";

	@Test
	void shorthandsTokenListsAndFontsAreAssigned()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobResult result = TeXJobTest.run(BRACES + "\\chardef\\c=65 \\countdef\\n=7 \\n=\\c \\advance\\n by 2 "
			+ "\\toks0={ab}\\toks1=\\toks0 \\message{\\number\\c,\\the\\n,\\the\\toks1}"
			+ "\\font\\x=cmr10 at 12pt \\x \\dimen0=1em \\message{\\fontname\\x,\\the\\fontdimen6\\x,\\the\\dimen0}\\end",
			options);

		String log = terminal.getStream().toString();
		assertEquals(TeXJobResult.Spotless, result, log);
		// cmr10's quad is 1.000003 design sizes, so TeX shows 12.00003pt at 12pt, for 1em too.
		assertTrue(log.contains("65,67,ab cmr10 at 12.0pt,12.00003pt,12.00003pt"), log);
	}

	@Test
	void boxConditionalsAndFontErrorsFollowTeX()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobResult result = TeXJobTest.run(BRACES + "\\setbox1=\\hbox{}\\ifvoid1 \\message{void}\\fi"
			+ "\\ifhbox1 \\message{h}\\fi\\ifvbox1 \\message{v}\\fi\\ifvoid2 \\message{empty}\\fi"
			+ "\\font\\y=nofont \\font\\z=cmr10 \\fontdimen9\\nullfont=1pt \\end", options);

		String log = terminal.getStream().toString();
		assertEquals(TeXJobResult.ErrorMessageIssued, result, log);
		assertTrue(log.contains("h empty"), log);
		assertTrue(log.contains("! Font \\y=nofont not loadable: Metric (TFM) file not found."), log);
		// As in TeX, the failed \\font\\y gave the null font the identifier \\y.
		assertTrue(log.contains("! Font \\y has only 7 fontdimen parameters."), log);
	}
}
