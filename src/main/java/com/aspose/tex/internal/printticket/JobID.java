/*
 * String property holding the job identifier under psk:JobID.
 */
package com.aspose.tex.internal.printticket;

public final class JobID extends StringProperty {
	public JobID(String ids) {
		super("psk:JobID", ids);
	}
}
