package com.aspose.tex.internal.cache;

import com.aspose.tex.internal.drawing.Point;

/**
 * Point under another name.
 */
public class IntPoint extends Point
{
	public IntPoint(int x, int y)
	{
		super(x, y);
	}
}
