package com.aspose.tex.internal.xps;

/**
 * Where an XpsDocument2 came from: loaded XPS, converted APS, or created empty.
 */
enum DocumentFormat {
    XPS,
    APS,
    EMPTY
}
