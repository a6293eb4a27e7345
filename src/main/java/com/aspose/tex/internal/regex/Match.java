package com.aspose.tex.internal.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The result of Regex.match: whether it matched, and its groups (group 0 is the whole match).
 */
public class Match
{
	private final boolean success;
	private final List<Group> groups = new ArrayList<Group>();
	
	Match(Matcher matcher, boolean success)
	{
		this.success = success;
		if (success)
		{
			for (int i = 0; i <= matcher.groupCount(); i++)
			{
				groups.add(new Group(matcher.group(i)));
			}
		}
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public List<Group> getGroups()
	{
		return groups;
	}
	
	/**
	 * One captured group; an unmatched group has the empty string as value.
	 */
	public static class Group
	{
		private final String value;
		
		Group(String value)
		{
			this.value = value == null ? "" : value;
		}
		
		public String getValue()
		{
			return value;
		}
	}
}
