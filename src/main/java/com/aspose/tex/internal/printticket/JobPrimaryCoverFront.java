package com.aspose.tex.internal.printticket;

public final class JobPrimaryCoverFront extends Feature implements JobAttribute {
	/// <summary>Describes job primary cover front pages.</summary>
	public static final class PrimaryCoverFrontValue extends LockableOption {
		/// <summary>Used to tell the printer not to add a front cover for this document.</summary>
		public static final PrimaryCoverFrontValue noCover = new PrimaryCoverFrontValue("psk:NoCover", false);

		/// <summary>Used to tell the printer to place the first page (face) of the document on the back
		/// cover. The face of the front cover is designated as blank.</summary>
		public static final PrimaryCoverFrontValue printBack = new PrimaryCoverFrontValue("psk:PrintBack");

		/// <summary>Used to tell the printer to place the front and back cover pages on the front
		/// cover.</summary>
		public static final PrimaryCoverFrontValue printBoth = new PrimaryCoverFrontValue("psk:PrintBoth");

		/// <summary>Used to tell the printer not to place the first page (face/cover) of the document on
		/// the back cover. The back of the front cover is designated as blank.</summary>
		public static final PrimaryCoverFrontValue printFront = new PrimaryCoverFrontValue("psk:PrintFront");

		/// <summary>Used to tell the printer to add a blank sheet as the job primary front cover.</summary>
		public static final PrimaryCoverFrontValue blankCover = new PrimaryCoverFrontValue("psk:BlankCover", false);

		private PrimaryCoverFrontValue(String keyword) {
			this(keyword, true);
		}

		/**
		 * Source is true for printBack, printBoth and printFront, which refer to the
		 * JobPrimaryCoverFrontSource parameter. noCover and blankCover carry no items.
		 */
		private PrimaryCoverFrontValue(String keyword, boolean source) {
			super(keyword);
			if (source) addItems(new ChoiceOption[]{
				new ScoredProperty("psk:CoverFrontSource", new ParameterRef("psk:JobPrimaryCoverFrontSource"))
			});
			markConstant();
		}
	}

	/**
	 * This constructor is package-private, unlike those of the other features here, so only code
	 * in this package can create it.
	 */
	JobPrimaryCoverFront(PrimaryCoverFrontValue... primaryCoverFrontValues) {
		super("psk:JobPrimaryCoverFront", primaryCoverFrontValues);
		setSelectionType(0, SelectionType.pickOne);
	}
}
