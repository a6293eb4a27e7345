package com.aspose.tex.internal.svg;

/**
 * Receives what {@link SvgWriter} produces: the SVG document and the images and fonts it refers to.
 */
public interface SvgCallback
{
	void writeBytes(byte[] data, String extension);
	
	void writeText(String text, String extension);
	
	/**
	 * Stores an image and returns the name the document refers to it by.
	 */
	String saveImage(byte[] data, int kind, String name);
	
	/**
	 * Stores a font and returns the name the document refers to it by.
	 */
	String saveFont(byte[] data, String name);
}
