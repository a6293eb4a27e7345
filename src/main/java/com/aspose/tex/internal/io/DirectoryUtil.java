/*
 * Wraps java.nio.file calls to create, test, list, delete and move directories, rethrowing checked
 * IOException as UncheckedIOException. Every listing overload goes through list, which walks the
 * tree to a depth set by the search option. It keeps entries of the requested kind whose file name
 * matches a glob built from the pattern, and returns their path strings sorted.
 */
package com.aspose.tex.internal.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Directory operations with the C# Directory semantics. Search patterns use '*' and '?' and match
 * entry names; listings return the entries' paths, sorted.
 */
final class DirectoryUtil {

	private DirectoryUtil() {
	}

	static void createDirectory(String path) {

		try {
			Files.createDirectories(Paths.get(path));

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static boolean isDirectory(String path) {

		return Files.isDirectory(Paths.get(path));
	}

	static String[] listFiles(String path, String searchPattern) {

		return list(path, searchPattern, SearchOption.TOP_DIRECTORY_ONLY, Files::isRegularFile);
	}

	static String[] listFiles(String path, String searchPattern, int searchOption) {

		return list(path, searchPattern, searchOption, Files::isRegularFile);
	}

	static String[] listDirectories(String path, String searchPattern) {

		return list(path, searchPattern, SearchOption.TOP_DIRECTORY_ONLY, Files::isDirectory);
	}

	static String[] listDirectories(String path, String searchPattern, int searchOption) {

		return list(path, searchPattern, searchOption, Files::isDirectory);
	}

	/** Without recursive, only an empty directory can be deleted. */
	static void delete(String path, boolean recursive) {

		final Path dir = Paths.get(path);
		if (!Files.isDirectory(dir)) {
			throw new DirectoryNotFoundException("Could not find a part of the path '" + path + "'.");
		}
		try {
			if (recursive) {
				try (Stream<Path> entries = Files.walk(dir)) {
					// Reverse order puts a child path before its parent, because a path that
					// extends its parent sorts after it. Each directory is therefore already empty
					// when it is deleted.
					for (Path entry : (Iterable<Path>) entries.sorted(Comparator.reverseOrder())::iterator) {
						Files.delete(entry);
					}
				}
			}
			else {
				Files.delete(dir);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void moveDirectory(String source, String destination) {

		try {
			Files.move(Paths.get(source), Paths.get(destination));

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String[] list(String path, String searchPattern, int searchOption,
		Predicate<Path> kind) {

		// The pattern goes unchanged into a glob, so other glob syntax such as braces or brackets
		// is interpreted too, not only '*' and '?'.
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + searchPattern);
		final Path dir = Paths.get(path);
		// Depth 1 visits only the direct children. The walk also yields dir itself at depth 0,
		// which the filter drops.
		final int depth = searchOption == SearchOption.ALL_DIRECTORIES ? Integer.MAX_VALUE : 1;

		try (Stream<Path> entries = Files.walk(dir, depth)) {
			return entries
				.filter(p -> !p.equals(dir) && kind.test(p) && matcher.matches(p.getFileName()))
				.map(Path::toString)
				.sorted()
				.toArray(String[]::new);

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
