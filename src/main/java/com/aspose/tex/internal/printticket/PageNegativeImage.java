package com.aspose.tex.internal.printticket;

/**
 Specifies whether or not a page image is negative or positive.
*/
public final class PageNegativeImage extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageNegativeImage(NegativeImageOption... options)
	{
		super("psk:PageNegativeImage", options);
		// PickOne makes negative and none exclude each other.
		setSelectionType(0, SelectionType.pickOne);
	}

	public static final class NegativeImageOption extends LockableOption
	{

		/**
		 Enable the negative image option for the requested printer option when specified for a printer option that does not support
		 the Negative option, this option behaves like the None option
	**/
		public static NegativeImageOption negative = new NegativeImageOption("psk:Negative");

		/**
		 Disable the selected option.
	**/
		public static NegativeImageOption none = new NegativeImageOption("psk:None");
		/**
		 * markConstant() in the private constructor means both statics are constant from creation
		 * and no other instance can be made.
		 */
		private NegativeImageOption(String name)
		{
			super(name);
			markConstant();
		}

	}

}
