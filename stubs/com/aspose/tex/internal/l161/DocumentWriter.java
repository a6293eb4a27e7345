package com.aspose.tex.internal.l161;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.l57.DocumentInfo;

/**
 * Stand-in for the maker's XPS writer for APS page trees, which is not part of this project:
 * creating one throws, so APS input cannot be converted to an XPS package.
 */
public class DocumentWriter
{
	private static final String MESSAGE = "Converting APS pages to XPS needs the XPS writer engine, which is not part of this project.";
	
	public DocumentWriter(DocumentInfo info, WriterOptions options)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public void add(DrawNode page)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public void finish()
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	/**
	 * The written package.
	 */
	public DocumentWriter getOutput()
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public void write(OutputFile output)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
}
