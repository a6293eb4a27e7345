package com.aspose.tex.internal.loading;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.io.OutputFile;

import java.util.List;

/**
 * Reads the pages of an image document (XPS and the like) into page nodes.
 */
public interface PageReader
{
	/**
	 * Reads the pages of the document in the stream; the page number must exist in it.
	 */
	List<PageNode> read(OutputFile file, int pageNumber) throws Exception;
}
