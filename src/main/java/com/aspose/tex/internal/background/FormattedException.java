/*
 * Builds exception text from a message table entry selected by an integer id, filling it with
 * arguments that are set after construction. Before formatting, an ordered list of regular
 * expression rules rewrites placeholders written like %1!d! into java.util.Formatter syntax.
 */
package com.aspose.tex.internal.background;

import com.aspose.tex.internal.exceptions.BaseException;
import com.aspose.tex.internal.exceptions.ErrorCodes;
import com.aspose.tex.internal.resources.Messages;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class FormattedException extends BaseException
{
	/**
	 * Every constructor sets it, falling back to ErrorCodes.getDefault() when no id is given.
	 */
	private final int messageId;

	private Object[] arguments;

	public FormattedException()
	{
		this(ErrorCodes.getDefault());
	}

	public FormattedException(int messageId)
	{
		this.messageId = messageId;
	}

	public FormattedException(String message)
	{
		this(ErrorCodes.getDefault(), message);
	}

	public FormattedException(int messageId, String message)
	{
		super(message);
		this.messageId = messageId;
	}

	public FormattedException(String message, Throwable cause)
	{
		super(message, cause);
		messageId = ErrorCodes.getDefault();
	}

	@Override
	public String getMessage()
	{
		// The text comes from the id lookup, so a message string passed to a constructor is not
		// used here.
		return format(Messages.getString(messageId));
	}

	public int getMessageId()
	{
		return messageId;
	}

	public void setArguments(Object... arguments)
	{
		this.arguments = arguments;
	}

	public Object[] getArguments()
	{
		if (arguments == null)
		{
			// Replacing null with an empty array lets format pass zero arguments; any placeholder
			// then finds no argument and Formatter throws.
			arguments = new Object[0];
		}
		return arguments;
	}

	private static List<PatternReplacement> replacements = null;
	static
	{
		// Order matters: the specific forms are rewritten first, and the last rule turns any bare
		// %n left over into %n$s. For example %1!d! becomes %1$d, 0x%1!8lx! becomes 0x%1$8X, and
		// %2 followed by a space becomes %2$s.
		replacements = PatternReplacement.of(
		// pairs of regular expression and replacement
				// placeholders that need to be transformed into java.util.Formatter syntax
				"(\\%\\d+)(!s!|!hs!)", "$1\\$s", // !s! and !hs! become $s
				"(\\%\\d+)(!lx!)", "$1\\$x", // !lx! becomes $x
				"(\\%\\d+)(!d!|!ld!)", "$1\\$d", // !d! and !ld! become $d
				// placeholders followed by ] or ), by white space, a comma or a dot
				"(\\%\\d+)(]|\\))", "$1\\$s$2", "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2", "(\\%)(wZ)", "$1s",
				// hexadecimal placeholders with a width
				"(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
				// remaining placeholders that are not followed by d, s or x
				"(\\%\\d+)(?![dsx$\\]\\)\\w])", "$1\\$s");
	}

	String applyReplacements(String expression)
	{
		String result = expression;
		for (PatternReplacement p : replacements)
		{
			// Each rule runs on the previous rule's output; in a replacement, $1 refers to a group
			// and \$ is a literal dollar sign.
			result = result.replaceAll(p.getPattern(), p.getReplacement());
		}
		return result;
	}

	String format(String format)
	{
		String newFormat = applyReplacements(format);
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);
		// Uses the default locale, so numbers follow the platform's locale settings.
		formatter.format(Locale.getDefault(), newFormat, getArguments());
		formatter.close();
		java.lang.System.out.println("result string = " + sb.toString());
		return sb.toString();
	}

	static class PatternReplacement
	{
		String pattern;
		String replacement;

		static List<PatternReplacement> of(String... patters)
		{
			List<PatternReplacement> list = new ArrayList<PatternReplacement>();

			String value = "";
			String examples = "";

			for (int i = 0; i < patters.length;)
			{
				// Strings are consumed as pattern and replacement pairs; with an odd count, the
				// last read runs past the array and throws.
				String pattern = patters[i++];
				String replacement = patters[i++];

				list.add(new PatternReplacement(pattern, replacement));
			}
			return list;
		}

		PatternReplacement(String pattern, String replacement)
		{
			super();
			this.pattern = pattern;
			this.replacement = replacement;
		}

		public String getPattern()
		{
			return pattern;
		}

		public String getReplacement()
		{
			return replacement;
		}
	}

}
