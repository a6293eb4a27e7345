/*
 * Builds a plain format with INITEX from the texmf sources on disk, then loads that format in a
 * second job and compares the boxes it shows with TeX's. TexmfDirectory indexes source files by
 * name for the first job. The dumped format lands in an in-memory output directory, which an
 * anonymous input directory hands to FormatProvider for the second job. The test depends on the
 * texmf-dist tree existing at the path the constructor walks.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Knuth's plain.tex from Debian's texlive-base made into a format by INITEX, and a job that loads
 * it and typesets text, math and an alignment as TeX does.
 */
@Timeout(120)
class PlainFormatTest
{
	/**
	 * The TeX sources of texlive-base's texmf tree, found by file name as TeX's file search does.
	 */
	static final class TexmfDirectory implements IInputWorkingDirectory
	{
		/**
		 * Maps a bare file name to the first path found with that name. putIfAbsent ignores any
		 * later file of the same name, so the order of the folders decides which file wins.
		 */
		private final Map<String, Path> files = new HashMap<String, Path>();

		TexmfDirectory(String... folders) throws IOException
		{
			// Files.walk throws if a folder does not exist, so every named folder must be present.
			// Each walk's stream is closed by the try block.
			for (String folder : folders)
				try (Stream<Path> paths = Files.walk(Paths.get("/usr/share/texlive/texmf-dist/tex", folder)))
				{
					paths.filter(Files::isRegularFile).forEach(p -> files.putIfAbsent(p.getFileName().toString(), p));
				}
		}

		public TeXInputStream getFile(String fileName, boolean strict)
		{
			// Only the last element of the requested name is looked up, so any folder part is
			// dropped. An unknown name yields a TeXInputStream with a null stream and the name as
			// requested.
			Path path = files.get(Paths.get(fileName).getFileName().toString());
			try
			{
				InputStream stream = path == null ? null : Files.newInputStream(path);
				return new TeXInputStream(stream, path == null ? fileName : path.toString());
			}
			catch (IOException e)
			{
				// An I/O failure while opening a listed file is rethrown as an unchecked
				// exception.
				throw new RuntimeException(e);
			}
		}

		public void close() { }
	}

	@Test
	void plainFormatTypesetsMathAndAlignmentsAsTeXDoes(@TempDir Path dir) throws IOException
	{
		Path ini = dir.resolve("format.tex");
		// The format source does nothing but \input plain and then \dump.
		Files.write(ini, "\\input plain \\dump".getBytes(StandardCharsets.US_ASCII));
		OutputMemoryTerminal terminal = new OutputMemoryTerminal();
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectIniTeX());
		FileOutputWorkingDirectory written = new FileOutputWorkingDirectory();
		options.setOutputWorkingDirectory(written);
		options.setInputWorkingDirectory(new TexmfDirectory("plain", "generic/hyphen"));
		options.setTerminalOut(terminal);
		// The job name makes the dumped file plain.fmt, the same name that is given to
		// FormatProvider below.
		options.setJobName("plain");
		TeXJob.createFormat(ini.toString(), options);
		String log = terminal.getStream().toString();
		assertTrue(log.contains("Beginning to dump on file plain.fmt"), log);
		assertTrue(log.contains("Hyphenation trie of length 6075 has 181 ops out of 35111"), log);
		assertTrue(!log.contains("\n! "), log);

		// Reads from written, so the second job loads the format the first job has just dumped.
		IInputWorkingDirectory formats = new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict) { return written.getFile(fileName, strict); }
			public void close() { }
		};
		terminal = new OutputMemoryTerminal();
		options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX(new FormatProvider(formats, "plain")));
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		ObjectModelDevice device = new ObjectModelDevice();
		// \tracingonline=1 sends the \showbox output to the terminal as well, which is where log
		// is read from here.
		String input = "\\showboxdepth=10 \\showboxbreadth=100 \\tracingonline=1 \\setbox0\\hbox{$x^2+y_1$}\\showbox0"
			+ " \\setbox1\\vbox{\\halign{#\\hfil&&\\quad#\\cr a&b\\cr\\noalign{\\hrule}dd&e\\cr}}\\showbox1 Text \\bye";
		new TeXJob(new ByteArrayInputStream(input.getBytes(StandardCharsets.US_ASCII)), device, options).run();
		log = terminal.getStream().toString();
		// TeX's layout (tex -ini with plain.tex gives the same lines).
		assertTrue(log.contains("\\hbox(8.14003+1.94444)x31.81248\n.\\mathon\n.\\teni x\n.\\hbox(4.51111+0.0)x4.48613, shifted -3.62892\n"
			+ "..\\sevenrm 2\n.\\glue(\\medmuskip) 2.22217 plus 1.11108 minus 2.22217\n.\\tenrm +\n"
			+ ".\\glue(\\medmuskip) 2.22217 plus 1.11108 minus 2.22217\n.\\teni y\n.\\hbox(4.51111+0.0)x4.48613, shifted 1.49998\n"
			+ "..\\sevenrm 1\n.\\mathoff\n"), log);
		// The && in the preamble repeats the template \quad# for every column after the first, so
		// b gets the 10pt quad glue while a gets \hfil.
		assertTrue(log.contains("\\vbox(14.28888+0.0)x26.66673\n.\\hbox(6.94444+0.0)x26.66673\n..\\glue(\\tabskip) 0.0\n"
			+ "..\\hbox(6.94444+0.0)x11.11115, glue set 6.11113fil\n...\\tenrm a\n...\\glue 0.0 plus 1.0fil\n..\\glue(\\tabskip) 0.0\n"
			+ "..\\hbox(6.94444+0.0)x15.55559\n...\\glue 10.00002\n...\\tenrm b\n..\\glue(\\tabskip) 0.0\n.\\rule(0.4+0.0)x26.66673\n"), log);
		assertEquals(1, device.getPages().size());
	}
}
