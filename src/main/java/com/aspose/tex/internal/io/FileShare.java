package com.aspose.tex.internal.io;

/**
 * Sharing modes of the C# FileShare, as int constants. FileStream accepts them without enforcing.
 */
public final class FileShare {

	public static final int NONE = 0;
	public static final int READ = 1;

	private FileShare() {
	}
}
