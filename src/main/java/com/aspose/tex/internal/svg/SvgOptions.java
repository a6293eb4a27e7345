package com.aspose.tex.internal.svg;

/**
 * How {@link SvgWriter#renderSvg} writes a page: where to, and its view box, scaling and flipping.
 */
public class SvgOptions
{
	private final SvgCallback callback;
	private final boolean useViewBox;
	private final boolean scalePoints;
	private final boolean flipY;
	
	public SvgOptions(SvgCallback callback, boolean useViewBox, boolean scalePoints, boolean flipY)
	{
		this.callback = callback;
		this.useViewBox = useViewBox;
		this.scalePoints = scalePoints;
		this.flipY = flipY;
	}
	
	public SvgCallback getCallback()
	{
		return callback;
	}
	
	public boolean isUseViewBox()
	{
		return useViewBox;
	}
	
	public boolean isScalePoints()
	{
		return scalePoints;
	}
	
	public boolean isFlipY()
	{
		return flipY;
	}
}
