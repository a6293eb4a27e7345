package com.aspose.tex.internal.geometry;

/**
 * The affine matrix under the name some callers import; the same as {@link ClipRegion}.
 */
public class Matrix extends ClipRegion
{
	public Matrix()
	{
	}
	
	public Matrix(float m11, float m12, float m21, float m22, float offsetX, float offsetY)
	{
		super(m11, m12, m21, m22, offsetX, offsetY);
	}
}
