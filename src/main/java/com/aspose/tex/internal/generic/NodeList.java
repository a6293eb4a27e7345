/*
 * Adds itemIterator, which hands back a fresh Cursor over this list, typed as the generic
 * ItemIterator interface.
 */
package com.aspose.tex.internal.generic;

/**
 * The collections NodeList with an ItemIterator.
 */
public class NodeList<T> extends com.aspose.tex.internal.collections.NodeList<T>
{
	public ItemIterator<T> itemIterator()
	{
		return new Items<T>(this);
	}

	private static class Items<T> extends Cursor<T> implements ItemIterator<T>
	{
		Items(java.util.List<T> list)
		{
			super(list);
		}
	}
}
