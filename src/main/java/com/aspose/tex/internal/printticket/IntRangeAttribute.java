package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

/**
 * A psf:ParameterInit holding an integer that must lie in minValue() through maxValue().
 * Overrides of these run during construction and must not read instance state.
 */
public abstract class IntRangeAttribute extends ParameterInit {
	public IntRangeAttribute(String name, int value) {
		super(name, new IntegerValue(value));
		validateRange(value);
	}

	public int minValue() {
		return 0;
	}

	public int maxValue() {
		return Integer.MAX_VALUE;
	}

	private void validateRange(int value) {
		if (value >= minValue() && value <= maxValue())
			return;
		throw new IllegalArgumentException(StringUtils.format("Parameter value is out of range ({0}-{1}): {2}.",
				new Object[]{Integer.valueOf(minValue()), Integer.valueOf(maxValue()),
				Integer.valueOf(value)}));
	}
}
