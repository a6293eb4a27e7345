package com.aspose.tex.internal.printticket;

/**
 Specifies watermark parameters to be used on the page.
*/
public final class PageWatermark extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageWatermark(WatermarkItem... items)
	{
		super("psk:PageWatermark", items);
		// PickMany, unlike the PickOne features in this package, so layering and a text watermark
		// can be selected together.
		setSelectionType(0, SelectionType.pickMany);
	}

	public static final class LayeringOption extends LockableOption
	{

		/**
		 The watermark should appear on the page above the page's content.
	**/
		public static LayeringOption overlay = new LayeringOption("psk:Overlay");

		/**
		 The watermark should appear on the page below the page's content.
	**/
		public static LayeringOption underlay = new LayeringOption("psk:Underlay");
		private LayeringOption(String name)
		{
			super(name);
			markConstant();
		}

	}

	/**
	 * A nested Feature holding the overlay and underlay choices. No selection type is set for it
	 * here.
	 */
	public final static class WatermarkLayering extends Feature implements WatermarkItem
	{
		/**
		 Sets the layering of a watermark, when specified for a printer option that does not support the Layering option, the layer
		 element is ignored.
		 @param options Layering options.
	**/
		public WatermarkLayering(LayeringOption... options)
		{
			super("psk:Layering", options);
		}
	}

	public interface WatermarkItem extends ErrorOption
	{
	}

	public final static class WatermarkTextOption extends LockableOption implements WatermarkItem
	{
		/**
		 * A shared instance, and addOptions changes the instance it is called on, so take copy3()
		 * or clone() before adding options.
		 */
		public static WatermarkTextOption text = createText();

		public WatermarkTextOption(String name, WatermarkOption... options)
		{
			super(name, options);
		}
		
		public WatermarkTextOption(WatermarkTextOption other)
		{
			super(other);
		}

		public WatermarkTextOption addOptions(WatermarkOption... options)
		{
			super.addItems(options);
			return this;
		}
		
		public WatermarkTextOption copy3()
		{
			return new WatermarkTextOption(this);
		}

		/**
		 * The public constructor does not mark constant, so the items are added first and
		 * markConstant() comes last. "psf:IdentityOption" is a plain Property, not a scored one.
		 * Every other entry references a watermark parameter by keyword, which must match that
		 * parameter's class, for example PageWatermarkTextAngle.
		 */
		private static WatermarkTextOption createText()
		{
			WatermarkTextOption o = new WatermarkTextOption("psk:Text");
			o.addItems(new ChoiceOption[] { new Property("psf:IdentityOption", new StringValue("True")), new ScoredProperty("psk:OriginWidth", new ParameterRef("psk:PageWatermarkOriginWidth")), new ScoredProperty("psk:OriginHeight", new ParameterRef("psk:PageWatermarkOriginHeight")), new ScoredProperty("psk:FontColor", new ParameterRef("psk:PageWatermarkTextColor")), new ScoredProperty("psk:FontSize", new ParameterRef("psk:PageWatermarkTextFontSize")), new ScoredProperty("psk:Text", new ParameterRef("psk:PageWatermarkTextText")), new ScoredProperty("psk:Transparency", new ParameterRef("psk:PageWatermarkTransparency")), new ScoredProperty("psk:Angle", new ParameterRef("psk:PageWatermarkTextAngle")) });
			o.markConstant();
			return o;
		}

		/**
		 * Returns copy3() and never calls super.clone(), so no CloneNotSupportedException is
		 * raised from here.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return copy3();
		}
	}

	public static interface WatermarkOption extends ChoiceOption
	{
	}
}
