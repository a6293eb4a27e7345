package com.aspose.tex.internal.printticket;

/**
 * Supplies the psk:JobPrimaryCoverBackSource parameter that printBack, printBoth and printFront of
 * JobPrimaryCoverBack refer to.
 */
public final class JobPrimaryCoverBackSource extends StringParameter implements JobAttribute {
	/// <summary>Initializes a new instance of the <see cref="JobPrimaryCoverBackSource"/> with the given
	/// <paramref name="coverBackSource"/>.</summary>
	/// <param name="coverBackSource">The value.</param>
	public JobPrimaryCoverBackSource(String coverBackSource) {
		super("psk:JobPrimaryCoverBackSource", coverBackSource);
	}
}
