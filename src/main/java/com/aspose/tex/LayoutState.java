/*
 * Mutable holder for a metrics object, a name, a description, a glue spec, two flags, a width, a
 * height and a separator char. Every field starts at its Java default and is filled through plain
 * setters after construction.
 */
package com.aspose.tex;

class LayoutState {
    private com.aspose.tex.TfmFile metrics;
    private java.lang.String name;
    private java.lang.String description;
    private com.aspose.tex.GlueSpec tag;
    private boolean flagged;
    private int width;
    private int height;
    private char separator;
    private boolean locked;

    com.aspose.tex.TfmFile getMetrics() {
        return metrics;
    }

    void setMetrics(com.aspose.tex.TfmFile value) {
        metrics = value;
    }

    /**
     * Each call reads from the metrics object, so setMetrics must first get a non-null value or a
     * NullPointerException follows; the same holds for getDescent and getLeading.
     */
    int getAscent() {
        return getMetrics().getScaledSize();
    }

    /**
     * Delegates to the metrics design size rather than to a stored field.
     */
    int getDescent() {
        return getMetrics().getDesignSize();
    }

    /**
     * Returns the parameter count of the metrics object.
     */
    int getLeading() {
        return getMetrics().getParamCount();
    }

    java.lang.String getName() {
        return name;
    }

    void setName(java.lang.String value) {
        name = value;
    }

    java.lang.String getDescription() {
        return description;
    }

    void setDescription(java.lang.String value) {
        description = value;
    }

    com.aspose.tex.GlueSpec getTag() {
        return tag;
    }

    void setTag(com.aspose.tex.GlueSpec value) {
        tag = value;
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean value) {
        flagged = value;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int value) {
        width = value;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int value) {
        height = value;
    }

    char getSeparator() {
        return separator;
    }

    void setSeparator(char value) {
        separator = value;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean value) {
        locked = value;
    }

    LayoutState() {
    }
}
