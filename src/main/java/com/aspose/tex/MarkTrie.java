package com.aspose.tex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The elements of one kind of an e-TeX sparse array (count, dimen, skip, muskip, box, toks or
 * mark class registers above 255), by register number.
 */
class MarkTrie {
    private final Map<Short, TokenNode> elements = new TreeMap<Short, TokenNode>();

    TokenNode get(short number) {
        return elements.get(number);
    }

    void put(TokenNode node) {
        elements.put(node.getDepth(), node);
    }

    void remove(TokenNode node) {
        if (elements.get(node.getDepth()) == node) {
            elements.remove(node.getDepth());
        }
    }

    Iterable<TokenNode> getElements() {
        return elements.values();
    }

    boolean isEmpty() {
        return elements.isEmpty();
    }
}
