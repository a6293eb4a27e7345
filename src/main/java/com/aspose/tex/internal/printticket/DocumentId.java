package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentID</b>
  <br><p/>
*/
public final class DocumentId extends StringProperty
{
	/** 
	  <b>DocumentId</b>
	  <br><p/>
	  @param value
	*/
	public DocumentId(String value)
	{
		// The keyword is written as "psk:DocumentID", with an uppercase ID, unlike the class name.
		super("psk:DocumentID", value);
		
	}	 //DocumentId

} //DocumentId
