/*
 * Checks the LaTeX repairer on one-file documents served from memory as doc.tex. Each test calls
 * repair, which builds the options, runs the repairer and reads back any repaired copy. The test
 * then calls report, which reads the terminal text of that same run. The tests cover inserting a
 * missing class, \begin{document}, \end{document} and packages, leaving a correct file alone,
 * flagging an unknown class, and deleting a second \begin{document}.
 */
package com.aspose.tex.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.FileOutputWorkingDirectory;
import com.aspose.tex.IInputWorkingDirectory;
import com.aspose.tex.OutputMemoryTerminal;
import com.aspose.tex.TeXInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The LaTeX repairer on small files: the repaired copy goes to the output directory, the report
 * to the terminal.
 */
@Timeout(120)
class LaTeXRepairerTest
{
	/**
	 * Replaced on each repair call and read by report, so report describes only the most recent
	 * repair.
	 */
	private OutputMemoryTerminal terminal;

	/** Repairs doc.tex holding source; returns the repaired file, or null when none was written. */
	private String repair(final String source, IGuessPackageCallback callback) throws IOException
	{
		LaTeXRepairerOptions options = new LaTeXRepairerOptions();
		terminal = new OutputMemoryTerminal();
		// Only the name doc.tex yields data; any other name gets a TeXInputStream over a null
		// stream.
		options.setInputWorkingDirectory(new IInputWorkingDirectory()
		{
			public TeXInputStream getFile(String fileName, boolean strict)
			{
				return new TeXInputStream(fileName.equals("doc.tex")
						? new ByteArrayInputStream(source.getBytes(StandardCharsets.US_ASCII)) : null, fileName);
			}

			public void close()
			{
			}
		});
		FileOutputWorkingDirectory written = new FileOutputWorkingDirectory();
		options.setOutputWorkingDirectory(written);
		options.setTerminalOut(terminal);
		options.setGuessPackageCallback(callback);
		new LaTeXRepairer("doc.tex", options).run();
		// A null reader means the repairer wrote no repaired copy, which is what
		// leavesACorrectFileAsItIs expects.
		InputStream fixed = written.getFile("doc.tex", true).getReader();
		// Windows line endings are folded to \n so the expected strings hold on any platform.
		return fixed == null ? null : new String(fixed.readAllBytes(), StandardCharsets.US_ASCII).replace("\r\n", "\n");
	}

	private String report()
	{
		return terminal.getStream().toString().replace("\r\n", "\n");
	}

	@Test
	void addsTheClassTheBeginTheEndAndGraphicx() throws IOException
	{
		// With the class, begin and end all missing, the repairer adds all three and also graphicx
		// for \includegraphics. The report lists the messages in the order shown below.
		String fixed = repair("Some text \\includegraphics{a.png}\n", null);
		assertEquals("\\documentclass{article}\n\\usepackage{graphicx}\n\\begin{document}\n"
				+ "Some text \\includegraphics{a.png}\n\\end{document}\n", fixed);
		assertEquals("\\documentclass is missing in the original file. Inserted at the beginning.\n"
				+ "\\begin{document} is missing in the original file. Inserted at line 1, pos. 0.\n"
				+ "The command \\includegraphics at line 1, pos. 0 is undefined. \\usepackage{graphicx} is inserted in the preamble\n"
				+ "    since the 'graphicx' package supposedly defines the command.\n"
				+ "\\end{document} is missing in the original file. Inserted at the end.\n", report());
	}

	@Test
	void insertsThePackageTheCallbackNamesForAnUnknownEnvironment() throws IOException
	{
		String fixed = repair("\\documentclass[11pt]{article}\n\\begin{document}\n\\begin{foo}x\\end{foo}\n\\end{document}\n",
				(name, environment) -> environment && name.equals("foo") ? "amsmath" : null);
		assertEquals("\\documentclass[11pt]{article}\n\\usepackage{amsmath}\n\\begin{document}\n"
				+ "\\begin{foo}x\\end{foo}\n\\end{document}\n", fixed);
		assertTrue(report().startsWith("The environment \\foo at line 3, pos. 0 is undefined. \\usepackage{amsmath} is inserted"), report());
	}

	@Test
	void leavesACorrectFileAsItIs() throws IOException
	{
		assertNull(repair("\\documentclass{article}\n\\begin{document}\nHello.\n\\end{document}\n", null));
		assertEquals("There are no critical errors in the fixed file.\n", report());
	}

	@Test
	void reportsAnUnknownClass() throws IOException
	{
		repair("\\documentclass{foo}\n\\begin{document}\nHello.\n\\end{document}\n", null);
		assertTrue(report().startsWith("The document class 'foo' in the original file is unknown to the system.\n"), report());
	}

	@Test
	void keepsTheFirstBeginDocumentAndDeletesAnExtraOneWhole() throws IOException
	{
		assertEquals("\\documentclass{article}\n\\usepackage{graphicx}\n\\begin{document}\nA \\includegraphics{x.png} here.\n\\end{document}\n",
				repair("\\documentclass{article}\n\\begin{document}\nA \\includegraphics{x.png} here.\n\\end{document}\n", null));
		assertTrue(report().startsWith("The command \\includegraphics at line 3"), report());
		// The graphicx message takes two lines because of its "since ..." continuation, so a count
		// of two lines means it is the only message. split drops the trailing empty string.
		assertEquals(2, report().split("\n").length, report());

		String extra = "Extra \\begin{document} occurred in the original file. Deleted at line 4, pos. 0.\n";
		// The extra \begin{document} is removed but its line break stays, which leaves an empty
		// line between A and More.
		assertEquals("\\documentclass{article}\n\\begin{document}\nA\n\nMore.\n\\end{document}\n",
				repair("\\documentclass{article}\n\\begin{document}\nA\n\\begin{document}\nMore.\n\\end{document}\n", null));
		assertTrue(report().contains(extra), report());

		String fixed = repair("\\documentclass{article}\n\\begin{document}\nA \\includegraphics{x.png} and \\textcolor{red}{r} and \\boldsymbol{x}.\n"
				+ "\\begin{document}\nMore.\n\\end{document}\n", null);
		assertTrue(fixed.startsWith("\\documentclass{article}\n\\usepackage{graphicx}\n"), fixed);
		assertTrue(fixed.endsWith("\\begin{document}\nA \\includegraphics{x.png} and \\textcolor{red}{r} and \\boldsymbol{x}.\n\nMore.\n\\end{document}\n"), fixed);
		assertTrue(report().contains(extra), report());
		// One less than the number of pieces is the number of times "Consider using" occurs:
		// exactly two here. In the repaired file only graphicx is inserted after the class.
		assertEquals(2, report().split("Consider using").length - 1, report());
	}
}
