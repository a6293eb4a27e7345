/*
 * Defines the psk:PageWatermarkTextColor string parameter for job, document and process levels;
 * StringParameter rejects an empty value.
 */
package com.aspose.tex.internal.printticket;

/** 
  <b>psk:PageWatermarkTextColor</b>
  <br><p/>
*/
public final class PageWatermarkTextColor extends StringParameter implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	/** 
	  <b>PageWatermarkTextColor</b>
	  <br><p/>
	  @param value
	*/
	public PageWatermarkTextColor(String value)
	{
		super("psk:PageWatermarkTextColor", value);
		
	}	 //PageWatermarkTextColor

} //PageWatermarkTextColor
