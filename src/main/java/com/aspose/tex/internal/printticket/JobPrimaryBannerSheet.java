package com.aspose.tex.internal.printticket;

public final class JobPrimaryBannerSheet extends Feature implements JobAttribute {
	/// <summary>Banner sheet options.</summary>
	public static final class PrimaryBannerSheetValue extends LockableOption {
		/// <summary>Used to specify that no banner sheet is to be placed adjacent to this document
		/// object.</summary>
		public static final PrimaryBannerSheetValue none = new PrimaryBannerSheetValue("psk:None");

		/// <summary>Used to specify that the banner sheet placed adjacent to this document object is to
		/// be generated based on predefined standard values.</summary>
		public static final PrimaryBannerSheetValue standard = new PrimaryBannerSheetValue("psk:Standard");

		/// <summary>Used to specify that the banner sheet placed adjacent to this document object is to
		/// be supplied as a separate input document and inserted as is at the indicated
		/// location.</summary>
		public static final PrimaryBannerSheetValue custom = new PrimaryBannerSheetValue("psk:Custom", true);

		private PrimaryBannerSheetValue(String keyword) {
			this(keyword, false);
		}

		/**
		 * Only custom passes true. It carries a BannerSheetSource that refers to the
		 * JobPrimaryBannerSheetSource parameter, the same keyword that JobPrimaryBannerSheetSource
		 * is built with. none and standard carry no items.
		 */
		private PrimaryBannerSheetValue(String keyword, boolean slot) {
			super(keyword);
			if (slot)
				addItems(new ChoiceOption[]{
						new ScoredProperty("psk:BannerSheetSource",
								new ParameterRef("psk:JobPrimaryBannerSheetSource"))
				});
			markConstant();
		}
	}

	public JobPrimaryBannerSheet(PrimaryBannerSheetValue... primaryBannerSheetValues) {
		super("psk:JobPrimaryBannerSheet", primaryBannerSheetValues);
		setSelectionType(0, SelectionType.pickOne);
	}
}
