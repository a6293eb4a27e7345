/*
 * Runs INITEX jobs that exercise \csname, \input, \openin with \read, and reading from the
 * terminal, then checks what the terminal stream and the transcript hold. Each test builds its
 * options through TeXJobTest.iniTeXOptions with an OutputMemoryTerminal, runs a TeXJob on a
 * page-collecting device, and searches the captured text with contains. The first test writes its
 * sources into a JUnit temporary folder. It serves one more file from an in-memory zip, set as the
 * input working directory, so \input has to find files in both places.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Expansion and input: \csname, \input of files beside the main file and in the input working
 * directory, \openin and \read, a missing file, and lines typed on the input terminal.
 */
@Timeout(60)
class InputAndExpansionTest
{
	@Test
	void csnameInputAndReadFollowTeX(@TempDir Path dir) throws IOException
	{
		// side.tex sits beside main.tex and is found by that path. zipped.tex exists only in the
		// zip, so its message shows that the input working directory was searched.
		Files.writeString(dir.resolve("side.tex"), "\\message{side}\n");
		// The braces span the line break, so the first \read joins both lines into one balanced
		// value. The second \read then reaches end of file, which makes \ifeof3 true.
		Files.writeString(dir.resolve("data.tex"), "first {line\nof} data\n");
		// INITEX starts with no group characters, so the catcodes of the braces are set first.
		// \input missing in nonstop mode ends the job, hence the FatalErrorStop checked below.
		Files.writeString(dir.resolve("main.tex"), "\\catcode`\\{=1 \\catcode`\\}=2\n"
			+ "\\expandafter\\def\\csname a b\\endcsname{built}\\message{\\csname a b\\endcsname}\n"
			+ "\\input side \\input zipped\n"
			+ "\\openin3=data \\read3 to\\x \\message{[\\x]}\\read3 to\\x \\ifeof3 \\message{eof}\\fi\n"
			+ "\\input missing\n");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			out.putNextEntry(new ZipEntry("zipped.tex"));
			// \endinput stops the file at the end of the current line, so "this line" is still
			// shown and "not read" never is.
			out.write("\\message{zipped}\\endinput\\message{this line}\n\\message{not read}\n".getBytes(StandardCharsets.US_ASCII));
		}
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		options.setInteraction(Interaction.NonstopMode);
		// The zip bytes are complete only after the try block has closed the ZipOutputStream,
		// which writes the archive's central directory.
		options.setInputWorkingDirectory(new InputZipDirectory(new ByteArrayInputStream(zip.toByteArray()), ""));

		// The transcript main.log is kept by this directory and read back at the end of the test.
		FileOutputWorkingDirectory output = new FileOutputWorkingDirectory();
		options.setOutputWorkingDirectory(output);

		TeXJobResult result = new TeXJob(dir.resolve("main.tex").toString(), new ObjectModelDevice(), options).run();

		assertEquals(TeXJobResult.FatalErrorStop, result);
		// Lines are broken at the terminal width, which depends on the length of the folder name.
		String text = terminal.getStream().toString().replaceAll("\\s+", " ");
		// Whitespace was collapsed to single spaces, so this expected sequence of messages and
		// file brackets no longer depends on where lines were broken.
		assertTrue(text.contains("main.tex built (side.tex side) (zipped.tex zipped this line) [first {line of} data ] eof"), text);
		assertTrue(text.contains("! I can't find file `missing.tex'."), text);
		// As in TeX, the help of the emergency stop goes to the transcript only.
		String log = new String(output.getFile("main.log", true).getStream().readAllBytes(), StandardCharsets.US_ASCII);
		assertTrue(log.contains("*** (job aborted, file error in nonstop mode)"), log);
	}

	@Test
	void terminalLinesAreReadWithoutAnInputFile()
	{
		String typed = "\\catcode`\\{=1 \\catcode`\\}=2 \\read16 to\\x \\x\n\\message{typed}\\end\n";
		InputStream in = new ByteArrayInputStream(typed.getBytes(StandardCharsets.US_ASCII));
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXJobTest.iniTeXOptions(terminal);
		// No terminal class of the library reads from memory: this one types the lines above.
		options.setTerminalIn(new IInputTerminal()
		{
			// The reader wraps the same stream that getStream returns, so both views share one
			// read position.
			private final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));

			public BufferedReader getReader() { return reader; }

			public InputStream getStream() { return in; }
		});

		TeXJobResult result = new TeXJob(new ObjectModelDevice(), options).run();

		assertEquals(TeXJobResult.Spotless, result);
		// Carriage returns are dropped so the expected prompt and echoed line can be written with
		// line feeds only.
		String log = terminal.getStream().toString().replace("\r", "");
		assertTrue(log.contains("\\x=\\message{typed}\\end"), log);
		assertTrue(log.contains("typed"), log);
	}

	@Test
	void superscriptCharacterEndsALineWithoutEndlinechar()
	{
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		// With \endlinechar=-1 nothing is appended to a line, so the ^ that ends the second line
		// has no following character to form a ^^ pair and is kept as itself.
		TeXJobResult result = TeXJobTest.run("\\catcode`\\{=1 \\catcode`\\}=2 \\catcode`\\^=7 \\endlinechar=-1 \\message{a\nb^\n}\\end",
			TeXJobTest.iniTeXOptions(terminal));

		assertEquals(TeXJobResult.Spotless, result);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("a b^"), log);
	}
}
