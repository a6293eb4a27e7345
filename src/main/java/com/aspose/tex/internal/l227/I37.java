package com.aspose.tex.internal.l227;

/**
 * Log provider that keeps the log in memory.
 */
public class I37 implements I31
{
	private final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();

	public java.io.OutputStream lif()
	{
		return log;
	}
}
