package com.aspose.tex;

/**
 * An element of an e-TeX sparse array: remembers the trie it is stored in so it can be removed.
 */
abstract class MarkSlot {
    private final MarkTrie trie;

    MarkSlot(MarkTrie trie) {
        this.trie = trie;
    }

    MarkTrie getTrie() {
        return trie;
    }
}
