package com.aspose.tex;

/**
 * A directory the engine writes output files to and can read them back from.
 */
public interface IOutputWorkingDirectory
{
    /**
     * Creates an output file.
     * @param fileName The file name
     * @return The stream to write the file to, or null when it cannot be created
     */
    TeXOutputStream getOutputFile(String fileName);

    /**
     * Finds a file written earlier.
     * @param fileName The file name
     * @param strict   True to accept only the exact name; false to accept also the same file
     *                 name without its folder
     * @return The file; never null, its stream is null when the file was not found
     */
    TeXInputStream getFile(String fileName, boolean strict);
}
