package com.aspose.tex.internal.svgbuilder;

import com.aspose.tex.internal.drawing.FloatFormatter;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The font and fill attributes of an SVG text element; they are written when its start tag closes.
 */
public class SvgFontBuilder
{
	private final SvgElementBuilder owner;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	
	SvgFontBuilder(SvgElementBuilder owner)
	{
		this.owner = owner;
	}
	
	public void setColor(Color color)
	{
		if (color != null)
		{
			attributes.put("fill", String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue()));
			if (color.getAlpha() != 255)
			{
				attributes.put("fill-opacity", FloatFormatter.toInvariantString(color.getAlpha() / 255f));
			}
		}
	}
	
	public void setFamily(String family)
	{
		attributes.put("font-family", family);
	}
	
	public void setStyle(String style)
	{
		attributes.put("font-style", style);
	}
	
	public void setWeight(String weight)
	{
		attributes.put("font-weight", weight);
	}
	
	/**
	 * The further font properties, set by name.
	 */
	public SvgFontBuilder getProperties()
	{
		return this;
	}
	
	public SvgFontBuilder setProperty(String name, Object value)
	{
		attributes.put(name, value instanceof Float ? FloatFormatter.toInvariantString((Float) value) : String.valueOf(value));
		return this;
	}
	
	/**
	 * The element these properties belong to, to go on with its content.
	 */
	public SvgElementBuilder getValue()
	{
		return owner;
	}
	
	void flush()
	{
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : attributes.entrySet())
		{
			result.append(' ').append(entry.getKey()).append("=\"").append(SvgElementBuilder.escape(entry.getValue())).append('"');
		}
		attributes.clear();
		owner.writeAttributes(result.toString());
	}
}
