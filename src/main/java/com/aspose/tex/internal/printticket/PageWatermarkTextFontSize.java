/*
 * Defines the psk:PageWatermarkTextFontSize parameter for job, document and process levels by
 * passing its fixed name and the size to IntRangeAttribute.
 */
package com.aspose.tex.internal.printticket;

/** 
  <b>psk:PageWatermarkTextFontSize</b>
  <br><p/>
*/
public final class PageWatermarkTextFontSize extends IntRangeAttribute implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	/** 
	  <b>PageWatermarkTextFontSize</b>
	  <br><p/>
	  @param size
	*/
	public PageWatermarkTextFontSize(int size)
	{
		super("psk:PageWatermarkTextFontSize", size);
		
	}	 //PageWatermarkTextFontSize

} //PageWatermarkTextFontSize
