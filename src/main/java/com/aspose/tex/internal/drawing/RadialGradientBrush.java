package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.graphics.GradientStop;

/**
 * A paint that blends color stops outward from a center over the area of a boundary path, with
 * the focus moved from the center by an offset.
 */
public class RadialGradientBrush extends Brush
{
	private final DrawNode path;
	private final PointF center;
	private final PointF focusOffset;
	private final GradientStop[] stops;
	private final ClipRegion transform;
	private final int wrapMode;
	
	public RadialGradientBrush(DrawNode path, PointF center, PointF focusOffset, GradientStop[] stops, ClipRegion transform, int wrapMode)
	{
		super(stops.length > 0 ? stops[0].getColor() : Rgba.EMPTY);
		this.path = path;
		this.center = center;
		this.focusOffset = focusOffset;
		this.stops = stops;
		this.transform = transform;
		this.wrapMode = wrapMode;
	}
	
	public DrawNode getPath()
	{
		return path;
	}
	
	public PointF getCenter()
	{
		return center;
	}
	
	public PointF getFocusOffset()
	{
		return focusOffset;
	}
	
	/**
	 * Blend fractions; this brush blends by its stops only, so none.
	 */
	public float[] getFractions()
	{
		return null;
	}
	
	public GradientStop[] getStops()
	{
		return stops;
	}
	
	public ClipRegion getTransform()
	{
		return transform;
	}
	
	/**
	 * 0 tiles, 2 flips vertically, 3 flips both ways.
	 */
	public int getWrapMode()
	{
		return wrapMode;
	}
	
	@Override
	public int getType()
	{
		return 4;
	}
}
