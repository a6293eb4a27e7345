/*
 * Represents a file by the full path resolved at construction, keeping the given string as name
 * for toString and error messages. The opening helpers all funnel into open(mode, access, share),
 * except the no-argument open, which calls FileUtil directly; that method refuses existing
 * directories and builds a FileStream, and the reader and writer helpers wrap the result. Move,
 * copy and replace validate their names and then delegate to FileUtil; among them, only moveTo
 * changes this object's path.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.ArgumentNullException;
import com.aspose.tex.internal.core.GeneratorAttribute;
import com.aspose.tex.internal.core.StringUtils;

import java.io.File;

@GeneratorAttribute
public final class FileInfo extends FileSystemInfo {

// Fields

	@SuppressWarnings("unused")
	private boolean readOnly;

// Constructors

	public FileInfo(String fileName) {

		if (fileName == null) {
			throw new ArgumentNullException("fileName");
		}
		validatePath(fileName);
		name = fileName;
		// The path is resolved to an absolute path, while name keeps the string exactly as given.
		path = PathUtil.getFullPath(fileName);
	}

// Properties

	@Override
	public boolean exists2() {

		return new File(path).exists();
	}

	public boolean exists() {

		return exists2();
	}

	@Override
	public String getName() {

		// Because this is derived from path, it reflects the new location after moveTo, while
		// toString still returns the original string.
		return PathUtil.getFileName(path);
	}

	public long getLength() {

		if (!exists2()) {
			// The message names the file by the constructor string, not by the full path.
			throw new FileNotFoundException2(
				StringUtils.concat("Could not find file \"", name, "\"."), name);
		}
		return new File(path).length();
	}

	public String getDirectoryName() {

		return PathUtil.getDirectoryName(path);
	}

	public DirectoryInfo getDirectory() {

		return new DirectoryInfo(getDirectoryName());
	}

// Public methods

	public StreamReader openRead() {

		// The two-argument open adds FileShare.NONE, so this reader does not share the file;
		// openReadShared allows other readers.
		return new StreamReader(open(FileMode.OPEN, FileAccess.READ));
	}

	public StreamWriter createWrite() {

		return new StreamWriter(open(FileMode.CREATE, FileAccess.WRITE));
	}

	public StreamWriter append() {

		return new StreamWriter(open(FileMode.APPEND, FileAccess.WRITE));
	}

	public FileStream openOrCreateWrite() {

		return open(FileMode.OPEN_OR_CREATE, FileAccess.WRITE);
	}

	public FileStream openReadShared() {

		return open(FileMode.OPEN, FileAccess.READ, FileShare.READ);
	}

	public FileStream open() {

		// This bypasses the directory check in open(mode, access, share) and passes only the path
		// to FileUtil.
		return FileUtil.open(path);
	}

	public FileStream open(int mode) {

		return open(mode, FileAccess.READ_WRITE);
	}

	public FileStream open(int mode, int access) {

		return open(mode, access, FileShare.NONE);
	}

	public FileStream open(int mode, int access, int share) {

		final File file = new File(path);
		// A missing path passes this check; only an existing directory is rejected, and FileStream
		// then deals with the missing file according to the mode.
		if (file.exists() && file.isDirectory()) {
			throw new FileNotFoundException2(path);
		}
		return new FileStream(path, mode, access, share);
	}

	@Override
	public void delete() {

		FileUtil.delete(path);
	}

	public void moveTo(String destFileName) {

		if (destFileName == null) {
			throw new ArgumentNullException("destFileName");
		}
		else
		if (StringUtils.equalsIgnoreCase(destFileName, getName()) ||
			StringUtils.equalsIgnoreCase(destFileName, getFullName())) {
			return;
		}
		if (!FileUtil.exists(path)) {
			throw new FileNotFoundException2();
		}
		FileUtil.move(path, destFileName);
		// After the move, path follows the file, but name keeps the original string.
		path = PathUtil.getFullPath(destFileName);
	}

	public FileInfo copyTo(String destFileName) {

		return copyTo(destFileName, false);
	}

	public FileInfo copyTo(String destFileName, boolean overwrite) {

		if (destFileName == null) {
			throw new ArgumentNullException("destFileName");
		}
		if (destFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "destFileName");
		}
		// An empty string is reported with the parameter name, while a whitespace-only string gets
		// the message alone.
		if (StringUtils.trim(destFileName).length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.");
		}
		destFileName = PathUtil.getFullPath(destFileName);

		// With overwrite set, an existing destination is deleted before the copy; otherwise the
		// copy is attempted onto whatever is there.
		if (overwrite) {
			if (FileUtil.exists(destFileName)) {
				FileUtil.delete(destFileName);
			}
		}
		FileUtil.copy(path, destFileName);
		return new FileInfo(destFileName);
	}

	@Override
	public String toString() {

		return name;
	}

	public FileInfo replace(String destinationFileName, String destinationBackupFileName) {

		final Object destinationFileName2 = null;

		// The order of checks is: this file, then the destination name, then the destination
		// file's existence, and only then the backup name.
		if (!exists2()) {
			throw new FileNotFoundException2();
		}
		if (destinationFileName == null) {
			throw new ArgumentNullException("destinationFileName");
		}
		if (destinationFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "destinationFileName");
		}
		destinationFileName = PathUtil.getFullPath(destinationFileName);

		if (!FileUtil.exists(destinationFileName)) {
			throw new FileNotFoundException2();
		}
		if (destinationBackupFileName != null) {

			if (destinationBackupFileName.length() == 0) {
				throw new ArgumentException2("An empty file name is not valid.",
					"destinationBackupFileName");
			}
			destinationBackupFileName = PathUtil.getFullPath(destinationBackupFileName);
			// The backup step runs before the source is moved onto the destination, so it works on
			// the old destination file.
			FileUtil.replace(destinationFileName, destinationBackupFileName, true);
		}
		FileUtil.replace(path, destinationFileName, true);

		// The source path is deleted after the replace, and the returned FileInfo describes the
		// destination.
		FileUtil.delete(path);
		return new FileInfo(destinationFileName);
	}

	public FileInfo replace(String destinationFileName, String destinationBackupFileName,
		boolean ignoreMetadataErrors) {

		// The ignoreMetadataErrors flag has no effect; the call behaves exactly like the
		// two-argument replace.
		return replace(destinationFileName, destinationBackupFileName);
	}
}
