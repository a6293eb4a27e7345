package com.aspose.tex.plugins;

import java.io.OutputStream;

/**
 * The result of one plugin operation and the form its data takes.
 */
public interface IOperationResult
{
    boolean isFile();

    boolean isStream();

    boolean isString();

    boolean isByteArray();

    Object getData();

    /**
     * The file name, or null when the result is not a file.
     */
    String toFile();

    /**
     * The stream, or null when the result is not a stream.
     */
    OutputStream toStream();
}
