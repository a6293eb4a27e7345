package com.aspose.tex.internal.printticket;

/**
 Specifies if the page image is mirrored and which dimension along which it is mirrored. This is used for transfer media.
*/
public final class PageMirrorImage extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageMirrorImage(MirrorImageOption... options)
	{
		super("psk:PageMirrorImage", options);
		// PickOne makes width, height and none alternatives, so both axes cannot be requested
		// together through this feature.
		setSelectionType(0, SelectionType.pickOne);
	}

	public static final class MirrorImageOption extends LockableOption
	{

		/**
		 Enable mirroring along the width of the page when specified for a printer option that does not support the MirrorImageWidth
		 option, this option behaves like the none option.
	**/
		public static MirrorImageOption mirrorImageWidth = new MirrorImageOption("psk:MirrorImageWidth");

		/**
		 Enable mirroring along the height of the page when specified for a printer option that does not support the MirrorImageHeight
		 option, this option behaves like the None option.
	**/
		public static MirrorImageOption mirrorImageHeight = new MirrorImageOption("psk:MirrorImageHeight");

		/**
		 Disable the selected option.
	**/
		public static MirrorImageOption none = new MirrorImageOption("psk:None");
		/**
		 * Only the three statics exist, and each is marked constant as it is created.
		 */
		private MirrorImageOption(String name)
		{
			super(name);
			markConstant();
		}

	}

}
