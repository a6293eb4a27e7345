package com.aspose.tex.internal.printticket;

/**
 Specifies how grayscale imagery should be adapted to monochrome hardware.
*/
public final class PagePhotoPrintingIntent extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PagePhotoPrintingIntent(PrintingIntentOption... options)
	{
		super("psk:PagePhotoPrintingIntent", options);
		// PickOne makes none and the three photo levels alternatives.
		setSelectionType(0, SelectionType.pickOne);
	}

	public static final class PrintingIntentOption extends LockableOption
	{

		/**
		 No photo printing intent.
	**/
		public static PrintingIntentOption none = new PrintingIntentOption("psk:None");

		/**
		 Best photo quality.
	**/
		public static PrintingIntentOption photoBest = new PrintingIntentOption("psk:PhotoBest");

		/**
		 Fastest.
	**/
		public static PrintingIntentOption photoDraft = new PrintingIntentOption("psk:PhotoDraft");

		/**
		 Balances speed and quality.
	**/
		public static PrintingIntentOption photoStandard = new PrintingIntentOption("psk:PhotoStandard");
		/**
		 * The four statics are the only instances, and each is marked constant when built.
		 */
		private PrintingIntentOption(String name)
		{
			super(name);
			markConstant();
		}

	}

}
