package com.aspose.tex;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * An output terminal that writes to a file "name.trm" in an output working directory. The name is
 * the job name, known only once the first input file is open, so what comes before is kept in
 * memory and written to the file when the name is set.
 */
public class OutputFileTerminal implements IOutputTerminal
{
    private final IOutputWorkingDirectory workingDirectory;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private OutputStream file;
    private final OutputStream stream = new OutputStream()
    {
        @Override
        public void write(int b) throws IOException
        {
            target().write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            target().write(b, off, len);
        }

        @Override
        public void flush() throws IOException
        {
            target().flush();
        }

        @Override
        public void close() throws IOException
        {
            if (file != null)
                file.close();
        }
    };
    private final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));

    public OutputFileTerminal(IOutputWorkingDirectory workingDirectory)
    {
        this.workingDirectory = workingDirectory;
    }

    private OutputStream target()
    {
        return file != null ? file : pending;
    }

    /**
     * Opens the file for the job name and moves what was written so far into it.
     */
    public void setName(String name)
    {
        try
        {
            writer.flush();
            OutputStream next = workingDirectory.getOutputFile(name + ".trm").getStream();
            if (file != null)
                file.close();
            file = next;
            pending.writeTo(file);
            pending.reset();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public BufferedWriter getWriter()
    {
        return writer;
    }

    public OutputStream getStream()
    {
        return stream;
    }
}
