package com.aspose.tex.internal.collections;

/// <summary>
///    A collection of Key and Value pairs.
/// </summary>
public interface Dictionary extends ObjectList {

	/// <summary>
	///    Gets a value indicating whether the Dictionary is read-only.
	/// </summary>
	boolean isReadOnly();

	/// <summary>
	///    Gets a value indicating whether the Dictionary has a fixed size.
	/// </summary>
	boolean isFixedSize();

	/// <summary>
	///    Gets the value of the specified Key.
	/// </summary>
	Object get(Object key);

	/// <summary>
	///    Sets an object value to the specified Key.
	/// </summary>
	void put(Object key, Object value);

	/// <summary>
	///    Gets an ICollection of keys.
	/// </summary>
	ObjectList getKeys();

	/// <summary>
	///    Gets an ICollection of values.
	/// </summary>
	ObjectList getValues();

	/// <summary>
	///    Adds the specified Key to the Value.
	/// </summary>
	void add(Object key, Object value);

	/// <summary>
	///    removes the specified key.
	/// </summary>
	void remove(Object key);

	/// <summary>
	///    removes all elements and values.
	/// </summary>
	void clear();

	/// <summary>
	///    Determines whether the dictionary contains a specified key.
	/// </summary>
	boolean containsKey(Object key);

	/// <summary>
	///    Gets the dictionary's iterator.
	/// </summary>
	DictionaryIterator getDictionaryIterator();
}
