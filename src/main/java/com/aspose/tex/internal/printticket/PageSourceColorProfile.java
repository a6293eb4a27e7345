package com.aspose.tex.internal.printticket;

/**
 Specifies a default source color profile for interpreting the color values used on this page.
*/
public final class PageSourceColorProfile extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{

	public PageSourceColorProfile(SourceColorProfileOption... options)
	{
		super("psk:PageSourceColorProfile", options);
		// PickOne makes rgb, cmyk and none alternatives.
		setSelectionType(0, SelectionType.pickOne);
	}

	public final static class SourceColorProfileOption extends LockableOption
	{

		/**
		 RGB
	**/
		public static SourceColorProfileOption rgb = createOption("psk:RGB");

		/**
		 CMYK
	**/
		public static SourceColorProfileOption cmyk = createOption("psk:CMYK");

		/**
		 No profile. When specified for a printer option that does not support the None option, this option behaves like the RGB option.
	**/
		public static SourceColorProfileOption none = (SourceColorProfileOption)new SourceColorProfileOption("psk:None").markConstant();
		private SourceColorProfileOption(String name)
		{
			super(name);
		}

		/**
		 * rgb and cmyk both reference the URI and embedded-profile parameters, while none is built
		 * without them. The constructor does not mark constant, so this factory does it after the
		 * items are added.
		 */
		private static SourceColorProfileOption createOption(String name)
		{
			SourceColorProfileOption so = new SourceColorProfileOption(name);
			so.addItems(new ChoiceOption[] { new ScoredProperty("psk:SourceColorProfileURI", new ParameterRef("psk:PageSourceColorProfileURI")), new ScoredProperty("psk:SourceColorProfileEmbedded", new ParameterRef("psk:PageSourceColorProfileEmbedded")) });
			so.markConstant();
			return so;
		}
	}

}
