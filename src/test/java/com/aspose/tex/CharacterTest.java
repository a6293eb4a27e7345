/*
 * Each test sets text in cmr10 in an initex job and checks the box that \showbox prints, and, for
 * shipped text, the TextNode runs of the ObjectModelDevice page with their origins and glyph
 * advances.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.rendering.ObjectModelDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Characters of a TFM font: the main loop's ligatures and kerns, the interword glue, and their
 * places on the page.
 */
@Timeout(60)
class CharacterTest
{
	/**
	 * Turns TeX points into page units of 72 per inch, matching the 72 offset of the page origins.
	 */
	private static final double PT = 72 / 72.27;

	@Test
	void ligaturesAndKernsOfTheFontReachThePage()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		// \showbox ends with TeX's OK error, so this input gives ErrorMessageIssued.
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\font\\x=cmr10 \\x \\showboxdepth=1 \\showboxbreadth=20"
			+ " \\tracingonline=1 \\setbox0=\\hbox{AV fluffy\\/\\accent\"7F a\\-}\\showbox0 \\shipout\\hbox{AV office}\\end", options, device);

		assertEquals(TeXJobResult.ErrorMessageIssued, result);
		// The glue after V is cmr10's space scaled by the sfcode 999 that iniTeX gives uppercase
		// letters: stretch 1.66666 times 999/1000 and shrink 1.11111 times 1000/999. \/ adds the
		// italic correction of y, and \accent places ^^? over a with two kerns.
		assertTrue(terminal.getStream().toString().contains("\\hbox(6.94444+1.94444)x44.58342\n.\\x A\n.\\kern-1.11113\n.\\x V\n"
			+ ".\\glue 3.33333 plus 1.66498 minus 1.11221\n.\\x ^^M (ligature fl)\n.\\x u\n.\\x ^^K (ligature ff)\n.\\x y\n"
			+ ".\\kern 0.13887\n.\\kern 0.0 (for accent)\n.\\x ^^?\n.\\kern -5.00002 (for accent)\n.\\x a\n.\\discretionary []\n"), terminal.getStream().toString());
		PageNode page = device.getPages().get(0);
		TextNode av = (TextNode)page.getChild(0);
		TextNode office = (TextNode)page.getChild(1);
		assertEquals("AV", av.getText());
		assertEquals(72, av.getOrigin().getX(), 0.001);
		// The box is 6.94444pt high, so the baseline, and with it the run's origin, lies that far
		// below the 1in offset.
		assertEquals(72 + 6.94444 * PT, av.getOrigin().getY(), 0.001);
		// A advances by its width less the kern of the pair AV.
		assertEquals((7.50002 - 1.11113) * PT, av.getFont().getAdvance(0), 0.001);
		// The ffi ligature is one glyph: o, ffi, c, e; the run starts after the interword glue.
		assertEquals(4, office.getText().length());
		// The second run starts after A and V, both 7.50002pt wide, less their 1.11113pt kern,
		// plus the interword glue at its natural 3.33333pt.
		assertEquals(72 + (2 * 7.50002 - 1.11113 + 3.33333) * PT, office.getOrigin().getX(), 0.001);
	}

	@Test
	void noLigaturesKeepsTheCharactersApart()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		// With ligatures off, fl, ff and ffi stay separate characters, and the box shows no
		// ligature.
		options.noLigatures(true);
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\font\\x=cmr10 \\x \\showboxdepth=1 \\showboxbreadth=20"
			+ " \\tracingonline=1 \\setbox0=\\hbox{office fluffy}\\showbox0 \\end", options);

		String log = terminal.getStream().toString();
		assertTrue(log.contains(".\\x o\n.\\x f\n.\\x f\n.\\x i\n.\\x c\n"), log);
		assertTrue(log.contains(".\\x f\n.\\x l\n.\\x u\n.\\x f\n.\\x f\n.\\x y\n"), log);
		assertFalse(log.contains("ligature"), log);
	}
}
