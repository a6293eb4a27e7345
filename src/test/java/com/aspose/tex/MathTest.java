/*
 * Checks math mode in INITEX: how formulas are kept as noads, how they are laid out into boxes,
 * how displays are placed, and how errors are reported. SETUP gives the math catcodes and lets
 * \showbox and \showlists print deeply. options adds nonstop mode so errors do not halt the job.
 * log reads texput.log back from the output directory once the job is over. The last test stores
 * four fonts in the math families through the engine state before running, because its input
 * declares no fonts.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Math mode: math lists of noads, their layout by mlist_to_hlist after the formula, displays with
 * their parameters and equation numbers, and TeX's complaints (expected texts from TeX itself).
 */
@Timeout(60)
class MathTest
{
	/**
	 * Catcodes 1, 2, 7, 8 and 3 make braces, ^, _ and $ work in INITEX. The show limits keep
	 * nested lists from being abbreviated in the log.
	 */
	private static final String SETUP = "\\catcode`\\{=1 \\catcode`\\}=2 \\catcode`\\^=7 \\catcode`\\_=8 \\catcode`\\$=3 "
		+ "\\showboxdepth=9 \\showboxbreadth=99 ";

	private static TeXOptions options(OutputMemoryTerminal terminal)
	{
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		return options;
	}

	/**
	 * Must be called after the job has run. CR LF pairs are turned into line feeds so the expected
	 * strings can use \n alone.
	 */
	private static String log(TeXOptions options) throws IOException
	{
		return new String(options.getOutputWorkingDirectory().getFile("texput.log", true).getStream().readAllBytes(),
			StandardCharsets.US_ASCII).replace("\r\n", "\n");
	}

	@Test
	void mathListIsShownThenDeletedWithoutSymbolFonts() throws IOException
	{
		TeXOptions options = options(new OutputMemoryTerminal());
		// No math fonts are set, so once \showlists has printed the noad list, the formula is
		// deleted when it ends. That leaves \box0 holding only \mathon and \mathoff.
		TeXJobTest.run(SETUP + "\\setbox0\\hbox{$x^{\\vcenter{\\hrule}}_1\\mathchoice{}{}{}{}\\left.a\\over b\\right.\\mkern3mu"
			+ "\\showlists$}\\showbox0 \\end", options);

		String log = log(options);
		// The expected list shows x with a \vcenter superscript and subscript 1, then the
		// \mathchoice, then the \left...\right group as an inner noad holding the fraction, and
		// finally the mu kern.
		assertTrue(log.contains("### math mode entered at line 1\n\\mathord\n.\\fam1 x\n^\\vcenter\n^.\\vbox(0.4+0.0)x0.0\n"
			+ "^..\\rule(0.4+0.0)x*\n_\\fam0 1\n\\mathchoice\n\\mathinner\n.\\left\"0\n.\\fraction, thickness = default\n"
			+ ".\\\\mathord\n.\\.\\fam1 a\n./\\mathord\n./.\\fam1 b\n.\\right\"0\n\\mkern3.0mu\n"), log);
		assertTrue(log.contains("! Math formula deleted: Insufficient symbol fonts."), log);
		assertTrue(log.contains("> \\box0=\n\\hbox(0.0+0.0)x0.0\n.\\mathon\n.\\mathoff\n"), log);
	}

	@Test
	void displayIsCenteredOnTheLineWithItsEquationNumbers() throws IOException
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = options(terminal);
		// A adds no width in INITEX, so \predisplaysize comes from the 7pt indent alone, and the
		// display width is the full \hsize. An empty display box is centred at 100/2 = 50pt. An
		// empty \eqno number sits at the right edge, shifted 100pt, and a \leqno number sits
		// unshifted at the left.
		TeXJobTest.run(SETUP + "\\hsize=100pt \\parindent=7pt A$$\\message{\\the\\predisplaysize,\\the\\displaywidth,"
			+ "\\the\\displayindent}\\eqno$$ $$\\leqno$$\\showlists\\par\\end", options);

		assertTrue(terminal.getStream().toString().contains("7.0pt,100.0pt,0.0pt"));
		assertTrue(log(options).contains("\\penalty 0\n\\glue(\\abovedisplayshortskip) 0.0\n\\glue(\\baselineskip) 0.0\n"
			+ "\\hbox(0.0+0.0)x0.0, shifted 50.0, display\n\\penalty 10000\n\\glue(\\baselineskip) 0.0\n"
			+ "\\hbox(0.0+0.0)x0.0, shifted 100.0, display\n\\penalty 0\n\\penalty 0\n\\glue(\\baselineskip) 0.0\n"
			+ "\\hbox(0.0+0.0)x0.0, display\n\\penalty 10000\n\\glue(\\baselineskip) 0.0\n"
			+ "\\hbox(0.0+0.0)x0.0, shifted 50.0, display\n"
			+ "\\penalty 0\n\\glue(\\belowdisplayskip) 0.0\n"), log(options));
	}

	@Test
	void mathFaultsAreReportedAndRecovered() throws IOException
	{
		TeXOptions options = options(new OutputMemoryTerminal());
		// In order: \mathchar in a horizontal list inserts a $, ^1^2 is a double superscript,
		// \eqno is used inside text math, \limits follows a non-operator, and a single $ tries to
		// end the display.
		TeXJobResult result = TeXJobTest.run(SETUP + "\\setbox0\\hbox{\\mathchar\"141 $x^1^2\\eqno{}\\limits$} A$$ $ \\par\\end",
			options);

		assertEquals(TeXJobResult.ErrorMessageIssued, result);
		String log = log(options);
		for (String error : new String[] { "! Missing $ inserted.", "! Double superscript.",
			"! You can't use `\\eqno' in math mode.", "! Limit controls must follow a math operator.",
			"! Display math should end with $$." })
			assertTrue(log.contains(error), error);
	}

	@Test
	void formulaIsLaidOutInTheMathFonts() throws IOException
	{
		// Until \font and \textfont run, the four families are loaded through the engine state.
		TeXOptions options = options(new OutputMemoryTerminal());
		// The Document is created through the engine rather than through TeXJob, so its state can
		// be changed before run.
		Document job = options.getConfig().getEngine().createDocument(new ByteArrayInputStream((SETUP
			+ "\\delcode`(=\"028300 \\delcode`)=\"029301 \\setbox0\\hbox{$x^2\\left(\\mathchar\"1350_{i=1}\\right)$}"
			+ "\\showbox0 \\setbox1\\hbox{$\\left(\\vrule height30pt depth30pt\\right.$}\\showbox1 \\end")
			.getBytes(StandardCharsets.US_ASCII)), new ObjectModelDevice(), options);
		// Each pair gives a font file name and the name the font is shown under in the log.
		String[] names = { "cmr10", "ra", "cmmi10", "mi", "cmsy10", "sy", "cmex10", "ex" };
		for (int fam = 0; fam < 4; fam++)
		{
			// The font number f returned here is then given its shown name and stored as the
			// family's font.
			int f = job.getState().getFonts().readFontInfo(0, names[2 * fam], "", -1000);
			job.getState().setStringByIndex(f, names[2 * fam + 1]);
			// size takes the values 0, 16 and 32, which cover text, script and scriptscript. Each
			// family uses the same font at all three sizes. The cells are set without save,
			// outside any group.
			for (int size = 0; size <= 32; size += 16)
				job.getState().setIntCellNoSave(job.getState().getParamFortyEight() + fam + size, f);
		}
		job.run();

		assertTrue(log(options).contains("> \\box0=\n\\hbox(10.07336+3.50006)x46.66054\n.\\mathon\n.\\mi x\n"
			+ ".\\hbox(6.44444+0.0)x5.00002, shifted -3.62892\n..\\ra 2\n.\\glue(\\thinmuskip) 0.0\n"
			+ ".\\hbox(8.50005+3.50006)x35.94525\n..\\hbox(0.39998+11.60013)x4.58336, shifted -8.10007\n...\\ex \n\n"
			+ "..\\hbox(0.0+10.00012)x10.55559, shifted -7.50006\n...\\ex P\n"
			+ "..\\hbox(6.59525+0.0)x16.22295, shifted 3.15082\n...\\mi i\n...\\ra =\n...\\ra 1\n"
			+ "..\\hbox(0.39998+11.60013)x4.58336, shifted -8.10007\n...\\ex ^^A\n.\\mathoff\n"), log(options));
		// An extensible delimiter is stacked top piece first.
		assertTrue(log(options).contains("..\\vbox(0.39998+65.60066)x8.75002, shifted -35.10034\n"
			+ "...\\hbox(0.39998+17.60019)x8.75002\n....\\ex 0\n"), log(options));
		// The stack is checked to end with its last piece before the \vrule that follows it in the
		// same box.
		assertTrue(log(options).contains("....\\ex B\n...\\hbox(0.39998+17.60019)x8.75002\n....\\ex @\n..\\rule"), log(options));
	}
}
