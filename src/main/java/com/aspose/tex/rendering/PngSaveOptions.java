/*
 * Image options for PNG: extension "png" and fixed format identifier 5.
 */
package com.aspose.tex.rendering;

/**
 * 指定将TeX文档信息输出到 PNG 图像文件中的选项。
 */
public class PngSaveOptions extends ImageSaveOptions
{
	@Override
	String getExtension()
	{
		return "png";
	}

	@Override
	int getFormatId()
	{
		return 5;
	}
}
