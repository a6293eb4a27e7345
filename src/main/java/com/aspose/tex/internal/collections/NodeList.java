package com.aspose.tex.internal.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Growable list with the C# List member names. getRange, subList and removeRange take
 * (index, count), and getRange/subList return a new list, not a view.
 */
public class NodeList<T> extends ArrayList<T> implements ItemCollection<T>, ItemSequence<T>, Enumerable<T>,
	IterableCollection<T>
{
	public NodeList()
	{
	}

	public NodeList(Collection<? extends T> items)
	{
		super(items);
	}

	public static <T> NodeList<T> fromList(List<T> items)
	{
		return new NodeList<T>(items);
	}

	public T getItem(int index)
	{
		return get(index);
	}

	public T elementAt(int index)
	{
		return get(index);
	}

	public void setItem(int index, T item)
	{
		set(index, item);
	}

	public void addItem(T item)
	{
		add(item);
	}

	public void append(T item)
	{
		add(item);
	}

	public void addRange(Iterable<? extends T> items)
	{
		for (T item : items)
			add(item);
	}

	public void insert(int index, T item)
	{
		add(index, item);
	}

	public void insertItem(int index, T item)
	{
		add(index, item);
	}

	public void insertRange(int index, Collection<? extends T> items)
	{
		addAll(index, items);
	}

	public void removeAt(int index)
	{
		remove(index);
	}

	/**
	 * Removes count items starting at index (C# RemoveRange).
	 */
	@Override
	public void removeRange(int index, int count)
	{
		super.removeRange(index, index + count);
	}

	/**
	 * A new list with count items starting at index (C# GetRange).
	 */
	public NodeList<T> getRange(int index, int count)
	{
		return new NodeList<T>(super.subList(index, index + count));
	}

	/**
	 * Same as getRange: (index, count), and a copy rather than a view.
	 */
	@Override
	public NodeList<T> subList(int index, int count)
	{
		return getRange(index, count);
	}

	public boolean containsItem(T item)
	{
		return contains(item);
	}

	public void reverse()
	{
		Collections.reverse(this);
	}

	public ResettableIterator<T> getIterator()
	{
		return new Cursor<T>(this);
	}

	public ResettableIterator<T> createIterator()
	{
		return new Cursor<T>(this);
	}

	/**
	 * Walks a list by index; reset goes back to the first item.
	 */
	protected static class Cursor<T> implements ResettableIterator<T>
	{
		private final List<T> list;
		private int position;

		protected Cursor(List<T> list)
		{
			this.list = list;
		}

		public boolean hasNext()
		{
			return position < list.size();
		}

		public T next()
		{
			if (position >= list.size())
				throw new NoSuchElementException();
			return list.get(position++);
		}

		public void reset()
		{
			position = 0;
		}
	}
}
