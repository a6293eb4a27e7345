/*
 * Converts XPS inputs either to PDF output or to page images, choosing the path by the runtime
 * class of the options. Each input i is opened through the options, loaded into an XpsDocument2,
 * licensed, and written to output i, so the output list must be at least as long as the input
 * list. Streams opened here from file paths are closed after use, while caller-supplied streams
 * are left open. The PDF path writes to a file or a stream; the image path writes one file per
 * rendered page or returns the page bytes.
 */
package com.aspose.tex.internal.xpsimage;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.apsdevice.BmpSaveOptions;
import com.aspose.tex.internal.apsdevice.ImageSaveOptions;
import com.aspose.tex.internal.apsdevice.JpegSaveOptions;
import com.aspose.tex.internal.apsdevice.PdfSaveOptions;
import com.aspose.tex.internal.apsdevice.PngSaveOptions;
import com.aspose.tex.internal.apsdevice.TiffSaveOptions;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.options.ImageFormat;
import com.aspose.tex.internal.options.LicenseHelper;
import com.aspose.tex.internal.plugin.ByteArrayOutputItem;
import com.aspose.tex.internal.plugin.Converter;
import com.aspose.tex.internal.plugin.ConversionResult;
import com.aspose.tex.internal.plugin.DataItem;
import com.aspose.tex.internal.plugin.FileDataItem;
import com.aspose.tex.internal.plugin.FileOutputItem;
import com.aspose.tex.internal.plugin.PluginOptions;
import com.aspose.tex.internal.plugin.ProductType;
import com.aspose.tex.internal.plugin.StreamOutputItem;
import com.aspose.tex.internal.plugin.StreamDataItem;
import com.aspose.tex.internal.xps.XpsDocument;
import com.aspose.tex.internal.xps.XpsDocument2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示将XPS文件转换为文件/图像的插件converter。
 */
public class XpsConverter implements Converter {

    /**
     * 转换XPS文件。
     * 
     * @param options
     *            转换选项
     * @return 转换结果
     * @throws Exception
     *             转换失败时抛出
     */
    @Override
    public final ConversionResult convert(PluginOptions options) throws Exception {
        // Without this check, a null would fail both instanceof tests and end in the
        // unsupported-type exception instead.
        if (options == null) {
            throw new IllegalArgumentException("Options must not be null.");
        }
        try {
            // Only these two option classes are handled; any other PluginOptions implementation
            // reaches the UnsupportedOperationException after the try block.
            if (options instanceof XpsFileOptions) {
                return convertToFiles((XpsFileOptions) options);
            } else if (options instanceof XpsImageOptions) {
                return convertToImages((XpsImageOptions) options);
            }
        } catch (IOException ex) {
            throw new RuntimeException("Exception caught: ", ex);
        }

        throw new UnsupportedOperationException("Processing XpsConverter assumes an options object of IPluginOptions type.");
    }

    /**
     * 将XPS转换为文件。
     * 
     * @param options
     *            转换选项。
     * @return 转换结果。
     * @throws Exception
     *             转换失败时抛出
     */
    private ConversionResult convertToFiles(XpsFileOptions options) throws Exception {
        ConversionResult result = new ConversionResult();

        // Declared outside the loop and reassigned for each input; only file outputs are flushed
        // and closed at the end of each pass.
        OutputStream output = null;
        for (int i = 0; i < options.getInputs().size(); i++) {
            String fileName = "";
            InputStream inputSream = options.openInput(i);
            XpsDocument2 doc = new XpsDocument2(inputSream, new XpsDocument());
            LicenseHelper.applyLicense(doc, ProductType.XpsConverter);
            // Save options are rebuilt for each input from the same options object, so page
            // numbers and JPEG quality match across inputs.
            PdfSaveOptions converter = createXpsOptions(options);
            // Output i is paired with input i; a shorter output list makes get throw
            // IndexOutOfBoundsException.
            DataItem dataItem = options.getOutputs().get(i);

            if (dataItem.getDataType() == 0) {
                fileName = ((FileDataItem) dataItem).getPath();
                result.getOutputs().add(new FileOutputItem(fileName));
                output = new FileOutputStream(fileName);
            } else if (dataItem.getDataType() == 1) {
                StreamDataItem item = (StreamDataItem) dataItem;
                output = item.getOutputStream();
                result.getOutputs().add(new StreamOutputItem(output));
            } else {
                // Any type other than 0 or 1, including the byte-array type 2 that the image path
                // accepts, is rejected here before this input is written.
                throw new IllegalArgumentException("Unsupported output DataType: options");
            }

            doc.writeWithOptions(output, converter);
            if (options.getInputs().get(i).getDataType() == 0) {
                inputSream.close();
            }
            // Caller-supplied streams skip the flush and close, leaving ownership with the caller.
            if (options.getOutputs().get(i).getDataType() == 1) {
                continue;
            }

            if (options.getOutputs().get(i).getDataType() == 0) {
                output.flush();
                output.close();
            }
        }

        return result;
    }

    /**
     * 根据转换选项创建PDF保存选项
     * 
     * @param options
     *            转换选项
     * @return PDF保存选项
     */
    private PdfSaveOptions createXpsOptions(XpsFileOptions options) {
        PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
        pdfSaveOptions.setPageNumbers(options.getPages());
        pdfSaveOptions.setJpegQuality(options.getJpegQuality());
        return pdfSaveOptions;
    }

    /**
     * 将XPS转换成图片文件
     * 
     * @param options
     *            转换选项
     * @return 转换结果
     * @throws Exception
     *             转换失败时抛出
     */
    private ConversionResult convertToImages(XpsImageOptions options) throws Exception {
        ConversionResult result = new ConversionResult();

        for (int i = 0; i < options.getInputs().size(); i++) {
            String fileName = "";
            InputStream inputSream = options.openInput(i);
            XpsDocument2 doc = new XpsDocument2(inputSream, new XpsDocument());

            LicenseHelper.applyLicense(doc, ProductType.XpsConverter);
            // A fresh ImageSaveOptions is made for each input; size is applied only when set, so a
            // null size keeps the converter's own default.
            ImageSaveOptions converter = createImageConverter(options);
            DataItem dataItem = options.getOutputs().get(i);

            // 获取输出文件路径
            if (dataItem.getDataType() == 0) {
                // Only file outputs carry a path; for stream or byte-array outputs, fileName stays
                // empty.
                fileName = ((FileDataItem) dataItem).getPath();
            }

            if (options.getSize() != null) {
                converter.setSize(options.getSize());
            }

            // 渲染结果
            byte[][][] streams = doc.renderToBytes(converter);
            if (options.getInputs().get(i).getDataType() == 0) {
                inputSream.close();
            }
            List<byte[]> rawStream = new ArrayList<byte[]>();
            for (byte[][] stream : streams) {
                // pageNum tracks the loop variable, so stream[pageNum++] is the same element as
                // it; pageNum restarts at 0 for each inner array.
                int pageNum = 0;

                for (byte[] it : stream) {
                    rawStream.add(stream[pageNum++]);
                }
            }
            byte[][] rawStreamArray = rawStream.toArray(new byte[rawStream.size()][]);

            // 以字节数组形式输出
            if (options.getOutputs().get(i).getDataType() == 2) {
                result.getOutputs().add(new ByteArrayOutputItem(rawStreamArray));
            } else {
                result.getOutputs().add(new FileOutputItem(fileName));
                int ii = 0;
                for (byte[] it : rawStreamArray) {
                    if (options.getOutputs().get(i).getDataType() == 0) {
                        // Each page goes to directory, separator, base name, underscore, 1-based
                        // page index and extension, so the first page gets suffix _1 and the
                        // second _2.
                        String fullPath = StringUtils.format("{0}{1}{2}_{3:D}{4}",
                                new Object[]{PathUtil.getDirectory(fileName), PathUtil.DIRECTORY_SEPARATOR_CHAR,
                                PathUtil.getFileNameWithoutExtension(fileName), ii + 1,
                                PathUtil.getExtension(fileName)});
                        try (FileOutputStream pageOutput = new FileOutputStream(fullPath)) {
                            pageOutput.write(it, 0, it.length);
                        }
                        ii++;
                    } else {
                        // Stream outputs (type 1) are not supported for images; with at least one
                        // rendered page this throws after the result item was already added.
                        throw new IllegalArgumentException("Unsupported output DataType: options");
                    }
                }
            }
        }

        return result;
    }

    /**
     * 使用XpsImageOptions配置ImageSaveOptions
     * 
     * @param options
     *            xps convert options
     */
    private ImageSaveOptions createImageConverter(XpsImageOptions options) {
        ImageSaveOptions converter = null;
        // Only PNG, JPEG, TIFF and BMP are mapped; any other format throws before options are
        // configured.
        if (options.getFormat().equals(ImageFormat.PNG)) {
            converter = new PngSaveOptions();
        } else if (options.getFormat().equals(ImageFormat.JPEG)) {
            converter = new JpegSaveOptions();
            // JPEG quality is copied only for the JPEG format; the other formats ignore the
            // setting here.
            converter.setJpegQuality(options.getJpegQuality());
        } else if (options.getFormat().equals(ImageFormat.TIFF)) {
            converter = new TiffSaveOptions();
        } else if (options.getFormat().equals(ImageFormat.BMP)) {
            converter = new BmpSaveOptions();
        } else {
            throw new IllegalArgumentException("Image format " + options.getFormat().toString() + " is not supported yet.");
        }

        converter.setPages(options.getPages());

        converter.setResolution((float) options.getResolution());
        if (options.getImageOptions() != null) {
            converter.setImageOptions(options.getImageOptions());
        }

        return converter;
    }

    /**
     * 释放资源；此转换器无需释放任何内容。
     */
    public final void release() {
    }
}
