package com.aspose.tex.internal.l227;

/**
 * Supplies the stream a log is written to.
 */
public interface I31
{
	java.io.OutputStream lif();
}
