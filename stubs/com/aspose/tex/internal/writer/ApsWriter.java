package com.aspose.tex.internal.writer;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.io.OutputFile;

/**
 * Stand-in for the maker's writer of its own page-node file format (.aps), which is not part of
 * this project: it writes nothing and says so.
 */
public class ApsWriter
{
	public void write(OutputFile file, PageNode page, boolean close)
	{
		throw new UnsupportedOperationException("The .aps page format writer is not available");
	}
}
