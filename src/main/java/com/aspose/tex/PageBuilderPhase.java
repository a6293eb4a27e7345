package com.aspose.tex;

/**
 * What e-TeX's do_marks does to the marks of every mark class.
 */
enum PageBuilderPhase {
    /**
     * Before \vsplit: split first and split bot marks are cleared.
     */
    VSplitInit,
    /**
     * Before the output routine: top mark becomes the old bot mark, first mark is cleared.
     */
    FireUpInit,
    /**
     * After the page is built: a missing first mark becomes the bot mark.
     */
    FireUpDone,
    /**
     * At the end of the job: all marks are cleared.
     */
    DestroyMarks,
}
