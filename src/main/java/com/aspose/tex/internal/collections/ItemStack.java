package com.aspose.tex.internal.collections;

/**
 * Stack under another name.
 */
public class ItemStack<T> extends Stack<T>
{
}
