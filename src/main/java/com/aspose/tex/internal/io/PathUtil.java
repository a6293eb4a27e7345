package com.aspose.tex.internal.io;

import java.io.File;
import java.nio.file.Paths;

/**
 * Path strings with the C# Path semantics: both '/' and the platform separator split a path,
 * getExtension keeps the leading '.', getDirectoryName gives "" for a bare name and null for a
 * root.
 */
public final class PathUtil {

// Fields

	public static final char separatorChar = File.separatorChar;
	public static final char SEPARATOR = File.separatorChar;
	public static final char DIRECTORY_SEPARATOR = File.separatorChar;
	public static final char DIRECTORY_SEPARATOR_CHAR = File.separatorChar;

// Constructors

	private PathUtil() {
	}

// Public methods

	/** ".tex" for "a/b.tex"; "" when there is no extension or the name ends with '.'. */
	public static String getExtension(String path) {

		if (path == null) {
			return null;
		}
		int dot = extensionIndex(path);
		return dot < 0 || dot == path.length() - 1 ? "" : path.substring(dot);
	}

	/** The part after the last separator. */
	public static String getFileName(String path) {

		if (path == null) {
			return null;
		}
		return path.substring(lastSeparator(path) + 1);
	}

	public static String getFileNameWithoutExtension(String path) {

		String name = getFileName(path);
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static String getBaseName(String path) {

		return getFileNameWithoutExtension(path);
	}

	/**
	 * The part before the last separator, without it except at the root ("/a" gives "/"). A bare
	 * name gives "", and a root or null gives null.
	 */
	public static String getDirectoryName(String path) {

		if (path == null || path.length() == 0) {
			return null;
		}
		int root = rootLength(path);
		int i = lastSeparator(path);
		if (i < 0) {
			return "";
		}
		if (i < root) {
			return path.length() > root ? path.substring(0, root) : null;
		}
		int end = i;
		while (end > root && isSeparator(path.charAt(end - 1))) {
			end--;
		}
		return path.substring(0, Math.max(end, root));
	}

	public static String getDirectory(String path) {

		return getDirectoryName(path);
	}

	/** The absolute, normalized form of the path against the working directory. */
	public static String getFullPath(String path) {

		if (path == null) {
			throw new IllegalArgumentException("path");
		}
		return Paths.get(path).toAbsolutePath().normalize().toString();
	}

	/** Joins two paths; a rooted second path is returned as it is. */
	public static String combine(String path1, String path2) {

		if (path1 == null || path2 == null) {
			throw new IllegalArgumentException(path1 == null ? "path1" : "path2");
		}
		if (path2.length() == 0) {
			return path1;
		}
		if (path1.length() == 0 || rootLength(path2) > 0) {
			return path2;
		}
		return isSeparator(path1.charAt(path1.length() - 1))
			? path1 + path2
			: path1 + separatorChar + path2;
	}

	/** Turns backslashes into '/'; null stays null. */
	public static String normalizePath(String path) {

		return path == null ? null : path.replace('\\', '/');
	}

	public static String normalize(String path) {

		return normalizePath(path);
	}

// Utility

	private static boolean isSeparator(char c) {

		return c == '/' || c == separatorChar;
	}

	private static int lastSeparator(String path) {

		for (int i = path.length() - 1; i >= 0; i--) {
			if (isSeparator(path.charAt(i)) || (i == 1 && separatorChar == '\\' && path.charAt(1) == ':')) {
				return i;
			}
		}
		return -1;
	}

	private static int extensionIndex(String path) {

		for (int i = path.length() - 1; i >= 0; i--) {
			char c = path.charAt(i);
			if (c == '.') {
				return i;
			}
			if (isSeparator(c)) {
				break;
			}
		}
		return -1;
	}

	/** Length of the root: "/" or "\", "C:" or "C:\" on Windows; 0 for a relative path. */
	private static int rootLength(String path) {

		if (separatorChar == '\\' && path.length() >= 2 && path.charAt(1) == ':') {
			return path.length() >= 3 && isSeparator(path.charAt(2)) ? 3 : 2;
		}
		return path.length() > 0 && isSeparator(path.charAt(0)) ? 1 : 0;
	}
}
