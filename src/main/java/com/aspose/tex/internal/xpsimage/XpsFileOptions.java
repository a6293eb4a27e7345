/*
 * Adds a page-number list to the shared conversion options; XpsConverter treats an instance as a
 * request for PDF output and copies the pages into its PDF save options.
 */
package com.aspose.tex.internal.xpsimage;

/**
 * 表示用于将XPS转换为文件的选项（即PDF）。
 */
public class XpsFileOptions extends XpsConvertOptions {

    /**
     * 检索描述。
     * 
     */
    @Override
    public final String getDescription() {
        return "Convert XPS to Image";
    }
    
	/**
	 * 检索要处理的页面的页码列表。
	 * 
	 * @return 要处理的页面的页码列表
	 */
	public int[] getPages() {
		return pages;
	}

	/**
	 * 设置要处理的页面的页码列表。
	 * 
	 * @param value
	 *            要处理的页面的页码列表
	 */
	public void setPages(int[] value) {
		pages = value;
	}

	private int[] pages;
}
