package com.aspose.tex.rendering;

/**
 * 规定光滑的质量。
 * <p/>
 * 指定图像渲染的质量。
 */
public enum SmoothingMode
{
	/**
	 * 指定默认模式。
	 */
	Default,

	/**
	 * 指定高速渲染，而不是渲染质量。
	 */
	HighSpeed,

	/**
	 * 在渲染图像时，高质量优先于渲染速度。
	 */
	HighQuality,

	/**
	 * 指定不使用抗锯齿的渲染。
	 */
	None,

	/**
	 * 指定使用抗锯齿的渲染。
	 */
	AntiAlias;
}
