package com.aspose.tex.internal.blend;

/**
 * Thrown by a visitor to end a page-tree walk early; what was drawn so far stays.
 */
public class RenderStopException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public RenderStopException()
	{
	}
}
