package com.aspose.tex;

/**
 * e-TeX's sparse arrays: registers above 255 and the mark classes, created on first use and
 * dropped again when unused and back at their default value.
 */
class MarkTable {
    private static final int MARK_KIND = 6;

    private final MarkTrie[] tries = new MarkTrie[MARK_KIND + 1];

    /**
     * The element for register number of the given kind (0 count, 1 dimen, 2 skip, 3 muskip,
     * 4 box, 5 toks, 6 mark class); with create, a missing one is made with the default value
     * (TeX's find_sa_element).
     */
    TokenNode find(int kind, short number, boolean create) {
        MarkTrie trie = tries[kind];
        TokenNode node = trie == null ? null : trie.get(number);
        if (node != null || !create) {
            return node;
        }
        if (trie == null) {
            trie = tries[kind] = new MarkTrie();
        }
        node = new TokenNode(kind, number, trie, defaultValue(kind));
        trie.put(node);
        return node;
    }

    private static Token defaultValue(int kind) {
        switch (kind) {
            case 0:
            case 1:
                return new CountEntry(0);
            case 2:
            case 3:
                return new GlueNode(117, GlueSpec.ZERO);
            case 4:
                return new NullableNode(119, null);
            case 5:
                return new IntListNode(71, null);
            default:
                return new MarkClassMap();
        }
    }

    /**
     * Ends one use of node (TeX's delete_sa_ref): when no use is left and the node holds its
     * default value, it is removed.
     */
    void add(TokenNode node) {
        if (node.getCount() > 0) {
            node.setCount(node.getCount() - 1);
        }
        if (node.getCount() == 0 && node.getToken().isExpandable() && node.getTrie() != null) {
            node.getTrie().remove(node);
            if (node.getTrie().isEmpty() && tries[node.getIndex()] == node.getTrie()) {
                tries[node.getIndex()] = null;
            }
        }
    }

    /**
     * e-TeX's dump of the sparse arrays (part of "Dump the dynamic memory", §1311): for each kind
     * from count to toks the number of elements, then each element's register number, use count
     * and value. The mark classes are not dumped: final_cleanup has destroyed them.
     */
    void dump(TfmWriter writer) {
        for (int kind = 0; kind < MARK_KIND; kind++) {
            MarkTrie trie = tries[kind];
            int n = 0;
            if (trie != null) {
                for (TokenNode node : trie.getElements()) {
                    n++;
                }
            }
            writer.writeInt(n);
            if (trie == null) {
                continue;
            }
            for (TokenNode node : trie.getElements()) {
                writer.writeShort(node.getDepth());
                writer.writeInt(node.getCount());
                Token value = node.getToken();
                switch (kind) {
                    case 0:
                    case 1:
                        writer.writeInt(((CountEntry) value).getValue());
                        break;
                    case 2:
                    case 3:
                        writer.writeCharInfo(((GlueNode) value).getGlue());
                        break;
                    case 4:
                        writer.writeNode(((NullableNode) value).getTarget());
                        break;
                    default:
                        com.aspose.tex.internal.collections.NodeList<Integer> list = ((IntListNode) value).getItems();
                        writer.writeInt(list == null ? -1 : list.size());
                        if (list != null) {
                            for (Integer t : list) {
                                writer.writeInt(t.intValue());
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Undumps the sparse arrays written by dump.
     */
    void undump(TfmReader reader) {
        for (int kind = 0; kind < MARK_KIND; kind++) {
            int n = reader.readIntInRange(0, 32767);
            for (int j = 0; j < n; j++) {
                TokenNode node = find(kind, (short) reader.readUnsignedShort(), true);
                node.setCount(reader.readInt());
                switch (kind) {
                    case 0:
                    case 1:
                        node.setToken(new CountEntry(reader.readInt()));
                        break;
                    case 2:
                    case 3:
                        GlueSpec glue = reader.readCharInfo();
                        node.setToken(new GlueNode(117, glue == null ? GlueSpec.ZERO : glue));
                        break;
                    case 4:
                        node.setToken(new NullableNode(119, (BoxBase) reader.readNode()));
                        break;
                    default:
                        int size = reader.readInt();
                        com.aspose.tex.internal.collections.NodeList<Integer> list = null;
                        if (size >= 0) {
                            list = new com.aspose.tex.internal.collections.NodeList<Integer>();
                            for (int i = 0; i < size; i++) {
                                list.add(reader.readInt());
                            }
                        }
                        node.setToken(new IntListNode(71, list));
                        break;
                }
            }
        }
    }

    /**
     * The mark classes, or null when there are none.
     */
    MarkTrie getRoot() {
        return tries[MARK_KIND];
    }

    /**
     * Applies a do_marks phase to every mark class; returns true when all of them are empty.
     */
    boolean process(PageBuilderPhase phase) {
        MarkTrie trie = tries[MARK_KIND];
        boolean empty = true;
        if (trie != null) {
            for (TokenNode node : trie.getElements()) {
                empty &= ((MarkClassMap) node.getToken()).process(phase);
            }
        }
        return empty;
    }

    /**
     * Drops the mark classes, after process found them all empty.
     */
    void prune() {
        tries[MARK_KIND] = null;
    }
}
