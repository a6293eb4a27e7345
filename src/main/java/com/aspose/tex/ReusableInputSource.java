/*
 * Buffers a whole input stream in memory so readers can be opened repeatedly over the same bytes.
 */
package com.aspose.tex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ReusableInputSource extends AbstractSource {

    public ReusableInputSource(InputStream input)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int read;
        try
        {
            while ((read = input.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            // On a read error the bytes read so far are kept.
            e.printStackTrace();
        }
        this.input = new ByteArrayInputStream(out.toByteArray());
    }

    public TeXReader openReader()
    {
        try
        {
            // Rewinds to the first byte; all readers share this stream, so opening one shifts the
            // stream under any earlier reader too.
            input.reset();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return new TeXReader(new TeXInputStream(input, ""));
    }

    private InputStream input;
}
