/*
 * Supplies a hash code for any object, such as case-insensitive string hashes.
 */
package com.aspose.tex.internal.collections;

@Deprecated
public interface HashCodeProvider
{
	int getHashCode(Object obj);
}
