/*
 * Wraps a java.lang.StringBuilder. Each append overload writes to it and returns this so calls
 * chain, appendFormat expands placeholders through StringUtils.format, and toString returns the
 * text built so far.
 */
package com.aspose.tex.internal.text;

import com.aspose.tex.internal.core.StringUtils;

/**
 * A string builder in the manner of the C# StringBuilder, with composite-format appending
 * ("{0}", "{1}" ...).
 */
public class TextBuilder {

// Fields

	private final StringBuilder builder;

// Constructors

	public TextBuilder() {

		builder = new StringBuilder();
	}

	public TextBuilder(String text) {

		// new StringBuilder(text) throws NullPointerException when text is null.
		builder = new StringBuilder(text);
	}

// Public methods

	public TextBuilder append(String text) {

		builder.append(text);
		return this;
	}

	public TextBuilder append(char c) {

		builder.append(c);
		return this;
	}

	public TextBuilder append(StringBuilder text) {

		builder.append(text);
		return this;
	}

	/**
	 * Appends the decimal digits, so -42 adds "-42".
	 */
	public TextBuilder appendInt(int value) {

		builder.append(value);
		return this;
	}

	/** Appends StringUtils.format(format, args). */
	public TextBuilder appendFormat(String format, Object[] args) {

		builder.append(StringUtils.format(format, args));
		return this;
	}

	public void setLength(int length) {

		builder.setLength(length);
	}

	@Override
	public String toString() {

		return builder.toString();
	}
}
