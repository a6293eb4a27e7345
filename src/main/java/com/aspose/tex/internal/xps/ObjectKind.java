package com.aspose.tex.internal.xps;

/**
 * The kind of input an XpsObject describes: an XPS package or an APS document.
 */
enum ObjectKind {
    Xps,
    Aps
}
