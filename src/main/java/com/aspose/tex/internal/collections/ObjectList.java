package com.aspose.tex.internal.collections;

/**
 * Interface type for containers with element count.
 */
public interface ObjectList<T> extends IterableCollection<T>
{
	/**
	 * Elements count in the collection.
	 */
	public int size();
	
	/**
	 * Returns <code>true</code> if <code>size() == 0</code>
	 */
	public boolean isEmpty();
	
	/**
	 * Object, used for sync.
	 */
	public Object getSyncRoot();
	
	/**
	 * Copies collection contents to specifed array.
	 * @param array specifed array.
	 * @param arrayIndex element index with which first element in collection
	 * 						should be assigned.
	 */
	public void copyTo(com.aspose.tex.internal.core.ArrayUtil array, int arrayIndex);
}
