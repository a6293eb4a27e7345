package com.aspose.tex.internal.uri;

import java.net.URI;

/**
 * Resolves part and resource URIs of a package against a base URI.
 */
public final class UriUtil
{
	private UriUtil()
	{
	}
	
	/**
	 * Resolves relative against base as RFC 3986 says ("/Documents/1/Pages/" and
	 * "../Resources/a.odttf" give "/Documents/1/Resources/a.odttf"). An empty base or an absolute
	 * relative part gives the relative part unchanged.
	 */
	public static String combine(String base, String relative)
	{
		if (base == null || base.isEmpty())
		{
			return relative;
		}
		URI target = URI.create(relative.replace(" ", "%20"));
		if (target.isAbsolute())
		{
			return relative;
		}
		return URI.create(base.replace(" ", "%20")).resolve(target).toString().replace("%20", " ");
	}
}
