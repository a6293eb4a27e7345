package com.aspose.tex.internal.interpreter;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stand-in for the header of a binary EPS file (the block after the C5 D0 D3 C6 signature):
 * offsets and lengths of its PostScript, WMF and TIFF sections, read little-endian.
 */
public class EpsHeader
{
	private long psOffset;
	private long psLength;
	private long wmfOffset;
	private long wmfLength;
	private long tiffOffset;
	private long tiffLength;
	
	public EpsHeader()
	{
	}
	
	/**
	 * Reads the six section fields and the checksum that follow the signature.
	 */
	public void read(DataInputStream input) throws IOException
	{
		psOffset = readUInt32(input);
		psLength = readUInt32(input);
		wmfOffset = readUInt32(input);
		wmfLength = readUInt32(input);
		tiffOffset = readUInt32(input);
		tiffLength = readUInt32(input);
		input.readUnsignedShort();
	}
	
	private static long readUInt32(DataInputStream input) throws IOException
	{
		return Integer.toUnsignedLong(Integer.reverseBytes(input.readInt()));
	}
	
	public long getPsOffset()
	{
		return psOffset;
	}
	
	public long getPsLength()
	{
		return psLength;
	}
}
