/*
 * Holds per-page PDF settings: the selected page numbers, the output kind, the debug and error
 * flags, rendering toggles and a list of annotations. PdfSaveOptions.toPageOptions fills one in,
 * copying the page numbers, the optimize flag and each annotation. drawBackground and embedFonts
 * default to true, and only code in this package can change them.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.annotation.Annotation;
import com.aspose.tex.internal.render.BaseSaveOptions;
import com.aspose.tex.internal.render.IntArrayHolder;

import java.util.ArrayList;
import java.util.List;

public class PdfPageOptions extends BaseSaveOptions implements IntArrayHolder, PageListHolder, ColorOptionsHolder {

    /**
     * Null until set; getValues returns the stored array itself, so changes to it show in every
     * holder of the same array.
     */
    private int[] pageNumbers;
    @Override
    public int[] getValues() { return pageNumbers; }
    @Override
    public void setValues(int[] value) { pageNumbers = value; }

    /**
     * Starts as Other until setPageKind chooses PDF.
     */
    private OutputFormat pageKind = OutputFormat.Other;
    public OutputFormat getPageKind() { return pageKind; }
    public void setPageKind(OutputFormat value) { pageKind = value; }

    private boolean debug = false;
    public boolean isDebug() { return debug; }
    public void setDebug(boolean value) { debug = value; }

    private boolean drawBackground = true;
    public boolean isDrawBackground() { return drawBackground; }
    void setDrawBackground(boolean value) { drawBackground = value; }

    private boolean embedFonts = true;
    public boolean isEmbedFonts() { return embedFonts; }
    void setEmbedFonts(boolean value) { embedFonts = value; }

    private boolean suppressErrors = false;
    public boolean isSuppressErrors() { return suppressErrors; }
    public void setSuppressErrors(boolean value) { suppressErrors = value; }

    private boolean optimized = false;
    @Override
    public boolean isOptimized() { return optimized; }
    @Override
    public void setOptimized(boolean value) { optimized = value; }

    /**
     * The list is final: callers add to the returned list rather than replacing it, as
     * toPageOptions does.
     */
    private final List<Annotation> annotations = new ArrayList<Annotation>();
    @Override
    public List<Annotation> getPages() { return annotations; }

    private boolean flipY = false;
    /** Whether each page flips y (y becomes height - y). */
    public boolean flagA() { return flipY; }

    private boolean fixedCodes = false;
    /** Whether code elements get fixed bounds and a value one higher. */
    public boolean flagD() { return fixedCodes; }

    private boolean cacheEnabled = false;
    /** Whether images made from pattern paints are cached. */
    public boolean isCacheEnabled() { return cacheEnabled; }

    private boolean renderText = true;
    public boolean isRenderText() { return renderText; }
    public void setRenderText(boolean value) { renderText = value; }
}
