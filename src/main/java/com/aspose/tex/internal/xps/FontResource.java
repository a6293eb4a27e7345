/*
 * Keeps a font's bytes in the resource buffer together with a parsed typeface key. A font is made
 * in one of two ways. From a registered font name, load() copies the font's data into the buffer
 * and loadCached then shares the font by content. From supplied data, addToCache shares the font
 * first and initFont then parses it. How the data is parsed depends on the extension of the
 * encoded name: .odttf and .odttc have their first bytes restored with a key taken from the file
 * name, and .ttc and .odttc collections take their name from the first font's name table.
 */
package com.aspose.tex.internal.xps;

import java.io.InputStream;

public final class FontResource extends Resource {
    private String fontName;
    private XpsFontStyle fontStyle;
    private com.aspose.tex.internal.fonts.PageKey typeface;

    /**
     * Builds a font by name; the name and style must be set before load() runs, because load()
     * looks the font up with them.
     */
    private FontResource(ResourceContext resourceContext, String fntName, XpsFontStyle fntStyle) {
        super(resourceContext, true);
        this.fontName = fntName;
        this.fontStyle = fntStyle;
        load();
    }

    private FontResource(ResourceContext resourceContext, com.aspose.tex.internal.io.OutputFile stream) {
        this(resourceContext, stream, false);
    }

    /**
     * The base constructor copies the given data into this resource's own buffer; typeface stays
     * null until initFont parses it.
     */
    private FontResource(ResourceContext resourceContext, com.aspose.tex.internal.io.OutputFile stream, boolean keepStream) {
        super(resourceContext, stream, keepStream);
    }

    /**
     * Copy for another context: the base constructor copies the bytes, while the typeface key
     * object itself is shared with the source font.
     */
    private FontResource(ResourceContext cache, FontResource otherFont) {
        super(cache, otherFont);
        this.fontName = otherFont.fontName;
        this.fontStyle = otherFont.fontStyle;
        this.typeface = otherFont.typeface;
    }

    @Override
    void load() {
        // The registry lookup supplies a key whose raw data is wrapped in a temporary memory
        // stream, copied into this resource's buffer and then closed.
        typeface = com.aspose.tex.internal.fonts.FontRegistry.getInstance().getFont(fontName, 1, fontStyle.toMsFontStyle()).getKey();
        com.aspose.tex.internal.io.OutputFile fontStream = new com.aspose.tex.internal.io.MemoryStream(typeface.getData());
        try {
            if (fontStream instanceof com.aspose.tex.internal.io.FileStream) {
                setUri(((com.aspose.tex.internal.io.FileStream) fontStream).getPath());
            }
            XpsAttributeParser.copyStream(fontStream, getStream());
        } finally {
            if (fontStream != null) {
                fontStream.close();
            }
        }
    }

    com.aspose.tex.internal.fonts.PageKey getTypeface() {
        return typeface;
    }

    static FontResource createFromName(ResourceContext resourceContext, String fontName, XpsFontStyle fontStyle) {
        // The constructor has already filled the buffer, so loadCached can key on the bytes and
        // return an earlier font with the same content instead of this one.
        return loadCached(FontResource.class, resourceContext, new FontResource(resourceContext, fontName, fontStyle));
    }

    static FontResource createFromStream(ResourceContext resourceContext, InputStream fontStream, String encodedName) {
        return createFromStream(resourceContext, fontStream, encodedName, false);
    }

    static FontResource createFromStream(ResourceContext resourceContext, InputStream fontStream, String encodedName, boolean keepStream) {
        return createFromData(resourceContext, com.aspose.tex.internal.io.OutputFile.wrap(fontStream), encodedName, keepStream);
    }

    static FontResource createFromData(ResourceContext resourceContext, com.aspose.tex.internal.io.OutputFile fontData, String encodedName, boolean keepStream) {
        // The resource starts with an empty buffer. addToCache either returns a font already
        // registered for the same stream or content, or fills this one; initFont then parses only
        // if no typeface is set yet.
        FontResource font = addToCache(FontResource.class, resourceContext, new FontResource(resourceContext, null, keepStream), fontData);
        initFont(font, encodedName);
        return font;
    }

    @Override
    String getResourceType() {
        return "font";
    }

    @Override
    String getExtension() {
        return ".ttf";
    }

    private static void initFont(FontResource font, String encodedName) {
        // A font reused from the cache already has its typeface, so it is not parsed twice.
        if (font.getTypeface() != null) {
            return;
        }

        try {
            // Parsing reads from offset 0, and the finally block rewinds again so the buffer is
            // left at its start for the next reader, even if parsing throws.
            font.getStream().seek(0, 0);
            font.typeface = readFont(font.getStream(), encodedName);
        } finally {
            font.getStream().seek(0, 0);
        }
    }

    private static com.aspose.tex.internal.fonts.PageKey readFont(com.aspose.tex.internal.io.OutputFile fontData, String encodedName) {
        // The format is the lower-cased extension of the encoded name, so an encoded name
        // "x/ABC.ODTTF" gives ".odttf"; any extension other than the three checked here is parsed
        // as a single font.
        String fontFormat = com.aspose.tex.internal.core.StringUtils.toLowerInvariant(com.aspose.tex.internal.io.PathUtil.getExtension(encodedName));
        if (".odttf".equals(fontFormat) || ".odttc".equals(fontFormat)) {
            com.aspose.tex.internal.io.MemoryStream ms = new com.aspose.tex.internal.io.MemoryStream();
            try {
                // Only the file name is passed, because the key is read from the part before its
                // first dot.
                deobfuscateTo(fontData, com.aspose.tex.internal.io.PathUtil.getFileName(encodedName), ms);
                byte[] reader = ms.toArray();
                if (".odttf".equals(fontFormat)) {
                    // A single font gets no entry name, so its key holds just the restored bytes.
                    return new com.aspose.tex.internal.fonts.PageKey(reader, null, 0);
                } else {
                    String[] fontEntryName = {null};
                    boolean nameFound = findNameEntry(new com.aspose.tex.internal.streams.BinaryReader(ms), fontEntryName);
                    String fontName = fontEntryName[0];
                    // For .odttc an unreadable collection header is an error, whereas the .ttc
                    // branch below returns null in the same case.
                    if (!nameFound) {
                        throw new IllegalStateException("Can't read TTC entry.");
                    }

                    return new com.aspose.tex.internal.fonts.PageKey(reader, fontName, 0);
                }
            } finally {
                if (ms != null) {
                    ms.close();
                }
            }
        } else {
            // Plain data is buffered in memory so its bytes can be taken as an array and also read
            // again for a collection header.
            com.aspose.tex.internal.io.MemoryStream ms = com.aspose.tex.internal.streams.StreamBuffer.toBuffer(fontData);
            try {
                byte[] reader = ms.toArray();
                if (!".ttc".equals(fontFormat)) {
                    return new com.aspose.tex.internal.fonts.PageKey(reader, null, 0);
                }

                String[] fontEntryName = {null};
                boolean nameFound = findNameEntry(new com.aspose.tex.internal.streams.BinaryReader(ms), fontEntryName);
                String fontName = fontEntryName[0];
                if (!nameFound) {
                    return null;
                }

                return new com.aspose.tex.internal.fonts.PageKey(reader, fontName, 0);
            } finally {
                // When toBuffer returns fontData itself, which is the resource's own buffer, it is
                // left open.
                if (ms != fontData) {
                    ms.close();
                }
            }
        }
    }

    // Restores the obfuscated header bytes using a key taken from the GUID in the font's file name.
    private static void deobfuscateTo(com.aspose.tex.internal.io.OutputFile fontStream, String sourceName, com.aspose.tex.internal.io.OutputFile tamperedFile) {
        final int HEADER_LENGTH = 32;
        // The whole font is read into one array, so its length must fit in an int.
        byte[] data = new byte[(int) fontStream.length()];
        fontStream.read(data, 0, data.length);
        // The key text comes from the file name up to its first dot, formatted with "N"; its
        // characters are then taken in pairs and each pair is parsed in base 16 into one of the 16
        // key bytes.
        String keyGuidStr = new com.aspose.tex.internal.core.GuidValue((com.aspose.tex.internal.core.StringUtils.split(sourceName, '.'))[0]).format("N");
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; ++i) {
            key[i] = com.aspose.tex.internal.core.NumberConverter.parseByte(com.aspose.tex.internal.core.StringUtils.substring(keyGuidStr, i * 2, 2), 16);
        }

        // At most the first 32 bytes are changed, so a shorter file is changed in full without
        // reading past its end.
        int headerLength = Math.min(HEADER_LENGTH, data.length);
        for (int i = 0; i < headerLength; i++) {
            // Key bytes are used in reverse order: byte 0 uses key[15], byte 15 uses key[0], and
            // byte 16 wraps round to key[15] again.
            int keyIdx = key.length - i % key.length - 1;
            data[i] = ((byte) (com.aspose.tex.internal.runtime.ArrayFactory.shiftRight(data[i], 6) ^ com.aspose.tex.internal.runtime.ArrayFactory.shiftRight(key[keyIdx], 6)));
        }

        // All bytes are written, the unchanged tail included, so the output holds the full font.
        tamperedFile.write(data, 0, data.length);
    }

    private static boolean findNameEntry(com.aspose.tex.internal.streams.BinaryReader br, String[] fontEntryName) {
        // The out value is set to the empty string first, so callers never see null even when
        // false is returned.
        fontEntryName[0] = com.aspose.tex.internal.core.StringUtils.EMPTY;
        br.getStream().seek(0);
        // Only data starting with the four characters "ttcf" is taken as a collection; any other
        // data returns false.
        if (!"ttcf".equals(new String(br.readBytes(4)))) {
            return false;
        }

        int ttcVersion = br.readInt();
        if (ttcVersion != 65536 && ttcVersion != 131072) {
            return false;
        }

        int fontsCount = br.readInt();
        // A collection that declares no fonts throws rather than returning false.
        if (fontsCount <= 0) {
            throw new IllegalStateException("Can't read TTC entry.");
        }

        // Only the first offset is read, so the name always comes from the first font in the
        // collection.
        long fontEntryOffset = br.readOffset();
        br.getStream().seek(fontEntryOffset);
        int sfntVersion = br.readInt();
        if (sfntVersion != 65536 && sfntVersion != 1330926671) {
            return false;
        }

        int numTables = br.readUShort();
        // Three more 16-bit header fields are read and ignored to reach the table records.
        br.readUShort();
        br.readUShort();
        br.readUShort();

        for (int i = 0; i < numTables; ++i) {
            com.aspose.tex.internal.fonts.TableRecord entry = new com.aspose.tex.internal.fonts.TableRecord(br);
            // Table records are read in order until the "name" table appears; if none does, false
            // is returned.
            if ("name".equals(entry.tag)) {
                int offset = entry.offset;
                br.getStream().seek(offset);
                com.aspose.tex.internal.fonts.NameTable nameTable = readNameTable(offset, br);
                // The first string stored under name ID 4 becomes the entry name.
                fontEntryName[0] = nameTable.get(4)[0];
                return true;
            }
        }

        return false;
    }

    private static com.aspose.tex.internal.fonts.NameTable readNameTable(int tablePos, com.aspose.tex.internal.streams.BinaryReader br) {
        final int VERSION_0 = 0;
        // Only format 0 is accepted; any other value throws.
        int format = com.aspose.tex.internal.runtime.ArrayFactory.unsignedShiftRight(br.readUShort(), 8);
        if (format != VERSION_0) {
            throw new IllegalStateException("Unsupported Name table format.");
        }

        int records = br.readUShort();
        int offset = br.readUShort();
        com.aspose.tex.internal.fonts.NameTable nameTable = new com.aspose.tex.internal.fonts.NameTable();
        for (int i = 0; i < com.aspose.tex.internal.runtime.ArrayFactory.unsignedShiftRight(records, 8); ++i) {
            // All six fields are read for every record, including records skipped below, so the
            // reader stays aligned on the record array.
            int platformId = br.readUShort(),
                    encodingId = br.readUShort(),
                    languageId = br.readUShort(),
                    nameId = br.readUShort();
            int nameLength = br.readUShort(),
                    nameOffset = br.readUShort();
            com.aspose.tex.internal.encoding.TextEncoding textEncoding = null;
            // Platform 0 decodes as Unicode, platform 1 as code page 1252 for the listed
            // encodings, and platform 3 as Unicode for encodings 0, 1 and 10; any other record is
            // not stored.
            switch (platformId) {
                case 0:
                    textEncoding = com.aspose.tex.internal.encoding.TextEncoding.unicode();
                    break;

                case 1:
                    if (encodingId == 0 || encodingId == 1 || encodingId == 2
                            || encodingId == 3 || encodingId == 25) {
                        textEncoding = com.aspose.tex.internal.encoding.TextEncoding.ofCodePage(1252);
                    }
                    break;

                case 3:
                    if (encodingId == 1 || encodingId == 10 || encodingId == 0) {
                        textEncoding = com.aspose.tex.internal.encoding.TextEncoding.unicode();
                    }
                    break;
            }

            if (textEncoding != null) {
                // The record position is saved and restored around the string read, so the next
                // record is read from the right place.
                int langPos = (int) br.getStream().position();
                br.getStream().seek(tablePos + com.aspose.tex.internal.runtime.ArrayFactory.shiftRight(offset, 8) + nameOffset);
                String text = textEncoding.decode(br.readBuffer(nameLength));
                nameTable.put(nameId, languageId, text);
                br.getStream().seek(langPos);
            }
        }

        return nameTable;
    }

    @Override
    Resource cloneFor(ResourceContext cache) {
        // A disposed font can't be cloned; the copy constructor then duplicates its bytes into the
        // new context.
        checkNotDisposed();
        return new FontResource(cache, this);
    }
}
