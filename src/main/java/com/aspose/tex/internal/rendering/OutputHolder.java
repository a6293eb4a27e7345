package com.aspose.tex.internal.rendering;

import java.io.OutputStream;

/**
 * A device that writes to a stream a caller may swap, e.g. for a buffer during a first pass.
 */
public interface OutputHolder
{
	OutputStream getOutputStream();
	
	void setOutputStream(OutputStream output);
}
