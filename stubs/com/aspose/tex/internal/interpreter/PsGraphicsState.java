package com.aspose.tex.internal.interpreter;

import com.aspose.tex.internal.device.DeviceSurface;

/**
 * Stand-in for the PostScript interpreter's graphics state; it holds the current output device.
 */
public class PsGraphicsState
{
	private final DeviceSurface device;
	
	public PsGraphicsState(DeviceSurface device)
	{
		this.device = device;
	}
	
	public DeviceSurface getDevice()
	{
		return device;
	}
}
