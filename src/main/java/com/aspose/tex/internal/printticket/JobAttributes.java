package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.io.OutputFile;

/// <summary>A class that describes a set of attributes that apply to the entire job; any number of such
/// attributes can exist depending on the requirements of the job submitter.</summary>
public final class JobAttributes extends FeatureContainer {
	/// <summary>Constructs class instance for given job attributes.</summary>
	/// <param name="jobAttrs">Job attributes.</param>
	public JobAttributes(JobAttribute... jobAttrs) {
		super(jobAttrs);
	}

	/**
	 * Package-private constructor for a named container tied to an output file.
	 */
	JobAttributes(String name, OutputFile outputFile) {
		super(name, outputFile);
	}

	/**
	 * Takes over the feature array of another container, then clears that container's name.
	 */
	JobAttributes(FeatureContainer features) {
		super(features.getFeatureArray());
		features.setName(null);
	}

	/**
	 * @hide
	 */
	public void addFeatures(JobAttribute... jobAttrs) {
		// Narrows addFeatures to JobAttribute values.
		super.addFeatures(jobAttrs);
	}
}
