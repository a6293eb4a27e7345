/*
 * Holds culture and region objects created with each instance: the current and neutral
 * CultureInfo, the CultureHelper from getInstance, a new CultureResolver and CultureRegistry, and
 * a RegionInfo for "US". All of these fields are private, and the class shows no accessors.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.globalization.CultureHelper;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.globalization.CultureRegistry;
import com.aspose.tex.internal.globalization.CultureResolver;
import com.aspose.tex.internal.globalization.RegionInfo;

public class FontContext {

	private CultureInfo culture = CultureInfo.getCurrentCulture();
	private CultureInfo neutralCulture = CultureInfo.getNeutralCulture();

	private CultureHelper cultureHelper = CultureHelper.getInstance();

	private CultureResolver resolver = new CultureResolver();
	private RegionInfo usCulture = new RegionInfo("US");

	private CultureRegistry registry = new CultureRegistry();	
}
