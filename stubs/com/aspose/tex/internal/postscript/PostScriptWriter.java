package com.aspose.tex.internal.postscript;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.imaging.ExportOptions;

import java.io.OutputStream;

/**
 * Stand-in for the maker's PostScript writer of page nodes, which is not part of this project:
 * it writes nothing and says so.
 */
public class PostScriptWriter
{
	public static void write(PageNode[] pages, OutputStream output, ExportOptions options, int flags)
	{
		throw new UnsupportedOperationException("PostScript output of page nodes is not available");
	}
}
