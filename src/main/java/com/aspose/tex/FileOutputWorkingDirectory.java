package com.aspose.tex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the files a job writes in memory, so they can be read back, and copies them to another
 * output directory on request.
 */
public class FileOutputWorkingDirectory implements IOutputWorkingDirectory
{
    private final Map<String, ByteArrayOutputStream> files = new LinkedHashMap<String, ByteArrayOutputStream>();

    /**
     * Creates an empty file in memory; a file of the same name is replaced.
     */
    public TeXOutputStream getOutputFile(String fileName)
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        files.put(fileName, data);
        return new TeXOutputStream(data, fileName);
    }

    /**
     * Reads back a file written earlier; a non-strict search also matches the file name without
     * its folder.
     */
    public TeXInputStream getFile(String fileName, boolean strict)
    {
        ByteArrayOutputStream data = files.get(fileName);
        if (data == null && !strict)
            data = files.get(fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1));
        return new TeXInputStream(data == null ? null : new ByteArrayInputStream(data.toByteArray()), fileName);
    }

    /**
     * Copies every file written so far to the given directory.
     * @param outputDirectory The directory to copy the files to
     * @throws IOException
     */
    public void setOutputDirectory(IOutputWorkingDirectory outputDirectory) throws IOException
    {
        for (Map.Entry<String, ByteArrayOutputStream> file : files.entrySet())
        {
            TeXOutputStream target = outputDirectory.getOutputFile(file.getKey());
            if (target == null || target.getStream() == null)
                continue;
            file.getValue().writeTo(target.getStream());
            target.close();
        }
    }
}
