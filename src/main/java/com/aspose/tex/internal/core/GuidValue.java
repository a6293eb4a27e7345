package com.aspose.tex.internal.core;

import java.util.Locale;

/**
 * A GUID parsed from text (C# System.Guid), kept as its 32 hex digits.
 */
public final class GuidValue {
    private final String digits;

    /**
     * Accepts 32 hex digits, optionally grouped 8-4-4-4-12 with dashes and wrapped in braces or
     * parentheses.
     */
    public GuidValue(String text) {
        String s = text.trim();
        if (s.length() == 38 && ((s.charAt(0) == '{' && s.charAt(37) == '}') || (s.charAt(0) == '(' && s.charAt(37) == ')')))
            s = s.substring(1, 37);
        if (s.length() == 36) {
            if (s.charAt(8) != '-' || s.charAt(13) != '-' || s.charAt(18) != '-' || s.charAt(23) != '-')
                throw new FormatException("Unrecognized Guid format.");
            s = s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18) + s.substring(19, 23) + s.substring(24);
        }
        if (s.length() != 32)
            throw new FormatException("Unrecognized Guid format.");
        for (int i = 0; i < 32; i++) {
            if (Character.digit(s.charAt(i), 16) < 0)
                throw new FormatException("Unrecognized Guid format.");
        }
        this.digits = s.toLowerCase(Locale.ROOT);
    }

    /**
     * "N" gives the 32 lower-case hex digits.
     */
    public String format(String format) {
        if ("N".equals(format) || "n".equals(format))
            return digits;
        throw new FormatException("Format String can be only \"N\" or \"n\".");
    }
}
