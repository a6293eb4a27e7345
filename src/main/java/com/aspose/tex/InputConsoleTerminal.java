/*
 * Console input: one buffered reader over System.in is made per instance and returned on each
 * call, while getStream hands back System.in itself, unbuffered.
 */
package com.aspose.tex;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The console as input terminal: reads lines from System.in.
 */
public class InputConsoleTerminal implements IInputTerminal
{
    private final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

    public BufferedReader getReader()
    {
        return this.reader;
    }

    public InputStream getStream()
    {
        return System.in;
    }
}
