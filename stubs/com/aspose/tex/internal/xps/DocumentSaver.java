package com.aspose.tex.internal.xps;

/**
 * Stand-in for the maker's serializer of an XPS document model into a package, which is not part
 * of this project; see {@link PackageStorageWriter}.
 */
class DocumentSaver
{
	DocumentSaver(XpsDocument2 document, PackageStorageWriter writer)
	{
		throw new UnsupportedOperationException(PackageStorageWriter.MESSAGE);
	}
	
	void run()
	{
		throw new UnsupportedOperationException(PackageStorageWriter.MESSAGE);
	}
	
	PackageStorageWriter getWriter()
	{
		throw new UnsupportedOperationException(PackageStorageWriter.MESSAGE);
	}
}
