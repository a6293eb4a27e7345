package com.aspose.tex.internal.postscript;

/**
 * Stops the processing of a PostScript document; merging lets it through instead of recording it
 * and going on with the next file.
 */
public class AbortException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public AbortException(String message)
	{
		super(message);
	}
}
