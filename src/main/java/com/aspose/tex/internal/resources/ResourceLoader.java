package com.aspose.tex.internal.resources;

import com.aspose.tex.internal.io.OutputFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads a classpath resource (an absolute classpath path) into a
 * seekable in-memory OutputFile.
 */
public final class ResourceLoader {

	private ResourceLoader() {
	}

	/** Throws IllegalStateException when the resource is not on the classpath. */
	public static OutputFile openResource(String path) {

		OutputFile file = loadResource(path);
		if (file == null) {
			throw new IllegalStateException("Resource not found: " + path);
		}
		return file;
	}

	/** Null when the resource is not on the classpath. */
	public static OutputFile loadResource(String path) {

		try (InputStream input = ResourceLoader.class.getResourceAsStream(path)) {
			return input == null ? null : OutputFile.fromStream(input);

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
