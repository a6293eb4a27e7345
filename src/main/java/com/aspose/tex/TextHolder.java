/*
 * Abstract base holding one mutable text string behind a getter and setter.
 */
package com.aspose.tex;

abstract class TextHolder
{
    private String text;

    public String getText()
    {
        return text;
    }

    public void setText(String value)
    {
        text = value;
    }
    
}
