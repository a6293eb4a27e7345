/*
 * Wraps a string as a plugin data source whose type is always String, keeping it as given.
 */
package com.aspose.tex.plugins;

/**
 * A string given as plugin input.
 */
public class StringDataSource implements IDataSource
{
    private final String data;

    public StringDataSource(String data)
    {
        this.data = data;
    }

    public DataType getDataType()
    {
        return DataType.String;
    }

    public String getData()
    {
        return data;
    }
}
