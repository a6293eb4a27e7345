package com.aspose.tex.internal.collections;

/**
 * LIFO stack that, like the C# Stack, iterates from the top down (unlike java.util.Stack).
 * Null items are not allowed.
 */
public class Stack<T> extends java.util.ArrayDeque<T>
{
	public Stack()
	{
	}
}
