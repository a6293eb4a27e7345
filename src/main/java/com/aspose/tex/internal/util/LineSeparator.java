package com.aspose.tex.internal.util;

/**
 * The platform line separator.
 */
public final class LineSeparator {

	public static final String LINE_SEPARATOR = System.lineSeparator();

	private LineSeparator() {
	}
}
