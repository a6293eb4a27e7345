package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * An eqtb entry for a macro (code 6): the call command and the macro's token list.
 */
class IntSetNode extends ParamEntry {
    private NodeList<Integer> values;

    IntSetNode(int cmd) {
        super(6, cmd, (byte) 1, 0, null);
    }

    NodeList<Integer> getValues() {
        return values;
    }

    void setValues(NodeList<Integer> value) {
        values = value;
    }

    @Override
    void expand() {
        values = null;
    }

    @Override
    boolean matches(Token rhs, boolean checkFlags) {
        return rhs instanceof IntSetNode && getCmd() == ((IntSetNode) rhs).getCmd()
                && values == ((IntSetNode) rhs).values && (!checkFlags || getFlags() == rhs.getFlags());
    }
}
