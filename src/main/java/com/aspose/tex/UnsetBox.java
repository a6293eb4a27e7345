/*
 * Box of node type 13 holding stretch, shrink and a span count. It can be turned into a horizontal
 * CharBox or a VListBox that receives its child sequence and sizes, prints itself with its glue,
 * and copies its children into a new box.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.ItemSequence;

class UnsetBox extends BoxNode
{
    GlueComponent stretch;
    GlueComponent shrink;
    int spanCount;
    
    UnsetBox() {
        super(13);
    }
    
    /**
     * stretch must be set, since its order becomes the box's glue order; shrink and spanCount are
     * not carried over.
     */
    CharBox toHList() {
        final CharBox box = new CharBox();
        box.setChildren(this.getOrCreateChildren());
        box.depth = this.depth;
        box.width = this.width;
        box.height = this.height;
        box.glueOrder = this.stretch.order;
        return box;
    }
    
    VListBox toVList() {
        final VListBox box = new VListBox();
        box.setChildren(this.getOrCreateChildren());
        box.depth = this.depth;
        box.width = this.width;
        box.height = this.height;
        box.glueOrder = this.stretch.order;
        return box;
    }
    
    @Override
    void print(final TeXPrinter printer) {
        printer.printEscapedString("unset");
        super.print(printer);
        // A zero span count prints no column note; a span count n stands for n+1 columns.
        if (this.spanCount != 0) {
            printer.printRawString(" (").printInt(this.spanCount + 1).printRawString(" columns)");
        }
        // Missing or zero stretch and shrink are left out, e.g. stretch 3 with zero shrink prints
        // only ", stretch " and the stretch.
        if (this.stretch != null && this.stretch.value != 0) {
            printer.printRawString(", stretch ");
            this.stretch.writeTo(printer);
        }
        if (this.shrink != null && this.shrink.value != 0) {
            printer.printRawString(", shrink ");
            this.shrink.writeTo(printer);
        }
    }
    
    /**
     * Stretch and shrink get new GlueComponent objects and the children pass through copyList into
     * the new box's own list.
     */
    @Override
    MathNode copy() {
        final UnsetBox box = new UnsetBox();
        box.depth = this.depth;
        box.width = this.width;
        box.height = this.height;
        box.stretch = new GlueComponent(this.stretch);
        box.shrink = new GlueComponent(this.shrink);
        box.spanCount = this.spanCount;
        box.getOrCreateChildren().addRange((ItemSequence)copyList(this.getOrCreateChildren()));
        return box;
    }
}
