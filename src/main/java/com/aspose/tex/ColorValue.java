/*
 * Holds color components tagged with a kind, converts them to an AWT Color according to that kind,
 * and writes them space-separated.
 */
package com.aspose.tex;

import java.awt.Color;

import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;

class ColorValue extends ContentNode
{
	private final int kind;
	private final float[] components;

	/**
	 * AWT channels of 0 to 255 are stored unscaled under kind 3, which toColor reads back without
	 * scaling.
	 */
	ColorValue(Color value)
	{
		this(3, new float[]
		{
			value.getRed(),
			value.getGreen(),
			value.getBlue()
		});
	}

	ColorValue(int valueType, float[] components)
	{
		this.kind = valueType;
		this.components = components;
	}

	int getKind()
	{
		return this.kind;
	}

	float[] getComponents()
	{
		return this.components;
	}

	Color toColor()
	{
		switch (this.kind)
		{
			case 0:
				// Kind 0 is one gray fraction repeated on all three channels.
				return new Color((int)(255.0f * this.components[0]), (int)(255.0f * this.components[0]), (int)(255.0f * this.components[0]));
			case 3:
				return new Color((int)(this.components[0]), (int)(this.components[1]), (int)(this.components[2]));
			// Four components as cyan, magenta, yellow, black: 0, 1, 1, 0.5 gives (127, 0, 0).
			case 2:
		        return new Color(
		            (int)(255.0f * (1.0f - this.components[0]) * (1.0f - this.components[3])),
		            (int)(255.0f * (1.0f - this.components[1]) * (1.0f - this.components[3])),
		            (int)(255.0f * (1.0f - this.components[2]) * (1.0f - this.components[3])));
			// Any other kind reads three fractions as red, green, blue.
			default:
				return new Color((int)(255.0f * this.components[0]), (int)(255.0f * this.components[1]), (int)(255.0f * this.components[2]));
		}
	}

	@Override
	void write(TeXPrinter printer, boolean braced)
	{
		StringBuilder sb = new StringBuilder();
		for (float f : this.components)
			sb.append(FloatHelper.format(f)).append(' ');
		// Drops the trailing space left by the loop.
		sb.delete(sb.length() - 1, sb.length());
		printer.printRawString(StringUtils.trim(sb.toString()));
	}
}
