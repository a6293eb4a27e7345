package com.aspose.tex.internal.interpreter;

import com.aspose.tex.internal.device.DeviceSurface;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's PostScript interpreter, which is not available here. It interprets
 * nothing: execute() paints no page on the device and collects no fonts, so a caller sees a
 * document with no output.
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
	 * Runs the program: the stand-in reads it to the end without drawing anything.
	 * @param replay Whether this is the second pass.
	 */
	public void execute(boolean replay)
	{
		if (parser != null)
		{
			parser.getStream().setPosition(parser.getStream().getLength());
		}
	}
}
