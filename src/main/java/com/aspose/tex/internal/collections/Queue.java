package com.aspose.tex.internal.collections;

/**
 * FIFO queue with the C# member names.
 */
public class Queue<T> extends java.util.ArrayDeque<T>
{
	public void enqueue(T item)
	{
		addLast(item);
	}

	public T dequeue()
	{
		return removeFirst();
	}
}
