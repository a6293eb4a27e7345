package com.aspose.tex.rendering;

/**
 * Defines the settings for BMP image generation.
 * 
 * @see ImageSaveOptions
 */
public class BmpSaveOptions extends ImageSaveOptions
{
	/**
	 * Gets the file extension of the generated images.
	 * 
	 * @return the file extension
	 */
	@Override
	String getExtension()
	{
		// Returned without a leading dot.
		return "bmp";
	}
	
	@Override
	int getFormatId()
	{
		return 6;
	}
}
