package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * Root of all nodes in horizontal, vertical and math lists. The type follows TeX's numbering
 * (0 hlist ... 13 unset, 14 and up noads, 100 a character).
 */
abstract class MathNode {
    private final int type;

    MathNode(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }

    /**
     * True for boxes, rules, insertions, marks, adjusts, ligatures, discretionaries and whatsits:
     * a following glue node is a legal breakpoint.
     */
    boolean precedesBreak() {
        return type < 9;
    }

    boolean isNonDiscardable() {
        return type < 9;
    }

    /**
     * Glue, kern, penalty and math nodes vanish at a break.
     */
    boolean isDiscardable() {
        return type >= 9 && type < 13;
    }

    abstract void print(TeXPrinter printer);

    abstract MathNode copy();

    /**
     * Drops the references the node holds. Nodes holding nothing keep the default, which does
     * nothing.
     */
    public void dispose() {
        // Nothing is held by a plain node.
    }

    /**
     * Copies every node of the list, as TeX's copy_node_list.
     */
    static NodeList<MathNode> copyList(NodeList<MathNode> list) {
        NodeList<MathNode> result = new NodeList<MathNode>();
        if (list != null) {
            for (MathNode node : list) {
                result.add(node.copy());
            }
        }
        return result;
    }

    /**
     * Disposes every node of the list, as TeX's flush_node_list, and leaves the list empty.
     */
    static void flushNodeList(NodeList<MathNode> list) {
        if (list == null) {
            return;
        }
        for (MathNode node : list) {
            node.dispose();
        }
        list.clear();
    }
}
