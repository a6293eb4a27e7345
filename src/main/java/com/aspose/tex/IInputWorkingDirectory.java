package com.aspose.tex;

import java.io.IOException;

/**
 * A directory the engine reads input files from.
 */
public interface IInputWorkingDirectory
{
    /**
     * Finds a file.
     * @param fileName The file name, relative to the directory
     * @param strict   True to accept only the exact name; false to accept also a file of the same
     *                 name in a subfolder
     * @return The file; never null, its stream is null when the file was not found
     */
    TeXInputStream getFile(String fileName, boolean strict);

    /**
     * Releases the resources of the directory.
     * @throws IOException
     */
    void close() throws IOException;
}
