/*
 * Base for string-valued ParameterInit nodes: it wraps the text in a StringValue and checks the
 * length against getMinLength and getMaxLength, which default to 1 and Integer.MAX_VALUE.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

public abstract class StringParameter extends ParameterInit {
	public StringParameter(String name, String value) {
		super(name, new StringValue(value));
		// Runs inside the constructor, so overridden bounds must not rely on subclass fields. A
		// null value throws NullPointerException here, and an empty one fails the default minimum
		// of 1.
		validateLength(value);
	}

	public int getMinLength() {
		return 1;
	}

	public int getMaxLength() {
		return Integer.MAX_VALUE;
	}

	private void validateLength(String s) {
		if (s.length() >= getMinLength() && s.length() <= getMaxLength())
			return;
		throw new IllegalArgumentException(StringUtils.format("Parameter value is out of length range ({0}-{1}): {2}.",
				new Object[]{Integer.valueOf(getMinLength()), Integer.valueOf(getMaxLength()),
				s}));
	}

}
