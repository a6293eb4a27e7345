package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.annotation.Annotation;

import java.util.List;

/**
 * Options that carry annotations for the pages they produce.
 */
public interface PageListHolder {
    List<Annotation> getPages();
}
