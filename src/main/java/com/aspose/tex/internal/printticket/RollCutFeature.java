package com.aspose.tex.internal.printticket;

/** 
  <b>psk:Banner</b>
  <br><p/>
  <b>psk:CutSheetAtImageEdge</b>
  <br><p/>
  <b>psk:CutSheetAtStandardMediaSize</b>
  <br><p/>
  <b>psk:None</b>
  <br><p/>
*/
public abstract class RollCutFeature extends Feature
{
	/**
	 * The PickOne selection type is inserted at index 0 after the options, so it is written
	 * before them.
	 */
	RollCutFeature(String name, RollCutOption... options)
	{
		super(name, options);
		
		this.insertChild(0, SelectionType.pickOne); 
	}	 //RollCutFeature

	
	/** 
	  <b>RollCutOption</b>
	  <br><p/>
	*/
	public static final class RollCutOption extends LockableOption
	{
		/**
		 * Each predefined option is marked constant once, at class load. The same instance is
		 * shared by every feature that uses it.
		 */
		private RollCutOption(String name)
		{
			super(name);
			
			this.markConstant(); 
		}	 //RollCutOption

		/** 
		  <b>psk:Banner</b>
		  <br><p/>		  
		  *static*
		*/		
		public static RollCutOption banner = new RollCutOption("psk:Banner");
		
		/** 
		  <b>psk:CutSheetAtImageEdge</b>
		  <br><p/>		  
		  *static*
		*/		
		public static RollCutOption cutSheetAtImageEdge = new RollCutOption("psk:CutSheetAtImageEdge");
		
		/** 
		  <b>psk:CutSheetAtStandardMediaSize</b>
		  <br><p/>		  
		  *static*
		*/		
		public static RollCutOption cutSheetAtStandardMediaSize = new RollCutOption("psk:CutSheetAtStandardMediaSize");
		
		/** 
		  <b>psk:None</b>
		  <br><p/>		  
		  *static*
		*/		
		public static RollCutOption none = new RollCutOption("psk:None");
		
	} //RollCutOption

} //RollCutFeature
