/*
 * Holds a text line; subclasses produce its laid-out TextNode through layout().
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.TextNode;

abstract class LineLayoutBase 
{
	protected TextNode line;

	protected LineLayoutBase(TextNode line) 
	{
		this.line = line;
	}

	abstract TextNode layout();
}
