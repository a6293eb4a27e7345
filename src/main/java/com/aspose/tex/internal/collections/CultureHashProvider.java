/*
 * Computes case-insensitive hash codes. A string is lowercased character by character and folded
 * as ret * 31 + c; any other object keeps its own hashCode. The culture field stays null whenever
 * the chosen culture has the invariant culture's LCID, and null means invariant lowercasing with
 * Chars.toLower. getInstance keeps one shared provider under LOCK and rebuilds it when the current
 * culture's LCID no longer matches the cached one.
 */
package com.aspose.tex.internal.collections;

@Deprecated
public class CultureHashProvider implements HashCodeProvider {
	
	static CultureHashProvider INVARIANT = new CultureHashProvider(com.aspose.tex.internal.globalization.
			CultureInfo.getInvariantCulture());
	
	static CultureHashProvider cachedInstance;
	
	static Object LOCK = new Object();
	
	private com.aspose.tex.internal.globalization.TextInfo culture;
		
	/**
	 * Left null for an invariant current culture, so getHashCode takes its invariant branch.
	 */
	public CultureHashProvider() {
		  // doesn't really do anything useful if the culture is invariant
		 if (!sameLcid(com.aspose.tex.internal.globalization.CultureInfo.getCurrentCulture(), com.aspose.tex.internal.globalization.CultureInfo.getInvariantCulture()))
			 culture = com.aspose.tex.internal.globalization.CultureInfo.getCurrentCulture().getTextInfo();
	}
	
	public CultureHashProvider(com.aspose.tex.internal.globalization.CultureInfo culture) {
		if (culture == null)
			throw new com.aspose.tex.internal.core.ArgumentNullException("culture");
		if (!sameLcid(culture, com.aspose.tex.internal.globalization.CultureInfo.getInvariantCulture()))
			this.culture = culture.getTextInfo();
	}
	
	public static CultureHashProvider getInstance() {
		synchronized(LOCK) {
			// The cache is replaced when it is empty, when it is invariant but the current culture
			// is not, or when its LCID differs from the current culture's. Only LCIDs are
			// compared, never whole cultures.
			if (cachedInstance == null)
				cachedInstance = new com.aspose.tex.internal.collections.CultureHashProvider();
			else if (cachedInstance.culture == null)
			{
				if (!sameLcid(com.aspose.tex.internal.globalization.CultureInfo.getCurrentCulture(), com.aspose.tex.internal.globalization.CultureInfo.
					getInvariantCulture()))
					cachedInstance = new com.aspose.tex.internal.collections.CultureHashProvider(
						);
			}
			else if (!sameLcidAs(cachedInstance.culture, com.aspose.tex.internal.globalization.CultureInfo.getCurrentCulture()))
				cachedInstance = new com.aspose.tex.internal.collections.CultureHashProvider(
					);
			return cachedInstance;
		}
	}
		  
	static boolean sameLcid(com.aspose.tex.internal.globalization.CultureInfo a, 
							com.aspose.tex.internal.globalization.CultureInfo b) {
		return a.getLcid() == b.getLcid();
	}
		  
	static boolean sameLcidAs(com.aspose.tex.internal.globalization.TextInfo a, 
							  com.aspose.tex.internal.globalization.CultureInfo b) {
		return a.getLcid() == b.getLcid();
	}
		  
	public static CultureHashProvider getInvariant() {
		return INVARIANT;
	}

	public int getHashCode(Object obj) {
		// Null is rejected because it has no hashCode to fall back on.
		if (obj == null)
			throw new com.aspose.tex.internal.core.ArgumentNullException("obj");
		String s = (obj instanceof String) ? (String) obj : null;
		if (s == null)
			return obj.hashCode();
		// For example, "ab" under invariant lowercasing gives 97 * 31 + 98 = 3105. Longer strings
		// wrap silently in int arithmetic.
		int ret = 0;
		if ((culture != null) && !sameLcidAs(culture, com.aspose.tex.internal.globalization.CultureInfo.getInvariantCulture()))
		{
			String temp = culture.toLower(s);
			for (int i = 0; i < temp.length(); i++)
				ret = ret * 31 + temp.charAt(i);
		}
		else
		{
			for (int i = 0; i < s.length(); i++)
				ret = ret * 31 + com.aspose.tex.internal.core.Chars.toLower(s.charAt(i), com.aspose.tex.internal.globalization.CultureInfo.getInvariantCulture());
		}
		return ret;
	}
}
