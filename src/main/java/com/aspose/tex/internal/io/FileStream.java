/*
 * Opens a disk file through RandomAccessFile. The FileMode value becomes existence checks plus an
 * initial truncate or seek to the end, and the FileAccess write bit chooses mode "rw" or "r".
 * Reads, writes, length and position all delegate to the one handle, with IOException rethrown
 * unchecked, and dispose closes it.
 */
package com.aspose.tex.internal.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * An OutputFile over a file on disk (RandomAccessFile), opened with the C# FileMode and
 * FileAccess values. The share mode is accepted and not enforced.
 */
public class FileStream extends OutputFile {

// Fields

	private final String path;
	private final RandomAccessFile file;

// Constructors

	public FileStream(String path, int mode, int access, int share) {

		this.path = path;
		final File f = new File(path);
		final boolean exists = f.exists();

		// These checks run before anything is opened, so CREATE_NEW on an existing file and OPEN
		// or TRUNCATE on a missing one fail without touching the disk.
		if (mode == FileMode.CREATE_NEW && exists) {
			throw new FileIOException("The file '" + path + "' already exists.");
		}
		if ((mode == FileMode.OPEN || mode == FileMode.TRUNCATE) && !exists) {
			throw new FileNotFoundException2("Could not find file '" + path + "'.", path);
		}
		try {
			// Mode "rw" creates a missing file, which is how CREATE and APPEND start a new one.
			// Mode "r" opens read-only, so a later write throws.
			file = new RandomAccessFile(f, (access & FileAccess.WRITE) != 0 ? "rw" : "r");
			if (mode == FileMode.CREATE || mode == FileMode.TRUNCATE) {
				file.setLength(0);
			}
			else if (mode == FileMode.APPEND) {
				file.seek(file.length());
			}
		} catch (FileNotFoundException e) {
			throw new FileNotFoundException2(e.getMessage(), path, e);

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

// Properties

	public String getPath() {

		return path;
	}

// OutputFile

	@Override
	public int read(byte[] buffer, int offset, int count) {

		try {
			// RandomAccessFile returns -1 at end of file, and clamping turns that into 0 bytes
			// read.
			return Math.max(0, file.read(buffer, offset, count));

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {

		try {
			file.write(buffer, offset, count);

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public long getLength() {

		try {
			return file.length();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public long getPosition() {

		try {
			return file.getFilePointer();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void setPosition(long value) {

		try {
			file.seek(value);

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected void dispose(boolean disposing) {

		try {
			file.close();

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
