package com.aspose.tex.plugins;

/**
 * The form of a plugin's input or output data.
 */
public enum DataType
{
    String,
    Stream
}
