package com.aspose.tex.rendering;

/**
 * 指定文档文本内容部分的高层次编码算法。 <see cref="PdfSaveOptions" /> <see cref= "PdfImageCompression"
 * /> <see cref="PdfSaveOptions.setTextCompression" /> <see
 * cref="PdfSaveOptions.getTextCompression" />
 * <p/>
 * 用来编码文档文本数据的压缩算法。
 */
public enum PdfTextCompression
{
	/**
	 * 文本不会被压缩。
	 */
	None,

	/**
	 * 该文本经过游程编码。
	 */
	Rle,

	/**
	 * 该文本经过LZW编码。
	 */
	Lzw,

	/**
	 * 该文本经过Flate编码。
	 */
	Flate;
}
