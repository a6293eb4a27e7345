/*
 * A FamilyNode built from a font family and a character code, always passing true as the third
 * superclass argument.
 */
package com.aspose.tex;

class ByteAccent extends FamilyNode {
	ByteAccent(byte fontFamily, byte characterCode) {
		super(fontFamily, characterCode, true);
	}
}
