package com.aspose.tex.internal.text;

/**
 * The UTF-8 converters for strings stored in format files: decoder() and encoder() both convert
 * either way.
 */
public final class Encodings {

	private Encodings() {
	}

	public static TextEncoding decoder() {

		return TextEncoding.getInstance();
	}

	public static TextEncoding encoder() {

		return TextEncoding.getInstance();
	}
}
