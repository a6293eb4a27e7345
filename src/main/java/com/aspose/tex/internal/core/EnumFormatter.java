/*
 * Formats enum values by format letter: G, F or a null or empty format give the registered name
 * through EnumHelper.nameOf, D gives the decimal number, and X passes the format on to
 * LongFormatter. Any other format throws FormatException. The deprecated instance overloads ignore
 * their culture and call the static ones.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.lang.GeneratedAttribute;

@GeneratedAttribute
public final class EnumFormatter {
	public static String format(Class<?> type, long value) {
        return EnumHelper.nameOf(type, value);
	}

	public static String format(Class<?> type, long value, String format) {
        if (format == null || format.length() == 0)
            format = "G";

        if (StringUtils.compare(format, "G", (short) 5) == 0) {
            return format(type, value);
        }
        if (StringUtils.compare(format, "D", (short) 5) == 0) {
            return LongFormatter.format(value);
        }
        if (StringUtils.compare(format, "X", (short) 5) == 0) {
            return LongFormatter.format(value, format);
        }
        if (StringUtils.compare(format, "F", (short) 5) == 0) {
            return format(type, value);
        }
        throw new FormatException("Invalid Enum Format Specification");
    }

    /**
	 * @deprecated Use non-culture based overload instead.
	 */
    @Deprecated
    public String format(Class<?> type, long value, FormatOptions culture) {
        return format(type, value);
    }

    /**
	 * @deprecated Use non-culture based overload instead.
	 */
    @Deprecated
    public String format(Class<?> type, long value, String format, FormatOptions culture) {
        return format(type, value, format);
    }
}
