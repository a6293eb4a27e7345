/*
 * Exposes standard output as a buffered writer and as the raw System.out stream.
 */
package com.aspose.tex;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * The console as output terminal: writes to System.out.
 */
public class OutputConsoleTerminal implements IOutputTerminal
{
    /**
     * Writer text stays buffered until flushed, so it may come out after bytes sent through
     * getStream.
     */
    private final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(System.out));

    public BufferedWriter getWriter()
    {
        return this.writer;
    }

    public OutputStream getStream()
    {
        return System.out;
    }
}
