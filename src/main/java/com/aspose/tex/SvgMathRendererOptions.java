package com.aspose.tex;

/** 
Options for {@link SvgMathRenderer SvgMathRenderer}
*/
public class SvgMathRendererOptions extends MathRendererOptions
{
}
