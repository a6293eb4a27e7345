package com.aspose.tex.internal.primitives;

/**
 * A position in a source text: a line and a column.
 */
public final class TextPosition
{
    private final int line;
    private final int column;

    public TextPosition(int line, int column)
    {
        this.line = line;
        this.column = column;
    }

    public int getLine()
    {
        return line;
    }

    public int getColumn()
    {
        return column;
    }

    public TextPosition copy()
    {
        return new TextPosition(line, column);
    }

    /**
     * Whether the two positions differ in line or column.
     */
    public static boolean isDifferent(TextPosition a, TextPosition b)
    {
        return a.line != b.line || a.column != b.column;
    }
}
