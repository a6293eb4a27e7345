/*
 * Collects terminal output in an in-memory byte array, offered both as a buffered writer and as
 * that array stream.
 */
package com.aspose.tex;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * An output terminal that keeps what is written in memory.
 */
public class OutputMemoryTerminal implements IOutputTerminal
{
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * The writer encodes into stream, but its text reaches the array only after the writer is
     * flushed.
     */
    private final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));

    public BufferedWriter getWriter()
    {
        return this.writer;
    }

    public OutputStream getStream()
    {
        return this.stream;
    }
}
