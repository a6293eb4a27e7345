/*
 * TIFF image options: multipage output off and LZW compression by default, with extension "tif"
 * and format identifier 8.
 */
package com.aspose.tex.rendering;

/**
 * 指定将TeX文档内容输出到TIFF文件中的选项。
 */
public class TiffSaveOptions extends ImageSaveOptions
{
	private boolean multipage = false;
	private TiffCompression compression = TiffCompression.CompressionLZW;

	/**
	 * 获得或设置一个布尔值，该值指定创建多页TIFF文档。 默认值为 false 。
	 */
	public boolean multipage()
	{
		return multipage;
	}

	/**
	 * 获得或设置一个布尔值，该值指定创建多页TIFF文档。 默认值为 false 。
	 */
	public void multipage(boolean value)
	{
		multipage = value;
	}

	/**
	 * 获取TIFF压缩类型。 默认值：CompressionLZW。
	 */
	public TiffCompression getCompression()
	{
		return compression;
	}

	/**
	 * 设置TIFF压缩类型。 默认值：CompressionLZW。
	 */
	public void setCompression(TiffCompression value)
	{
		// Any value, null included, is stored without a check.
		compression = value;
	}

	@Override
	String getExtension()
	{
		return "tif";
	}

	@Override
	int getFormatId()
	{
		return 8;
	}
}
