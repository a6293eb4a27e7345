package com.aspose.tex.internal.printticket;

/**
 Specifies a standard scaling method for this page.
*/
public final class PageScaling extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageScaling(ScaleItem... items)
	{
		super("psk:PageScaling", items);
		// PickOne applies across all items passed here, whether fit modes or an offset alignment.
		setSelectionType(0, SelectionType.pickOne);
	}

	/**
	 * Alignment choices held by ScaleOffsetAlignmentOption. The private constructor marks each one
	 * constant.
	 */
	public static final class ScaleAlignment extends LockableOption
	{

		/**
		 Aligns the scaled page with the bottom of the printable area and centers it horizontally.
	**/
		public static ScaleAlignment bottomCenter = new ScaleAlignment("psk:BottomCenter");

		/**
		 Aligns the scaled page with the bottom-left of the printable area.
	**/
		public static ScaleAlignment bottomLeft = new ScaleAlignment("psk:BottomLeft");

		/**
		 Aligns the scaled page with the bottom-right of the printable area.
	**/
		public static ScaleAlignment bottomRight = new ScaleAlignment("psk:BottomRight");

		/**
		 Aligns the scaled page with the center of the printable area.
	**/
		public static ScaleAlignment center = new ScaleAlignment("psk:Center");

		/**
		 Aligns the scaled page left side with the left side of the printable area and centers it vertically.
	**/
		public static ScaleAlignment leftCenter = new ScaleAlignment("psk:LeftCenter");

		/**
		 Aligns the scaled page right side with the right side of the printable area and centers it vertically.
	**/
		public static ScaleAlignment rightCenter = new ScaleAlignment("psk:RightCenter");

		/**
		 Aligns the scaled page with the top of the printable area and centers it horizontally.
	**/
		public static ScaleAlignment topCenter = new ScaleAlignment("psk:TopCenter");

		/**
		 Aligns the scaled page with the top-left corner of the printable area.
	**/
		public static ScaleAlignment topLeft = new ScaleAlignment("psk:TopLeft");

		/**
		 Aligns the scaled page with the top-right of the printable area.
	**/
		public static ScaleAlignment topRight = new ScaleAlignment("psk:TopRight");
		private ScaleAlignment(String name)
		{
			super(name);
			markConstant();
		}

	}

	/**
	 * Fit modes. Most carry no properties. custom and customSquare carry parameter references, and
	 * each reference name must equal the keyword of the matching PageScaling* parameter class.
	 */
	public final static class ScaleFitOption extends LockableOption implements ScaleItem
	{

		/**
		 The PageScalingOffsetWidth, the PageScalingOffsetHeight and the PageScalingScaleWidth and PageScalingScaleHeight parameters
		 are available to define the image.  When specified for a printer option that does not support the Custom option, this option
		 behaves like the None option.
	**/
		public static ScaleFitOption custom = createCustom();

		/**
		 The PageScalingOffsetWidth, PageScalingOffsetHeight and PageScalingScale parameters are available to modify the image.  When
		 specified for a printer option that does not support the CustomSquare option, this option behaves like the None option.
	**/
		public static ScaleFitOption customSquare = createCustomSquare();

		/**
		 Scales the dimension of the XPS logical page (which includes the bleed area) to fit the drawable (printable) region of the
		 final page.  When specified for a printer option that does not support the FitApplicationBleedSizeToPageImageableSize option,
		 the none option is assumed.
	**/
		public static ScaleFitOption fitApplicationBleedSizeToPageImageableSize = new ScaleFitOption("psk:FitApplicationBleedSizeToPageImageableSize");

		/**
		 Scales the dimension of the XPS content to fit the drawable (printable) region of the final page.  When specified for a printer
		 option that does not support the FitApplicationContentSizeToPageImageableSize option, the none option is assumed.
	**/
		public static ScaleFitOption fitApplicationContentSizeToPageImageableSize = new ScaleFitOption("psk:FitApplicationContentSizeToPageImageableSize");

		/**
		 Scales the dimension of the XPS document to fit the drawable (printable) region of the final page.  When specified for a printer
		 option that does not support the FitApplicationMediaSizeToPageImageableSize option, the none option is assumed.
	**/
		public static ScaleFitOption fitApplicationMediaSizeToPageImageableSize = new ScaleFitOption("psk:FitApplicationMediaSizeToPageImageableSize");

		/**
		 Scales the dimension of the XPS document to fit the paper's or page's size when specified for a printer option that does not
		 support the FitApplicationMediaSizeToPageMediaSize option, this option behaves like the none option.
	**/
		public static ScaleFitOption fitApplicationMediaSizeToPageMediaSize = new ScaleFitOption("psk:FitApplicationMediaSizeToPageMediaSize");

		/**
		 Disable the selected option.
	**/
		public static ScaleFitOption none = new ScaleFitOption("psk:None");
		private ScaleFitOption(String name)
		{
			this(name, true);
		}

		private ScaleFitOption(String name, boolean lock)
		{
			super(name);
			if (lock)
				markConstant();
		}

		/**
		 * Builds the Custom mode with references to four parameters: offset width and height, plus
		 * separate width and height scales.
		 */
		private static ScaleFitOption createCustom()
		{
			ScaleFitOption c = new ScaleFitOption("psk:Custom", false);
			c.addItems(new ChoiceOption[] { new ScoredProperty("psk:OffsetWidth", new ParameterRef("psk:PageScalingOffsetWidth")), new ScoredProperty("psk:OffsetHeight", new ParameterRef("psk:PageScalingOffsetHeight")), new ScoredProperty("psk:ScaleWidth", new ParameterRef("psk:PageScalingScaleWidth")), new ScoredProperty("psk:ScaleHeight", new ParameterRef("psk:PageScalingScaleHeight")) });
			c.markConstant();
			return c;
		}

		/**
		 * Same pattern as createCustom, but with one "psk:Scale" reference to PageScalingScale
		 * instead of separate width and height scales.
		 */
		private static ScaleFitOption createCustomSquare()
		{
			ScaleFitOption scf = new ScaleFitOption("psk:CustomSquare", false);
			scf.addItems(new ChoiceOption[] { new ScoredProperty("psk:OffsetWidth", new ParameterRef("psk:PageScalingOffsetWidth")), new ScoredProperty("psk:OffsetHeight", new ParameterRef("psk:PageScalingOffsetHeight")), new ScoredProperty("psk:Scale", new ParameterRef("psk:PageScalingScale")) });
			scf.markConstant();
			return scf;
		}
	}
	
	/**
	 * A nested Feature rather than a single option, so it can hold several ScaleAlignment choices.
	 * No selection type is set for it here.
	 */
	public final static class ScaleOffsetAlignmentOption extends Feature implements ScaleItem
	{
		
		/**
		 Specifies the scaling alignment element, when specified for a printer option that does not support the ScaleOffsetAlignment
		 option, the alignment element is ignored and scaling proceeds as if no scaling were requested.
		 @param options Alignment options.
		*/
		public ScaleOffsetAlignmentOption(ScaleAlignment... options)
		{
			super("psk:ScaleOffsetAlignment", options);
		}
	}
	public interface ScaleItem extends ErrorOption
	{
	}

}
