/*
 * Buffered text reader whose getPosition reports the underlying byte position, which read-ahead
 * can place beyond the text consumed.
 */
package com.aspose.tex;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class TeXReader extends BufferedReader
{
    public TeXReader(TeXInputStream stream)
    {
        super(new InputStreamReader(stream));
        source = stream;
    }

    long getPosition()
    {
        return source.getPosition();
    }

    private TeXInputStream source;
}
