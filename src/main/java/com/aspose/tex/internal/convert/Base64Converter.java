package com.aspose.tex.internal.convert;

import java.util.Base64;

/**
 * Base64 text to and from bytes; decoding skips white space (line breaks in a file's content)
 * and rejects any other character outside the alphabet.
 */
public final class Base64Converter
{
    private Base64Converter()
    {
    }

    public static String toBase64(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] fromBase64(String text)
    {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c))
                sb.append(c);
        }
        return Base64.getDecoder().decode(sb.toString());
    }
}
