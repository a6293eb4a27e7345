/*
 * Checks the format round trip. An INITEX job fills registers, macros, a font, a \chardef,
 * lowercase codes, a pattern and a hyphenation exception, then \dump writes texput.fmt into its
 * output working directory. A second job is not INITEX; it loads that format through a
 * FormatProvider reading the first job's output directory, then typesets and reports the stored
 * values. A last test checks that \dump inside a group ends the job with a fatal error.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * \dump and the format round trip: what INITEX stores in &lt;jobname&gt;.fmt a job with that
 * format gets back.
 */
@Timeout(60)
class FormatTest
{
	@Test
	void registersMacrosFontsPatternsAndExceptionsSurviveTheDumpAndTheReload()
	{
		// pretolerance=-1 forces the hyphenating pass, and hbadness=0 makes the box report its
		// line, so the log shows a-b from the pattern and cd-e from the exception. The message
		// then reports the counts, the macro, the width of AVfi with its kerns and ligature, the
		// font's quad, the catcode of { and \meaning of \c.
		String show = "\\setbox1\\vbox{\\hsize=100pt \\x\\parfillskip=0pt \\pretolerance=-1 \\hbadness=0 \\ ab cde\\par}"
			+ "\\setbox0\\hbox{\\x AVfi}\\message{\\the\\count42,\\the\\count300 \\greet{you} \\the\\wd0 \\the\\fontdimen6\\x\\space\\the\\catcode`\\{ \\meaning\\c}";
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\catcode`\\#=6 \\count42=1234 \\count300=56 \\def\\greet#1{Hello #1!}\\def\\space{ }"
			+ "\\defaulthyphenchar=`- \\font\\x=cmr10 \\chardef\\c=65 \\lccode`a=`a \\lccode`b=`b \\lccode`c=`c \\lccode`d=`d \\lccode`e=`e \\patterns{a1b}\\hyphenation{cd-e}\\dump", options);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("Beginning to dump on file texput.fmt\n (preloaded format=texput "), log);
		// The dump statistics must count the one preloaded font and the single \hyphenation entry.
		assertTrue(log.contains("\\font\\x=cmr10\n300 words of font info for 1 preloaded font\n1 hyphenation exception\n"), log);

		// The cast works only because iniTeXOptions gave the first job a
		// FileOutputWorkingDirectory. The anonymous directory below serves its files, texput.fmt
		// included, as input.
		FileOutputWorkingDirectory written = (FileOutputWorkingDirectory)options.getOutputWorkingDirectory();
		IInputWorkingDirectory dir = new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict) { return written.getFile(fileName, strict); }
			public void close() { }
		};
		terminal = new OutputMemoryTerminal();
		// consoleAppOptions with an ObjectTeX config built on the dumped "texput" format makes a
		// non-INITEX job. That is why the \dump appended at the next run is refused.
		options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX(new FormatProvider(dir, "texput")));
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		TeXJobTest.run(show + "\\dump", options);
		log = terminal.getStream().toString();
		assertTrue(log.contains("[] \\x a-b cd-e\n"), log);
		// 1234 and 56 come from \count42 and \count300, and "Hello you!" from \greet. 19.44447pt
		// and 10.00002pt are the box width and \fontdimen6 of the reloaded font. 1 is the catcode
		// of {, and \char"41 is \c=65.
		assertTrue(log.contains("1234,56Hello you! 19.44447pt10.00002pt 1\\char\"41"), log);
		assertTrue(log.contains("(\\dump is performed only by INITEX)"), log);
	}

	@Test
	void dumpInsideAGroupIsFatal() throws java.io.IOException
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		// The group is still open when \dump runs at level 1, which makes the error fatal.
		assertEquals(TeXJobResult.FatalErrorStop, TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 {\\dump}", options));
		String log = terminal.getStream().toString();
		assertTrue(log.contains("(\\end occurred inside a group at level 1)"), log);
		assertTrue(log.contains("! You can't dump inside a group."), log);
		// The help text is checked in texput.log read back from the output directory.
		log = new String(((FileOutputWorkingDirectory)options.getOutputWorkingDirectory()).getFile("texput.log", true).getStream().readAllBytes());
		assertTrue(log.contains("`{...\\dump}' is a no-no."), log);
	}
}
