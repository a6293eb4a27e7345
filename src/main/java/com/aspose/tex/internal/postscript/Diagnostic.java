package com.aspose.tex.internal.postscript;

/**
 * An error or warning met while processing a PostScript document; thrown, or kept in a device's
 * list of diagnostics.
 */
public class Diagnostic extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public Diagnostic(String message)
	{
		super(message);
	}
}
