package com.aspose.tex.internal.device;

/**
 * A device that starts pages on request and may turn pages down, e.g. by a page filter.
 */
public interface Checker {
    /** Reads the page filter and similar settings from the device options. */
    void reset();

    /** Starts a page of the device's default size; false if the page is not kept. */
    boolean check(String name);

    /** Starts a page of the given size; false if the page is not kept. */
    boolean checkSize(float width, float height);

    /** Ends the current page. */
    void flush();

    /** Gets the count of pages started so far. */
    int getCount();

    /** Takes over the page state of another device of the same kind. */
    void copyFrom(Checker source);
}
