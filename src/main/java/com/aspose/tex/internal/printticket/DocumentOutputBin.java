/*
 * Defines the psk:DocumentOutputBin attribute for job and document level by passing its fixed name
 * and the given output bin items to OutputBinOption.
 */
package com.aspose.tex.internal.printticket;

/** 
  <b>psk:DocumentOutputBin</b>
  <br><p/>
*/
public final class DocumentOutputBin extends OutputBinOption implements JobAttribute, DocumentAttribute
{
	/** 
	  <b>DocumentOutputBin</b>
	  <br><p/>
	  @param items
	*/
	public DocumentOutputBin(OutputBinOption.OutputBinItem... items)
	{
		super("psk:DocumentOutputBin", items);
	}

} //DocumentOutputBin
