package com.aspose.tex;

/**
 * The settings of a math formula render: those of a figure render.
 */
public class MathRendererOptions extends FigureRendererOptions
{
}
