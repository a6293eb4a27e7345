/*
 * Reads back the binary stream that TfmWriter produces, field by field and in the same order and
 * widths, turning it into glue specs, pair and integer lists, table entries and box nodes.
 * readEntry reads a three-byte header and dispatches on its last byte to readCharInfo, the private
 * list readers or readNode, which recurses through box children. Every reader consumes bytes from
 * one shared ByteReader, so the calls must mirror the writer's sequence exactly; one skipped or
 * extra read shifts every later value. Bad counts and out-of-range values raise FormatException.
 */
package com.aspose.tex;

class TfmReader implements com.aspose.tex.internal.core.Releasable {
    /**
     * Largest slice requested from the reader in one call when a length-prefixed string is long;
     * shorter strings are read in a single call.
     */
    private static final int READ_CHUNK_SIZE = 4096;

    private final com.aspose.tex.internal.binary.ByteReader reader;
    private final com.aspose.tex.TeXPrinter handler;

    TfmReader(java.io.InputStream stream, com.aspose.tex.TeXPrinter eventHandler) {
        reader = new com.aspose.tex.internal.binary.ByteReader(com.aspose.tex.internal.io.OutputFile.fromStream(stream));
        handler = eventHandler;
    }

    byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    /**
     * Prints the requirement after a fixed message prefix on the terminal and then always throws,
     * so no caller continues past it.
     */
    private void reportError(java.lang.String requirement) {
        handler.printTermLine(com.aspose.tex.internal.core.StringUtils.concat(new java.lang.String[]{"---!Must increase the `", requirement}));
        throw new com.aspose.tex.FormatException();
    }

    int readUnsignedShort() {
        // Masks the signed short into 0..65535, so a stored -1 comes back as 65535.
        return (int) (reader.readShort() & 65535L);
    }

    byte readByte() {
        return reader.readByte();
    }

    int readInt() {
        return reader.readInt();
    }

    long readLong() {
        return reader.readLong() & -1L;
    }

    int readUnsignedShortFlags() {
        return (int) (reader.readShort() & 65535L);
    }

    /**
     * Both bounds are inclusive, and any value outside them raises FormatException without
     * printing a message.
     */
    int readIntInRange(int lo, int hi) {
        int value = readInt();
        if (value < lo || value > hi) {
            throw new com.aspose.tex.FormatException();
        }
        return value;
    }

    /**
     * A value below min fails with a plain FormatException, while a value above max first prints
     * the requirement through reportError, which then throws.
     */
    int readIntInRangeOrFail(int min, int max, java.lang.String requirement) {
        int value = readInt();
        if (value < min) {
            throw new com.aspose.tex.FormatException();
        }
        if (value > max) {
            reportError(requirement);
        }
        return value;
    }

    java.lang.String readString(int byteCount) {
        return com.aspose.tex.internal.text.Encodings.decoder()
                .getString(reader.readBytes(byteCount));
    }

    /**
     * A 32-bit length precedes the bytes, and a negative length is rejected before any bytes are
     * read.
     */
    java.lang.String readLengthPrefixedString() {
        int length = reader.readInt();
        if (length < 0) {
            throw new com.aspose.tex.FormatException();
        }
        return com.aspose.tex.internal.text.Encodings.encoder()
                .getString(readBytesInChunks(length));
    }

    /**
     * Long reads are split into 4096-byte slices, so 10000 bytes come as 4096, 4096 and 1808; if a
     * slice comes back short the loop stops, and the result can hold fewer than count bytes.
     */
    private byte[] readBytesInChunks(int count) {
        if (count <= READ_CHUNK_SIZE) {
            return reader.readBytes(count);
        }
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream(READ_CHUNK_SIZE);
        int remaining = count;
        while (remaining > 0) {
            int size = Math.min(remaining, READ_CHUNK_SIZE);
            byte[] chunk = reader.readBytes(size);
            buffer.write(chunk, 0, chunk.length);
            if (chunk.length < size) {
                break;
            }
            remaining -= size;
        }
        return buffer.toByteArray();
    }

    com.aspose.tex.GlueSpec readCharInfo() {
        // Reads two bytes and then three ints, in the order writeCharInfo writes them: stretch
        // order, shrink order, width, stretch value, shrink value.
        byte kind = readByte();
        // a leading 4 marks an absent spec
        if (kind == 4) {
            return null;
        }
        byte tag = kind;
        byte flags = readByte();
        int pos = readInt();
        int stretch = readInt();
        int shrink = readInt();
        // An all-zero record maps to the shared GlueSpec.ZERO instead of a new object.
        if (pos == 0 && stretch == 0 && tag == 0 && shrink == 0
                && flags == 0) {
            return com.aspose.tex.GlueSpec.ZERO;
        }
        return new com.aspose.tex.GlueSpec(pos, stretch, tag, shrink, flags);
    }

    private com.aspose.tex.PairList readPairList() {
        // A count of 0 gives null, and writePairList writes 0 for a null list, so both a null list
        // and an empty one come back as null.
        int count = readInt();
        if (count == 0) {
            return null;
        }
        // Each pair's first int goes to getFirsts and its second to getValues, following the
        // interleaved order in which they were written.
        com.aspose.tex.PairList result = new com.aspose.tex.PairList(count);
        for (int j = 0; j < count; ++j) {
            result.getFirsts().add(readInt());
            result.getValues().add(readInt());
        }
        return result;
    }

    private com.aspose.tex.internal.collections.NodeList<java.lang.Integer> readIntList() {
        com.aspose.tex.internal.collections.NodeList<java.lang.Integer> result = new
                com.aspose.tex.internal.collections.NodeList<java.lang.Integer>();
        // A negative count, such as the -1 written for a null list, gives null; otherwise each
        // item is read as an unsigned 16-bit value.
        int count = readInt();
        if (count < 0) {
            return null;
        }
        for (int j = 0; j < count; ++j) {
            result.add(readUnsignedShort());
        }
        return result;
    }

    void readEntry(int k, com.aspose.tex.TexEqtbStore store) {
        // The header comes in the order flags, type, payload kind, matching writeEntry, and the
        // kind byte chooses which payload follows.
        byte flags = readByte();
        byte type = readByte();
        byte payloadKind = readByte();
        switch (payloadKind) {
            case 0:
                store.setEqtbEntry(
                        k,
                        new com.aspose.tex.GlueNode(
                                type,
                                readCharInfo(),
                                flags));
                break;
            case 1:
                store.setEqtbEntry(
                        k,
                        new com.aspose.tex.KernEntry(
                                type,
                                flags,
                                readPairList()));
                break;
            case 2:
                store.setEqtbEntry(
                        k,
                        new com.aspose.tex.IntListNode(
                                type,
                                flags,
                                readIntList()));
                break;
            case 3:
                // The type byte read above is not used here; the node is built with a fixed 119
                // and whatever readNode returns.
                store.setEqtbEntry(
                        k,
                        new com.aspose.tex.NullableNode(119,
                                                        (com.aspose.tex.BoxBase) readNode(),
                                                        flags));
                break;
            case 4:
                store.setEqtbEntry(
                        k,
                        new com.aspose.tex.CountEntry(type,
                                                      readInt(),
                                                      flags));
                break;
            case 5:
                int value = readInt();
                // The sparse register a shorthand names; dump has undumped the sparse arrays.
                byte refKind = readByte();
                // When refKind is -1 no register number follows in the stream; otherwise an
                // unsigned short is read and cast to short, so numbers above 32767 arrive
                // negative.
                com.aspose.tex.TokenNode ref = refKind == -1 ? null
                        : store.registers.find(refKind, (short) readUnsignedShort(), true);
                // A value of -1 with zero flags and no register maps to the shared UNDEFINED
                // entry, which is not added to the control sequence table; any other combination
                // gets a new ParamEntry stored in both tables.
                if (value == -1 && flags == 0 && ref == null) {
                    store.setEqtbEntry(k,
                                       (com.aspose.tex.Token) com.aspose.tex.ParamEntry.UNDEFINED);
                } else {
                    com.aspose.tex.ParamEntry entry = new com.aspose.tex.ParamEntry(5, type,
                                                       flags,
                                                       value, ref);
                    store.setEqtbEntry(k, (com.aspose.tex.Token) entry);
                    store.setControlSeqEntry(k, entry);
                }
                break;
            case 6:
                // Flags are set after construction, and the value list is null when the stored
                // count was negative.
                com.aspose.tex.IntSetNode box = new
                        com.aspose.tex.IntSetNode(type);
                box.setFlags(flags);
                box.setValues(readIntList());
                store.setEqtbEntry(k, (com.aspose.tex.Token) box);
                break;
            default:
                // An unknown kind stores null and reads no payload bytes.
                store.setEqtbEntry(k, (com.aspose.tex.Token) null);
                break;
        }
    }

    private com.aspose.tex.CharRef readSpecialChar() {
        // The font byte comes first, then the character as an unsigned 16-bit value, so every char
        // value survives the round trip.
        return new com.aspose.tex.CharRef(readByte(), (char) readUnsignedShort());
    }

    private com.aspose.tex.BoxBase readFontDef(int type) {
        // Type 0 builds a CharBox and any other value a VListBox; readNode calls this only with 0
        // or 1.
        com.aspose.tex.BoxBase box = type == 0 ? (com.aspose.tex.BoxBase) new com.aspose.tex.CharBox()
                : (com.aspose.tex.BoxBase) new
                        com.aspose.tex.VListBox();
        // The fields are read in writeFontDef's order and are followed by the child count and then
        // the children.
        box.width = readInt();
        box.height = readInt();
        box.depth = readInt();
        box.shift = readInt();
        box.glueOrder = readByte();
        box.glueSign = readByte();
        box.glueSet = readInt();
        int count = readInt();
        for (int j = 0; j < count; ++j) {
            // A node of a kind writeNode does not write comes back as null and is left out.
            com.aspose.tex.MathNode node = readNode();
            if (node != null) {
                box.getOrCreateChildren().add(node);
            }
        }
        return box;
    }

    private com.aspose.tex.RuleNode readFontParams() {
        // Three ints in the order width, height, depth, as writeFontParams writes them.
        com.aspose.tex.RuleNode node = new com.aspose.tex.RuleNode();
        node.width = readInt();
        node.height = readInt();
        node.depth = readInt();
        return node;
    }

    com.aspose.tex.MathNode readNode() {
        byte b = readByte();
        switch (b) {
            case 0:
                return readFontDef(b);
            case 1:
                return readFontDef(b);
            case 100:
                return readSpecialChar();
            case 2:
                return readFontParams();
            default:
                // writeNode follows the type of a node it does not write with a -1; a lone -1 is
                // a null node.
                if (b != -1) {
                    readByte();
                }
                return null;
        }
    }

    @Override
    public void close() {
        // Closes the stream that lies under the byte reader.
        reader.getStream().close();
    }
}
