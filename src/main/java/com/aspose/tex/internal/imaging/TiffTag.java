package com.aspose.tex.internal.imaging;

/**
 * The encoder parameters a TIFF save takes. COMPRESSION takes 2 LZW, 3 CCITT3, 4 CCITT4, 5 RLE,
 * 6 none; SAVE_FLAG takes 18 (start a multi-frame file), 23 (add a page) and 20 (finish the file).
 */
public enum TiffTag
{
	COMPRESSION, SAVE_FLAG
}
