package com.aspose.tex.internal.printticket;

/**
 Specifies how to handle TrueType fonts used in the job.
*/
public final class PageTrueTypeFontMode extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageTrueTypeFontMode(TrueTypeFontModeOption... options)
	{
		super("psk:PageTrueTypeFontMode", options);
		// PickOne means a single TrueType handling method is chosen.
		setSelectionType(0, SelectionType.pickOne);
	}

	public static final class TrueTypeFontModeOption extends LockableOption
	{

		/**
		 A printer will automatically pick a method to handle TrueType fonts.
	**/
		public static TrueTypeFontModeOption automatic = new TrueTypeFontModeOption("psk:Automatic");

		/**
		 A printer will download TrueType fonts as outline fonts in a format supported by the printer.
	**/
		public static TrueTypeFontModeOption downloadAsOutlineFont = new TrueTypeFontModeOption("psk:DownloadAsOutlineFont");

		/**
		 A printer will download TrueType fonts as raster fonts in a format supported by the printer.
	**/
		public static TrueTypeFontModeOption downloadAsRasterFont = new TrueTypeFontModeOption("psk:DownloadAsRasterFont");

		/**
		 A printer will download TrueType fonts to the printer in the native TrueType format.
	**/
		public static TrueTypeFontModeOption downloadAsNativeTrueTypeFont = new TrueTypeFontModeOption("psk:DownloadAsNativeTrueTypeFont");

		/**
		 A TrueType font will be treated as a hatched bitmap pattern.
	**/
		public static TrueTypeFontModeOption renderAsBitmap = new TrueTypeFontModeOption("psk:RenderAsBitmap");
		/**
		 * Marking constant in the private constructor makes the five statics the only options, and
		 * they are fixed once created. A new mode needs a new static here.
		 */
		private TrueTypeFontModeOption(String name)
		{
			super(name);
			markConstant();
		}

	}

}
