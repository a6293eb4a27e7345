package com.aspose.tex.internal.io;

/**
 * Directory search depth of the C# SearchOption, as int constants.
 */
public final class SearchOption {

	public static final int TOP_DIRECTORY_ONLY = 0;
	public static final int ALL_DIRECTORIES = 1;

	private SearchOption() {
	}
}
