/*
 * Integer coordinate pair with final fields, so the shared ORIGIN instance at (0, 0) can be reused
 * freely.
 */
package com.aspose.tex.internal.drawing;

/**
 * An immutable point with integer coordinates.
 */
public class Point
{
	public static final Point ORIGIN = new Point(0, 0);

	private final int x;
	private final int y;

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return this.x;
	}

	public int getY()
	{
		return this.y;
	}
}
