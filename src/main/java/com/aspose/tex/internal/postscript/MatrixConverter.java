package com.aspose.tex.internal.postscript;

import com.aspose.tex.internal.drawing.ClipRegion;

import java.awt.geom.AffineTransform;

/**
 * Converts page-model matrices to Java2D transforms.
 */
final class MatrixConverter
{
	private MatrixConverter()
	{
	}
	
	/**
	 * A Java2D copy of the matrix.
	 */
	static AffineTransform toAwt(ClipRegion matrix)
	{
		return new AffineTransform(matrix);
	}
}
