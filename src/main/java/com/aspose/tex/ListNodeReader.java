package com.aspose.tex;

/**
 * The e-TeX math list layout: after a \right (or \middle) noad the next noad is spaced as after
 * a \left one, in the style the list started with.
 */
class ListNodeReader extends MathListLayout {
	@Override
	protected int adjust(int delta, byte atom) {
		if (delta != 31)
			return delta;

		setCurStyle(atom);
		loadFontMetrics();
		return 30;
	}

	@Override
	protected MathListLayout newInstance() {
		return new ListNodeReader();
	}
}
