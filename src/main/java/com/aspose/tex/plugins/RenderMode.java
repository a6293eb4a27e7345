package com.aspose.tex.plugins;

/**
 * The rendering mode a figure or formula renderer passes to its TeX job.
 */
public enum RenderMode
{
    /** No special mode: the job renders as an ordinary one. */
    None
}
