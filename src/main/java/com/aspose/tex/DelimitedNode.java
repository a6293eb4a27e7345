package com.aspose.tex;

/**
 * A glue node (TeX's glue_node, type 10). Subtype 0 is normal glue, n+1 the glue parameter n,
 * 98 \nonscript, 99 \mskip, 100 to 102 leaders with the leader box in box.
 */
class DelimitedNode extends MathNode {
    GlueSpec glue;
    int subtype;
    BoxNode box;

    DelimitedNode(GlueSpec glue) {
        super(10);
        this.glue = glue;
    }

    DelimitedNode(GlueSpec glue, int subtype) {
        this(glue);
        this.subtype = subtype;
    }

    /**
     * Glue taken from a glue parameter (TeX's new_param_glue).
     */
    static DelimitedNode create(GlueSpec glue, GlueKind kind) {
        return new DelimitedNode(glue, kind.getOffset() + 1);
    }

    @Override
    void print(TeXPrinter printer) {
        if (subtype >= 100) {
            printer.printEscapedString("");
            if (subtype == 101) {
                printer.printCharCode('c');
            } else if (subtype == 102) {
                printer.printCharCode('x');
            }
            printer.printRawString("leaders ");
            glue.writeTo(printer, null);
            return;
        }
        printer.printEscapedString("glue");
        if (subtype != 0) {
            printer.printCharCode('(');
            if (subtype < 98) {
                printer.printGlueKind(subtype - 1);
            } else if (subtype == 98) {
                printer.printEscapedString("nonscript");
            } else {
                printer.printEscapedString("mskip");
            }
            printer.printCharCode(')');
        }
        if (subtype != 98) {
            printer.printCharCode(' ');
            glue.writeTo(printer, subtype < 98 ? null : "mu");
        }
    }

    @Override
    MathNode copy() {
        DelimitedNode node = new DelimitedNode(glue, subtype);
        node.box = box == null ? null : (BoxNode) box.copy();
        return node;
    }

    @Override
    public void dispose() {
        glue.finish();
        box = null;
    }
}
