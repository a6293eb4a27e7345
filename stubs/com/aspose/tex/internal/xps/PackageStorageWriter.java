package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.io.OutputFile;

/**
 * Stand-in for the maker's XPS package writer, which is not part of this project: creating one
 * throws, so documents cannot be saved as XPS.
 */
class PackageStorageWriter
{
	static final String MESSAGE = "Saving XPS packages needs the package writer engine, which is not part of this project.";
	
	PackageStorageWriter()
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	void write(OutputFile output)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
}
