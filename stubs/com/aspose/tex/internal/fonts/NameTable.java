package com.aspose.tex.internal.fonts;

import org.apache.fontbox.ttf.NameRecord;
import org.apache.fontbox.ttf.NamingTable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the name table of the maker's font engine: the name records of a TrueType program
 * (read through FontBox), editable, and written back as a format 0 name table.
 */
public class NameTable
{
	/** Records as { platform, encoding, language, name id } with their strings. */
	private final List<int[]> ids = new ArrayList<int[]>();
	private final List<String> strings = new ArrayList<String>();
	
	NameTable(NamingTable naming)
	{
		if (naming != null)
		{
			for (NameRecord record : naming.getNameRecords())
			{
				if (record.getString() != null)
				{
					ids.add(new int[] { record.getPlatformId(), record.getPlatformEncodingId(), record.getLanguageId(), record.getNameId() });
					strings.add(record.getString());
				}
			}
		}
	}
	
	/**
	 * An empty table, filled by {@link #put}.
	 */
	public NameTable()
	{
		this(null);
	}
	
	/**
	 * Adds a record decoded from a name table; it is filed as Windows Unicode.
	 */
	public void put(int nameId, int languageId, String text)
	{
		ids.add(new int[] { 3, 1, languageId, nameId });
		strings.add(text);
	}
	
	/**
	 * The strings of a name id in the order they were read; empty when it has none.
	 */
	public String[] get(int nameId)
	{
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < ids.size(); i++)
		{
			if (ids.get(i)[3] == nameId)
			{
				result.add(strings.get(i));
			}
		}
		return result.toArray(new String[0]);
	}
	
	/**
	 * Sets every record of a name id; a name with no record gets a Windows Unicode English one.
	 */
	void setName(int nameId, String value)
	{
		boolean found = false;
		for (int i = 0; i < ids.size(); i++)
		{
			if (ids.get(i)[3] == nameId)
			{
				strings.set(i, value);
				found = true;
			}
		}
		if (!found)
		{
			ids.add(new int[] { 3, 1, 0x409, nameId });
			strings.add(value);
		}
	}
	
	/**
	 * The table data: records sorted by platform, encoding, language and name id; Macintosh
	 * strings in Latin-1, the others in UTF-16BE.
	 */
	byte[] toBytes()
	{
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < ids.size(); i++)
		{
			order.add(i);
		}
		order.sort(Comparator.comparingInt((Integer i) -> ids.get(i)[0]).thenComparingInt(i -> ids.get(i)[1])
			.thenComparingInt(i -> ids.get(i)[2]).thenComparingInt(i -> ids.get(i)[3]));
		ByteArrayOutputStream storage = new ByteArrayOutputStream();
		ByteBuffer header = ByteBuffer.allocate(6 + 12 * order.size());
		header.putShort((short) 0).putShort((short) order.size()).putShort((short) (6 + 12 * order.size()));
		for (int i : order)
		{
			int[] id = ids.get(i);
			Charset charset = id[0] == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE;
			byte[] data = strings.get(i).getBytes(charset);
			header.putShort((short) id[0]).putShort((short) id[1]).putShort((short) id[2]).putShort((short) id[3]);
			header.putShort((short) data.length).putShort((short) storage.size());
			storage.write(data, 0, data.length);
		}
		byte[] result = new byte[header.capacity() + storage.size()];
		System.arraycopy(header.array(), 0, result, 0, header.capacity());
		System.arraycopy(storage.toByteArray(), 0, result, header.capacity(), storage.size());
		return result;
	}
}
