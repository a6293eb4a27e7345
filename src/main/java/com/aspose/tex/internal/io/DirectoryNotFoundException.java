package com.aspose.tex.internal.io;

/**
 * Thrown when a directory to list does not exist.
 */
public class DirectoryNotFoundException extends FileIOException {

	public DirectoryNotFoundException(String message) {

		super(message);
	}
}
