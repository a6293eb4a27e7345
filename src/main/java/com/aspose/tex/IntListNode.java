/*
 * Token of type 2 that carries a list of integers; expand clears and drops the list, after which
 * the token counts as expandable and never matches.
 */
package com.aspose.tex;

final class IntListNode extends Token {
    private com.aspose.tex.internal.collections.NodeList<Integer> items;

    IntListNode(int chr, com.aspose.tex.internal.collections.NodeList<Integer> items) {
        super(2, chr);
        this.items = items;
    }

    IntListNode(int chr, byte flags, com.aspose.tex.internal.collections.NodeList<Integer> items) {
        super(2, chr, flags);
        this.items = items;
    }

    com.aspose.tex.internal.collections.NodeList<Integer> getItems() {
        return items;
    }

    void setItems(com.aspose.tex.internal.collections.NodeList<Integer> value) {
        items = value;
    }

    @Override
    boolean isExpandable() {
        return items == null;
    }

    /**
     * Clears the list in place before dropping it, so any other holder of the same list sees it
     * emptied; a second call fails because items is then null.
     */
    @Override
    void expand() {
        items.clear();
        items = null;
    }

    /**
     * Beyond the base check, both tokens must hold the very same list object; equal contents in
     * separate lists do not match.
     */
    @Override
    boolean matches(Token token, boolean depthEq) {
        if (!super.matches(token, depthEq)) {
            return false;
        }
        if (items == null) {
            return false;
        } else {
            IntListNode other = com.aspose.tex.internal.util.ArrayFactory.as(token, IntListNode.class);
            return other != null && items == other.items;
        }
    }
}
