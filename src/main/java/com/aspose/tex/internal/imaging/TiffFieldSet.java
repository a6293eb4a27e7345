package com.aspose.tex.internal.imaging;

/**
 * A fixed-size set of TIFF encoder parameters; callers fill the slots of {@link #getFields()}.
 */
public final class TiffFieldSet
{
	private final TiffField[] fields;

	public TiffFieldSet(int count)
	{
		fields = new TiffField[count];
	}

	public TiffField[] getFields()
	{
		return fields;
	}

	/**
	 * The value of the first field with the tag, or the fallback when there is none.
	 */
	public int getValue(TiffTag tag, int fallback)
	{
		for (TiffField field : fields)
		{
			if (field != null && field.getTag() == tag)
			{
				return field.getValue();
			}
		}
		return fallback;
	}
}
