package com.aspose.tex.internal.xpsimage;

import com.aspose.tex.internal.apsdevice.RenderingQuality;
import com.aspose.tex.internal.options.ImageFormat;

import java.awt.Dimension;

/**
 * 表示用于将XPS转换为图像的选项
 * 
 */
public class XpsImageOptions extends XpsConvertOptions {
    /**
     * Defaults are PNG at 96 DPI; a null size or null image options leave the save options' own
     * defaults in place.
     */
    private ImageFormat format = ImageFormat.PNG;
    private Dimension size;
    private int resolution = 96;
    private RenderingQuality imageOptions;

    /**
     * 构造函数
     * 
     */
    public XpsImageOptions() {
        super();
    }

    /**
     * 构造函数
     * 
     * @param format
     *            图像格式
     */
    public XpsImageOptions(ImageFormat format) {
        // Stored unchecked; a null format fails later with NullPointerException, and a format
        // other than PNG, JPEG, TIFF or BMP is rejected at conversion.
        super();
        this.format = format;
    }

    /**
     * 构造函数
     * 
     * @param size
     *            图像尺寸
     */
    public XpsImageOptions(Dimension size) {
        // Keeps the default PNG format.
        super();
        this.setSize(size);
    }

    /**
     * 构造函数
     * 
     * @param format
     *            图像格式
     * @param size
     *            图像尺寸
     */
    public XpsImageOptions(ImageFormat format, Dimension size) {
        super();
        this.format = format;
        this.setSize(size);
    }

    @Override
    public final String getDescription() {
        return "Convert XPS to Image";
    }

    /**
     * 获取图像格式
     * 
     * @return 图像格式
     */
    public ImageFormat getFormat() {
        return format;
    }

    /**
     * 设置图像格式
     * 
     * @param value
     *            图像格式
     */
    public void setFormat(ImageFormat value) {
        format = value;
    }

    /**
     * 检索图像大小。
     * 
     * @return 图像大小
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * 设置图像大小。
     * 
     * @param value
     *            图像大小
     */
    public void setSize(Dimension value) {
        size = value;
    }

    /**
     * 得到分辨率
     * 
     * @return 分辨率
     */
    public int getResolution() {
        return resolution;
    }

    /**
     * 设置分辨率
     * 
     * @param value
     *            分辨率
     */
    public void setResolution(int value) {
        // No range check; the value reaches the save options as a float.
        resolution = value;
    }

    /**
     * 获得图片选项
     * 
     * @return 图片选项
     */
    public RenderingQuality getImageOptions() {
        return imageOptions;
    }

    /**
     * 设置图片选项
     * 
     * @param value
     *            图片选项
     */
    public void setImageOptions(RenderingQuality value) {
        imageOptions = value;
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

    /**
     * Null until set, and passed as is to the image save options.
     */
    private int[] pages;
}
