package com.aspose.tex.internal.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File operations with the C# File semantics: exists is false for directories and null, delete
 * ignores a missing file, move and copy refuse an existing destination.
 */
public final class FileUtil {

	private FileUtil() {
	}

	public static boolean exists(String path) {

		return path != null && path.length() > 0 && Files.isRegularFile(Paths.get(path));
	}

	public static void delete(String path) {

		try {
			Files.deleteIfExists(Paths.get(path));

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void move(String source, String destination) {

		try {
			Files.move(existing(source), Paths.get(destination));

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void copy(String source, String destination) {

		replace(source, destination, false);
	}

	/** Copies source to destination, overwriting an existing destination when overwrite is set. */
	public static void replace(String source, String destination, boolean overwrite) {

		try {
			if (overwrite) {
				Files.copy(existing(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
			}
			else {
				Files.copy(existing(source), Paths.get(destination));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Opens an existing file for reading. */
	public static FileStream open(String path) {

		return new FileStream(path, FileMode.OPEN, FileAccess.READ, FileShare.READ);
	}

	/** Opens the file with a FileMode value, for reading and writing (writing only to append). */
	public static FileStream open(String path, int mode) {

		return new FileStream(path, mode,
			mode == FileMode.APPEND ? FileAccess.WRITE : FileAccess.READ_WRITE, FileShare.NONE);
	}

	private static Path existing(String path) {

		if (!exists(path)) {
			throw new FileNotFoundException2("Could not find file '" + path + "'.", path);
		}
		return Paths.get(path);
	}
}
