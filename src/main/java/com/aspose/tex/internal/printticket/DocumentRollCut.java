package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentRollCut</b>
  <br><p/>
*/
public final class DocumentRollCut extends RollCutFeature implements JobAttribute, DocumentAttribute
{
	/** 
	  <b>DocumentRollCut</b>
	  <br><p/>
	  @param options
	*/
	public DocumentRollCut(RollCutOption... options)
	{
		// Inherits the PickOne selection type from RollCutFeature.
		super("psk:DocumentRollCut", options);
		
	}	 //DocumentRollCut

} //DocumentRollCut
