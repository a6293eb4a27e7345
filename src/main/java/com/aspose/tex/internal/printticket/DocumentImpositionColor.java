package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentImpositionColor</b>
  <br><p/>
*/
public final class DocumentImpositionColor extends StringParameter implements JobAttribute, DocumentAttribute
{
	/** 
	  <b>DocumentImpositionColor</b>
	  <br><p/>
	  @param value
	*/
	public DocumentImpositionColor(String value)
	{
		// The base class rejects an empty color string with IllegalArgumentException.
		super("psk:DocumentImpositionColor", value);
		
	}	 //DocumentImpositionColor

} //DocumentImpositionColor
