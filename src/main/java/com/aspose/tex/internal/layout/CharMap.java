/*
 * Maps characters to Entry records. Each Entry pairs a BoundingBox with a bounds rect copied from
 * the caller and a clip rect made from the box's 2D bounds. get returns null for an absent key.
 * replace writes only keys that already exist and returns null in both cases. The size field is
 * not tied to the map: within this class only clear writes it, setting it to 0.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.geometry.BoundingBox;

import java.util.HashMap;
import java.util.Map;

public class CharMap {

	public int size;
	public Map<Character, Object> entries = new HashMap<Character, Object>();

	public CharMap() {
		this.entries = new HashMap<Character, Object>();
	}

	/**
	 * value is the HashMap's initial capacity.
	 */
	public CharMap(int value) {
		this.entries = new HashMap<Character, Object>(value);
	}

	public int size() {
		return this.size;
	}

	public Entry get(char charvalue) {
		if (this.entries.containsKey(charvalue))
			return (Entry) this.entries.get(charvalue);
		else
			return null;
	}

	public Entry replace(char k, Entry newValue) {
		if (this.entries.containsKey(k)) {
			this.entries.put(k, newValue);

		}
		return null;
	}

	public void clear() {
		this.entries = new HashMap<Character, Object>();
		this.size = 0;
	}

	public static class Entry {

		public FloatRect bounds = new FloatRect();
		public FloatRect clip = new FloatRect();
		public BoundingBox content;

		/**
		 * clip is built from value.getBounds2D(), so a null box throws. value2 is copied into the
		 * entry's own bounds rect via copyTo.
		 */
		public Entry(BoundingBox value, FloatRect value2) {
			this.content = value;
			this.clip = new FloatRect(value.getBounds2D());
			value2.copyTo(this.bounds);
		}

		public BoundingBox getContent() {
			return this.content;
		}

		public FloatRect getBounds() {
			return this.bounds;
		}

		public FloatRect getClip() {
			return this.clip;
		}

	}
}
