package com.aspose.tex.internal.printticket;

/**
 * The psk:PageMediaSize feature, holding one media size option from the catalog below.
 */
public final class AttributeCatalog extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute {
	public AttributeCatalog(CatalogEntry entry) {
		super("psk:PageMediaSize", entry);
	}

	/**
	 * A media size option. Named sizes carry psk:MediaSizeWidth and psk:MediaSizeHeight in
	 * microns, portrait; Kind (psk:CustomMediaSize) refers to the PageMediaSizeMediaSizeWidth and
	 * PageMediaSizeMediaSizeHeight parameters instead.
	 */
	public static final class CatalogEntry extends LockableOption {
		/**
		 * Stands for "no catalog size matches"; it has no name and no children.
		 */
		public static final CatalogEntry UNDEFINED = (CatalogEntry) new CatalogEntry((String) null).markConstant();

		public static final CatalogEntry Kind = (CatalogEntry) new CatalogEntry("psk:CustomMediaSize",
				new ScoredProperty("psk:MediaSizeWidth", new ParameterRef("psk:PageMediaSizeMediaSizeWidth")),
				new ScoredProperty("psk:MediaSizeHeight", new ParameterRef("psk:PageMediaSizeMediaSizeHeight")))
				.markConstant();

		static final CatalogEntry[] entries = {
				sized("psk:ISOA3", 297000, 420000),
				sized("psk:ISOA4", 210000, 297000),
				sized("psk:ISOA5", 148000, 210000),
				sized("psk:ISOB4", 250000, 353000),
				sized("psk:ISOB5Envelope", 176000, 250000),
				sized("psk:NorthAmericaLetter", 215900, 279400),
				sized("psk:NorthAmericaLegal", 215900, 355600),
				sized("psk:NorthAmericaTabloid", 279400, 431800),
				sized("psk:NorthAmericaExecutive", 184150, 266700)};

		/**
		 * ISO A4.
		 */
		public static final CatalogEntry DEFAULT = entries[1];

		private CatalogEntry(String name, ChoiceOption... items) {
			super(name, items);
		}

		private static CatalogEntry sized(String name, int width, int height) {
			return (CatalogEntry) new CatalogEntry(name,
					new ScoredProperty("psk:MediaSizeWidth", new IntegerValue(width)),
					new ScoredProperty("psk:MediaSizeHeight", new IntegerValue(height))).markConstant();
		}

		/**
		 * Returns the entry of the given name, or null.
		 */
		static CatalogEntry find(String name) {
			for (CatalogEntry entry : entries) {
				if (entry.getName().equals(name))
					return entry;
			}
			return null;
		}

		/**
		 * Returns the entry whose size, in either orientation, is within a point of width x height
		 * given in points; or null.
		 */
		static CatalogEntry match(int width, int height) {
			double w = width * 25400.0 / 72.0;
			double h = height * 25400.0 / 72.0;
			double tolerance = 25400.0 / 72.0;
			for (CatalogEntry entry : entries) {
				int ew = dimension(entry, "psk:MediaSizeWidth");
				int eh = dimension(entry, "psk:MediaSizeHeight");
				if ((Math.abs(ew - w) <= tolerance && Math.abs(eh - h) <= tolerance)
						|| (Math.abs(ew - h) <= tolerance && Math.abs(eh - w) <= tolerance))
					return entry;
			}
			return null;
		}

		private static int dimension(CatalogEntry entry, String name) {
			ScoredProperty property = (ScoredProperty) entry.findChild(name);
			return Integer.parseInt(((TypedValue) property.getChild(0)).getText());
		}
	}
}
