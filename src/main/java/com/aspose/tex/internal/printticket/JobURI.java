/*
 * String property holding the job URI under psk:JobURI.
 */
package com.aspose.tex.internal.printticket;

public final class JobURI extends StringProperty {
	public JobURI(String URI) {
		super("psk:JobURI", URI);
	}
}
