/*
 * Maps font names to TextRun values and keeps ascent, descent, leading and line gap fields. A new
 * table starts with one null-valued entry for each name in the shared defaultFonts list. That list
 * is static and mutable, so tables created after it changes pick up the changed names.
 */
package com.aspose.tex.internal.layout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FontTable {
	
	public static List<String> defaultFonts = new LinkedList<String>(Arrays.asList("Arial", "Times", "Courier"));	
	public Map<String, TextRun> fonts = new HashMap<String, TextRun>();
	
	public float ascent;
	public float descent;
	public float leading;
	public float lineGap;
	
	public FontTable() {		
		for (String font : defaultFonts) {			
			this.fonts.put(font, null);
		}		
	}
}
