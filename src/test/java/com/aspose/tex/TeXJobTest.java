/*
 * Covers basic TeX jobs and provides helpers that the other tests call. iniTeXOptions builds
 * INITEX options that keep their output in memory and send terminal text to the given
 * OutputMemoryTerminal. The run overloads feed an ASCII string to a TeXJob on a page-collecting
 * device. Each test checks the TeXJobResult, then searches the terminal text or the page tree.
 * Most tests run INITEX, so they set the catcodes of braces themselves before using groups.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The TeX job: the public constructors build the engine's main class through the configuration,
 * and a run reads the input, expands and assigns, and reports its outcome.
 */
@Timeout(60)
class TeXJobTest
{
	/**
	 * No format is loaded, so catcodes start at INITEX's defaults. Callers that expect errors set
	 * NonstopMode themselves.
	 */
	static TeXOptions iniTeXOptions(OutputMemoryTerminal terminal)
	{
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectIniTeX());
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		return options;
	}

	/**
	 * Uses a fresh ObjectModelDevice for callers that do not inspect the pages.
	 */
	static TeXJobResult run(String input, TeXOptions options)
	{
		return run(input, options, new ObjectModelDevice());
	}

	static TeXJobResult run(String input, TeXOptions options, ObjectModelDevice device)
	{
		// The input is encoded as US-ASCII, so any character outside that range becomes a ? byte
		// before TeX sees it.
		return new TeXJob(new ByteArrayInputStream(input.getBytes(StandardCharsets.US_ASCII)), device, options).run();
	}

	@Test
	void constructorsBuildTheObjectTeXDocument()
	{
		TeXOptions options = iniTeXOptions(new OutputMemoryTerminal());
		// The INITEX configuration's engine creates a PdfTeXJob as its Document.
		Document fromStream = options.getConfig().getEngine().createDocument(
			new ByteArrayInputStream("\\relax".getBytes(StandardCharsets.US_ASCII)), new ObjectModelDevice(), options);
		assertInstanceOf(PdfTeXJob.class, fromStream);
		assertNotNull(new TeXJob(new ObjectModelDevice(), options));
		assertNotNull(new TeXJob("job.tex", new ObjectModelDevice(), options));
	}

	@Test
	void iniTeXRunExpandsAMacroIntoAMessage()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		// \catcode`\#=6 is needed before #1 can act as a macro parameter.
		TeXJobResult result = run("\\catcode`\\{=1 \\catcode`\\}=2 \\catcode`\\#=6 \\def\\a#1{Hello #1}\\message{\\a{world}}\\end",
			iniTeXOptions(terminal));

		assertEquals(TeXJobResult.Spotless, result);
		assertTrue(terminal.getStream().toString().contains("Hello world"));
	}

	@Test
	void errorsAreReportedAndTheRunGoesOn()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobResult result = run("\\catcode`\\{=16 \\undefined\\end", options);

		assertEquals(TeXJobResult.ErrorMessageIssued, result);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("! Invalid code (16), should be in the range 0..15."));
		assertTrue(log.contains("! Undefined control sequence."));
	}

	@Test
	void ruleIsShippedOutAsAPage()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		// 1in is 72.27pt, which is 72 big points on the device. The 1in page offset puts the
		// rule's left edge at x 72.
		TeXJobResult result = run("\\catcode`\\{=1 \\catcode`\\}=2 \\hrule height 10pt width 1in depth 0pt\\end",
			iniTeXOptions(terminal), device);

		assertEquals(TeXJobResult.Spotless, result);
		assertTrue(terminal.getStream().toString().contains("(1 page"));
		assertEquals(1, device.getPages().size());
		// The page holds the rule; the unlicensed evaluation label comes after it.
		PageNode page = device.getPages().get(0);
		ImageNode rule = assertInstanceOf(ImageNode.class, page.getChild(0));
		assertEquals(72.0, rule.getBounds().getWidth(), 0.01);
		assertEquals(72.0, rule.getBounds().getX(), 0.01);
	}

	@Test
	void registersConditionalsAndTheAreEvaluated()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		// 5 + 7 = 12, so \ifnum takes the yes branch. \let makes \x act as \message, and 1.5pt
		// prints back unchanged.
		TeXJobResult result = run("\\catcode`\\{=1 \\catcode`\\}=2 \\count1=5 \\advance\\count1 by 7 "
			+ "\\ifnum\\count1=12 \\message{yes}\\else\\message{no}\\fi \\let\\x=\\message \\x{\\the\\count1}"
			+ "\\dimen2=1.5pt \\message{\\the\\dimen2}\\end", iniTeXOptions(terminal));

		assertEquals(TeXJobResult.Spotless, result);
		assertTrue(terminal.getStream().toString().contains("yes 12 1.5pt"));
	}

	@Test
	void groupsGlueAndIfxFollowTeX()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		// The inner \count1=3 is local to the braces, so the second message shows 0. \string\a
		// prints the macro's name rather than its expansion.
		TeXJobResult result = run("\\catcode`\\{=1 \\catcode`\\}=2 {\\count1=3 \\message{\\the\\count1}}\\message{\\the\\count1}"
			+ "\\skip3=1pt plus 2fil minus 1pt \\message{\\the\\skip3}\\def\\a{x}\\def\\b{x}\\ifx\\a\\b\\message{same}\\fi"
			+ "\\message{\\string\\a}\\end", iniTeXOptions(terminal));

		assertEquals(TeXJobResult.Spotless, result);
		assertTrue(terminal.getStream().toString().contains("3 0 1.0pt plus 2.0fil minus 1.0pt same \\a"));
	}

	@Test
	void boxesArePackedAndShippedOut()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		// \wd1 is the 10pt rule plus the 3pt kern plus the 2pt rule, which is 15pt.
		TeXJobResult result = run("\\catcode`\\{=1 \\catcode`\\}=2 \\vsize=100pt "
			+ "\\setbox1=\\hbox{\\vrule width 10pt height 5pt\\kern 3pt\\vrule width 2pt}\\message{\\the\\wd1}"
			+ "\\box1\\vskip 5pt\\hrule height 1pt width 20pt\\end", iniTeXOptions(terminal), device);

		assertEquals(TeXJobResult.Spotless, result);
		assertTrue(terminal.getStream().toString().contains("15.0pt"));
		assertEquals(1, device.getPages().size());
	}

	@Test
	void lettersStartAParagraphThatIsBrokenIntoLines()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		ObjectModelDevice device = new ObjectModelDevice();
		TeXJobResult result = run("\\catcode`\\{=1 \\catcode`\\}=2 \\hsize=100pt \\vsize=200pt \\parindent=10pt "
			+ "Hello\\par\\end", iniTeXOptions(terminal), device);

		// INITEX has no \\parfillskip stretch, so the one line is reported underfull, as in TeX.
		assertEquals(TeXJobResult.WarningIssued, result);
		assertTrue(terminal.getStream().toString().contains("Underfull \\hbox (badness 10000) in paragraph at lines 1--1"));
		assertEquals(1, device.getPages().size());
	}

	@Test
	void objectTeXTypesetsWithTheBundledFormat()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		ObjectModelDevice device = new ObjectModelDevice();
		// System.err is swapped for a buffer during the run and restored in finally. Any exception
		// trace printed by the run can then be checked, and later code sees the normal stream
		// again.
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		TeXJobResult result;
		try
		{
			result = run("Hello \\bye", options, device);
		}
		finally
		{
			System.setErr(err);
		}

		assertFalse(errors.toString().contains("Exception"), errors.toString());
		assertEquals(TeXJobResult.Spotless, result);
		assertEquals(1, device.getPages().size());
		assertEquals("Hello", ((TextNode)device.getPages().get(0).getChild(0)).getText());
	}

	@Test
	void tooManyGroupsExceedTheCapacity()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		// 130 nested \begingroup exceed the 127 grouping levels named in the message, so the job
		// stops with a fatal error while the groups are still opening.
		TeXJobResult result = run("\\begingroup".repeat(130) + "\\endgroup".repeat(130) + "\\end", options);

		assertEquals(TeXJobResult.FatalErrorStop, result);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("! TeX capacity exceeds, sorry [grouping levels=127]."), log);
	}
}
