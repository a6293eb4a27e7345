/*
 * Defines the psk:PageWatermarkTextText string parameter for job, document and process levels;
 * StringParameter requires at least one character.
 */
package com.aspose.tex.internal.printticket;

/** 
  <b>psk:PageWatermarkTextText</b>
  <br><p/>
*/
public final class PageWatermarkTextText extends StringParameter implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	/** 
	  <b>PageWatermarkTextText</b>
	  <br><p/>
	  @param value
	*/
	public PageWatermarkTextText(String value)
	{
		super("psk:PageWatermarkTextText", value);
		
	}	 //PageWatermarkTextText

} //PageWatermarkTextText
