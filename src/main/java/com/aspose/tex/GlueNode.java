package com.aspose.tex;

/**
 * An eqtb or register entry holding a glue specification (code 0, glue_ref 117). Not the glue
 * node of a list, which is DelimitedNode.
 */
class GlueNode extends Token {
    private GlueSpec glue;

    GlueNode(int type, GlueSpec glue) {
        super(0, type);
        this.glue = glue;
    }

    GlueNode(int type, GlueSpec glue, byte level) {
        super(0, type, level);
        this.glue = glue;
    }

    GlueSpec getGlue() {
        return glue;
    }

    void setGlue(GlueSpec value) {
        glue = value;
    }

    /**
     * Zero glue is the default that the sparse array may drop.
     */
    @Override
    boolean isExpandable() {
        return glue == GlueSpec.ZERO;
    }

    @Override
    void expand() {
        glue.finish();
    }

    /**
     * Glues match only when they are the same spec object, as TeX compares glue pointers.
     */
    @Override
    boolean matches(Token rhs, boolean checkFlags) {
        return rhs instanceof GlueNode && glue == ((GlueNode) rhs).glue
                && (!checkFlags || getFlags() == rhs.getFlags());
    }
}
