/*
 * Static helpers giving java.lang.String the behaviour of .NET string methods: composite
 * formatting, concatenation, char- and string-based splitting, trimming by C# white-space rules,
 * case mapping under Locale.ROOT, and comparisons keyed by StringComparison codes. The private
 * toText supplies argument text to both format and concat. The private isSeparator decides
 * membership for split and all trim methods, falling back to isWhiteSpace when no chars are given.
 * The class holds no state beyond constant strings.
 */
package com.aspose.tex.internal.core;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * C# System.String operations on java.lang.String. Lengths are counts as in C#
 * (substring(s, start, length)), split keeps empty entries and never uses regular expressions,
 * and a StringComparison argument is the .NET code: 0/1 current culture, 2/3 invariant culture,
 * 4 ordinal, 5 ordinal ignoring case (odd codes ignore case).
 */
public final class StringUtils {
    public static final String EMPTY = "";
    public static final String EMPTY_STRING = "";
    /**
     * The attribute name that selects no attribute-specific length rule.
     */
    public static final String DEFAULT_ATTR = "";

    private StringUtils() {
    }

    /*
     * Emptiness
     */
    public static boolean isNullOrEmpty(String s) {
        // isEmpty and isNullOrEmpty give the same answer: true for null or zero length.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /*
     * Composite formatting
     */

    /**
     * .NET composite format: "{n}" is replaced by args[n], "{n:D}" or "{n:D4}" formats an integer
     * in decimal with at least that many digits, and "{{" / "}}" stand for single braces.
     * Arguments print as in C#: null as "", booleans as "True"/"False", float and double in "G"
     * form.
     */
    public static String format(String format, Object... args) {
        // A null provider selects the provider-free overloads of FloatHelper and DoubleHelper.
        return format((FormatOptions) null, format, args);
    }

    public static String format(FormatOptions provider, String format, Object... args) {
        if (format == null)
            throw new ArgumentNullException("format");
        StringBuilder sb = new StringBuilder(format.length() + 16);
        int i = 0;
        int n = format.length();
        while (i < n) {
            char c = format.charAt(i);
            if (c == '{') {
                // Doubled braces are checked before item parsing, so "{{0}}" prints "{0}"
                // literally.
                if (i + 1 < n && format.charAt(i + 1) == '{') {
                    sb.append('{');
                    i += 2;
                    continue;
                }
                // The item runs to the first '}' after the brace, so a spec cannot itself contain
                // '}'.
                int close = format.indexOf('}', i);
                if (close < 0)
                    throw new FormatException("Input string was not in a correct format.");
                String item = format.substring(i + 1, close);
                String spec = null;
                int colon = item.indexOf(':');
                if (colon >= 0) {
                    spec = item.substring(colon + 1);
                    item = item.substring(0, colon);
                }
                int index;
                try {
                    // The index is trimmed, so "{ 0 }" works, but an alignment such as "{0,5}" is
                    // not a number and throws FormatException.
                    index = Integer.parseInt(item.trim());
                } catch (NumberFormatException e) {
                    throw new FormatException("Input string was not in a correct format.");
                }
                if (args == null || index < 0 || index >= args.length)
                    throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                sb.append(spec == null ? toText(args[index], provider) : formatItem(args[index], spec, provider));
                i = close + 1;
            } else if (c == '}') {
                if (i + 1 < n && format.charAt(i + 1) == '}') {
                    sb.append('}');
                    i += 2;
                    continue;
                }
                // A lone '}' outside an item is an error.
                throw new FormatException("Input string was not in a correct format.");
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static String formatItem(Object arg, String spec, FormatOptions provider) {
        // A null argument prints as empty whatever the spec is.
        if (arg == null)
            return EMPTY;
        if (arg instanceof Float)
            return provider == null ? FloatHelper.format((Float) arg, spec) : FloatHelper.format((Float) arg, spec, provider);
        if (arg instanceof Double)
            return provider == null ? DoubleHelper.toString((Double) arg, spec) : DoubleHelper.toString((Double) arg, spec, provider);
        // Only D specs on integral boxes are handled here; any spec on a string or other type
        // reaches the FormatException below.
        if ((spec.startsWith("D") || spec.startsWith("d"))
                && (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte)) {
            // A bare "D" means a minimum of 0 digits, so no padding.
            int digits = spec.length() > 1 ? Integer.parseInt(spec.substring(1)) : 0;
            long value = ((Number) arg).longValue();
            String text = Long.toString(value);
            StringBuilder sb = new StringBuilder();
            // The sign goes before the padding, so the count excludes it: -7 with D3 gives "-007",
            // and 7 with D4 gives "0007".
            if (value < 0) {
                sb.append('-');
                text = text.substring(1);
            }
            for (int k = text.length(); k < digits; k++)
                sb.append('0');
            return sb.append(text).toString();
        }
        throw new FormatException("Format specifier was invalid.");
    }

    /**
     * The text C# gives for an object in string concatenation and formatting.
     */
    private static String toText(Object value, FormatOptions provider) {
        if (value == null)
            return EMPTY;
        if (value instanceof String)
            return (String) value;
        // Checked before the final toString because Java's Boolean.toString gives lower case.
        if (value instanceof Boolean)
            return ((Boolean) value) ? "True" : "False";
        if (value instanceof Float)
            return provider == null ? FloatHelper.format((Float) value) : FloatHelper.format((Float) value, provider);
        if (value instanceof Double)
            return provider == null ? DoubleHelper.toString((Double) value) : DoubleHelper.toString((Double) value, provider);
        return value.toString();
    }

    /*
     * Concatenation (C# String.Concat)
     */

    /**
     * Joins the parts with no separator; null parts count as "".
     */
    public static String concat(Object... parts) {
        // A null array gives "", and each element goes through toText, so true becomes "True" and
        // null adds nothing.
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts)
                sb.append(toText(part, null));
        }
        return sb.toString();
    }

    public static String concatAll(Object... parts) {
        return concat(parts);
    }

    public static String concatArray(String[] parts) {
        return concat((Object[]) parts);
    }

    public static String join(String[] parts) {
        return concat((Object[]) parts);
    }

    /**
     * Joins package path parts as they are: "/Documents/1/" and "FixedDocument.fdoc" give
     * "/Documents/1/FixedDocument.fdoc".
     */
    public static String combine(String[] parts) {
        return concat((Object[]) parts);
    }

    public static String valueOf(char c) {
        return String.valueOf(c);
    }

    public static String repeat(char c, int count) {
        // A negative count makes the allocation throw NegativeArraySizeException.
        char[] chars = new char[count];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }

    /*
     * Substrings
     */

    /**
     * C# Substring(startIndex, length): "abcdef", 2, 3 gives "cde".
     */
    public static String substring(String s, int start, int length) {
        // The C# length becomes a Java end index; a range past the end throws
        // StringIndexOutOfBoundsException.
        return s.substring(start, start + length);
    }

    /**
     * C# Remove(startIndex, count).
     */
    public static String remove(String s, int start, int count) {
        // Example: "abcdef", 1, 2 keeps "a" and "def", giving "adef".
        return s.substring(0, start) + s.substring(start + count);
    }

    public static boolean contains(String s, String value) {
        return s.contains(value);
    }

    public static String replace(String s, char oldChar, char newChar) {
        return s.replace(oldChar, newChar);
    }

    /**
     * Replaces every literal occurrence; a null replacement removes them.
     */
    public static String replace(String s, String oldValue, String newValue) {
        return s.replace(oldValue, newValue == null ? EMPTY : newValue);
    }

    /*
     * Split (C# String.Split)
     */

    /**
     * Splits at each of the chars, keeping empty entries: "a,,b" on ',' gives "a", "", "b". No
     * chars means white space.
     */
    public static String[] split(String s, char... separators) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            // Unlike String.split there is no regex and trailing empty entries stay: "a," gives
            // "a" and "".
            if (isSeparator(s.charAt(i), separators)) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The last part is always added, so an empty string gives one empty entry.
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] splitByChar(String s, char separator) {
        return split(s, separator);
    }

    /**
     * Splits at any of the strings, the first listed winning at a position. options 1 is
     * RemoveEmptyEntries; 0 keeps empty entries. No strings means white space.
     */
    public static String[] split(String s, String[] separators, int options) {
        // White-space mode holds only when no separator is usable: a null array, or one holding
        // just null or empty strings.
        boolean whiteSpace = true;
        if (separators != null) {
            for (String sep : separators) {
                if (sep != null && sep.length() > 0)
                    whiteSpace = false;
            }
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            // matched is the length of the separator found at i, or 0; white-space mode matches
            // one char at a time.
            int matched = 0;
            if (whiteSpace) {
                if (isWhiteSpace(s.charAt(i)))
                    matched = 1;
            } else {
                // Separators are tried in array order at each position, so with "a" listed before
                // "ab", "xaby" splits into "x" and "by".
                for (String sep : separators) {
                    if (sep != null && sep.length() > 0 && s.startsWith(sep, i)) {
                        matched = sep.length();
                        break;
                    }
                }
            }
            if (matched > 0) {
                addPart(parts, s.substring(start, i), options);
                // Jumping past the whole match keeps separators from overlapping; adjacent ones
                // yield an empty part.
                i += matched;
                start = i;
            } else {
                i++;
            }
        }
        addPart(parts, s.substring(start), options);
        return parts.toArray(new String[0]);
    }

    private static void addPart(List<String> parts, String part, int options) {
        // With options 1, "a,,b" on "," yields "a" and "b"; with 0 it yields "a", "" and "b".
        if ((options & 1) == 0 || part.length() > 0)
            parts.add(part);
    }

    /*
     * Trimming: an empty char set means white space (C# char.IsWhiteSpace)
     */
    public static String trim(String s) {
        // The C# white-space set is wider than String.trim's, which only drops chars up to U+0020:
        // a no-break space U+00A0 is trimmed here.
        return trim(s, new char[0]);
    }

    public static String trim(String s, char... trimChars) {
        return trimEnd(trimStart(s, trimChars), trimChars);
    }

    public static String trimChars(String s, char... trimChars) {
        return trim(s, trimChars);
    }

    public static String strip(String s, char... trimChars) {
        return trim(s, trimChars);
    }

    public static String trimStart(String s, char... trimChars) {
        int i = 0;
        // Stops at the first char outside the set; a string made only of trimmed chars gives "".
        while (i < s.length() && isSeparator(s.charAt(i), trimChars))
            i++;
        return s.substring(i);
    }

    public static String trimEnd(String s, char... trimChars) {
        int i = s.length();
        // Scans back from the end; trim calls trimStart first, so this works on the already
        // shortened string.
        while (i > 0 && isSeparator(s.charAt(i - 1), trimChars))
            i--;
        return s.substring(0, i);
    }

    public static String trimTrailingWhitespace(String s) {
        return trimEnd(s, new char[0]);
    }

    private static boolean isSeparator(char c, char[] chars) {
        // A null or empty set means white space, which is how every trim overload called without
        // chars behaves.
        if (chars == null || chars.length == 0)
            return isWhiteSpace(c);
        for (char x : chars) {
            if (x == c)
                return true;
        }
        return false;
    }

    /**
     * C# char.IsWhiteSpace: Unicode space separators (no-break spaces included), line and
     * paragraph separators, U+0009..U+000D and U+0085.
     */
    private static boolean isWhiteSpace(char c) {
        return Character.isSpaceChar(c) || (c >= '\t' && c <= '\r') || c == '\u0085';
    }

    /*
     * Case
     */
    public static String normalize(String s) {
        // Locale.ROOT keeps case mapping independent of the default locale, so "I" always becomes
        // "i".
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toLowerCase(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toLowerInvariant(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toLower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toUpperCase(String s) {
        return s.toUpperCase(Locale.ROOT);
    }

    /*
     * Comparison
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * C# String.Compare(a, b, ignoreCase): culture-sensitive; null sorts first.
     */
    public static int compare(String a, String b, boolean ignoreCase) {
        // true maps to code 1 (current culture, ignoring case) and false to code 0.
        return compare(a, b, (short) (ignoreCase ? 1 : 0));
    }

    /**
     * C# String.Compare(a, b, StringComparison); only the sign of the result means anything.
     */
    public static int compare(String a, String b, short comparison) {
        // Nulls sort before any string and compare equal to each other.
        if (a == null || b == null)
            return a == b ? 0 : (a == null ? -1 : 1);
        switch (comparison) {
        case 4:
            // Ordinal comparison returns the difference of the first differing UTF-16 units or of
            // the lengths, not just -1, 0 or 1.
            return a.compareTo(b);
        case 5:
            return a.compareToIgnoreCase(b);
        default:
            // Codes 0 and 1 use the default locale's collator; 2, 3 and any code above 5 use the
            // root collator.
            Collator collator = Collator.getInstance(comparison < 2 ? Locale.getDefault() : Locale.ROOT);
            // Secondary strength ignores case differences but still tells accents apart; tertiary
            // strength also distinguishes case.
            collator.setStrength((comparison & 1) != 0 ? Collator.SECONDARY : Collator.TERTIARY);
            return collator.compare(a, b);
        }
    }

    public static boolean startsWith(String s, String value) {
        return s.startsWith(value);
    }

    public static boolean startsWith(String s, String value, short comparison) {
        // Even codes, including culture codes 0 and 2, compare ordinally here; odd codes use
        // regionMatches ignoring case, which is false when value is longer than s.
        return (comparison & 1) != 0 ? s.regionMatches(true, 0, value, 0, value.length()) : s.startsWith(value);
    }

    public static boolean endsWith(String s, String value) {
        return s.endsWith(value);
    }

    public static boolean endsWith(String s, String value, short comparison) {
        int offset = s.length() - value.length();
        // A value longer than s gives false before any comparison is made.
        if (offset < 0)
            return false;
        return (comparison & 1) != 0 ? s.regionMatches(true, offset, value, 0, value.length()) : s.endsWith(value);
    }

    public static boolean endsWithText(String s, String value) {
        return s.endsWith(value);
    }

    /*
     * Search
     */
    public static int indexOf(String s, char c) {
        return s.indexOf(c);
    }

    public static int indexOf(String s, String value, short comparison) {
        if ((comparison & 1) == 0)
            return s.indexOf(value);
        // Tries each start where the whole value still fits; an empty value matches at 0.
        for (int i = 0; i + value.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, value, 0, value.length()))
                return i;
        }
        return -1;
    }

    public static int lastIndexOf(String s, char c) {
        return s.lastIndexOf(c);
    }

    /**
     * C# LastIndexOf(char, startIndex): searches backwards from startIndex.
     */
    public static int lastIndexOf(String s, char c, int startIndex) {
        // Java's lastIndexOf treats a startIndex at or past the end as the last index and returns
        // -1 for a negative one.
        return s.lastIndexOf(c, startIndex);
    }

    public static int lastIndexOf(String s, String value) {
        return s.lastIndexOf(value);
    }

    /*
     * TeX file names
     */

    /**
     * A file name as TeX prints it: in double quotes when it contains a space.
     */
    public static String quoteName(String name) {
        // Only the space character triggers quoting, and the name is wrapped unchanged: my
        // file.tex comes back enclosed in double quotes.
        return name.indexOf(' ') >= 0 ? "\"" + name + "\"" : name;
    }
}
