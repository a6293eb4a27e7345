package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentInputBin</b>
  <br><p/>
*/
public final class DocumentInputBin extends MediaFeedAttribute implements JobAttribute, DocumentAttribute
{
	/** 
	  <b>DocumentInputBin</b>
	  <br><p/>
	  @param options
	*/
	public DocumentInputBin(MediaFeedAttribute.MediaOption... options)
	{
		// The input bin options are passed to the base class unchanged.
		super("psk:DocumentInputBin", options);		
		
	}	 //DocumentInputBin

} //DocumentInputBin
