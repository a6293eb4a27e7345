package com.aspose.tex;

/** 
Options for {@link SvgFigureRenderer SvgFigureRenderer}
*/ 
public class SvgFigureRendererOptions extends FigureRendererOptions
{

}
