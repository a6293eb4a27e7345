package com.aspose.tex;

/**
 * Takes the file name out of a name as written in the source: a name in double quotes, as in
 * {@code \input "my file"}, loses its quotes.
 */
final class NameExtractor
{
    private NameExtractor()
    {
    }

    static String extract(String name)
    {
        if (name == null)
            return null;
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c != '"')
                sb.append(c);
        }
        return sb.toString();
    }
}
