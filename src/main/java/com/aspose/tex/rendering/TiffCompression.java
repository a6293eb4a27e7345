package com.aspose.tex.rendering;

/**
 * 为存储在TIFF图像格式中的位图提供压缩选项。
 */
public enum TiffCompression
{
	/**
	 * 指定此图像应按照 LZW 压缩算法进行压缩。
	 */
	CompressionLZW, CompressionCCITT3, CompressionCCITT4, CompressionRle, CompressionNone;
}
