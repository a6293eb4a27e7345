package com.aspose.tex.internal.printticket;

/**
 * Standard or reverse page order; neither value carries sub-items, and each is marked constant
 * once built.
 */
public final class JobPageOrder extends Feature implements JobAttribute {
	/// <summary>Possible values for page order.</summary>
	public static final class PageOrderValue extends LockableOption {
		/// <summary>Pages are to be placed on the output medium in the order as printed. The order of
		/// pages depends on page description language.</summary>
		public static final PageOrderValue standard = new PageOrderValue("psk:Standard");

		/// <summary>Pages are to be placed on the output medium in a reverse order. The order of pages
		/// depends on page description language.</summary>
		public static final PageOrderValue reverse = new PageOrderValue("psk:Reverse");

		private PageOrderValue(String keyword) {
			super(keyword);
			markConstant();
		}
	}

	/**
	 * Selection type pickOne is set at index 0, as in the other single-choice features.
	 */
	public JobPageOrder(PageOrderValue... pageOrderValues) {
		super("psk:JobPageOrder", pageOrderValues);
		setSelectionType(0, SelectionType.pickOne);
	}
}
