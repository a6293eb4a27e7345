/*
 * Wraps an output stream as a plugin data source whose type is always Stream, keeping the stream
 * as given.
 */
package com.aspose.tex.plugins;

import java.io.OutputStream;

/**
 * A stream given as plugin output target.
 */
public class StreamDataSource implements IDataSource
{
    private final OutputStream data;

    public StreamDataSource(OutputStream data)
    {
        this.data = data;
    }

    public DataType getDataType()
    {
        return DataType.Stream;
    }

    public OutputStream getData()
    {
        return data;
    }
}
