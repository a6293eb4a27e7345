package com.aspose.tex.internal.device;

/**
 * A {@link Checker} that groups its pages into sequences, one per document.
 */
public interface ExtendedChecker extends Checker {
    /** Gets the count of pages since the last started sequence. */
    int getLocalCount();

    /** Opens a new sequence of pages. */
    void startPage();

    /** Ends the current layer of drawing. */
    void flushLayer();
}
