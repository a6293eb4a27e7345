package com.aspose.tex;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input file found by a working directory: the stream (null when the file was not found) and
 * its full name. Reading through this object counts the bytes read.
 */
public class TeXInputStream extends InputStream
{
    private final InputStream stream;
    private final String fullName;
    private long position;

    /**
     * @param stream   The file contents, or null when the file was not found
     * @param fullName The full name of the file
     */
    public TeXInputStream(InputStream stream, String fullName)
    {
        this.stream = stream;
        this.fullName = fullName;
    }

    /**
     * Gets the full name of the file.
     * @return The full name
     */
    public String getFullName()
    {
        return this.fullName;
    }

    /**
     * Gets the wrapped stream.
     * @return The stream, or null when the file was not found
     */
    public InputStream getStream()
    {
        return this.stream;
    }

    /**
     * Gets the stream to read the file as text from; reading through it counts the position.
     * @return This stream, or null when the file was not found
     */
    public InputStream getReader()
    {
        return this.stream == null ? null : this;
    }

    /**
     * Gets the number of bytes read so far.
     * @return The byte position
     */
    public long getPosition()
    {
        return this.position;
    }

    @Override
    public int read() throws IOException
    {
        if (this.stream == null)
            return -1;
        int b = this.stream.read();
        if (b >= 0)
            this.position++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException
    {
        if (this.stream == null)
            return -1;
        int n = this.stream.read(buffer, offset, count);
        if (n > 0)
            this.position += n;
        return n;
    }

    /**
     * Closes the wrapped stream, if there is one.
     */
    @Override
    public void close() throws IOException
    {
        if (this.stream != null)
            this.stream.close();
    }
}
