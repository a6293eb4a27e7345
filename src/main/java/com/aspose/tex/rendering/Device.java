package com.aspose.tex.rendering;

import com.aspose.tex.IOutputWorkingDirectory;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.buffers.ByteBuffer;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.raster.RasterContext;
import com.aspose.tex.internal.raster.RasterSurface;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for output devices. It holds the output target, the current graphics state and a cache of
 * page images shared with its clones.
 */
public abstract class Device
{
	private SaveOptions saveOptions;
	private String outputName;
	private IOutputWorkingDirectory outputDirectory;
	/**
	 * A one-element array, so clones made with the copy constructor share one current context.
	 * Setting it on any clone is seen by all of them.
	 */
	private final TextRun[] contextHolder;
	private ColoredStroke stroke;
	private Color fill;
	private float strokeOpacity = 1;
	private float fillOpacity = 1;
	/**
	 * Keyed by cache id, then by page number, and holds encoded page images. It is shared by
	 * reference with clones.
	 */
	private Map<String, Map<Integer, byte[]>> imageCache = new HashMap<String, Map<Integer, byte[]>>();
	
	public Device()
	{
		contextHolder = new TextRun[1];
	}
	
	/**
	 * Initializes this instance.
	 */
	@Deprecated
	public abstract void initialize();
	
	/**
	 * Initializes this instance as a cloned copy of another instance.
	 */
	@Deprecated
	protected Device(Device template)
	{
		// Output settings, the context holder and the image cache are shared with the template.
		// Fill and stroke are copied.
		saveOptions = template.saveOptions;
		outputName = template.outputName;
		outputDirectory = template.outputDirectory;
		contextHolder = template.contextHolder;
		
		if (template.fill != null)
		{
			fill = new Color(template.fill.getRed(), template.fill.getGreen(), template.fill.getBlue(), template.fill.getAlpha());
		}
		
		if (template.stroke != null)
		{
			// Only color, width, caps and join are carried over. The dash pattern, dash offset,
			// dash cap and miter limit go back to their defaults.
			stroke = new ColoredStroke(template.stroke.getColor(), template.stroke.getLineWidth(), template.stroke.getStartCap(), template.stroke.getEndCap(), template.stroke.getLineJoin());
		}
		
		fillOpacity = template.fillOpacity;
		strokeOpacity = template.strokeOpacity;
		imageCache = template.imageCache;
	}
	
	SaveOptions getSaveOptions()
	{
		return this.saveOptions;
	}
	
	void setSaveOptions(SaveOptions value)
	{
		this.saveOptions = value;
	}
	
	String getOutputName()
	{
		return this.outputName;
	}
	
	void setOutputName(String value)
	{
		this.outputName = value;
	}
	
	IOutputWorkingDirectory getOutputDirectory()
	{
		return this.outputDirectory;
	}
	
	void setOutputDirectory(IOutputWorkingDirectory value)
	{
		this.outputDirectory = value;
	}
	
	TextRun getCurrentContext()
	{
		return this.contextHolder[0];
	}
	
	void setCurrentContext(TextRun value)
	{
		this.contextHolder[0] = value;
	}
	
	@Deprecated
	public abstract boolean isReady();
	
	public abstract int getPageCount();
	
	/**
	 * Gets an output path for a document.
	 * 
	 * @return an output path for a document
	 */
	@Deprecated
	public abstract String getDestinationName();
	
	@Deprecated
	public Device create() { return null; }
	
	@Deprecated
	public void dispose() {}
	
	/**
	 * Begins a document.
	 */
	@Deprecated
	public abstract void startDocument();
	
	/**
	 * Ends a document.
	 */
	@Deprecated
	public abstract void endDocument();
	
	/**
	 * Begins a page.
	 * 
	 * @param width
	 *            a page width
	 * @param height
	 *            a page height
	 */
	@Deprecated
	public abstract void startPage(float width, float height);
	
	/**
	 * Ends a page.
	 */
	@Deprecated
	public abstract void endPage();
	
	/**
	 * The format argument is ignored here and the page is simply ended.
	 */
	void finishPage(String pdfFormat)
	{
		endPage();
	}
	
	/**
	 * Sets a hyperlink.
	 * 
	 * @param activeRect
	 *            an active rectangle
	 * @param border
	 *            a border style
	 * @param destination
	 *            a hyperlink destination
	 */
	@Deprecated
	public abstract void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String destination);
	
	/**
	 * Sets a transform matrix.
	 * 
	 * @param matrix
	 *            a transform matrix
	 */
	@Deprecated
	public abstract void setTransform(AffineTransform matrix);
	
	/**
	 * Sets a clipping area
	 * 
	 * @param path
	 *            a graphics path
	 */
	@Deprecated
	public abstract void setClip(Shape path);
	
	/**
	 * Gets current stroke style.
	 * 
	 * @return current stroke style
	 */
	@Deprecated
	public ColoredStroke getStroke()
	{
		return this.stroke;
	}
	
	/**
	 * Sets a stroke style.
	 * 
	 * @param value
	 *            a stroke style
	 */
	@Deprecated
	public void setStroke(ColoredStroke value)
	{
		// The value must not be null. An equal stroke leaves the stored instance unchanged.
		if (value.equals(stroke))
		{
			return;
		}
		this.stroke = value;
	}
	
	/**
	 * Gets fill color.
	 * 
	 * @return fill color
	 */
	@Deprecated
	public Color getFill()
	{
		return this.fill;
	}
	
	/**
	 * Sets a fill color.
	 * 
	 * @param value
	 *            a fill color
	 */
	@Deprecated
	public void setFill(Color value)
	{
		// The value must not be null. An equal color leaves the stored instance unchanged.
		if (value.equals(fill))
		{
			return;
		}
		this.fill = value;
	}
	
	@Deprecated
	public float getStrokeOpacity()
	{
		return this.strokeOpacity;
	}
	
	@Deprecated
	public void setStrokeOpacity(float value)
	{
		strokeOpacity = value;
	}
	
	@Deprecated
	public float getFillOpacity()
	{
		return this.fillOpacity;
	}
	
	@Deprecated
	public void setFillOpacity(float value)
	{
		fillOpacity = value;
	}
	
	@Deprecated
	protected void saveGraphicsState()
	{
	}
	
	@Deprecated
	protected void restoreGraphicsState()
	{
	}
	
	/**
	 * Draws a string of text.
	 * 
	 * @param text
	 *            a string of text
	 * @param x
	 *            a text start x-coordinate
	 * @param y
	 *            a text start y-coordinate
	 * @param metrics
	 *            a text character information
	 */
	@Deprecated
	public abstract void drawString(String text, float x, float y, List<GlyphData> metrics);
	
	/**
	 * Draws a path outline.
	 * 
	 * @param path
	 *            a path outline
	 */
	@Deprecated
	public abstract void drawPath(Shape path);
	
	/**
	 * Fills a path.
	 * 
	 * @param path
	 *            a path outline
	 */
	@Deprecated
	public abstract void fillPath(Shape path);
	
	/**
	 * Requires a current stroke. Null, empty and even-length patterns are left alone. For an odd
	 * pattern, [3, 2, 1] becomes [3, 2, 1, 0.0001]. This is a new array, so the array the caller
	 * set is not modified.
	 */
	void normalizeDashPattern()
	{
		if (getStroke().getDashPattern() == null || getStroke().getDashPattern().length == 0)
		{
			return;
		}
		
		float[] dashPattern = getStroke().getDashPattern();
		
		if (dashPattern.length % 2 == 0)
		{
			return;
		}
		
		// An odd-length pattern gets a tiny trailing gap so that it has an even length.
		dashPattern = Arrays.copyOf(dashPattern, dashPattern.length + 1);
		dashPattern[dashPattern.length - 1] = 0.0001f;
		
		getStroke().setDashPattern(dashPattern);
	}
	
	@Deprecated
	public abstract void showImage(Point2D destination, Dimension2D desiredSize, byte[] image);
	
	/**
	 * Draws one page of source as an image and renders it only if no cached bytes exist for this
	 * cache id and page.
	 */
	void drawCachedImage(Point2D destination, Dimension2D desiredSize, String cacheId, List<PageNode> source, int pageNumber)
	{
		// Integer.MIN_VALUE means that no page was given, so page 1 is used.
		if (pageNumber == Integer.MIN_VALUE)
		{
			pageNumber = 1;
		}
		
		if (tryDrawCachedImage(destination, desiredSize, cacheId, pageNumber))
		{
			return;
		}
		
		Map<Integer, byte[]> cachePage = imageCache.get(cacheId);
		
		// Starts a fresh page map for this cache id, and the rendered page is stored in it.
		imageCache.put(cacheId, cachePage = new HashMap<Integer, byte[]>());
		
		// Page numbers past the end are clamped to the last page. For example, page 5 of 3 renders
		// page 3 but is cached under 5. The source must be non-empty and the page number must be
		// at least 1.
		byte[] image = renderPageToBytes(source.get(Math.min(pageNumber, source.size()) - 1));
		
		cachePage.put(pageNumber, image);
		
		showImage(destination, desiredSize, image);
	}
	
	private boolean tryDrawCachedImage(Point2D destination, Dimension2D desiredSize, String cacheId, int pageNumber)
	{
		Map<Integer, byte[]> cachePage = imageCache.get(cacheId);
		
		if (cachePage == null)
		{
			return false;
		}
		
		byte[] bitmap = cachePage.get(pageNumber);
		
		if (bitmap == null)
		{
			return false;
		}
		
		showImage(destination, desiredSize, bitmap);
		
		return true;
	}
	
	/**
	 * Renders one page at 300 dpi and returns the encoded bytes. For example, a 612 by 792 page
	 * becomes a 2550 by 3300 bitmap; fractions are truncated by the int cast.
	 */
	private static byte[] renderPageToBytes(PageNode source)
	{
		RasterSurface bitmap = null;
		
		try
		{
			// Scale the page from points (72 dpi units) to a 300 dpi bitmap.
			bitmap = new RasterSurface((int)(source.getWidth() * 300f / 72f), (int)(source.getHeight() * 300f / 72f), 300f, 300f);
			
			RasterContext graphics = null;
			
			try
			{
				graphics = new RasterContext(bitmap);
				
				graphics.getSettings().setQuality(2);
				graphics.getSettings().setFlags(7);
				
				// Paging is off for this renderer, which draws only the given page.
				new PageRenderer(false).render(source, graphics.getSettings());
				
				ByteBuffer buffer = new ByteBuffer();
				
				try
				{
					bitmap.writeTo(buffer, 5);
					
					return buffer.toBytes();
				}
				finally
				{
					// The nested finally blocks release the buffer, then the graphics, then the
					// bitmap, which is the reverse of creation order, even if rendering throws.
					if (buffer != null)
					{
						buffer.close();
					}
				}
			}
			finally
			{
				if (graphics != null)
				{
					graphics.close();
				}
			}
		}
		finally
		{
			if (bitmap != null)
			{
				bitmap.close();
			}
		}
	}
}
