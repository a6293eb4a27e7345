package com.aspose.tex;

/**
 * How hpack treats the given width: Exactly makes the box that wide, Additional adds it to the
 * natural width; the last two are the font expansion passes (pdfTeX's cal_expand_ratio and
 * subst_ex_font).
 */
enum BoxMode {
    Exactly,
    Additional,
    CalExpandRatio,
    SubstExFont
}
