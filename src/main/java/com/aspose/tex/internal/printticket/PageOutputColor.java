package com.aspose.tex.internal.printticket;

/**
 Specifies whether this page should be printed in color or monochrome.
*/
public final class PageOutputColor extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{

	/**
	 Initializes a new instance of this class.

	 @param items Items.
	*/
	public PageOutputColor(ColorModeItem... items)
	{
		super("psk:PageOutputColor", items);
		// PickOne makes color, grayscale and monochrome alternatives.
		setSelectionType(0, SelectionType.pickOne);
	}
	
	public final static class ColorMode extends LockableOption implements ColorModeItem
	{
		/**
		 * The keys a ColorMode can carry. The three factories add exactly these two, in this
		 * order.
		 */
		private static final String[] propertyNames = {"psk:DeviceBitsPerPixel", "psk:DriverBitsPerPixel"};
		
		/**
		 Selects Color
		 
		 @param deviceBitsPerPixel Device bits per pixel.
		 @param driverBitsPerPixel Driver bits per pixel.
		 @return Color mode.
		*/
		public static final ColorMode color(int deviceBitsPerPixel, int driverBitsPerPixel)
		{
			// Builds a new instance on every call and does not mark it constant. For example,
			// color(24, 8) carries DeviceBitsPerPixel 24 and DriverBitsPerPixel 8. Neither value
			// is checked.
			ColorMode c = new ColorMode("psk:Color");
			c.addItems(new ChoiceOption[] { new ScoredProperty("psk:DeviceBitsPerPixel", new IntegerValue(deviceBitsPerPixel)), new ScoredProperty("psk:DriverBitsPerPixel", new IntegerValue(driverBitsPerPixel)) });
			return c;
		}
		
		/**
		 Selects Grayscale
		 
		 @param deviceBitsPerPixel Device bits per pixel.
		 @param driverBitsPerPixel Driver bits per pixel.
		 @return Color mode- Grayscale.
		*/
		public static final ColorMode grayscale(int deviceBitsPerPixel, int driverBitsPerPixel)
		{
			// Same pattern as color(): a fresh instance on each call, named "psk:Grayscale".
			ColorMode c = new ColorMode("psk:Grayscale");
			c.addItems(new ChoiceOption[] { new ScoredProperty("psk:DeviceBitsPerPixel", new IntegerValue(deviceBitsPerPixel)), new ScoredProperty("psk:DriverBitsPerPixel", new IntegerValue(driverBitsPerPixel)) });
			return c;
		}
		
		/**
		 Selects Monochrome
		 
		 @param deviceBitsPerPixel Device bits per pixel.
		 @param driverBitsPerPixel Driver bits per pixel.
		 @return Color mode- Monochrome.
		*/
		public static final ColorMode monochrome(int deviceBitsPerPixel, int driverBitsPerPixel)
		{
			// Same pattern as color(): a fresh instance on each call, named "psk:Monochrome".
			ColorMode c = new ColorMode("psk:Monochrome");
			c.addItems(new ChoiceOption[] { new ScoredProperty("psk:DeviceBitsPerPixel", new IntegerValue(deviceBitsPerPixel)), new ScoredProperty("psk:DriverBitsPerPixel", new IntegerValue(driverBitsPerPixel)) });
			return c;
		}
		
		/**
		 Initializes a new instance of this class.

		 @param name The name for the new instance
		 @param options Options.
		*/
		public ColorMode(String name, ColorOption... options)
		{
			super(name, options);
		}
		
		/**
		 * Used only by the factories, which add the bits-per-pixel properties afterwards.
		 */
		private ColorMode(String name)
		{
			super(name);
		}

		/**
		 Adds options.

		 @param options Options.
		 @return This instance.
		*/
		public ColorMode addOptions(ColorOption... options)
		{
			super.addItems(options);
			return this;
		}
		
		@Override
		String[] attributeNames()
		{
			return propertyNames;
		}
	}
	
	public interface ColorModeItem extends ErrorOption
	{
	}

	
	public interface ColorOption extends ChoiceOption
	{
	}
}
