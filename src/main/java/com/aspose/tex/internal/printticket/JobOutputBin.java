/*
 * Output bin option for the job, passing its items under psk:JobOutputBin.
 */
package com.aspose.tex.internal.printticket;

public final class JobOutputBin extends OutputBinOption implements JobAttribute {
	public JobOutputBin(OutputBinItem... outputBinItems) {
		super("psk:JobOutputBin", outputBinItems);
	}
}
