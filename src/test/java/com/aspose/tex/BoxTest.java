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
		TeXJobTest.run(BRACES + "\\boxmaxdepth=100pt \\def\\r{\\hrule height 2pt depth 1pt width 5pt\\vskip 3pt\\hrule height 4pt depth 2pt}"
			+ "\\setbox0=\\vbox{\\r}\\message{\\the\\ht0,\\the\\dp0,\\the\\wd0}"
			+ "\\setbox1=\\vtop{\\r}\\message{\\the\\ht1,\\the\\dp1}"
			+ "\\setbox2=\\copy1 \\setbox3=\\vbox{\\moveright 3pt\\box2 \\vskip 0pt\\hrule height 3pt}\\message{\\the\\wd3}"
			+ "\\splitmaxdepth=20pt \\setbox4=\\vsplit3 to 2pt \\message{\\the\\ht4,\\the\\dp4,\\the\\ht3}"
			+ "\\setbox5=\\hbox{\\raise 1pt\\box1 \\setbox6=\\lastbox\\message{\\the\\wd6}}\\message{\\the\\wd5}"
			+ "\\lastbox\\end", options);

		String log = terminal.getStream().toString();
		assertTrue(log.contains("10.0pt,2.0pt,5.0pt 2.0pt,10.0pt 8.0pt 2.0pt,10.0pt,3.0pt 5.0pt 0.0pt"), log);
		assertTrue(log.contains("! You can't use `\\lastbox' in vertical mode."), log);
	}
}
