package com.aspose.tex.internal.graphics;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.Rgba;

import java.util.List;

/**
 * A paint that blends colors along a line: from {@code start} to {@code end}, or across
 * {@code rectangle} when the points are not given; two end colors or a list of stops. As a plain
 * color it is its start color.
 */
public class LinearGradientBrush extends Brush
{
	private final PointF start;
	private final PointF end;
	private final FloatRect rectangle;
	private final Rgba startColor;
	private final Rgba endColor;
	private final List<GradientStop> stops;
	private ClipRegion transform;
	
	public LinearGradientBrush(PointF start, PointF end, FloatRect rectangle, Rgba startColor, Rgba endColor, List<GradientStop> stops)
	{
		super(startColor);
		this.start = start;
		this.end = end;
		this.rectangle = rectangle;
		this.startColor = startColor;
		this.endColor = endColor;
		this.stops = stops;
	}
	
	public Rgba getStartColor()
	{
		return startColor;
	}
	
	public Rgba getEndColor()
	{
		return endColor;
	}
	
	/**
	 * The color stops, or null for a plain blend of the two end colors.
	 */
	public List<GradientStop> getStops()
	{
		return stops;
	}
	
	public ClipRegion getTransform()
	{
		return transform;
	}
	
	public void setTransform(ClipRegion value)
	{
		transform = value;
	}
	
	public PointF getStartPoint()
	{
		return start;
	}
	
	public PointF getEndPoint()
	{
		return end;
	}
	
	public FloatRect getRect()
	{
		return rectangle;
	}
	
	/**
	 * Blend factors; this brush blends by its stops or end colors only, so none.
	 */
	public float[] getColorFactors()
	{
		return null;
	}
	
	/**
	 * Offsets of the blend factors; none, as there are no factors.
	 */
	public float[] getOffsets()
	{
		return null;
	}
	
	/**
	 * The wrap mode: 0 tiles without flipping.
	 */
	public int getWrapMode()
	{
		return 0;
	}
	
	@Override
	public int getType()
	{
		return 3;
	}
}
