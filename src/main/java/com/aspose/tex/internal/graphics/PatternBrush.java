package com.aspose.tex.internal.graphics;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.drawing.Brush;

import java.awt.Color;

/**
 * A paint that tiles a drawn shape. Kind 4 tiles the shape over the painted area's bounds.
 */
public class PatternBrush extends Brush
{
	private final DrawNode shape;
	private final int kind;
	
	public PatternBrush(DrawNode shape, int kind)
	{
		super(Color.BLACK);
		this.shape = shape;
		this.kind = kind;
	}
	
	public DrawNode getShape()
	{
		return shape;
	}
	
	public int getKind()
	{
		return kind;
	}
}
