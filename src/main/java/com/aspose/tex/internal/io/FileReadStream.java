package com.aspose.tex.internal.io;

/**
 * A FileStream that opens an existing file for shared reading.
 */
public class FileReadStream extends FileStream implements FileReadable {

	public FileReadStream(String path) {

		super(path, FileMode.OPEN, FileAccess.READ, FileShare.READ);
	}
}
