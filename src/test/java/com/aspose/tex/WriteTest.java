/*
 * Runs a small iniTeX job that opens stream 3 and writes to it both at once and at shipout, then
 * checks which text reached the file out.tex and which reached the terminal. The immediate writes
 * happen while the input is read; the other writes and the \closeout are deferred until the page
 * made by \hrule is shipped out.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The extensions: \openout, \write and \closeout, at once and on a shipped page.
 */
@Timeout(60)
class WriteTest
{
	@Test
	void writesGoToTheOpenFileElseToTheTerminal() throws Exception
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		// \romannumeral4 gives "iv". The deferred \write3 expands \the\count0 at shipout, after
		// \count0=7, so it gives "page 7". The | becomes a line break through \newlinechar. The
		// deferred \closeout3 runs before \write3{closed}, so "closed" goes to the terminal, as
		// stream 16 always does.
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 "
			+ "\\immediate\\openout3=out \\immediate\\write3{first \\romannumeral4}"
			+ "\\immediate\\write16{to terminal}\\newlinechar=`\\|"
			+ "\\write3{page \\the\\count0|two}\\closeout3 \\write3{closed}\\count0=7 \\hrule\\end", options);

		assertEquals(TeXJobResult.Spotless, result);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("to terminal") && log.contains("closed"), log);
		BufferedReader file = new BufferedReader(new InputStreamReader(
			((FileOutputWorkingDirectory)options.getOutputWorkingDirectory()).getFile("out.tex", true).getStream()));
		// The file's three lines are "first iv", "page 7" and "two", joined back with | for one
		// comparison.
		assertEquals("first iv|page 7|two", file.lines().collect(Collectors.joining("|")));
	}
}
