package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

/**
 Specifies that printed output should be enlarged to span multiple pages.
*/
public final class PagePoster extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	/**
	 Initializes a new instance of this class.
	*/
	public PagePoster()
	{
		// Starts with no options; setPagesPerSheet supplies them.
		super("psk:PagePoster", new LockableOption[] { });
		setSelectionType(0, SelectionType.pickOne);
	}
	
	/** 
	 Sets the number of pages per sheet.
	 
	 @param pagesPerSheet The pagesPerSheet to set.
	 @return The resulting (this) instance.
	*/
	public PagePoster setPagesPerSheet(int pagesPerSheet)
	{
		// Zero or negative counts are rejected; for example, 0 throws "Invalid value: 0.".
		if (pagesPerSheet <= 0)
		{
			throw new IllegalArgumentException(StringUtils.format("Invalid value: {0}." , new Object[] { pagesPerSheet }));
		}
		
		// Each call adds another child, and this method does not remove an earlier value.
		addChildren(new ErrorOption[] { new LockableOption(new ScoredProperty("psk:PagesPerSheet", new IntegerValue(pagesPerSheet))) });
		return this;
	}

}
