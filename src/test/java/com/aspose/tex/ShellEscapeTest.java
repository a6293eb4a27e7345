/*
 * Runs one plain document full of \write18 calls under two shell modes, then reads the files and
 * the log the run leaves. run builds fresh options and a fresh in-memory output directory,
 * registers Join, runs DOCUMENT and returns the transcript. read fetches files from that same
 * directory, so it only works after run. Under ShellRestricted, base64 and the registered join are
 * executed while cat is refused. With the default mode, every call is disabled.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.aspose.tex.commandline.Executable;
import com.aspose.tex.commandline.Write18Exception;

/**
 * Shell escape: \write18 runs the registered executables only with ShellMode.ShellRestricted.
 */
@Timeout(60)
class ShellEscapeTest
{
	/** A caller's executable: joins its arguments with commas into the file after "&gt;". */
	static class Join extends Executable
	{
		public String getCommandName()
		{
			return "join";
		}

		public void execute(String[] args) throws Write18Exception
		{
			// An empty argument list is reported as an error. The run still goes on, and the
			// message appears on the terminal, as the first test checks.
			if (args.length == 0)
				throw new Write18Exception("join: nothing to join.");
			try
			{
				// Writes to the redirect stream, which is the file named after > in the \write18
				// text.
				getOutputRedirectStream().write(String.join(",", args).getBytes(StandardCharsets.US_ASCII));
			}
			catch (IOException ex)
			{
				throw new Write18Exception("join: cannot write.");
			}
		}
	}

	/**
	 * The last \write18 has no \immediate, so it runs at shipout, and \the\count0 expands then to
	 * give page,1. The x makes that page exist.
	 */
	private static final String DOCUMENT = "\\immediate\\openout1=in.txt \\immediate\\write1{Hello, shell!}\\immediate\\closeout1 "
		+ "\\immediate\\write18{base64 in.txt > out.b64}\\immediate\\write18{join a b > j.txt}"
		+ "\\immediate\\write18{join}\\immediate\\write18{cat in.txt}\\write18{join page \\the\\count0 > p.txt}x\\bye";

	private final OutputMemoryTerminal terminal = new OutputMemoryTerminal();
	/**
	 * Set by each call of run and used by read afterwards.
	 */
	private FileOutputWorkingDirectory files;

	private String run(ShellMode mode)
	{
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectTeX());
		options.setOutputWorkingDirectory(files = new FileOutputWorkingDirectory());
		options.setTerminalOut(terminal);
		options.setInteraction(Interaction.NonstopMode);
		if (mode != null)
			options.setShellMode(mode);
		options.getExecutables().add(new Join());
		TeXJobTest.run(DOCUMENT, options);
		return read("texput.log");
	}

	private String read(String name)
	{
		try (InputStream in = files.getFile(name, true).getStream())
		{
			// A file that was never written gives a null stream, which is returned here as null.
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.US_ASCII).replace("\r\n", "\n");
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Test
	void restrictedShellRunsRegisteredExecutables()
	{
		String log = run(ShellMode.ShellRestricted);

		// out.b64 must decode back to exactly the bytes of in.txt.
		assertArrayEquals(read("in.txt").getBytes(StandardCharsets.US_ASCII), Base64.getDecoder().decode(read("out.b64")));
		assertEquals("a,b", read("j.txt"));
		assertEquals("page,1", read("p.txt"));
		assertTrue(log.contains("runsystem(base64 in.txt > out.b64)...executed.\n\nrunsystem(join a b > j.txt)...executed."), log);
		assertTrue(log.contains("runsystem(join)...executed.") && log.contains("runsystem(cat in.txt)...disabled (restricted)."), log);
		assertTrue(terminal.getStream().toString().contains("\njoin: nothing to join.\n"), terminal.getStream().toString());
	}

	@Test
	void shellEscapeIsOffByDefault()
	{
		String log = run(null);

		assertTrue(log.contains("runsystem(base64 in.txt > out.b64)...disabled.\n\nrunsystem(join a b > j.txt)...disabled."), log);
		assertNull(read("out.b64"));
		assertNull(read("j.txt"));
		assertNull(read("p.txt"));
	}
}
