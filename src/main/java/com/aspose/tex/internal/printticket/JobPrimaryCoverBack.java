package com.aspose.tex.internal.printticket;

public final class JobPrimaryCoverBack extends Feature implements JobAttribute {
	/// <summary>Describes job primary cover back pages.</summary>
	public static final class PrimaryCoverBackValue extends LockableOption {
		/// <summary>Used to tell the printer not to add a back cover for this document.</summary>
		public static final PrimaryCoverBackValue noCover = new PrimaryCoverBackValue("psk:NoCover", false);

		/// <summary>Used to tell the printer to place the first page (face) of the document on the back
		/// cover.</summary>
		public static final PrimaryCoverBackValue printBack = new PrimaryCoverBackValue("psk:PrintBack");

		/// <summary>Used to tell the printer to place the first page of the document face up and to place
		/// the last page of the document (back) on the back cover.</summary>
		public static final PrimaryCoverBackValue printBoth = new PrimaryCoverBackValue("psk:PrintBoth");

		/// <summary>Used to tell the printer not to place the first page (face/cover) of the document on
		/// the back cover.</summary>
		public static final PrimaryCoverBackValue printFront = new PrimaryCoverBackValue("psk:PrintFront");

		/// <summary>Used to tell the printer to use a blank sheet as the document back cover.</summary>
		public static final PrimaryCoverBackValue blankCover = new PrimaryCoverBackValue("psk:BlankCover", false);

		private PrimaryCoverBackValue(String keyword) {
			this(keyword, true);
		}

		/**
		 * Source is true for printBack, printBoth and printFront, which refer to the
		 * JobPrimaryCoverBackSource parameter. noCover and blankCover carry no items.
		 */
		private PrimaryCoverBackValue(String keyword, boolean source) {
			super(keyword);
			if (source) addItems(new ChoiceOption[]
			                     {
				                     new ScoredProperty("psk:CoverBackSource", new ParameterRef("psk:JobPrimaryCoverBackSource"))
			                     });
			markConstant();
		}
	}

	/**
	 * Selection type pickOne is set at index 0.
	 */
	public JobPrimaryCoverBack(PrimaryCoverBackValue... primaryCoverBackValues) {
		super("psk:JobPrimaryCoverBack", primaryCoverBackValues);
		setSelectionType(0, SelectionType.pickOne);
	}
}
