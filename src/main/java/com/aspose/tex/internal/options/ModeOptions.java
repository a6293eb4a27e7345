package com.aspose.tex.internal.options;

import com.aspose.tex.internal.blend.FontSpec;

/**
 * Glyph placement of a text run together with the run's final-advance flag, as built by the XPS
 * glyph runs for the text nodes of a device.
 */
public class ModeOptions extends FontSpec
{
	private final boolean isFinal;
	
	/**
	 * Options with no glyph data, carrying only the flag.
	 */
	public ModeOptions(boolean isFinal)
	{
		this(new FontSpec.Builder(), isFinal);
	}
	
	public ModeOptions(FontSpec.Builder glyphs, boolean isFinal)
	{
		super(glyphs.build());
		this.isFinal = isFinal;
	}
	
	/**
	 * Tells whether the run's final advance is set; devices write such runs with render mode 1 in
	 * PDF output.
	 */
	public boolean isMetered()
	{
		return isFinal;
	}
	
	/**
	 * Tells whether the options are for a test run, which devices do not store; never the case.
	 */
	public boolean isTestMode()
	{
		return false;
	}
}
