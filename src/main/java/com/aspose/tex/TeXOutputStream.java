package com.aspose.tex;

import java.io.IOException;
import java.io.OutputStream;

/** Represents output stream to write generated information.
 * When finished, call {@link #close()} to close the stream.*/
public final class TeXOutputStream
{
    /**
     * May hold null when a file could not be opened; ShellCommandRunner checks getStream before
     * writing or closing.
     */
    private final OutputStream stream;
    private final String fullName;

    /**
     * Constructor for the output stream
     *
     * @param stream    Native writable stream
     * @param fullName  Stream associated file path
     *
     */
    public TeXOutputStream(OutputStream stream, String fullName)
    {
        this.fullName = fullName;
        this.stream   = stream;
    }

    /**
     * Get file name associated with stream
     *
     * @return  Full name of stream-associated file
     */
    public String getFullName()
    {
        return this.fullName;
    }

    /**
     * Actual stream wrapped into the object
     *
     * @return  Internal stream to write data to file
     */
    public OutputStream getStream()
    {
        return this.stream;
    }

    /**
     * Closes the wrapped stream
     */
    public void close() throws IOException
    {
        // Requires a non-null wrapped stream, otherwise this throws NullPointerException.
        this.stream.close();
    }
}
