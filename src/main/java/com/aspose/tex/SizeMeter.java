/*
 * Reports processed sizes to the shared UsageMeter: each entry point turns a length into megabytes
 * for addUsage, and every entry point except meterString also adds a unit count from unitCount.
 * meterDocument and meterString catch RuntimeException and only log it, so metering failures do
 * not reach their callers. meterBytes and meterBytesAtLeast let exceptions propagate.
 */
package com.aspose.tex;

import java.util.logging.Level;
import java.util.logging.Logger;

class SizeMeter {
	private static final Logger logger = com.aspose.tex.internal.logging.Logs.getLogger(SizeMeter.class.getName());

	static void meterDocument(com.aspose.tex.internal.io.OutputFile file) {
		// A null file is skipped without any metering.
		if (file == null) {
			return;
		}

		try {
			double documentSizeInMb = ((double) file.getLength()) / ((double) (1024 * 1024));
			com.aspose.tex.internal.metering.UsageMeter.getInstance().addUsage(documentSizeInMb);
			int pageCount = unitCount((double) file.getLength());
			// addCount is called here with true as a second argument, unlike the one-argument
			// calls in meterBytes and meterBytesAtLeast.
			if (pageCount > 0) {
				com.aspose.tex.internal.metering.UsageMeter.getInstance().addCount(pageCount, true);
			}
		} catch (RuntimeException ex) {
			// The failure is logged twice at INFO level, once with the stack trace and once with
			// the message, and is then swallowed.
			logger.log(Level.INFO, "Exception occur, something is wrong.", ex);
			logger.log(Level.INFO,
					com.aspose.tex.internal.core.StringUtils
							.concat(new String[] { "Unable to count metered size ", ex.getMessage() }));
		}
	}

	// One unit for the first 20, plus one for each further full 20.
	static int unitCount(double size) {
		// Examples: 10 or 39 gives 1, 40 gives 2, and 65 gives 3, because 45/20 truncates to 2.
		// Negative sizes clamp to no extra units, so the result is 1.
		double pageCount = size - 20.;
		if (pageCount < 0.) {
			pageCount = 0.;
		}
		return 1 + (int) (pageCount / 20.);
	}

	static void meterString(String str) {
		// A path that does not exist is ignored; for an existing file only usage is recorded, with
		// no count.
		if (!com.aspose.tex.internal.io.FileUtil.exists(str)) {
			return;
		}

		try {
			double ss = ((double) (new com.aspose.tex.internal.io.FileInfo(str).getLength())) / 1048576.;
			com.aspose.tex.internal.metering.UsageMeter.getInstance().addUsage(ss);
		} catch (RuntimeException ex) {
			com.aspose.tex.internal.logging.Logs.logException(ex);
		}
	}

	static void meterBytes(long bytesRead) {
		double size = ((double) bytesRead) / 1048576.;
		com.aspose.tex.internal.metering.UsageMeter.getInstance().addUsage(size);
		int pageCount = unitCount(size);
		com.aspose.tex.internal.metering.UsageMeter.getInstance().addCount(pageCount);
	}

	/**
	 * Takes the larger of the computed count and the floor. For example, 0.5 MB yields 1, so with
	 * atLeastPageCount 3 the count added is 3.
	 */
	static void meterBytesAtLeast(long bytesRead, int atLeastPageCount) {
		double size = ((double) bytesRead) / 1048576.;
		com.aspose.tex.internal.metering.UsageMeter.getInstance().addUsage(size);
		int pageCount = unitCount(size);
		com.aspose.tex.internal.metering.UsageMeter.getInstance().addCount(Math.max(pageCount, atLeastPageCount));
	}
}
