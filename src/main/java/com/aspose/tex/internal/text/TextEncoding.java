package com.aspose.tex.internal.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A character encoding in the manner of the C# Encoding, over a java.nio Charset. The default and
 * the shared instance are UTF-8.
 */
public class TextEncoding {

// Fields

	private static final TextEncoding UTF8 = new TextEncoding(StandardCharsets.UTF_8);

	private final Charset charset;

// Constructors

	protected TextEncoding(Charset charset) {

		this.charset = charset;
	}

	public static TextEncoding getDefault() {

		return UTF8;
	}

	public static TextEncoding getInstance() {

		return UTF8;
	}

	/** The encoding of a charset name such as "us-ascii". */
	public static TextEncoding getEncoding(String name) {

		return new TextEncoding(Charset.forName(name));
	}

// Public methods

	public byte[] getBytes(String text) {

		return text.getBytes(charset);
	}

	public byte[] toBytes(String text) {

		return getBytes(text);
	}

	public String getString(byte[] bytes) {

		return new String(bytes, charset);
	}

	public String decode(byte[] bytes) {

		return getString(bytes);
	}
}
