/*
 * Base I/O exception on SystemException, with a fixed default message when none is given;
 * FileNotFoundException2 extends it.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.GeneratorAttribute;
import com.aspose.tex.internal.core.SystemException;

@GeneratorAttribute
public class FileIOException extends SystemException {
// Constructors

	public FileIOException() {

		super("I/O error occurred.");
	}

	public FileIOException(String message) {

		super(message);
	}

	public FileIOException(String message, Throwable cause) {

		super(message, cause);
	}
}
