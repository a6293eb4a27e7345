package com.aspose.tex.internal.printticket;

public final class DocumentCoverBack extends Feature implements JobAttribute, DocumentAttribute {
	public DocumentCoverBack(CoverBackValue... coverBacks) {
		super("psk:DocumentCoverBack", coverBacks);
		setSelectionType(0, SelectionType.pickOne);
	}

	/**
	 * Predefined cover-back choices; each calls markConstant only after its items are added.
	 */
	public static final class CoverBackValue extends LockableOption {
		/// <summary>Used to tell the printer not to add a back cover for this document.</summary>
		public static CoverBackValue noCover = new CoverBackValue("psk:NoCover", false);

		/// <summary>Used to tell the printer to place the first page (face) of the document on the back
		/// cover.</summary>
		public static CoverBackValue printBack = new CoverBackValue("psk:PrintBack");

		/// <summary>Used to tell the printer to place the first page of the document face up and to place
		/// the last page of the document (back) on the back cover.</summary>
		public static CoverBackValue printBoth = new CoverBackValue("psk:PrintBoth");

		/// <summary>Used to tell the printer not to place the first page (face/cover) of the document on
		/// the back cover.</summary>
		public static CoverBackValue printFront = new CoverBackValue("psk:PrintFront");

		/// <summary>Used to tell the printer to use a blank sheet as the document back cover.</summary>
		public static CoverBackValue blankCover = new CoverBackValue("psk:BlankCover", false);
		
		private CoverBackValue(String keyword) {
			this(keyword, true);
		}

	    /**
	     * When parameterValue is true, the value carries a CoverBackSource property that refers to
	     * the DocumentCoverBackSource parameter. noCover and blankCover pass false, so they carry
	     * no items.
	     */
	    private CoverBackValue(String keyword, boolean parameterValue) {
		    super(keyword);
		    if (parameterValue)
			    addItems(new ChoiceOption[]{
				    new ScoredProperty("psk:CoverBackSource", new ParameterRef("psk:DocumentCoverBackSource"))
			    });
		    markConstant();
	    }
	}
}
