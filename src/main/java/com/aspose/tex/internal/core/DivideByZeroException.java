/*
 * Exception for division by zero, with a fixed default message plus message and cause overloads.
 */
package com.aspose.tex.internal.core;

public class DivideByZeroException extends ProgramException {
	private static final String DEFAULT_MESSAGE = "Attempted to divide by zero.";

	public DivideByZeroException() {
		super(DEFAULT_MESSAGE);
	}

	public DivideByZeroException(String message) {
		super(message);
	}

	public DivideByZeroException(String message, Throwable cause) {
		super(message, cause);
	}
}
