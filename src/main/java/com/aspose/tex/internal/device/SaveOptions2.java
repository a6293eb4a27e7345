package com.aspose.tex.internal.device;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the options a document is rendered or saved with: the default page size, extra font
 * folders, and how errors and debug output are handled.
 */
public class SaveOptions2 {
    private boolean autoDocument;
    private Dimension size;
    private boolean debug;
    private boolean suppressErrors = true;
    private final List<Exception> exceptions = new ArrayList<Exception>();
    private String[] additionalFontsFolders;
    private Object renderSettings;
    private boolean convertFonts;

    public SaveOptions2() {
    }

    public SaveOptions2(boolean autoDocument) {
        this.autoDocument = autoDocument;
    }

    public SaveOptions2(Dimension size) {
        this.size = size;
    }

    public SaveOptions2(boolean autoDocument, Dimension size) {
        this.autoDocument = autoDocument;
        this.size = size;
    }

    /** Gets the page size given at construction; null for the device's default. */
    public Dimension getSize() {
        return size;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Whether recoverable errors are recorded in {@link #getExceptions()} instead of thrown. */
    public boolean isSuppressErrors() {
        return suppressErrors;
    }

    /** Gets the errors recorded while errors are suppressed. */
    public List<Exception> getExceptions() {
        return exceptions;
    }

    public String[] getAdditionalFontsFolders() {
        return additionalFontsFolders;
    }

    /** Gets the settings handed to the interpreter; null for its defaults. */
    public Object getRenderSettings() {
        return renderSettings;
    }

    public void setConvertFonts(boolean convertFonts) {
        this.convertFonts = convertFonts;
    }
}
