/*
 * Orders arbitrary objects for sorting. Identical references are equal, and null sorts before any
 * non-null value. Two strings go to the culture's CompareInfo when one was captured; any other
 * pair is ordered by whichever argument implements Comparable. The static instances share one
 * comparer per culture, so callers need not build their own.
 */
package com.aspose.tex.internal.collections;

@com.aspose.tex.internal.core.GeneratorAttribute()
public final class CultureComparer implements java.util.Comparator {
	public static final com.aspose.tex.internal.collections.CultureComparer INVARIANT
		= new com.aspose.tex.internal.collections.CultureComparer(com.aspose.tex.internal.globalization.CultureInfo
		.getInvariantCulture());
	public static final com.aspose.tex.internal.collections.CultureComparer ORDINAL
		= new com.aspose.tex.internal.collections.CultureComparer(com.aspose.tex.internal.globalization.CultureInfo
		.getInvariantCulture());

	private com.aspose.tex.internal.globalization.CompareInfo cultureComparer;

	private CultureComparer() {
		this.cultureComparer = null;
	}

	public CultureComparer(com.aspose.tex.internal.globalization.CultureInfo culture) {
		if (culture == null)
			throw new com.aspose.tex.internal.core.ArgumentNullException("culture");
		this.cultureComparer = culture.getCompareInfo();
	}

	@Override
	public int compare(Object a, Object b) {
		if (a == b)
			return 0;
		if (a == null)
			return -1;
		if (b == null)
			return 1;
		// The string path needs both arguments to be strings; a String against a non-String falls
		// through to the Comparable path.
		if (cultureComparer != null && a instanceof String
			&& b instanceof String)
			return cultureComparer.compare((String) a, (String) b);
		// A compareTo that rejects the other argument's type throws ClassCastException, which is
		// reported as ArgumentException2 instead.
		try {
			if (a instanceof Comparable)
				return ((Comparable) a).compareTo(b);
			else if (b instanceof Comparable)
				return -((Comparable) b).compareTo(a);
		}
		catch (ClassCastException e)
		{
			throw new com.aspose.tex.internal.core.ArgumentException2("value A is not of the same type as B");
		}
		// Reached only when neither argument implements Comparable.
		throw new com.aspose.tex.internal.core.ArgumentException2("At least one object must implement Comparable.");
	};
}
