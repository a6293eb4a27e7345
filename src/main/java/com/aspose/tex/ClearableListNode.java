package com.aspose.tex;

import com.aspose.tex.internal.collections.GenericList;

/**
 * Node of type 3. clear empties the held list in place, so anyone holding the same list sees it
 * emptied.
 */
class ClearableListNode extends TypedBox {
    ClearableListNode(GenericList<MathNode> items) {
        super(TYPE);
        this.items = items;
    }

    GenericList<MathNode> getItems() {
        return items;
    }

    void setItems(GenericList<MathNode> value) {
        items = value;
    }

    @Override
    public void clear() {
        items.clear();
    }

    private GenericList<MathNode> items = new GenericList<MathNode>();
    private static final int TYPE = 3;
}
