package com.aspose.tex.internal.stream;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that passes output on to another one only when enabled (debug output), and
 * discards it otherwise.
 */
public class FilteredPrintStream extends PrintStream {

	public FilteredPrintStream(PrintStream target, boolean enabled) {

		super(enabled ? target : OutputStream.nullOutputStream(), true);
	}
}
