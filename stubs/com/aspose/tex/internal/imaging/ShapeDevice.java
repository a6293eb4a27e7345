package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.rendering.OutputHolder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the maker's vector output device that PostScript documents are saved and merged
 * to, which is not part of this project. It takes no drawing calls of its own, so with the
 * interpreter stand-in (which draws nothing) a pass leaves its stream as it was.
 */
public class ShapeDevice extends DeviceSurface implements OutputHolder
{
	private OutputStream output;
	private boolean enabled;
	
	public ShapeDevice(OutputStream output)
	{
		this.output = output;
	}
	
	private ShapeDevice(ShapeDevice source)
	{
		super(source);
		this.output = source.output;
		this.enabled = source.enabled;
	}
	
	@Override
	public DeviceSurface copy()
	{
		return new ShapeDevice(this);
	}
	
	@Override
	public OutputStream getOutputStream()
	{
		return output;
	}
	
	@Override
	public void setOutputStream(OutputStream output)
	{
		this.output = output;
	}
	
	/**
	 * Turns the capture of text placement on or off.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Ends the drawing by flushing what reached the stream.
	 */
	public void finishDrawing()
	{
		try
		{
			output.flush();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
