package com.aspose.tex.internal.device;

import java.awt.geom.Point2D;

/**
 * A device that records links and outline entries beside the drawing.
 */
public interface TextSink {
    /** Adds a link to a URI at the current element. */
    void writeLine(String text);

    /** Adds a link to a page at the current element. */
    void writeCode(int value);

    /** Adds an outline entry at the current element. */
    void writeCodeText(int value, String content);

    /** Adds an outline entry at a point of the last page. */
    void writeAt(Point2D point, int value, String text);
}
