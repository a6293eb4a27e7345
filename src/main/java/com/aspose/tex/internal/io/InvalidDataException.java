/*
 * Exception for malformed data found while decoding, using a fixed default message when it is
 * created without arguments.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.SystemException;

public class InvalidDataException extends SystemException {
// Constants

	private static final String genericInvalidDataName = "GenericInvalidData";

	private static final String defaultMessage = "Found invalid data while decoding";

// Constructors

	public InvalidDataException() {

		this(defaultMessage);
	}

	public InvalidDataException(String message) {

		super(message);
	}

	public InvalidDataException(String message, Throwable cause) {

		super(message, cause);
	}
}
