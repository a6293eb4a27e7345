package com.aspose.tex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves the files of one folder of a zip archive. The archive stream is read and closed by the
 * constructor; the folder's files are kept in memory, named relative to the folder.
 */
public class InputZipDirectory implements IInputWorkingDirectory
{
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    /**
     * @param zipStream  The zip archive
     * @param baseFolder The folder of the archive to serve
     */
    public InputZipDirectory(InputStream zipStream, String baseFolder)
    {
        String prefix = baseFolder.replace('\\', '/');
        if (!prefix.isEmpty() && !prefix.endsWith("/"))
            prefix = prefix + "/";
        try (ZipInputStream zip = new ZipInputStream(zipStream))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
            {
                String name = entry.getName().replace('\\', '/');
                if (!entry.isDirectory() && name.startsWith(prefix))
                    files.put(name.substring(prefix.length()), zip.readAllBytes());
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read the zip archive: " + e.getMessage(), e);
        }
    }

    /**
     * Finds a file of the folder; a non-strict search also accepts a file of the same name in a
     * subfolder.
     */
    public TeXInputStream getFile(String fileName, boolean strict)
    {
        String name = fileName.replace('\\', '/');
        byte[] data = files.get(name);
        if (data == null && !strict)
        {
            String shortName = name.substring(name.lastIndexOf('/') + 1);
            for (Map.Entry<String, byte[]> file : files.entrySet())
                if (file.getKey().substring(file.getKey().lastIndexOf('/') + 1).equals(shortName))
                {
                    name = file.getKey();
                    data = file.getValue();
                    break;
                }
        }
        return new TeXInputStream(data == null ? null : new ByteArrayInputStream(data), name);
    }

    /**
     * Drops the files held in memory.
     */
    public void close()
    {
        files.clear();
    }
}
