/*
 * Media feed attribute listing the job's input bins under psk:JobInputBin.
 */
package com.aspose.tex.internal.printticket;

public final class JobInputBin extends MediaFeedAttribute implements JobAttribute {
	public JobInputBin(MediaOption... bins) {
		super("psk:JobInputBin", bins);
	}
}
