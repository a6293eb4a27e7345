/*
 * Save options carrying one boolean switch, false until setEnabled is called.
 */
package com.aspose.tex.rendering;

public class FlagSaveOptions extends SaveOptions
{
	private boolean enabled = false;
	
	public boolean getEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
}
