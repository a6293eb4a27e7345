package com.aspose.tex.internal.postscript;

/**
 * Thrown when a PostScript document cannot be written.
 */
public class DocumentException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public DocumentException(String message)
	{
		super(message);
	}
}
