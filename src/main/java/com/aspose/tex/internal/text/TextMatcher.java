package com.aspose.tex.internal.text;

/**
 * String equality with optional case folding.
 */
public final class TextMatcher {

	private TextMatcher() {
	}

	public static boolean matches(String a, String b, boolean ignoreCase) {

		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}
}
