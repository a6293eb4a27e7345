/*
 * Defines the document banner sheet print ticket feature and its three shared choices: none,
 * standard and custom. Only custom carries a scored banner sheet source property, which refers to
 * the psk:DocumentBannerSheetSource parameter. The feature is set to pick one option.
 */
package com.aspose.tex.internal.printticket;

public final class DocumentBannerSheet extends Feature implements JobAttribute, DocumentAttribute {
	public static final class BannerSheetValue extends LockableOption {
		public static BannerSheetValue none = new BannerSheetValue("psk:None");
		public static BannerSheetValue standard = new BannerSheetValue("psk:Standard");
		public static BannerSheetValue custom = new BannerSheetValue("psk:Custom", true);

		private BannerSheetValue(String keyword) {
			this(keyword, false);
		}

	    private BannerSheetValue(String keyword, boolean flag) {
		    super(keyword);
		    if (flag)
			    addItems(new ChoiceOption[]{
				    new ScoredProperty("psk:BannerSheetSource", new ParameterRef("psk:DocumentBannerSheetSource"))});
		    // Called only after any source item has been added, so the custom constant already
		    // holds its child when it is marked.
		    markConstant();
	    }
	}

	public DocumentBannerSheet(BannerSheetValue... bannerSheetValues) {
		super("psk:DocumentBannerSheet", bannerSheetValues);
		setSelectionType(0, SelectionType.pickOne);
	}
}
