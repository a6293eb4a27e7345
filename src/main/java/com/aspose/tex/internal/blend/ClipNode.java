package com.aspose.tex.internal.blend;

/**
 * A path node that only clips: it is collected as a path and never filled or stroked.
 */
public class ClipNode extends ImageNode
{
}
