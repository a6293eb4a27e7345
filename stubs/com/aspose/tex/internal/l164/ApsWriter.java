package com.aspose.tex.internal.l164;

import com.aspose.tex.internal.io.OutputFile;

/**
 * Stand-in for the reader of the maker's APS page-tree format, which is not part of this project.
 * It recognises no APS document, so its callers report the stream as invalid.
 */
public class ApsWriter
{
	/**
	 * Reads an APS document from a stream.
	 * @return Always null: no document is recognised
	 */
	public Object load(OutputFile input)
	{
		return null;
	}
}
