package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.io.OutputFile;

/**
 * Print ticket built from a set of features.
 */
public final class JobTicket extends FeatureContainer {
	/**
	 * Creates a new ticket with the specified features.
	 *
	 * @param features
	 *            The features to be added to the ticket.
	 */
	public JobTicket(DocumentAttribute... features) {
		super(features);
	}

	JobTicket(String namespace, OutputFile stream) {
		super(namespace, stream);
	}

	/**
	 * Takes a snapshot of the descriptor's features; the nodes themselves are shared. The
	 * descriptor's name is then cleared.
	 */
	JobTicket(FeatureContainer descriptor) {
		super(descriptor.getFeatureArray());
		descriptor.setName(null);
	}

	/**
	 * Adds features.
	 *
	 * @param features The features to be added.
	 */
	public void addJobFeatures(DocumentAttribute... features) {
		// Same-named features replace existing ones and keep their original position.
		super.addFeatures(features);
	}
}
