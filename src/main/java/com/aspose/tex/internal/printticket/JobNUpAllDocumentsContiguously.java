package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

public final class JobNUpAllDocumentsContiguously extends PresentationDirectionBase implements JobAttribute {
	public JobNUpAllDocumentsContiguously(PresentationDirectionValue... values) {
		super("psk:JobNUpAllDocumentsContiguously", values);
	}

	/// <summary>Sets number of pages per sheet.</summary> <param name="pagesPerSheet">The number of
	/// pages per sheet.</param> <returns>The return value allows you to "chain" several add
	/// operations.</returns> <exception cref="IllegalArgumentException">
	/// <paramref name="pagesPerSheet"/> value less than or equal to 0.</exception>
	public JobNUpAllDocumentsContiguously setPagesPerSheet(int pagesPerSheet) {
		// Zero and negative values are rejected. For example, 0 throws "Invalid value: 0."
		if (pagesPerSheet <= 0)
			throw new IllegalArgumentException(StringUtils.format("Invalid value: {0}.",
					new Object[]{pagesPerSheet}));

		// Each call passes a new PagesPerSheet option, wrapped in LockableOption, to addChildren.
		// Returning this allows chained calls.
		addChildren(new ErrorOption[]{
				new LockableOption(new ScoredProperty("psk:PagesPerSheet", new IntegerValue(pagesPerSheet)))
		});
		return this;
	}
}
