package com.aspose.tex.internal.interpreter;

import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.stream.SeekableStream;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's PostScript interpreter, which is not available here. It interprets
 * nothing: execute() paints nothing and collects no fonts; the one page it gives is a blank page
 * of the document's bounding box.
 */
public class PsInterpreter
{
	/**
	 * What a pass draws besides the pages.
	 */
	public enum RenderMode
	{
		None,
		DrawType3Glyphs
	}
	
	private static boolean debug;
	
	private final PsContext context;
	private final RenderMode mode;
	private final int pageCount;
	private PsParser parser;
	private EpsHeader header;
	private boolean suppressErrors;
	private List<Exception> exceptions;
	private Object renderSettings;
	private boolean enabled = true;
	private Map<FontKey, FontDictionary> fonts = new LinkedHashMap<FontKey, FontDictionary>();
	private final Map<FontKey, FontDictionary> type3Fonts = new LinkedHashMap<FontKey, FontDictionary>();
	
	public PsInterpreter(DeviceSurface device)
	{
		this(device, RenderMode.None, 0);
	}
	
	public PsInterpreter(DeviceSurface device, RenderMode mode)
	{
		this(device, mode, 0);
	}
	
	/**
	 * A replay pass that knows the page count of the first pass.
	 */
	public PsInterpreter(DeviceSurface device, int pageCount)
	{
		this(device, RenderMode.None, pageCount);
	}
	
	private PsInterpreter(DeviceSurface device, RenderMode mode, int pageCount)
	{
		this.context = new PsContext(device);
		this.mode = mode;
		this.pageCount = pageCount;
	}
	
	public static void setDebug(boolean value)
	{
		debug = value;
	}
	
	/**
	 * Turns the Type 3 fonts of the dictionary into outline fonts. Nothing is interpreted, so
	 * there are no glyph procedures to run and none is converted.
	 */
	public static void convertType3Fonts(Map<FontKey, FontDictionary> fonts,
			Map<FontKey, FontDictionary> converted)
	{
	}
	
	public PsContext getContext()
	{
		return context;
	}
	
	public PsParser getParser()
	{
		return parser;
	}
	
	public void setParser(PsParser parser)
	{
		this.parser = parser;
	}
	
	public void setHeader(EpsHeader header)
	{
		this.header = header;
	}
	
	public void setSuppressErrors(boolean suppressErrors)
	{
		this.suppressErrors = suppressErrors;
	}
	
	public void setExceptions(List<Exception> exceptions)
	{
		this.exceptions = exceptions;
	}
	
	public void setRenderSettings(Object renderSettings)
	{
		this.renderSettings = renderSettings;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public Map<FontKey, FontDictionary> getFonts()
	{
		return fonts;
	}
	
	public void setFonts(Map<FontKey, FontDictionary> fonts)
	{
		this.fonts = fonts != null ? fonts : new LinkedHashMap<FontKey, FontDictionary>();
	}
	
	public Map<FontKey, FontDictionary> getType3Fonts()
	{
		return type3Fonts;
	}
	
	/**
	 * Loads the fonts handed over from the first pass; there are none to load.
	 */
	public void prepareFonts()
	{
	}
	
	/**
	 * Runs the program: the stand-in reads it to the end without drawing anything. On the second
	 * pass, the one that paints, a device that starts pages gets one blank page of the size the
	 * document's %%BoundingBox comment gives (urx - llx by ury - lly points), so that an EPS
	 * figure still takes its place; a document without that comment gives no page.
	 * @param replay Whether this is the second pass.
	 */
	public void execute(boolean replay)
	{
		if (parser != null)
		{
			DeviceSurface device = context.getState().getDevice();
			if (replay && device instanceof Checker)
			{
				float[] box = readBoundingBox();
				if (box != null)
				{
					((Checker)device).checkSize(box[2] - box[0], box[3] - box[1]);
					((Checker)device).flush();
				}
			}
			parser.getStream().setPosition(parser.getStream().getLength());
		}
	}
	
	/**
	 * The first %%BoundingBox comment of the PostScript (the PostScript section of a binary EPS)
	 * that has four numbers: llx, lly, urx, ury; one that says (atend) is passed over for the one
	 * in the trailer. Null when there is none.
	 */
	private float[] readBoundingBox()
	{
		SeekableStream stream = parser.getStream();
		long start = 0;
		long end = stream.getLength();
		if (header != null && header.getPsLength() > 0)
		{
			start = header.getPsOffset();
			end = Math.min(end, start + header.getPsLength());
		}
		stream.setPosition(start);
		StringBuilder line = new StringBuilder();
		for (long position = start; position <= end; position++)
		{
			int ch = position < end ? stream.read() : -1;
			if (ch != -1 && ch != '\n' && ch != '\r')
			{
				line.append((char)ch);
				continue;
			}
			if (line.toString().startsWith("%%BoundingBox:"))
			{
				String[] items = line.substring(14).trim().split("\\s+");
				if (items.length >= 4)
				{
					try
					{
						float[] box = new float[4];
						for (int i = 0; i < 4; i++)
						{
							box[i] = Float.parseFloat(items[i]);
						}
						return box;
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
			line.setLength(0);
			if (ch == -1)
			{
				break;
			}
		}
		return null;
	}
}
