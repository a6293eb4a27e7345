/*
 * Abstract base for FileInfo and DirectoryInfo, holding the full path and the display name that
 * subclasses set in their constructors. It provides the shared accessors, path validation, a
 * refresh flag, and a last-write time that falls back to the earliest supported date.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.ArgumentNullException;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.GeneratorAttribute;
import com.aspose.tex.internal.core.StringUtils;

import java.io.File;
import java.util.Date;

@GeneratorAttribute
public abstract class FileSystemInfo {

// Fields

	private static DateTimeValue minTime = new DateTimeValue(1601, 1, 1);

	protected String path;
	protected String name;
	boolean refreshed = false;

// Public abstract methods

	public abstract boolean exists2();
	public abstract String getName();
	public abstract void delete();

// Public methods

	public String getFullName() {

		return path;
	}

	public String getExtension() {

		return PathUtil.getExtension(getName());
	}

	public void refresh() {

		markRefreshed(true);
	}

// Constructors

	protected FileSystemInfo() { path = null; }

// Utility

	void markRefreshed(boolean force) {

		// Without force, a second mark has no effect; refresh always passes true.
		if (refreshed && !force) {
			return;
		}
		refreshed = true;
	}

	protected void validatePath(String path) {

		if (path == null) {
			throw new ArgumentNullException("path");
		}
		// Whitespace-only strings are rejected as well as empty ones.
		if (StringUtils.trim(path).length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.");
		}
	}

	public DateTimeValue getLastWriteTime() {

		DateTimeValue lastWriteTime = minTime.copy();

		if (path != null) {

			File file = new File(path);

			// isFile is false for directories and missing paths, so for a DirectoryInfo this
			// always returns the 1601-01-01 default.
			if (file.isFile()) {
				long lastModified = file.lastModified();
				lastWriteTime = DateTimeValue.fromDate(new Date(lastModified));
			}
		}
		return lastWriteTime;
	}
}
