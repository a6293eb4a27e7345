package com.aspose.tex.internal.interpreter;

/**
 * Stand-in for what the PostScript interpreter learns about a document during a pass; here only
 * the %%BoundingBox as [llx, lly, urx, ury], or null when none was found.
 */
public class DocumentInfo
{
	private int[] boundingBox;
	
	public int[] getBoundingBox()
	{
		return boundingBox;
	}
}
