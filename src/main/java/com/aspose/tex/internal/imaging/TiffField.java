package com.aspose.tex.internal.imaging;

/**
 * One TIFF encoder parameter: its tag and value.
 */
public final class TiffField
{
	private final TiffTag tag;
	private final int value;

	public TiffField(TiffTag tag, int value)
	{
		this.tag = tag;
		this.value = value;
	}

	public TiffTag getTag()
	{
		return tag;
	}

	public int getValue()
	{
		return value;
	}
}
