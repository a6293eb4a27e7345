package com.aspose.tex.internal.log;

import java.io.Writer;

/**
 * A text sink for the job log.
 */
public abstract class LogWriter extends Writer {
}
