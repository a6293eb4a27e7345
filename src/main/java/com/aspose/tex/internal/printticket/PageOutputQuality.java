package com.aspose.tex.internal.printticket;

/**
 Specifies an output quality for this page.
*/
public final class PageOutputQuality extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageOutputQuality(OutputQualityOption... options)
	{
		super("psk:PageOutputQuality", options);
		// PickOne makes the seven quality levels alternatives within one feature.
		setSelectionType(0, SelectionType.pickOne);
	}

	public static final class OutputQualityOption extends LockableOption
	{

		/**
		 Automatic.
	**/
		public static OutputQualityOption automatic = new OutputQualityOption("psk:Automatic");

		/**
		 Draft.
	**/
		public static OutputQualityOption draft = new OutputQualityOption("psk:Draft");

		/**
		 Fax.
	**/
		public static OutputQualityOption fax = new OutputQualityOption("psk:Fax");

		/**
		 Highest quality.  Optimized for all output.  Printer uses the highest resolution for text, graphics, and images.
	**/
		public static OutputQualityOption high = new OutputQualityOption("psk:High");

		/**
		 Normal.
	**/
		public static OutputQualityOption normal = new OutputQualityOption("psk:Normal");

		/**
		 Photographic.  Optimized for mixed text/graphics/images printed as continuous tone (photographic image), such as a picture
		 downloaded from a digital camera.
	**/
		public static OutputQualityOption photographic = new OutputQualityOption("psk:Photographic");

		/**
		 Text.  Optimized for processing all text content.
	**/
		public static OutputQualityOption text = new OutputQualityOption("psk:Text");
		/**
		 * The private constructor marks each instance constant, so the statics are the only
		 * options and are fixed once created.
		 */
		private OutputQualityOption(String name)
		{
			super(name);
			markConstant();
		}

	}

}
