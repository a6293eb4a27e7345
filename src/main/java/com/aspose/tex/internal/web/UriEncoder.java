package com.aspose.tex.internal.web;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes the characters a URI may not hold as they are (spaces, quotes, non-ASCII...),
 * leaving its reserved characters (":/?#[]@!$&'()*+,;=") and existing escapes alone.
 */
public final class UriEncoder
{
	private static final String ALLOWED = "-_.~:/?#[]@!$&'()*+,;=%";
	
	private UriEncoder()
	{
	}
	
	public static String encodeUri(String uri)
	{
		StringBuilder result = new StringBuilder();
		for (byte b : uri.getBytes(StandardCharsets.UTF_8))
		{
			char c = (char) (b & 0xFF);
			if (c < 0x80 && (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0))
			{
				result.append(c);
			}
			else
			{
				result.append('%').append(String.format("%02X", b & 0xFF));
			}
		}
		return result.toString();
	}
}
