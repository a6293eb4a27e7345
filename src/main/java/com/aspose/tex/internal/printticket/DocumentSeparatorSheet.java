/*
 * Defines the psk:DocumentSeparatorSheet feature for jobs and documents. The constructor hands its
 * options to Feature and then adds a PickOne selection type. The nested option type offers four
 * shared constants, each made once through a private constructor.
 */
package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentSeparatorSheet</b>
  <br><p/>
*/
public final class DocumentSeparatorSheet extends Feature implements JobAttribute, DocumentAttribute
{
	/** 
	  <b>DocumentSeparatorSheet</b>
	  <br><p/>
	  @param options
	*/
	public DocumentSeparatorSheet(SeparatorSheetOption... options)
	{
		super("psk:DocumentSeparatorSheet", options);
		
		// Runs after super, so the PickOne selection type is inserted at index 0, ahead of the
		// options the base constructor added.
		this.insertChild(0, SelectionType.pickOne); 
	}	 //DocumentSeparatorSheet

	public static final class SeparatorSheetOption extends LockableOption
	{
		private SeparatorSheetOption(String name)
		{
			super(name);
			
			// Flags each shared instance through markConstant; the constructor is private, so the
			// four static fields are the only instances.
			this.markConstant(); 
		}	 //SeparatorSheetOption

		/** 
		  <b>psk:BothSheets</b>
		  <br><p/>		  
		  *static*
		*/		
		public static SeparatorSheetOption bothSheets = new SeparatorSheetOption("psk:BothSheets");
		
		/** 
		  <b>psk:EndSheet</b>
		  <br><p/>		  
		  *static*
		*/		
		public static SeparatorSheetOption endSheet = new SeparatorSheetOption("psk:EndSheet");
		
		/** 
		  <b>psk:None</b>
		  <br><p/>		  
		  *static*
		*/		
		public static SeparatorSheetOption none = new SeparatorSheetOption("psk:None");
		
		/** 
		  <b>psk:StartSheet</b>
		  <br><p/>		  
		  *static*
		*/		
		public static SeparatorSheetOption startSheet = new SeparatorSheetOption("psk:StartSheet");
		
	} //SeparatorSheetOption

} //DocumentSeparatorSheet
