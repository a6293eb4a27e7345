package com.aspose.tex.internal.l84;

import com.aspose.tex.internal.io.MemoryStream;

/**
 * A MemoryStream created with an initial capacity.
 */
public class GrowableMemoryFile extends MemoryStream {

	public GrowableMemoryFile(int capacity) {

		super(capacity);
	}
}
