package com.aspose.tex.internal.collections;

/**
 * Adds access to the key, value and whole entry at the current position.
 */
public interface DictionaryIterator<T> extends ResettableIterator<T>
{
	/// <summary>
	///    Gets a value indicating the current object from this enumerator.
	/// </summary>
	com.aspose.tex.internal.collections.MapEntry currentEntry();

	/// <summary>
	///    Gets a value indicating the current key from this enumerator.
	/// </summary>
	Object currentKey();

	/// <summary>
	///    Gets a value indicating the current value from this enumerator.
	/// </summary>
	Object currentValue();
}
