package com.aspose.tex.internal.graphics;

import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.io.MemoryStream;

import java.awt.Color;

/**
 * A paint that tiles a bitmap, encoded in its format (PNG unless set) when its bytes are asked for.
 * Kind 4 tiles the image over the painted area's bounds.
 */
public class RasterImage extends Brush
{
	private final Bitmap bitmap;
	private byte[] data;
	private ImageFormat format = ImageFormat.getPng();
	private ClipRegion transform;
	private int kind;
	
	public RasterImage(Bitmap bitmap)
	{
		super(Color.BLACK);
		this.bitmap = bitmap;
	}
	
	/**
	 * A tile given as encoded image bytes (PNG, JPEG...), kept as given.
	 */
	public RasterImage(byte[] data)
	{
		super(Color.BLACK);
		this.bitmap = null;
		this.data = data;
	}
	
	/**
	 * The encoded bytes given, else the image encoded in its format.
	 */
	public byte[] getData()
	{
		return data != null ? data : getBytes();
	}
	
	@Override
	public int getType()
	{
		return 2;
	}
	
	/**
	 * The image encoded in its format.
	 */
	public byte[] getBytes()
	{
		MemoryStream stream = new MemoryStream();
		try
		{
			bitmap.save(stream, format);
			return stream.toArray();
		}
		finally
		{
			stream.close();
		}
	}
	
	public void setFormat(ImageFormat value)
	{
		format = value;
	}
	
	public ClipRegion getTransform()
	{
		return transform;
	}
	
	public void setTransform(ClipRegion value)
	{
		transform = value;
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public void setKind(int value)
	{
		kind = value;
	}
}
