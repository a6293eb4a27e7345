package com.aspose.tex.internal.geometry;

import java.awt.geom.Point2D;

/**
 * The points of a path with one type byte per point: 0 starts a figure, 1 ends a line, 3 is a
 * point of a cubic Bezier curve (three per curve), and the flag 0x80 closes the figure.
 */
public class PathData
{
	public static final byte START = 0;
	public static final byte LINE = 1;
	public static final byte BEZIER = 3;
	public static final byte CLOSE = (byte) 0x80;

	private final Point2D.Float[] points;
	private final byte[] types;

	public PathData(Point2D.Float[] points, byte[] types)
	{
		this.points = points;
		this.types = types;
	}

	public Point2D.Float[] getPoints()
	{
		return this.points;
	}

	public byte[] getTypes()
	{
		return this.types;
	}
}
