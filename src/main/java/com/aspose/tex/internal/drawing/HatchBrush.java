package com.aspose.tex.internal.drawing;

/**
 * A paint of thin lines in a foreground color over a background color. Styles: 0 horizontal,
 * 1 vertical, 2 forward diagonal, 3 backward diagonal, 4 cross, 5 diagonal cross.
 */
public class HatchBrush extends Brush
{
	private final int style;
	private final Rgba foreColor;
	private final Rgba backColor;
	
	public HatchBrush(int style, Rgba foreColor, Rgba backColor)
	{
		super(foreColor);
		this.style = style;
		this.foreColor = foreColor;
		this.backColor = backColor;
	}
	
	public int getStyle()
	{
		return style;
	}
	
	public Rgba getForeColor()
	{
		return foreColor;
	}
	
	public Rgba getBackColor()
	{
		return backColor;
	}
	
	@Override
	public int getType()
	{
		return 1;
	}
}
