package com.aspose.tex.plugins;

/**
 * A plugin: runs its operation on the inputs and outputs the options name.
 */
public interface IPlugin
{
    ResultContainer process(IPluginOptions options);
}
