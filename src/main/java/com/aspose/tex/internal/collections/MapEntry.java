/*
 * Holds a mutable key and value pair that serves both as a Map.Entry and as a Struct. copyTo
 * copies both references into another entry, and copy, clone and duplicate each build a fresh
 * entry through it. Equality compares both fields with ObjectUtils.areEqual, and hashCode agrees
 * with it by combining the two field hashes.
 */
package com.aspose.tex.internal.collections;

import java.util.Map;

@com.aspose.tex.internal.core.GeneratorAttribute()
public class MapEntry extends com.aspose.tex.internal.structs.Struct implements
	Map.Entry {

	private Object key;
	private Object value;
	
	public MapEntry() {
	}

	public MapEntry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the replaced value, as the Map.Entry contract requires.
	 */
	public Object setValue(Object value) {
		final Object oldValue = this.value;
		this.value = value;
		return oldValue;
	}

	public void copyTo(MapEntry entry) {
		entry.key = key;
		entry.value = value;
	}

	public com.aspose.tex.internal.collections.MapEntry copy() {
		com.aspose.tex.internal.collections.MapEntry entry = new com.aspose.tex.internal.collections.MapEntry();
		(this).copyTo(entry);
		return entry;
	}

	public Object clone() {
		return this.copy();
	}

	private boolean equalsEntry(MapEntry entry) {
		return com.aspose.tex.internal.core.ObjectUtils.areEqual(entry.key, key)
			&& com.aspose.tex.internal.core.ObjectUtils.areEqual(entry.value, value);
	}

	public boolean equals(Object obj) {
		// The assert only fires when assertions are enabled; otherwise a null argument returns
		// false on the next check.
		assert (obj != null);
		if (com.aspose.tex.internal.core.ObjectUtils.referenceEquals(null, obj))
			return false;
		if (com.aspose.tex.internal.core.ObjectUtils.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof com.aspose.tex.internal.collections.MapEntry))
			return false;
		return equalsEntry((com.aspose.tex.internal.collections.MapEntry) obj);
	}

	public static boolean areEqual(MapEntry a,
		MapEntry b) {
		// A null a throws NullPointerException; a null b gives false.
		return a.equals(b);
	}

	public int hashCode() {
		// A null field counts as 0. With a key hash of 2 and a value hash of 5, the result is 31 *
		// 2 + 5 = 67.
		return 31 * (key != null ? key.hashCode() : 0)
			+ (value != null ? value.hashCode() : 0);
	}

	@Override
	public Object duplicate() {
		return this.copy();
	}

	@Override
	public void copyTo(Object paramArg1) {
		// Any argument that is not a MapEntry throws ClassCastException.
		this.copyTo((com.aspose.tex.internal.collections.MapEntry) paramArg1);
	}
}
