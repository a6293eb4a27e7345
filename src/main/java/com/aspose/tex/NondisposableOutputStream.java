package com.aspose.tex;

import java.io.OutputStream;

import com.aspose.tex.internal.io.OutputFile;

/**
 * An OutputStream writing into an OutputFile at its current position; closing it only flushes,
 * the file stays open.
 */
class NondisposableOutputStream
	extends OutputStream
{
	private final OutputFile file;

	public NondisposableOutputStream(OutputFile file)
	{
		this.file = file;
	}

	@Override
	public void write(int b)
	{
		file.write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		file.write(buffer, offset, count);
	}

	@Override
	public void flush()
	{
		file.flush();
	}

	@Override
	public void close()
	{
		file.flush();
	}
}
