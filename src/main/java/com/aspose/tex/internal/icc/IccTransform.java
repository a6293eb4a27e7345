package com.aspose.tex.internal.icc;

import com.aspose.tex.internal.io.OutputFile;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts colour values from the first added ICC profile to the last one, through the CIE XYZ
 * connection space of java.awt.color. Values are in 0-1.
 */
public class IccTransform
{
	private final List<ICC_ColorSpace> spaces = new ArrayList<ICC_ColorSpace>();
	
	/**
	 * Reads a profile from the stream's current position to its end.
	 */
	public void addProfile(OutputFile stream)
	{
		try
		{
			spaces.add(new ICC_ColorSpace(ICC_Profile.getInstance(stream.getStream())));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	public void convert(double[] input, double[] output)
	{
		if (spaces.size() < 2)
		{
			throw new IllegalStateException("A colour transform needs a source and a target profile.");
		}
		ICC_ColorSpace source = spaces.get(0);
		ICC_ColorSpace target = spaces.get(spaces.size() - 1);
		float[] values = new float[source.getNumComponents()];
		for (int i = 0; i < values.length && i < input.length; i++)
		{
			values[i] = (float) input[i];
		}
		float[] result = target.fromCIEXYZ(source.toCIEXYZ(values));
		for (int i = 0; i < output.length && i < result.length; i++)
		{
			output[i] = result[i];
		}
	}
}
