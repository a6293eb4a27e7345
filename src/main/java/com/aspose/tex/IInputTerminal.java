package com.aspose.tex;

import java.io.BufferedReader;
import java.io.InputStream;

/**
 * A terminal the engine reads the user's lines from.
 */
public interface IInputTerminal
{
    /**
     * Gets the reader of the terminal lines.
     * @return The reader
     */
    BufferedReader getReader();

    /**
     * Gets the stream under the reader.
     * @return The stream
     */
    InputStream getStream();
}
