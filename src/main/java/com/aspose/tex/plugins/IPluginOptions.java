package com.aspose.tex.plugins;

/**
 * The options of a plugin operation.
 */
public interface IPluginOptions
{
    /**
     * The name of the operation, for messages.
     */
    String getOperationName();
}
