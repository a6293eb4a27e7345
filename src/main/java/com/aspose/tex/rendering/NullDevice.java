/*
 * Device that accepts every call and draws nothing: its document, page, drawing and image methods
 * are empty, getPageCount returns 0, isReady returns true and getDestinationName returns null.
 * create returns a copy built through Device's copy constructor, which shares the template's save
 * options, output name, directory, context holder and image cache and gives the copy its own fill
 * and stroke objects.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.blend.PageNode;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

class NullDevice extends Device
{
	public NullDevice()
	{
	}
	
	private NullDevice(NullDevice tamplate)
	{
		super(tamplate);
	}
	
	@Override
	public int getPageCount()
	{
		return 0;
	}
	
	@Override
	public boolean isReady()
	{
		return true;
	}
	
	@Override
	public void initialize()
	{
	}
	
	@Override
	public Device create()
	{
		return new NullDevice(this);
	}

	@Override
	public void startDocument()
	{
	}

	@Override
	public void endDocument()
	{
	}

	@Override
	public String getDestinationName()
	{
		return null;
	}

	@Override
	public void startPage(float width, float height)
	{
	}

	@Override
	public void endPage()
	{
	}

	@Override
	public void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String destination)
	{
	}

	@Override
	public void setTransform(AffineTransform matrix)
	{
	}

	@Override
	public void setClip(Shape path)
	{
	}

	@Override
	public void drawString(String text, float x, float y, List<GlyphData> metrics)
	{
	}

	@Override
	public void drawPath(Shape path)
	{
	}

	@Override
	public void fillPath(Shape path)
	{
	}

	@Override
	public void showImage(Point2D destination, Dimension2D desiredSize, byte[] image)
	{
	}
	
	/**
	 * Takes a clip rectangle alongside the image but, like the other drawing methods here, does
	 * nothing.
	 */
	void drawImageClipped(Point2D destination, Dimension2D desiredSize, byte[] image, Rectangle2D clipBounds)
	{
	}
	
	/**
	 * Overridden so that nothing is rendered at 300 dpi or stored in the shared image cache, as
	 * Device.drawCachedImage would do.
	 */
	@Override
	void drawCachedImage(Point2D destination, Dimension2D desiredSize, String cacheId, List<PageNode> source, int pageNumber)
	{
	}
}
