/*
 * Opens format files through getFormatFile. It falls back to the configured format name when none
 * is given and adds ".tex" when the name has no extension.
 */
package com.aspose.tex;

import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.core.StringUtils;

import java.io.InputStream;

/// <summary>
/// TeX format provider
/// </summary>
class TexInputProvider extends FormatProvider
{
	TexInputProvider(IInputWorkingDirectory workingDirectory, String formatFileName)
    {
       super(workingDirectory, formatFileName);
    }
	
	@Override
	InputStream openDefaultFormat()
	{
		return openFormat(null);
	}
	
	@Override
	InputStream openFormat(String formatFileName)
	{
		String fileName = (formatFileName == null) ? this.getFormatFileName() : formatFileName;
	    // Only an empty extension triggers the suffix: "plain" opens "plain.tex", while
	    // "plain.fmt" is opened as given.
	    if (StringUtils.areEqual(PathUtil.getExtension(fileName), StringUtils.EMPTY))
	    {
	    	fileName = StringUtils.concat(fileName, ".tex");
	    }
	    return this.getFormatFile(fileName);
	}
}
