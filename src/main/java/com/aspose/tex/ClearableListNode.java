/*
 * A typed box with type code 3 that owns a list of math nodes and empties it on reset.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

class ClearableListNode extends TypedBox {
    ClearableListNode(NodeList<MathNode> items) {
        super(TYPE);
        this.items = items;
    }

    NodeList<MathNode> getItems() {
        return items;
    }

    void setItems(NodeList<MathNode> value) {
        items = value;
    }

    @Override
    public void reset() {
        // Clears in place, so a list obtained earlier through getItems is emptied too.
        items.clear();
    }

    private NodeList<MathNode> items = new NodeList<MathNode>();
    private static final int TYPE = 3;
}
