package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.streams.BinaryReader;

/**
 * Stand-in for a table record of the maker's font engine: one entry of the table directory of a
 * TrueType program (tag, checksum, offset, length), read big-endian at the reader's position.
 */
public class TableRecord
{
	public final String tag;
	public final long checkSum;
	public final int offset;
	public final int length;
	
	public TableRecord(BinaryReader reader)
	{
		tag = new String(reader.readBytes(4), java.nio.charset.StandardCharsets.ISO_8859_1);
		checkSum = reader.readUInt32();
		offset = (int) reader.readUInt32();
		length = (int) reader.readUInt32();
	}
}
