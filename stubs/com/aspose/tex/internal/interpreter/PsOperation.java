package com.aspose.tex.internal.interpreter;

/**
 * Stand-in for the operations the PostScript interpreter's parser runs a pass for: a plain
 * render, or a pass that only collects XMP metadata, the size for a resize or the box for a crop.
 */
public enum PsOperation
{
	Render,
	XmpMetadata,
	Resize,
	Crop
}
