/*
 * Memory stream whose getOutputStream wraps it in a NondisposableOutputStream; dispose rewinds to
 * position zero, then calls the base dispose with false.
 */
package com.aspose.tex;

import java.io.OutputStream;

class MemoryOutputStream
	extends com.aspose.tex.internal.io.MemoryStream
{
	public MemoryOutputStream()
	{
	}

	public MemoryOutputStream(byte[] buffer)
	{
		super(buffer);
	}

	@Override
	public OutputStream getOutputStream()
	{
		return new NondisposableOutputStream(this);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		this.setPosition(0L);
		super.dispose(false);
	}
}
