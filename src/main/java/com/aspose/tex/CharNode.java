package com.aspose.tex;

/**
 * A style node in a math list (TeX's style_node, type 14): a style change such as \scriptstyle.
 */
class CharNode extends MathNode {
    private final byte style;
    private int primary;
    private int secondary;

    CharNode(byte style) {
        super(14);
        this.style = style;
    }

    byte getStyle() {
        return style;
    }

    /**
     * The first unused word (TeX sets width to 0).
     */
    void setPrimary(int value) {
        primary = value;
    }

    /**
     * The second unused word (TeX sets depth to 0).
     */
    void setSecondary(int value) {
        secondary = value;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printStyle(style);
    }

    @Override
    MathNode copy() {
        CharNode node = new CharNode(style);
        node.primary = primary;
        node.secondary = secondary;
        return node;
    }
}
