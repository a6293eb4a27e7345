package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentPageRanges</b>
  <br><p/>
*/
public final class DocumentPageRanges extends StringParameter implements JobAttribute, DocumentAttribute
{
	/** 
	  <b>DocumentPageRanges</b>
	  <br><p/>
	  @param value
	*/
	public DocumentPageRanges(String value)
	{
		// The base class rejects an empty string; the range syntax is not checked here.
		super("psk:DocumentPageRanges", value);
		
	}	 //DocumentPageRanges

} //DocumentPageRanges
