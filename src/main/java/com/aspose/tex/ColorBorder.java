/*
 * Content node describing a coloured border: a RuleNode with width, height and depth, plus a
 * colour, border style, action and integer mode held through getters and setters. write prints
 * them as one line in the order dimensions, colour, border, action; mode is not printed.
 */
package com.aspose.tex;

import java.awt.Color;

class ColorBorder extends ContentNode {
    private RuleNode components;
    /**
     * Default is java.awt.Color with every channel 0, fully transparent black, until setColor
     * replaces it.
     */
    private ColorValue color = new ColorValue(new Color(0, 0, 0, 0));
    private BorderStyle border = new BorderStyle(0);
    private Action action;
    private int mode;

    RuleNode getComponents() {
        return components;
    }

    void setComponents(RuleNode components) {
        this.components = components;
    }

    ColorValue getColor() {
        return color;
    }

    void setColor(ColorValue color) {
        this.color = color;
    }

    BorderStyle getBorder() {
        return border;
    }

    void setBorder(BorderStyle border) {
        this.border = border;
    }

    Action getAction() {
        return action;
    }

    void setAction(Action action) {
        this.action = action;
    }

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Prints '*' for a dimension equal to BoxNode.UNSET, otherwise the value through printScaled,
     * and returns the printer so calls can be chained.
     */
    private TeXPrinter writeComponent(TeXPrinter printer, int value) {
        if (value == BoxNode.UNSET) {
            printer.printCharCode('*');
        }
        else {
            printer.printScaled(value);
        }
        return printer;
    }

    @Override
    void write(TeXPrinter printer, boolean math) {
        // Output has the shape "(width+height)xdepth color… border… " followed by the action; with
        // width UNSET it begins "(*+".
        printer.printCharCode('(');
        writeComponent(printer, components.width).printCharCode('+');
        writeComponent(printer, components.height).printRawString(")x");
        writeComponent(printer, components.depth);
        printer.printRawString(" color");
        color.write(printer, false);
        printer.printRawString(" border");
        border.write(printer, false);
        printer.printCharCode(' ');
        action.write(printer, false);
    }
}
