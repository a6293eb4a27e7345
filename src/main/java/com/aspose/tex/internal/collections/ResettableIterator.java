package com.aspose.tex.internal.collections;

/**
 * reset returns to the start, so one iterator can be reused.
 */
public interface ResettableIterator<T> extends java.util.Iterator<T> {
	/**
	 * Gets the current object.
	 * @return current iterator object
	 */
	T next();
	
	/**
	 * Advances the enumerator to the next element of the collection.
	 */
	boolean hasNext();
	
	/// <summary>
	///    Resets the enumerator to the beginning.
	/// </summary>
	void reset();
}
