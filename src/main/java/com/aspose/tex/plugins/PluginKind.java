package com.aspose.tex.plugins;

/**
 * The plugin a TeX job runs for; None for a job run directly.
 */
public enum PluginKind
{
    None,
    MathRenderer,
    FigureRenderer;
}
