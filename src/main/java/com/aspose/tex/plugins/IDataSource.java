package com.aspose.tex.plugins;

/**
 * An input or output of a plugin operation.
 */
public interface IDataSource
{
    DataType getDataType();
}
