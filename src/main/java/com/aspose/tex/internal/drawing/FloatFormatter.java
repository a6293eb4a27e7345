package com.aspose.tex.internal.drawing;

import java.math.BigDecimal;

/**
 * Writes floats the culture-independent way: shortest digits, '.' as separator, no exponent and
 * no trailing zeros (1.0f gives "1").
 */
public final class FloatFormatter
{
	private FloatFormatter()
	{
	}
	
	public static String toInvariantString(float value)
	{
		if (Float.isNaN(value) || Float.isInfinite(value))
		{
			return Float.toString(value);
		}
		return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
	}
}
