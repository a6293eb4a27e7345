/*
 * Base for the save options, holding a package-private file name and page size plus three public
 * boolean switches, each off by default and stored without checks.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.Size2D;

/**
 * 定义TeX文档保存选项的基类。
 */
public abstract class SaveOptions
{
	/**
	 * Set and read only within this package; null until assigned.
	 */
	private String fileName;
	private Size2D pageSize;

	private boolean subsetFontsFlag = false;
	private boolean rasterizeFormulasFlag = false;
	private boolean rasterizeIncludedGraphicsFlag = false;

	/**
	 * The package-private constructor means subclasses must live in this package.
	 */
	SaveOptions()
	{
	}

	String getFileName()
	{
		return fileName;
	}

	void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	Size2D getPageSize()
	{
		return pageSize;
	}

	void setPageSize(Size2D pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * 指定将所有非标准字体的字形子集化。 默认值为 false 。
	 */
	public boolean subsetFonts()
	{
		return subsetFontsFlag;
	}

	/**
	 * 指定将所有非标准字体的字形子集化。 默认值为 false 。
	 */
	public void subsetFonts(boolean value)
	{
		subsetFontsFlag = value;
	}

	/**
	 * 指定将所有公式栅格化为位图。 默认值为 false 。
	 */
	public boolean rasterizeFormulas()
	{
		return rasterizeFormulasFlag;
	}

	/**
	 * 指定将所有公式栅格化为位图。 默认值为 false 。
	 */
	public void rasterizeFormulas(boolean value)
	{
		rasterizeFormulasFlag = value;
	}

	/**
	 * 指定将所有包含的图形栅格化。 默认值为 false 。
	 */
	public boolean rasterizeIncludedGraphics()
	{
		return rasterizeIncludedGraphicsFlag;
	}

	/**
	 * 指定将所有包含的图形栅格化。 默认值为 false 。
	 */
	public void rasterizeIncludedGraphics(boolean value)
	{
		rasterizeIncludedGraphicsFlag = value;
	}
}
