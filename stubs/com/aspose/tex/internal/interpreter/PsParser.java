package com.aspose.tex.internal.interpreter;

import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.stream.SeekableStream;
import com.aspose.tex.internal.xmp.XmpMetadata;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the tokenizer of the maker's PostScript interpreter, which is not available here.
 * It holds the source bytes, lets the caller sniff and rewind them, and can copy them out again;
 * it finds no tokens, so passes over it learn nothing (no bounding box, no EPS info, no XMP).
 */
public class PsParser
{
	private final SeekableStream source;
	private final SeekableStream stream;
	private String fileName = "";
	private SaveOptions2 saveOptions;
	private PsOperation operation = PsOperation.Render;
	private boolean merging;
	private final DocumentInfo documentInfo = new DocumentInfo();
	
	/**
	 * @param source The document; it is buffered again, so getStream() wraps it.
	 * @param merging Whether the document is one of several merged files.
	 */
	public PsParser(SeekableStream source, boolean merging)
	{
		this.source = source;
		this.stream = new SeekableStream(source);
		this.merging = merging;
	}
	
	public SeekableStream getSource()
	{
		return source;
	}
	
	public SeekableStream getStream()
	{
		return stream;
	}
	
	public int read()
	{
		return stream.read();
	}
	
	/**
	 * Rewinds to the start of the document.
	 */
	public void reset()
	{
		stream.setPosition(0);
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setSaveOptions(SaveOptions2 saveOptions)
	{
		this.saveOptions = saveOptions;
	}
	
	public PsOperation getOperation()
	{
		return operation;
	}
	
	public void setOperation(PsOperation operation)
	{
		this.operation = operation;
	}
	
	public void setMerging(boolean merging)
	{
		this.merging = merging;
	}
	
	public DocumentInfo getDocumentInfo()
	{
		return documentInfo;
	}
	
	/**
	 * No DSC comments are parsed, so no document is known to be EPS.
	 * @return Always null
	 */
	public Object getEpsInfo()
	{
		return null;
	}
	
	/**
	 * No metadata is parsed.
	 * @return Always null
	 */
	public XmpMetadata getXmpMetadata()
	{
		return null;
	}
	
	/**
	 * Writes the document's PostScript out unchanged: the PostScript section of a binary EPS,
	 * otherwise the whole source.
	 */
	public void save(OutputStream output, EpsHeader header) throws IOException
	{
		long position = stream.getPosition();
		long offset = 0;
		long length = stream.getLength();
		if (header != null && header.getPsLength() > 0)
		{
			offset = header.getPsOffset();
			length = Math.min(header.getPsLength(), stream.getLength() - offset);
		}
		stream.setPosition(offset);
		byte[] buffer = new byte[(int)Math.max(0, length)];
		int count = stream.read(buffer, 0, buffer.length);
		if (count > 0)
		{
			output.write(buffer, 0, count);
		}
		stream.setPosition(position);
	}
	
	public void resize(OutputStream output, EpsHeader header, Object pageSize, Object units)
	{
		throw new UnsupportedOperationException("Resizing EPS needs the PostScript interpreter.");
	}
	
	public void crop(OutputStream output, EpsHeader header, float[] cropBox)
	{
		throw new UnsupportedOperationException("Cropping EPS needs the PostScript interpreter.");
	}
}
