/*
 * Holds the ordered input and output data items for an XPS conversion, along with a JPEG quality
 * setting, and opens a stream for either list by index. Items are matched by position: the
 * converter reads input i and writes output i, so both lists need entries at the same indexes. A
 * data type of 0 means a file path and 1 means a caller-supplied stream. openInput and openOutput
 * reject any other type with IllegalArgumentException.
 */
package com.aspose.tex.internal.xpsimage;

import com.aspose.tex.internal.plugin.ConversionOptions;
import com.aspose.tex.internal.plugin.DataItem;
import com.aspose.tex.internal.plugin.FileDataItem;
import com.aspose.tex.internal.plugin.OutputsHolder;
import com.aspose.tex.internal.plugin.PluginOptions;
import com.aspose.tex.internal.plugin.StreamDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示用于将XPS转换为文件（即PDF）或图像的选项。
 */
public class XpsConvertOptions implements PluginOptions, OutputsHolder, ConversionOptions {
    /**
     * 初始化 {@link XpsConvertOptions} class.
     */
    XpsConvertOptions() {
    }

    /**
     * Kept in add order; an index into this list is what openInput receives.
     */
    private List<DataItem> inputs = new ArrayList<DataItem>();

    /**
     * 检索输入集合。
     */
    @Override
    public final List<DataItem> getInputs() {
        return inputs;
    }

    /**
     * 添加输入项目
     * 
     * @param item
     *            输入项目
     */
    @Override
    public final void addInput(DataItem item) {
        this.inputs.add(item);
    }

    private List<DataItem> outputs = new ArrayList<DataItem>();

    /**
     * Defaults to 95 and is kept within 0 to 100 by setJpegQuality.
     */
    private int jpegQuality = 95;

    /**
     * 检索输出集合。
     * 
     * @return 输出集合
     */
    @Override
    public final List<DataItem> getOutputs() {
        return this.outputs;
    }

    /**
     * 添加一个输出项目
     * 
     * @param item
     *            输出项目
     */
    @Override
    public final void addOutput(DataItem item) {
        outputs.add(item);
    }

    /**
     * 检索描述。
     * 
     * @return 描述
     */
    public String getDescription() {
        return "Convert XPS";
    }

    /**
     * 指定导出为JPEG图像格式时使用的质量与压缩级别。
     * 
     * @return 质量等级
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * 指定导出为JPEG图像格式时使用的质量与压缩级别。
     * 
     * @param value
     *            质量等级
     */
    public void setJpegQuality(int value) {
        // Both ends are inclusive, so 0 and 100 are accepted, while -1 or 101 throw and leave the
        // old value in place.
        if (value >= 0 && value <= 100) {
            jpegQuality = value;
        } else {
            throw new IllegalArgumentException("Invalid value for JpegQualityLevel option.");
        }
    }

    /**
     * 打开与输入集合中指定序号相关联的输入流
     * 
     * @param i
     *            输入项目列表的索引（指定传递到Converter的第i个输入项目，以转换文档）
     * @return 一个新的可读输入流
     */
    final java.io.InputStream openInput(int i) throws Exception {
        switch (inputs.get(i).getDataType()) {
        case 0:
            // A file input gets a new FileInputStream that the caller must close, whereas a stream
            // input hands back the caller's own stream.
            return new java.io.FileInputStream(((FileDataItem) inputs.get(i)).getPath());
        case 1:
            return ((StreamDataItem) inputs.get(i)).getInputStream();
        default:
            throw new IllegalArgumentException("Unsupported DataType.");
        }
    }

    /**
     * 用指定的索引打开新的输出流序列相关联的
     * 
     * @param i
     *            输出项目列表的索引（指定转换器生成的第i个输出项目）
     * @return 新的可写出流
     */
    final java.io.OutputStream openOutput(int i) throws java.io.IOException {
        switch (outputs.get(i).getDataType()) {
        case 0:
            return new java.io.FileOutputStream(((FileDataItem) outputs.get(i)).getPath());
        case 1:
            return ((StreamDataItem) outputs.get(i)).getOutputStream();
        default:
            throw new IllegalArgumentException("Unsupported DataType.");
        }
    }
}
