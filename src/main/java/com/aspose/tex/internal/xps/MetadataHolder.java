/*
 * Stores one FeatureContainer through a getter and setter, and defines two constant paths under
 * /Metadata for job and empty tickets.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.printticket.FeatureContainer;

class MetadataHolder
{
	static final String JOB_METADATA_PATH = "/Metadata/Job_PT.xml";
	static final String EMPTY_METADATA_PATH = "/Metadata/MXDC_Empty_PT.xml";
	private FeatureContainer metadata;
	
	FeatureContainer getMetadata()
	{
		return metadata;
	}
	
	void setMetadata(FeatureContainer metadata)
	{
		this.metadata = metadata;
	}
}
