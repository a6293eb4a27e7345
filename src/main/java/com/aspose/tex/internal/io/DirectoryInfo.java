/*
 * Represents a directory by its absolute path, which the constructor resolves and splits once into
 * a leaf name and a parent path. Its operations delegate to DirectoryUtil and PathUtil to create,
 * delete, move and list entries. The listing methods check their arguments, ask DirectoryUtil for
 * path strings, and wrap each string in a new DirectoryInfo or FileInfo. The field name keeps the
 * string given to the constructor, which toString returns, while name2 holds the parsed leaf that
 * getName returns.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.ArgumentException;
import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.ArgumentNullException;
import com.aspose.tex.internal.core.GeneratorAttribute;
import com.aspose.tex.internal.core.PlatformInfo;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.collections.NodeList;

import java.io.File;

@GeneratorAttribute
public final class DirectoryInfo extends FileSystemInfo {

// Constructors

	public DirectoryInfo(String path) {

		// The whole given string is kept as the display name, not only its last segment.
		this(path, false);
	}

	/**
	 * With fileNameOnly true, the display name is only the last segment of the given path; either
	 * way, path holds the resolved full path.
	 */
	DirectoryInfo(String path, boolean fileNameOnly) {

		validatePath(path);
		this.path = PathUtil.getFullPath(path);

		if (fileNameOnly) {
			name = PathUtil.getFileName(path);

		} else {
			name = path;
		}
		// This must run after path is assigned, because parsing reads the full path rather than
		// the given string.
		parsePath();
	}

// Fields

	private String name2;
	/**
	 * This is null when the path cannot be split, as for a root, and getParent then returns null.
	 */
	private String parentPath;

// Utility

	// Splits the full path into the directory's own name and its parent path
	private void parsePath() {

		// Example "/home/user/": the trailing separator moves i to 9, the last separator before it
		// is at 5, so name2 is "user" (9 - 5 characters after index 5) and parentPath is "/home".
		int i = path.length() - 1;

		// A trailing separator is skipped only on paths of three or more characters, so "/" is not
		// reduced further.
		if (i > 1 && path.charAt(i) == PathUtil.separatorChar) {
			--i;
		}

		final int sepIndex = StringUtils.lastIndexOf(path, PathUtil.separatorChar, i);

		// For "/", sepIndex and i are both 0, so the else branch makes name2 "/" and parentPath
		// null.
		if (sepIndex != -1 && (sepIndex != 0 || i != 0)) {
			name2 = StringUtils.substring(path, sepIndex + 1, i - sepIndex);

			// A path directly under the root on a non-Windows system, such as "/home", gets parent
			// "/" instead of the empty prefix.
			if (sepIndex == 0 && !PlatformInfo.isWindows) {
				parentPath = StringUtils.valueOf(PathUtil.separatorChar);

			} else {
				parentPath = StringUtils.substring(path, 0, sepIndex);
			}
			// On Windows, a bare drive such as "C:" from "C:\dir" gets its separator back, so the
			// parent is the drive root "C:\".
			if (PlatformInfo.isWindows && parentPath.length() == 2 &&
				parentPath.charAt(1) == ':' && Character.isLetter(parentPath.charAt(0))) {

				parentPath = parentPath + PathUtil.separatorChar;
			}
		} else {
			name2 = path;
			parentPath = null;
		}
	}

// Properties

	@Override
	public boolean exists2() {

		// This is true for any existing entry at the path, including a regular file.
		return new File(path).exists();
	}

	@Override
	public String getName() {

		return name2;
	}

	public DirectoryInfo getParent() {

		// Each call builds a fresh DirectoryInfo from the parsed parent string.
		return (parentPath == null || parentPath.length() == 0)
			? null
			: new DirectoryInfo(parentPath);
	}

// Public methods

	public DirectoryInfo getDirectory() {

		// This returns null when PathUtil reports no directory part for the full path.
		String s = PathUtil.getDirectoryName(path);

		if (s == null) {
			return null;
		}
		return new DirectoryInfo(s);
	}

	public void create() {

		DirectoryUtil.createDirectory(path);
	}

	public DirectoryInfo createSubdirectory(String path) {

		validatePath(path);

		// The argument is resolved against this directory's full path, so the new directory and
		// the returned object both use the combined path.
		path = PathUtil.combine(this.path, path);

		DirectoryUtil.createDirectory(path);
		return new DirectoryInfo(path);
	}

	public FileInfo[] getFiles() {

		return getFiles("*");
	}

	public FileInfo[] getFiles(String searchPattern) {

		if (searchPattern == null) {
			throw new ArgumentNullException("searchPattern");
		}
		if (!exists2()) {
			throw new DirectoryNotFoundException(path);
		}
		// Only entries that match the pattern in this directory itself are returned; each one is
		// wrapped, and FileInfo resolves it to a full path.
		final String[] entries = DirectoryUtil.listFiles(path, searchPattern);
		FileInfo[] result = new FileInfo[entries.length];
		int i = 0;

		for (String entry : entries) {
			result[i++] = new FileInfo(entry);
		}
		return result;
	}

	public DirectoryInfo[] getDirectories() {

		return getDirectories("*");
	}

	public DirectoryInfo[] getDirectories(String searchPattern) {

		if (searchPattern == null) {
			throw new ArgumentNullException("searchPattern");
		}
		if (!exists2()) {
			throw new DirectoryNotFoundException(path);
		}
		final String[] entries = DirectoryUtil.listDirectories(path, searchPattern);
		DirectoryInfo[] result = new DirectoryInfo[entries.length];
		int i = 0;

		for (String entry : entries) {
			result[i++] = new DirectoryInfo(entry);
		}
		return result;
	}

	public FileSystemInfo[] getFileSystemInfos() {

		return getFileSystemInfos("*");
	}

	public FileSystemInfo[] getFileSystemInfos(String searchPattern) {

		return getFileSystemInfos(searchPattern, SearchOption.TOP_DIRECTORY_ONLY);
	}

	/**
	 * This checks isDirectory rather than exists2, so a path naming a file fails with
	 * FileIOException instead of DirectoryNotFoundException.
	 */
	private FileSystemInfo[] getFileSystemInfos(String searchPattern, int searchOption) {

		if (searchPattern == null) {
			throw new ArgumentNullException("searchPattern");
		}
		if (searchOption != SearchOption.TOP_DIRECTORY_ONLY &&
			searchOption != SearchOption.ALL_DIRECTORIES) {

			throw new ArgumentException("searchOption", "Must be TopDirectoryOnly or AllDirectories");
		}
		if (!DirectoryUtil.isDirectory(path)) {
			throw new FileIOException("Invalid directory");
		}
		NodeList<FileSystemInfo> entries = new NodeList<FileSystemInfo>();

		collectEntries(searchPattern, searchOption, entries);

		return entries.toArray(new FileSystemInfo[0]);
	}

	private void collectEntries(
		String searchPattern, int searchOption, NodeList<FileSystemInfo> entries) {

		// The pattern filters both lists at each level, so recursion descends only into
		// subdirectories whose names match it.
		final String[] dirNames = DirectoryUtil.listDirectories(path, searchPattern);
		final String[] fileNames = DirectoryUtil.listFiles(path, searchPattern);

		// At each level, directories are added before files, and both are added before any deeper
		// level, so the result is ordered level by level, depth-first.
		for (String entry : dirNames) {
			entries.addItem(new DirectoryInfo(entry));
		}
		for (String entry : fileNames) {
			entries.addItem(new FileInfo(entry));
		}
		if (searchOption == SearchOption.ALL_DIRECTORIES) {

			for (String entry : dirNames) {
				// Each child gets its own DirectoryInfo so that collectEntries lists that child's
				// path, while all levels append to the one shared list.
				new DirectoryInfo(entry).collectEntries(searchPattern, searchOption, entries);
			}
		}
	}

	@Override
	public void delete() {

		// Without the recursive flag, DirectoryUtil is asked to remove only this directory itself.
		delete(false);
	}

	public void delete(boolean recursive) {

		DirectoryUtil.delete(path, recursive);
	}

	public void moveTo(String destDirName) {

		if (destDirName == null) {
			throw new ArgumentNullException("destDirName");
		}
		// Whitespace-only names are rejected, and the destination is resolved to a full path
		// before the move.
		if (StringUtils.trim(destDirName).length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.");
		}
		DirectoryUtil.moveDirectory(path, PathUtil.getFullPath(destDirName));
	}

	@Override
	public String toString() {

		// This returns the constructor's string, which can be relative, rather than the full path.
		return name;
	}

	public DirectoryInfo[] getDirectories(String searchPattern, int searchOption) {

		// Any value other than the two SearchOption constants falls through to the
		// ArgumentException below.
		switch (searchOption) {
		case SearchOption.TOP_DIRECTORY_ONLY:
			return getDirectories(searchPattern);

		case SearchOption.ALL_DIRECTORIES:
			{
				final String[] entries =
					DirectoryUtil.listDirectories(path, searchPattern, SearchOption.ALL_DIRECTORIES);
				DirectoryInfo[] result = new DirectoryInfo[entries.length];
				int i = 0;

				for (String entry : entries) {
					result[i++] = new DirectoryInfo(entry);
				}
				return result;
			}
		}
		final String message =
			StringUtils.format("Invalid enum value '{0}' for '{1}'.",
				new Object[] { searchOption, "SearchOption" });

		throw new ArgumentException("searchOption", message);
	}

	public FileInfo[] getFiles(String searchPattern, int searchOption) {

		// The cases here are the same as in getDirectories: top-only reuses the checked overload,
		// and any other value throws.
		switch (searchOption) {
		case SearchOption.TOP_DIRECTORY_ONLY:
			return getFiles(searchPattern);

		case SearchOption.ALL_DIRECTORIES:
			{
				final String[] entries =
					DirectoryUtil.listFiles(path, searchPattern, SearchOption.ALL_DIRECTORIES);
				FileInfo[] result = new FileInfo[entries.length];
				int i = 0;

				for (String entry : entries) {
					result[i++] = new FileInfo(entry);
				}
				return result;
			}
		}
		final String message =
			StringUtils.format("Invalid enum value '{0}' for '{1}'.",
				new Object[] { searchOption, "SearchOption" });

		throw new ArgumentException("searchOption", message);
	}
}
