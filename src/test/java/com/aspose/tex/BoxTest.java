/*
 * Each test runs an initex job in which boxes are built, copied, split, unpacked or shipped out,
 * then checks the dimensions the job prints or the rule positions in the ObjectModelDevice page.
 * Positions start at 72 for the 1in offset, and TeX points turn into page units by 72/72.27.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.rendering.ObjectModelDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Boxes in main control: vbox, vtop, copy, lastbox, vsplit, shifted boxes, leaders, unpacking
 * and the removal of the last item, with TeX's errors.
 */
@Timeout(60)
class BoxTest
{
	private static final String BRACES = "\\catcode`\\{=1 \\catcode`\\}=2 ";

	@Test
	void vboxVtopCopyVsplitAndLastbox()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		// \r stacks a 2pt+1pt rule, 3pt of skip and a 4pt+2pt rule: the vbox is 2+1+3+4 = 10pt
		// high and 2pt deep, and the vtop keeps only the first rule's 2pt above, leaving 10+2-2 =
		// 10pt below. \moveright adds 3pt to the 5pt copy, making box 3 8pt wide.
		TeXJobTest.run(BRACES + "\\boxmaxdepth=100pt \\def\\r{\\hrule height 2pt depth 1pt width 5pt\\vskip 3pt\\hrule height 4pt depth 2pt}"
			+ "\\setbox0=\\vbox{\\r}\\message{\\the\\ht0,\\the\\dp0,\\the\\wd0}"
			+ "\\setbox1=\\vtop{\\r}\\message{\\the\\ht1,\\the\\dp1}"
			+ "\\setbox2=\\copy1 \\setbox3=\\vbox{\\moveright 3pt\\box2 \\vskip 0pt\\hrule height 3pt}\\message{\\the\\wd3}"
			+ "\\splitmaxdepth=20pt \\setbox4=\\vsplit3 to 2pt \\message{\\the\\ht4,\\the\\dp4,\\the\\ht3}"
			+ "\\setbox5=\\hbox{\\raise 1pt\\box1 \\setbox6=\\lastbox\\message{\\the\\wd6}}\\message{\\the\\wd5}"
			+ "\\lastbox\\end", options);

		String log = terminal.getStream().toString();
		// \vsplit to 2pt takes the copied vtop (2pt high, 10pt deep under the 20pt \splitmaxdepth)
		// and leaves the 3pt rule in box 3; \lastbox takes the raised 5pt box out of box 5,
		// leaving it 0pt wide.
		assertTrue(log.contains("10.0pt,2.0pt,5.0pt 2.0pt,10.0pt 8.0pt 2.0pt,10.0pt,3.0pt 5.0pt 0.0pt"), log);
		// On the main vertical list \lastbox cannot take from the current page, so TeX reports the
		// use.
		assertTrue(log.contains("! You can't use `\\lastbox' in vertical mode."), log);
	}

	@Test
	void leadersFillTheirGlueAndUnpackingRemovesItems()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		ObjectModelDevice device = new ObjectModelDevice();
		TeXJobTest.run(BRACES + "\\setbox1=\\hbox to 50pt{\\vrule width 10pt height 2pt\\leaders\\hrule\\hfil\\vrule width 5pt height 2pt}"
			+ "\\setbox2=\\hbox{\\hbox{\\vrule width 7pt}\\hskip 4pt plus 1fil\\unskip\\kern 2pt\\unkern\\setbox3=\\lastbox"
			+ "\\message{\\the\\wd3,\\the\\lastskip}\\unhcopy1 \\hskip 1pt\\unskip}\\message{\\the\\wd2}\\unvbox1 "
			+ "\\shipout\\hbox to 70pt{\\raise 2pt\\box1 \\xleaders\\hbox to 3pt{\\vrule width 1pt height 1pt\\hfil}\\hskip 0pt plus 1fil}"
			+ "\\unskip\\unkern\\end", options, device);

		String log = terminal.getStream().toString();
		assertTrue(log.contains("7.0pt,0.0pt 15.0pt"), log);
		assertTrue(log.contains("! Incompatible list can't be unboxed."), log);
		assertTrue(log.contains("! You can't use `\\unkern' in vertical mode."), log);
		assertEquals(1, device.getPages().size());
		PageNode page = device.getPages().get(0);
		// Between the rules of the box raised 2pt: the leaders rule, 35pt wide, 0.4pt high.
		ImageNode leaders = assertInstanceOf(ImageNode.class, page.getChild(1));
		assertEquals(35 * 72 / 72.27, leaders.getBounds().getWidth(), 0.01);
		// The box raised 2pt is 4pt high, and the 0.4pt leaders rule sits on its baseline moved up
		// 2pt, so its top lies 4 - 2 - 0.4 = 1.6pt below the box top.
		assertEquals(72 + 1.6 * 72 / 72.27, leaders.getBounds().getY(), 0.01);
		// Six 3pt boxes of xleaders in 20pt, the 2pt left over spread in seven equal parts.
		ImageNode first = assertInstanceOf(ImageNode.class, page.getChild(3));
		ImageNode last = assertInstanceOf(ImageNode.class, page.getChild(8));
		// The xleaders take the 20pt that the 50pt box leaves in 70pt; six boxes use 18pt, and the
		// 2pt left go into seven gaps, so the first starts at 50 + 2/7 and each next one 3 + 2/7
		// further on.
		assertEquals(72 + (50 + 2 / 7.0) * 72 / 72.27, first.getBounds().getX(), 0.01);
		assertEquals(5 * (3 + 2 / 7.0) * 72 / 72.27, last.getBounds().getX() - first.getBounds().getX(), 0.01);
	}

	@Test
	void emptyLeadersStillMoveOverTheirGlue()
	{
		ObjectModelDevice device = new ObjectModelDevice();
		// An empty box makes the leaders draw nothing, yet the glue still moves the next rule: 1pt
		// of rule plus 20pt puts the second rule at 21pt across, and the 1pt-high hbox plus 20pt
		// puts the hrule 21pt down.
		TeXJobTest.run(BRACES + "\\shipout\\vbox{\\hbox{\\vrule width 1pt height 1pt\\leaders\\hbox{}\\hskip 20pt\\vrule width 1pt height 1pt}"
			+ "\\leaders\\vbox{}\\vskip 20pt\\hrule height 1pt width 1pt}\\end", TeXJobTest.iniTeXOptions(new OutputMemoryTerminal()), device);

		// The second rule of the hbox is 20pt to the right of the first, the hrule 20pt below them.
		PageNode page = device.getPages().get(0);
		assertEquals(72 + 21 * 72 / 72.27, ((ImageNode)page.getChild(1)).getBounds().getX(), 0.01);
		assertEquals(72 + 21 * 72 / 72.27, ((ImageNode)page.getChild(2)).getBounds().getY(), 0.01);
	}
}
