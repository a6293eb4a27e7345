package com.aspose.tex.internal.regex;

import java.util.regex.Pattern;

/**
 * A compiled regular expression; options are java.util.regex.Pattern flags (66 is
 * CASE_INSENSITIVE | UNICODE_CASE).
 */
public class Regex
{
	private final Pattern pattern;
	
	public Regex(String pattern, int options)
	{
		this.pattern = Pattern.compile(pattern, options);
	}
	
	/**
	 * Finds the first match anywhere in the input.
	 */
	public Match match(String input)
	{
		java.util.regex.Matcher matcher = pattern.matcher(input);
		return new Match(matcher, matcher.find());
	}
	
	public static Match match(String input, String pattern, int options)
	{
		return new Regex(pattern, options).match(input);
	}
}
