/*
 * Serializes glue specs, pair and integer lists, table entries and box node trees into an
 * in-memory buffer, in the layout TfmReader reads back. writeEntry writes a three-byte header and
 * dispatches on the entry's code to writeCharInfo, the list writers or writeNode, which recurses
 * through box children. Nothing reaches the output stream until close copies the whole buffer and
 * closes it, so close must be called once writing is done. recordCount and byteCount are running
 * tallies kept by the spec and list writers.
 */
package com.aspose.tex;

import java.util.Iterator;

class TfmWriter implements com.aspose.tex.internal.core.Releasable {
    private final com.aspose.tex.internal.binary.ByteWriter writer;
    private final com.aspose.tex.TeXPrinter handler;
    private final java.io.OutputStream output;
    /**
     * Goes up once for each non-null glue spec, pair list or int list written; other writes leave
     * it unchanged.
     */
    private int recordCount;
    /**
     * A tally whose units are set by each writer: 4 per glue spec, twice the pair count per pair
     * list, and size/2+1 per int list.
     */
    private int byteCount;

    TfmWriter(java.io.OutputStream outputStream, com.aspose.tex.TeXPrinter
            eventHandler) {
        output = outputStream;
        // Every write is buffered in memory, and the output stream is touched only in close.
        writer = new com.aspose.tex.internal.binary.ByteWriter(new com.aspose.tex.internal.io.MemoryStream());
        handler = eventHandler;
    }

    int getRecordCount() {
        return recordCount;
    }

    int getByteCount() {
        return byteCount;
    }

    void writeInt(int value) {
        writer.putInt(value);
    }

    void writeShort(int value) {
        writer.putShort(value);
    }

    void writeFixedInt(int value) {
        writer.putInt(value);
    }

    void writeLong(long value) {
        writer.putLong(value);
    }

    void writeByte(byte value) {
        writer.putByte(value);
    }

    void writeBytes(byte[] value) {
        writer.putBytes(value, 0, value.length);
    }

    void writeBoxedBytes(java.lang.Byte[] value) {
        // Unboxes element by element, so a null element throws NullPointerException.
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = value[i];
        }
        writer.putBytes(bytes, 0, value.length);
    }

    void writeString(java.lang.String value) {
        writeCountedString(value, true);
    }

    /**
     * With countBytes true, the encoded byte length, not the char count, precedes the bytes, which
     * is the int readLengthPrefixedString reads first; with false only the raw bytes are written.
     */
    void writeCountedString(java.lang.String value, boolean countBytes) {
        byte[] bytes =
                com.aspose.tex.internal.text.Encodings.encoder().getBytes(value);
        if (countBytes) {
            writer.putInt(bytes.length);
        }
        writer.putBytes(bytes, 0, bytes.length);
    }

    private void writeIntFromBytes(byte[] bytes) {
        int b1 = bytes[0];
        int b2 = bytes[1];
        int b3 = bytes[2];
        int b4 = bytes[3];
        writeInt((b1 << 24) + (b2 << 16) + (b3 << 8) + b4);
    }

    void writeCharInfo(com.aspose.tex.GlueSpec spec) {
        // a lone 4 marks an absent spec
        if (spec == null) {
            writeByte((byte) 4);
            return;
        }
        // Two order bytes and then three ints, ten bytes in all, which readCharInfo reads back in
        // the same order.
        writeByte((byte) spec.stretch.order);
        writeByte((byte) spec.shrink.order);
        writeInt(spec.width);
        writeInt(spec.stretch.value);
        writeInt(spec.shrink.value);
        ++recordCount;
        byteCount += 4;
    }

    private void writePairList(com.aspose.tex.PairList list) {
        if (list == null) {
            writeInt(0);
            return;
        }
        // The count is written first, then each pair as two ints, the first entry before the
        // value.
        writeInt(list.size());
        for (int j = 0; j < list.size(); ++j) {
            // An e-TeX penalty array has no first entries; 0 stands in for them.
            writeInt(j < list.getFirsts().size() ? list.getFirsts().get(j).intValue() : 0);
            writeInt(list.getValues().get(j).intValue());
        }
        ++recordCount;
        // For example, three pairs add 6.
        byteCount += 2 * list.size();
    }

    private void writeIntList(com.aspose.tex.internal.collections.NodeList<java.lang.Integer>
                                      list) {
        // -1 stands for a null list (an empty token list, as TeX's null equivalent).
        if (list == null) {
            writeInt(-1);
            return;
        }
        // The count comes first, then each item as a 16-bit short, so any bits above the low 16
        // are dropped.
        writeInt(list.size());
        Iterator iterator = list.getIterator();
        while (iterator.hasNext()) {
            writeShort(((java.lang.Integer) iterator.next()).intValue());
        }
        ++recordCount;
        // For example, a five-item list adds 5/2+1 = 3, and an empty list adds 1.
        byteCount += list.size() / 2 + 1;
    }

    void writeEntry(com.aspose.tex.Token entry) {
        // The header bytes are the flags, then the command or char, then the code that selects the
        // payload below and that TfmReader switches on.
        writeByte(entry.getFlags());
        // TfmReader gives this byte to ParamEntry as its command, which getChr does not return.
        writeByte((byte) (entry instanceof com.aspose.tex.ParamEntry
                ? ((com.aspose.tex.ParamEntry) entry).getCmd() : entry.getChr()));
        writeByte((byte) entry.getCode());
        switch (entry.getCode()) {
            case 0:
                writeCharInfo(((com.aspose.tex.GlueNode) entry).getGlue());
                break;
            case 1:
                writePairList(((com.aspose.tex.KernEntry) entry).getPairs());
                break;
            case 2:
                writeIntList(((com.aspose.tex.IntListNode) entry).getItems());
                break;
            case 3:
                writeNode((com.aspose.tex.MathNode) ((com.aspose.tex.NullableNode)
                        entry).getTarget());
                break;
            case 4:
                writeInt(((com.aspose.tex.CountEntry) entry).getValue());
                break;
            case 5:
                writeInt(((com.aspose.tex.ParamEntry) entry).getValue());
                // A shorthand for a sparse register (e-TeX) names the element: its kind and number,
                // or -1 for none.
                com.aspose.tex.TokenNode ref = ((com.aspose.tex.ParamEntry) entry).getMacroRef();
                if (ref == null) {
                    writeByte((byte) -1);
                } else {
                    writeByte((byte) ref.getIndex());
                    writeShort(ref.getDepth());
                }
                break;
            case 6:
                writeIntList(((com.aspose.tex.IntSetNode) entry).getValues());
                break;
            // Codes outside 0 to 6 write only the header, and TfmReader stores null for them.
            default:
                break;
        }
    }

    private void writeSpecialChar(com.aspose.tex.CharRef charRef) {
        // The font goes out as one byte and the char as a short, which TfmReader reads back as
        // unsigned.
        writeByte((byte) charRef.font);
        writeShort(charRef.character);
    }

    private void writeFontDef(com.aspose.tex.BoxBase box) {
        writeInt(box.width);
        writeInt(box.height);
        writeInt(box.depth);
        writeInt(box.shift);
        writeByte((byte) box.glueOrder);
        writeByte((byte) box.glueSign);
        writeInt(0);
        // The child count precedes the children, and each child is written recursively through
        // writeNode.
        writeInt(box.getOrCreateChildren().size());
        Iterator iterator = box.getOrCreateChildren().getIterator();
        while (iterator.hasNext()) {
            writeNode((com.aspose.tex.MathNode) iterator.next());
        }
    }

    private void writeFontParams(com.aspose.tex.RuleNode rule) {
        writeInt(rule.width);
        writeInt(rule.height);
        writeInt(rule.depth);
    }

    void writeNode(com.aspose.tex.MathNode node) {
        // -1 marks a null or unknown node
        if (node == null) {
            writeByte((byte) -1);
            return;
        }
        // The type byte is written first so that readNode can choose the payload reader.
        writeByte((byte) node.getType());
        switch (node.getType()) {
            case 0:
                writeFontDef((com.aspose.tex.BoxBase) node);
                break;
            case 1:
                writeFontDef((com.aspose.tex.BoxBase) node);
                break;
            case 2:
                writeFontParams((com.aspose.tex.RuleNode) node);
                break;
            case 100:
                writeSpecialChar((com.aspose.tex.CharRef) node);
                break;
            default:
                // An unhandled type gets a trailing -1 after its type byte, and readNode skips
                // that byte.
                writeByte((byte) -1);
                break;
        }
    }

    void printStats() {
        // Prints the number of bytes buffered so far, which is what close will write.
        System.out.println(writer.getStream().size());
    }

    @Override
    public void close() {
        // The whole buffer is written in one call, and an IOException is rethrown unchecked.
        byte[] bytes =
                writer.getStream().toByteArray();
        try {
            output.write(bytes, 0, bytes.length);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        } finally {
            // The buffer and the output are closed even if the write failed; an IOException from
            // output.close is rethrown unchecked and replaces any earlier exception.
            writer.getStream().close();
            try {
                output.close();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }
}
