package com.aspose.tex.rendering;

/**
 * 指定将TeX文档内容输出到SVG文件中的选项。
 */
public class SvgSaveOptions extends SaveOptions
{
}
