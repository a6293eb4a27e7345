package com.aspose.tex.internal.interpreter;

import com.aspose.tex.internal.device.DeviceSurface;

/**
 * Stand-in for the PostScript interpreter's execution context; it holds the graphics state.
 */
public class PsContext
{
	private final PsGraphicsState state;
	
	public PsContext(DeviceSurface device)
	{
		this.state = new PsGraphicsState(device);
	}
	
	public PsGraphicsState getState()
	{
		return state;
	}
}
