package com.aspose.tex.internal.printticket;

/**
 * Stapling choices that apply to the whole job, under psk:JobStapleAllDocuments.
 */
public final class JobStapleAllDocuments extends StapleFeature implements JobAttribute {
	/// <summary>Used to specify the general stapling operation for the entire job.</summary> <param
	/// name="stapleAllDocuments">Staple all documents.</param>
	public JobStapleAllDocuments(StapleOption... stapleAllDocuments) {
		super("psk:JobStapleAllDocuments", stapleAllDocuments);
	}
}
