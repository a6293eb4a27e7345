/*
 * Each test runs one INITEX job through run, which defines the given patterns and exceptions,
 * typesets the words as one paragraph in a wide box, and returns the terminal log. The tests then
 * look for the hyphenated words in the reported lines, and in one case for the full list of
 * discretionary and ligature nodes.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Hyphenation: \patterns and \hyphenation build the trie and the exception table, and the
 * hyphenating pass of line breaking puts discretionaries into the words, as TeX shows them.
 */
@Timeout(60)
class HyphenationTest
{
	/**
	 * pretolerance=-1 skips the first pass so hyphenation always runs, and hbadness=-1 reports
	 * every line with its contents. The 1000pt hsize keeps all words on one line. \hskip0pt puts
	 * glue before the first word, since TeX only tries a word that follows glue.
	 */
	private static String run(String tables, String words)
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 " + tables + "\\font\\x=cmr10 \\x \\hyphenchar\\x=`- "
			+ "\\tracingonline=1 \\showboxbreadth=100 \\showboxdepth=10 \\setbox0\\vbox{\\hsize=1000pt "
			+ "\\pretolerance=-1 \\hbadness=-1 \\parfillskip=0pt \\hskip0pt " + words + "\\par}\\end", options);
		return terminal.getStream().toString();
	}

	@Test
	void patternsAndExceptionsHyphenateTheWords()
	{
		String log = run("\\lccode`a=`a \\lccode`b=`b \\lccode`l=`l \\lccode`p=`p \\lccode`h=`h "
			+ "\\patterns{a1b .l1p} \\hyphenation{al-ph-a}", "abab alpha labh");

		// a1b breaks each a-b pair, so abab becomes a-ba-b and labh becomes la-bh. .l1p applies
		// only at a word's start, and alpha comes from the exception al-ph-a.
		assertTrue(log.contains("Underfull \\hbox (badness 10000) in paragraph at lines 1--1\n[] \\x a-ba-b al-ph-a la-bh"), log);
	}

	@Test
	void ligaturesAreRebuiltAroundTheHyphens()
	{
		String log = run("\\lccode`o=`o \\lccode`f=`f \\lccode`i=`i \\lccode`c=`c \\lccode`e=`e "
			+ "\\patterns{o1f f1f 1fi 2i3c c1e} \\hyphenation{of-fi-ce}", "office offices");

		// "office" uses the exception. "offices" is a different word, so the patterns give
		// o-f-fi-c-es, and the f-f break splits the ffi ligature into fi and ffi forms.
		assertTrue(log.contains("[] \\x of-fi-ce o-f-fi-c-es\n"), log);
		assertTrue(log.contains(".\\x o\n.\\discretionary\n..\\x -\n.\\discretionary replacing 1\n..\\x f\n..\\x -\n"
			+ ".|\\x ^^L (ligature fi)\n.\\x ^^N (ligature ffi)\n.\\discretionary\n..\\x -\n.\\x c\n"), log);
	}

	@Test
	void discardableItemsAfterABreakAreDropped()
	{
		// Math families 2 and 3 need fonts before $...$ can be set. hyphenpenalty=-10000 turns the
		// explicit discretionary into a forced break.
		String log = run("\\catcode`\\$=3 \\font\\s=cmsy10 \\font\\e=cmex10 \\textfont2=\\s \\scriptfont2=\\s \\scriptscriptfont2=\\s "
			+ "\\textfont3=\\e \\scriptfont3=\\e \\scriptscriptfont3=\\e \\mathsurround=5pt \\hyphenpenalty=-10000 ",
			"aaa\\discretionary{x}{}{}\\hskip 20pt\\relax bbb\\penalty-10000 $\\relax$ccc");

		// The glue after an empty post-break text and the math switches after a forced break go.
		assertTrue(log.contains("lines 1--1\n\\x bbb\n"), log);
		assertTrue(log.contains("lines 1--1\n\\x ccc\n"), log);
	}
}
