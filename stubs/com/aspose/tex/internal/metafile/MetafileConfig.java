package com.aspose.tex.internal.metafile;

/**
 * Stand-in for the renderer options of the maker's raster engine. The flag turns paging on: a
 * page node is then drawn on a white page and clipped to it.
 */
public class MetafileConfig
{
	private boolean flag;
	
	public boolean getFlag()
	{
		return flag;
	}
	
	public void setFlag(boolean value)
	{
		flag = value;
	}
}
