/*
 * Base for staple features: the constructor adds the given staple options and then a PickOne
 * selection type at index 0. StapleOption serves both as a set of ten shared constants, made
 * through the private name-only constructor, and as a builder. The public constructor plus
 * withOptions, withAngle and withSheetCapacity append choice entries and return the same instance
 * for chaining. Angle and sheet capacity are stored as ScoredProperty entries named psk:Angle and
 * psk:SheetCapacity, each holding an integer value.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

public abstract class StapleFeature extends Feature
{
	StapleFeature(String name, StapleOption... options)
	{
		super(name, options);
		
		// Runs after super, so the selection type lands at index 0, before the options.
		this.insertChild(0, SelectionType.pickOne); 
	}	 //StapleFeature

	/**
	 * Marker for the choice entries a staple option may hold.
	 */
	public interface StapleFeatureOption extends ChoiceOption
	{
	}

	public static final class StapleOption extends LockableOption
	{
		public StapleOption(String name, StapleFeatureOption... options)
		{
			super(name, options);

		}

		public StapleOption withOptions(StapleFeatureOption... options)
		{
			// Appends to this instance and returns it, so calls can be chained.
			super.addItems(options);
			return this;
		}

		public final StapleOption withAngle(int angle)
		{
			// Zero and negative values are rejected: withAngle(0) throws IllegalArgumentException
			// with the bad value in the message, while withAngle(90) adds a psk:Angle entry
			// holding 90.
			if (angle <= 0) {
				throw new IllegalArgumentException(StringUtils.format("Invalid value: {0}.", new Object[]{Integer.valueOf(angle)}));
			}

			addItems(new ChoiceOption[]{new ScoredProperty("psk:Angle", new IntegerValue(angle))});
			return this;
		}

		public final StapleOption withSheetCapacity(int capacity)
		{
			// Follows the same rule as the angle: a capacity of 0 or below throws, and a positive
			// one adds a psk:SheetCapacity entry.
			if (capacity <= 0) {
				throw new IllegalArgumentException(StringUtils.format("Invalid value: {0}.", new Object[]{Integer.valueOf(capacity)}));
			}

			addItems(new ChoiceOption[]{new ScoredProperty("psk:SheetCapacity", new IntegerValue(capacity))});
			return this;
		}

		/**
		 * Names of the scored properties the builder methods can add; attributeNames returns this
		 * same array on every call, so callers must not change its contents.
		 */
		private static final String[] optionKeywords = new String[] { "psk:Angle", "psk:SheetCapacity" };

		@Override
		String[] attributeNames()
		{
			return optionKeywords;
		}

		private StapleOption(String name)
		{
			super(name);
			// Flags each shared static instance through markConstant.
			this.markConstant();
		}

		/** 
		  <b>psk:SaddleStitch</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption saddleStitch = new StapleOption("psk:SaddleStitch");

		/** 
		  <b>psk:StapleBottomLeft</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleBottomLeft = new StapleOption("psk:StapleBottomLeft");

		/** 
		  <b>psk:StapleBottomRight</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleBottomRight = new StapleOption("psk:StapleBottomRight");

		/** 
		  <b>psk:StapleDualBottom</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleDualBottom = new StapleOption("psk:StapleDualBottom");

		/** 
		  <b>psk:StapleDualLeft</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleDualLeft = new StapleOption("psk:StapleDualLeft");

		/** 
		  <b>psk:StapleDualRight</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleDualRight = new StapleOption("psk:StapleDualRight");

		/** 
		  <b>psk:StapleDualTop</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleDualTop = new StapleOption("psk:StapleDualTop");

		/** 
		  <b>psk:None</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption none = new StapleOption("psk:None");

		/** 
		  <b>psk:StapleTopLeft</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleTopLeft = new StapleOption("psk:StapleTopLeft");

		/** 
		  <b>psk:StapleTopRight</b>
		  <br><p/>		  
		  *static*
		*/
		public static final StapleOption stapleTopRight = new StapleOption("psk:StapleTopRight");
	} //StapleOption

} //StapleFeature
