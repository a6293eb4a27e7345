/*
 * Page range identified by an integer code, whose text shows that code's normalized name before
 * the base text.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.StringUtils;

class KeywordPageRange extends PageRange
{
	/**
	 * The shared default uses code 4.
	 */
	static final KeywordPageRange DEFAULT = new KeywordPageRange(4);

	private int code;

	KeywordPageRange(int code)
	{
		super(true);
		this.code = code;
	}

	int getCode()
	{
		return this.code;
	}

	@Override
	public String toString()
	{
		return " " + StringUtils.normalize(EnumHelper.nameOf(StackOp.class, this.code)) + " " + super.toString();
	}
}
