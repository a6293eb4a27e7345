/*
 * Exception for a file that cannot be found, optionally carrying the file's name. getMessage falls
 * back to a generated text when no message was set, and toString builds a multi-line report from
 * the type name, the message, the file name, the cause's message and the stack frames.
 */
package com.aspose.tex.internal.io;

import com.aspose.tex.internal.core.GeneratorAttribute;
import com.aspose.tex.internal.core.PlatformInfo;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.text.TextBuilder;

@GeneratorAttribute
public class FileNotFoundException2 extends FileIOException {

// Fields

	private String fileName;

// Constructors

	public FileNotFoundException2() {

		super("Unable to find the specified file.");
	}

	public FileNotFoundException2(String message) {

		super(message);
	}

	public FileNotFoundException2(String message, Throwable cause) {

		super(message, cause);
	}

	public FileNotFoundException2(String message, String fileName) {

		super(message);
		this.fileName = fileName;
	}

	public FileNotFoundException2(String message, String fileName, Throwable cause) {

		super(message, cause);
		this.fileName = fileName;
	}

// Properties

	public String getFileName() {

		return fileName;
	}

// Public methods

	@Override
	public String getMessage() {

		// The fallback is used only when the message is null and a name is present; for example,
		// new FileNotFoundException2(null, "a.tex") reports a text naming "a.tex".
		if (super.getMessage() == null && fileName != null) {
			return StringUtils.format(CultureInfo.getCurrent(),
				"Could not load file or assembly '{0}' or one of"+
				" its dependencies. The system cannot find the"+
				" file specified.", new Object[] { fileName });
		}
		return super.getMessage();
	}

	@Override
	public String toString() {

		final TextBuilder builder = new TextBuilder("com.aspose.tex.internal.ms.System.IO.FileNotFoundException");
		builder.appendFormat(": {0}", new Object[] { getMessage() });

		// A null or empty file name is left out of the report.
		if (fileName != null && fileName.length() > 0) {

			builder.append(PlatformInfo.lineSeparator);
			builder.appendFormat("File name: '{0}'", new Object[] { fileName });
		}
		if (getCause() != null) {
			// Only the cause's message is appended, not its type or its stack.
			builder.appendFormat(" ---> {0}", new Object[] { getCause().getMessage() });
		}
		if (getStackTrace() != null) {

			// Each stack frame goes on its own line, after the header.
			for (StackTraceElement element : getStackTrace()) {

				builder.append(PlatformInfo.lineSeparator);
				builder.append(element.toString());
			}
		}
		return builder.toString();
	}
}
