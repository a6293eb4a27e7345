/*
 * Builds the psk:PageResolution feature, where a single resolution option is picked. Each
 * ResolutionOption is a named option that carries scored properties: integer X and Y resolutions,
 * added through the fluent with-methods, and qualitative values taken from the fixed
 * QualitativeResolution constants. The marker interfaces limit which types the constructors and
 * addOptions accept.
 */
package com.aspose.tex.internal.printticket;

/**
 Specifies a requested resolution to the printer for this page.
*/
public final class PageResolution extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	public PageResolution(ResolutionItem... options)
	{
		super("psk:PageResolution", options);
		setSelectionType(0, SelectionType.pickOne);
	}

	public final static class ResolutionOption extends LockableOption implements ResolutionItem
	{

		/**
		 * Names of the scored properties this option may carry, handed to the base class through
		 * attributeNames.
		 */
		private static String[] propertyNames = new String[] { "psk:ResolutionX", "psk:ResolutionY", "psk:QualitativeResolution"};
		public ResolutionOption(String name, QualitativeResolutionOption... options)
		{
			super(name, options);
		}

		public ResolutionOption addOptions(QualitativeResolutionOption... options)
		{
			super.addItems(options);
			return this;
		}

		/**
		 * Appends a psk:ResolutionX integer property and returns this so calls chain, as in
		 * withResolutionX(600).withResolutionY(600).
		 */
		public ResolutionOption withResolutionX(int resolution)
		{
			addItems(new ChoiceOption[] { new ScoredProperty("psk:ResolutionX", new IntegerValue(resolution)) });
			return this;
		}

		public ResolutionOption withResolutionY(int resolution)
		{
			addItems(new ChoiceOption[] { new ScoredProperty("psk:ResolutionY", new IntegerValue(resolution)) });
			return this;
		}

		@Override
		String[] attributeNames()
		{
			return ResolutionOption.propertyNames;
		}

	}

	public interface QualitativeResolutionOption extends ChoiceOption
	{
	}


	public interface ResolutionItem extends ErrorOption
	{
	}
	public final static class QualitativeResolution extends ScoredProperty implements QualitativeResolutionOption
	{

		/**
		 * Holds the string Default; the field is called defaultValue because default is a Java
		 * keyword.
		 */
		public static QualitativeResolution defaultValue = new QualitativeResolution("Default");
		public static QualitativeResolution draft = new QualitativeResolution("Draft");
		public static QualitativeResolution high = new QualitativeResolution("High");
		public static QualitativeResolution normal = new QualitativeResolution("Normal");
		public static QualitativeResolution other = new QualitativeResolution("Other");
		private QualitativeResolution(String propertyValue)
		{
			super("psk:QualitativeResolution", new StringValue(propertyValue));
		}

	}

}
