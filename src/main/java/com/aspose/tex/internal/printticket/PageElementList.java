package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.io.OutputFile;

/**
 Defines a list of one or more page elements.
*/
public final class PageElementList extends FeatureContainer
{
	/**
	 Initializes a new instance of this class with the specified elements.
	 
	 @param elements Elements that form this list.
	*/
	public PageElementList(ProcessAttribute... elements)
	{
		super(elements);
	}
	
	PageElementList(String name, OutputFile outputFile)
	{
		super(name, outputFile);
	}
	
	/**
	 * Takes over the source's feature array, then sets the source's name to null.
	 */
	PageElementList(FeatureContainer source)
	{
		super(source.getFeatureArray());
		source.setName(null);
	}
	
	/**
	 * Accepts only ProcessAttribute elements and passes them on to the base container.
	 */
	public void addElements(ProcessAttribute... elements)
	{
		super.addFeatures(elements);
	}

}
