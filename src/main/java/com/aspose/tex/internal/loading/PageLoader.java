package com.aspose.tex.internal.loading;

/**
 * PageReader under another name.
 */
public interface PageLoader extends PageReader
{
}
