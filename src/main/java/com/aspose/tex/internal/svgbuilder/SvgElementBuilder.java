package com.aspose.tex.internal.svgbuilder;

import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.FloatFormatter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes SVG markup: elements opened and closed in order, their attributes, path data and text.
 * A start tag stays open for attributes until {@link #end()} closes it; the next {@link #end()}
 * then closes the element.
 */
public class SvgElementBuilder
{
	private final StringBuilder out = new StringBuilder();
	private final Deque<String> tags = new ArrayDeque<String>();
	private final Indenter indenter = new Indenter();
	private boolean startTagOpen;
	private SvgFontBuilder font;
	
	/**
	 * Writes elements at an indentation level.
	 */
	public class Indenter
	{
		private int level;
		
		public Indenter setLevel(int value)
		{
			level = value;
			return this;
		}
		
		/**
		 * Opens a group element.
		 */
		public SvgElementBuilder begin()
		{
			return openTag("g");
		}
		
		/**
		 * Closes the innermost open element on its own line.
		 */
		public SvgElementBuilder end()
		{
			closeStartTag();
			out.append('\n').append(indent()).append("</").append(tags.isEmpty() ? "g" : tags.pop()).append('>');
			return SvgElementBuilder.this;
		}
		
		/**
		 * Writes text on its own line.
		 */
		public SvgElementBuilder setText(String text)
		{
			closeStartTag();
			out.append('\n').append(indent()).append(text);
			return SvgElementBuilder.this;
		}
		
		private String indent()
		{
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < level; i++)
			{
				result.append("    ");
			}
			return result.toString();
		}
	}
	
	public Indenter indenter()
	{
		return indenter;
	}
	
	/**
	 * Opens an element on its own line; its start tag takes attributes until {@link #end()}.
	 */
	public SvgElementBuilder openTag(String name)
	{
		closeStartTag();
		out.append('\n').append(indenter.indent()).append('<').append(name);
		tags.push(name);
		startTagOpen = true;
		return this;
	}
	
	/**
	 * Opens a text element.
	 */
	public SvgElementBuilder beginContent()
	{
		return openTag("text");
	}
	
	public SvgElementBuilder append(String markup)
	{
		out.append(markup);
		return this;
	}
	
	public SvgElementBuilder addAttribute(String name, Object value)
	{
		String text = value instanceof Float ? FloatFormatter.toInvariantString((Float) value) : String.valueOf(value);
		out.append(' ').append(name).append("=\"").append(escape(text)).append('"');
		return this;
	}
	
	public SvgElementBuilder setTransform(ClipRegion matrix)
	{
		out.append(" transform=\"matrix(").append(number(matrix.getA())).append(' ').append(number(matrix.getB())).append(' ')
				.append(number(matrix.getC())).append(' ').append(number(matrix.getD())).append(' ')
				.append(number(matrix.getE())).append(' ').append(number(matrix.getF())).append(")\"");
		return this;
	}
	
	/**
	 * The font attributes of the open text element.
	 */
	public SvgFontBuilder getFont()
	{
		if (font == null)
		{
			font = new SvgFontBuilder(this);
		}
		return font;
	}
	
	/**
	 * Closes the open start tag, or else the innermost open element.
	 */
	public SvgElementBuilder end()
	{
		if (startTagOpen)
		{
			closeStartTag();
		}
		else if (!tags.isEmpty())
		{
			out.append("</").append(tags.pop()).append('>');
		}
		return this;
	}
	
	/**
	 * Closes the start tag and writes the element's text content, escaped.
	 */
	public SvgElementBuilder setText(String text)
	{
		closeStartTag();
		out.append(escape(text));
		return this;
	}
	
	/**
	 * Path data for a cubic Bezier; a continued segment starts where the previous one ended.
	 */
	public SvgElementBuilder pathData(PointF start, PointF control1, PointF control2, PointF end, boolean continued)
	{
		if (!continued)
		{
			moveTo(start);
		}
		out.append("C ").append(point(control1)).append(' ').append(point(control2)).append(' ').append(point(end)).append(' ');
		return this;
	}
	
	public SvgElementBuilder moveTo(PointF point)
	{
		out.append("M ").append(point(point)).append(' ');
		return this;
	}
	
	public SvgElementBuilder lineTo(PointF point)
	{
		out.append("L ").append(point(point)).append(' ');
		return this;
	}
	
	public String build()
	{
		closeStartTag();
		return out.toString();
	}
	
	/**
	 * A value written into CSS: characters other than letters, digits, '-' and '_' are escaped.
	 */
	public static String cssValue(String value)
	{
		StringBuilder result = new StringBuilder();
		for (char c : value.toCharArray())
		{
			if (!Character.isLetterOrDigit(c) && c != '-' && c != '_')
			{
				result.append('\\');
			}
			result.append(c);
		}
		return result.toString();
	}
	
	void writeAttributes(String attributes)
	{
		out.append(attributes);
	}
	
	private void closeStartTag()
	{
		if (startTagOpen)
		{
			if (font != null)
			{
				font.flush();
			}
			out.append('>');
			startTagOpen = false;
		}
	}
	
	private static String point(PointF point)
	{
		return number(point.getX()) + " " + number(point.getY());
	}
	
	private static String number(float value)
	{
		return FloatFormatter.toInvariantString(value);
	}
	
	public static String escape(String text)
	{
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				default:
					result.append(c);
					break;
			}
		}
		return result.toString();
	}
}
