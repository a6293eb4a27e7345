package com.aspose.tex;

/**
 * Thrown when a font metric (TFM) file is malformed (TeX's "Bad metric (TFM) file").
 */
class MetricFileException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    MetricFileException() {
        super("Bad metric (TFM) file");
    }
}
