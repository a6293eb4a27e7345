package com.aspose.tex.internal.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Access to java.util.logging loggers.
 */
public final class Logs {

	private static final Logger LOGGER = Logger.getLogger(Logs.class.getName());

	private Logs() {
	}

	public static Logger getLogger(String name) {

		return Logger.getLogger(name);
	}

	/** Logs the exception and its stack trace at SEVERE. */
	public static void logException(RuntimeException exception) {

		LOGGER.log(Level.SEVERE, exception.getMessage(), exception);
	}
}
