/*
 * Collects text drawn on a device into pages. drawString appends to a buffer for the current page,
 * and flush ends the buffer with a blank line and stores it in the page list. checkSize (also
 * reached through check and dispose) or rewind must create a buffer before anything is drawn, and
 * pageCount counts pages begun, while getTextRange joins stored pages back into one string.
 */
package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.postscript.Diagnostic;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class TextDevice extends DeviceSurface implements Checker {
    private static final String CLASS_NAME = TextDevice.class.getName();

    /**
     * Both keys start with the fully qualified class name, so they cannot clash with keys of other
     * classes.
     */
    public static final String EMIT_WARNINGS_KEY = CLASS_NAME + ".EMIT_WARNINGS";
    public static final String EMIT_ERRORS_KEY = CLASS_NAME + ".EMIT_ERRORS";

    /**
     * Cleared by endPage and set again by checkSize for every page after the first.
     */
    boolean active = true;

    protected int pageCount;
    private List<String> pages;
    /**
     * Null until checkSize or rewind creates it, so drawString and flush need one of those first.
     */
    StringBuilder buffer;

    public TextDevice() {
        reset2();
    }

    /**
     * Resets the state of the device to initial.
     */
    @Override
    public void finish() {
        super.finish();
        // Only the font, page list, page count and active flag are reset here; the current buffer
        // is kept.
        reset2();
    }

    private void reset2() {
        // The default font is plain Dialog at 12 points.
        super.setFont(new FontStyle(new Font("Dialog", Font.PLAIN, 12), null));
        pages = new ArrayList<String>();
        pageCount = 0;
        this.active = true;
    }

    TextDevice(TextDevice source, boolean copyContent) {
        super(source);
        this.active = copyContent;
        // The page list and buffer are shared with the source, not copied, so text added through
        // either device is seen by both.
        this.pages = source.pages;
        this.buffer = source.buffer;
        this.pageCount = source.pageCount;
    }

    @Override
    protected void resetState() {
    }

    @Override
    public void dispose() {
        check("");
    }

    /**
     * Save device content as a pages collection.
     */
    public void assemblePages() {
        if (buffer != null && buffer.length() > 0) {
            if (pages.size() > 0) {
                // flush appends the blank line to the buffer itself, so the stored page equals the
                // buffer afterwards; calling this again with no new text finds them equal and
                // stores no duplicate.
                if (!pages.get(pages.size() - 1).equals(buffer.toString())) {
                    flush();
                }
            } else {
                flush();
                // pageCount rises only when the first page is stored this way.
                ++pageCount;
            }
        }
    }

    public void endPage() {
        if (active)
            this.active = false;
    }

    @Override
    public void setSize(Dimension pageSize) {
    }

    @Override
    public boolean hasPages() {
        return false;
    }

    public void commit() {
        pages.clear();
        this.pageCount = 0;
    }

    /**
     * With total set, stored pages and count are dropped; otherwise only the count steps back,
     * stopping at zero: 3 becomes 2, while 1 and 0 become 0.
     */
    public void rewind(boolean total) {
        newBuffer();
        if (total) {
            this.pages.clear();
            this.pageCount = 0;
        } else {
            this.pageCount = pageCount > 1 ? pageCount - 1 : 0;
        }
    }

    private void newBuffer() {
        this.buffer = new StringBuilder();
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean check(String str) {
        // The string argument is ignored; the check starts a new page using the current page size.
        return checkSize((float) pageSize.getWidth(), (float) pageSize.getHeight());
    }

    @Override
    public boolean checkSize(float width, float height) {
        this.buffer = new StringBuilder();
        ++this.pageCount;
        // The first page leaves the active flag as it is, while later pages turn it back on after
        // endPage.
        if (this.pageCount > 1) {
            this.active = true;
        }

        return true;
    }

    @Override
    public void flush() {
        if (buffer.length() > 0) {
            buffer.append("\r\n\r\n");
            this.pages.add(buffer.toString());
        }
    }

    void commitPendingAt(int pageIndex) {
        // The pending buffer is stored only when pageCount equals the given index; && binds
        // tighter than ||, so the two conditions cover a differing last page and an empty list
        // with non-empty text.
        if (this.pageCount == pageIndex) {
            if (pages.size() > 0 && !pages.get(pages.size() - 1).equals(buffer.toString())
                    || pages.size() == 0 && buffer != null && buffer.length() > 0) {
                flush();
            }
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void copyFrom(Checker source) {
        // source must be a TextDevice or the cast throws ClassCastException; the page list and
        // buffer become shared, not copied.
        this.pages = ((TextDevice) source).pages;
        this.buffer = ((TextDevice) source).buffer;
        pageCount = source.getCount();
    }

    @Override
    public DeviceSurface copy() {
        return new TextDevice(this, true);
    }

    protected DeviceSurface snapshot() {
        return new TextDevice(this, true);
    }

    /**
     * Each string is followed by one space, so "a" then "b" leaves "a b " in the buffer.
     */
    public void drawString(String str, float x, float y) {
        buffer.append(str);
        buffer.append(' ');
    }

    @Override
    public String toString() {
        return "TextDevice";
    }

    @Override
    public void emitText(String message) {
        // Nothing is printed or recorded unless the EMIT_WARNINGS_KEY option is true; printing
        // also needs echo enabled, while the diagnostic is added either way.
        if (getBooleanOption(EMIT_WARNINGS_KEY)) {
            if (this.state.isEchoEnabled()) {
                System.out.println(message);
            }
            this.state.getDiagnostics().add(new Diagnostic("WARNING: " + message));
        }
    }

    public List<String> getPages() {
        // The live list is returned, so callers' changes affect the device.
        return this.pages;
    }

    public String getText() {
        return getTextRange(0, 0);
    }

    /**
     * Negative bounds become 0, and the end is exclusive, with 0 or any value at or past the page
     * count meaning the end: with three pages, (1, 2) returns page 1 alone, (0, 0) all three, each
     * followed by a space. The result is null if there are no pages or firstPage is past the last
     * page, and empty if firstPage is not below the end.
     */
    public String getTextRange(int firstPage, int lastPage) {
        if (firstPage < 0)
            firstPage = 0;
        if (lastPage < 0)
            lastPage = 0;
        if (pages != null && pages.size() > 0 && firstPage < pages.size()) {
            int begin = firstPage;
            // 0 or a value past the last page means "up to the end"
            int end = lastPage == 0 || lastPage >= this.pages.size() ? this.pages.size() : lastPage;
            StringBuilder sb = new StringBuilder();
            for (int i = begin; i < end; i++) {
                sb.append(pages.get(i));
                sb.append(' ');
            }
            return sb.toString();
        }

        return null;
    }
}
