package com.aspose.tex.rendering;

/**
 * Drawing issued between the two calls is gathered as one fragment.
 */
public interface IFragmentRasterizer
{
	/** 
	 Starts graphic fragment.
	 */
	void startFragment();

	/** 
	 Ends graphic fragment.
	 */
	void endFragment();
}
