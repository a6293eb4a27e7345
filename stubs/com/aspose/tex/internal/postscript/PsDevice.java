package com.aspose.tex.internal.postscript;

import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.rendering.OutputHolder;
import com.aspose.tex.internal.util.CountingOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's PostScript output device, which is not part of this project. It keeps
 * the device settings (page size, parameters, properties, paint) and counts what reaches its
 * stream, but it writes no PostScript: each drawing and page call throws
 * UnsupportedOperationException.
 */
public class PsDevice extends DeviceSurface implements OutputHolder
{
	/**
	 * The named device properties (PageMargins, BackgroundColor, EmbedFonts...).
	 */
	public static class Properties extends LinkedHashMap<String, Object>
	{
		private static final long serialVersionUID = 1L;
		
		public void setValue(String name, Object value)
		{
			put(name, value);
		}
		
		public void setProperty(String name, String value)
		{
			put(name, value);
		}
	}
	
	private OutputStream output;
	private Dimension pageSize;
	private final int scripting;
	private final Properties properties = new Properties();
	private final Map<String, Object> deviceParams = new LinkedHashMap<String, Object>();
	private boolean keepEps;
	private boolean pageSetup;
	private String fileName;
	private boolean strokeText;
	private boolean fillAndStroke;
	private Paint paint = Color.BLACK;
	
	public PsDevice(OutputStream output, Dimension pageSize)
	{
		this(output, pageSize, 0);
	}
	
	/**
	 * @param scripting The output mode; 1 writes the page setup
	 */
	public PsDevice(OutputStream output, Dimension pageSize, int scripting)
	{
		this.output = new CountingOutputStream(output);
		this.pageSize = pageSize;
		this.scripting = scripting;
	}
	
	private PsDevice(PsDevice source)
	{
		super(source);
		this.output = source.output;
		this.pageSize = source.pageSize;
		this.scripting = source.scripting;
		this.properties.putAll(source.properties);
		this.deviceParams.putAll(source.deviceParams);
		this.keepEps = source.keepEps;
		this.pageSetup = source.pageSetup;
		this.fileName = source.fileName;
		this.paint = source.paint;
	}
	
	@Override
	public DeviceSurface copy()
	{
		return new PsDevice(this);
	}
	
	/**
	 * Gets the output stream; it counts the bytes written.
	 */
	@Override
	public OutputStream getOutputStream()
	{
		return output;
	}
	
	@Override
	public void setOutputStream(OutputStream output)
	{
		this.output = output instanceof CountingOutputStream ? output : new CountingOutputStream(output);
	}
	
	public Properties getProperties()
	{
		return properties;
	}
	
	public void setDeviceParams(Map<String, Object> params)
	{
		deviceParams.putAll(params);
	}
	
	public Dimension getPageSize()
	{
		return pageSize;
	}
	
	public void setPageSize(Dimension pageSize)
	{
		this.pageSize = pageSize;
	}
	
	public void setKeepEps(boolean keepEps)
	{
		this.keepEps = keepEps;
	}
	
	public void setPageSetup(boolean pageSetup)
	{
		this.pageSetup = pageSetup;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setStrokeText(boolean strokeText)
	{
		this.strokeText = strokeText;
	}
	
	public void setFillAndStroke(boolean fillAndStroke)
	{
		this.fillAndStroke = fillAndStroke;
	}
	
	public Paint getPaint()
	{
		return paint;
	}
	
	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}
	
	/**
	 * Flushes what reached the output stream.
	 */
	public void flush() throws IOException
	{
		output.flush();
	}
	
	private static UnsupportedOperationException unsupported()
	{
		return new UnsupportedOperationException("Writing PostScript needs the PostScript output device, which is not available.");
	}
	
	public void openPage(float width, float height)
	{
		throw unsupported();
	}
	
	public void endPage()
	{
		throw unsupported();
	}
	
	public void closePage() throws IOException
	{
		throw unsupported();
	}
	
	public void lineTo(float x, float y)
	{
		throw unsupported();
	}
	
	public void appendShape(Shape shape)
	{
		throw unsupported();
	}
	
	public void appendRectangle(float x, float y, float width, float height)
	{
		throw unsupported();
	}
	
	public void clip(Shape shape)
	{
		throw unsupported();
	}
	
	public void fill(Shape shape)
	{
		throw unsupported();
	}
	
	public void stroke(Shape shape)
	{
		throw unsupported();
	}
	
	public void drawString(String text, float x, float y)
	{
		throw unsupported();
	}
	
	public void drawStringAtPositions(String text, float[] positions, float x, float y)
	{
		throw unsupported();
	}
	
	public void drawImage(BufferedImage image, AffineTransform transform, Color background)
	{
		throw unsupported();
	}
	
	public void drawImageWithMode(BufferedImage image, AffineTransform transform, int scripting)
	{
		throw unsupported();
	}
	
	public void drawMaskedImage(BufferedImage image, BufferedImage mask, AffineTransform transform)
	{
		throw unsupported();
	}
}
