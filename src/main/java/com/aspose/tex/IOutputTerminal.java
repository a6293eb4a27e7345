package com.aspose.tex;

import java.io.BufferedWriter;
import java.io.OutputStream;

/**
 * A terminal the engine writes its messages to.
 */
public interface IOutputTerminal
{
    /**
     * Gets the writer of the terminal text.
     * @return The writer
     */
    BufferedWriter getWriter();

    /**
     * Gets the stream under the writer.
     * @return The stream
     */
    OutputStream getStream();
}
