/*
 * Base for tokens that carry a code, a chr value and a flags byte starting at 1. Subclasses supply
 * expand; isExpandable throws unless a subclass overrides it.
 */
package com.aspose.tex;

abstract class Token {
	private int code;

	private int chr;

	private byte flags = 1;

	protected Token(int code, int chr) {
		this.code = code;
		this.chr = chr;
	}

	Token(int code, int chr, byte flags) {
		this(code, chr);
		this.flags = flags;
	}

	int getCode() {
		return code;
	}

	int getChr() {
		return chr;
	}

	byte getFlags() {
		return flags;
	}

	void setFlags(byte value) {
		flags = value;
	}

	boolean isExpandable() {
		throw new UnsupportedOperationException();
	}

	abstract void expand();

	boolean matches(Token rhs) {
		return matches(rhs, true);
	}

	/**
	 * Compares chr and, when checkFlags is true, flags. code is never compared, so tokens with
	 * different codes but equal chr match.
	 */
	boolean matches(Token rhs, boolean checkFlags) {
		return chr == rhs.chr && (!checkFlags || flags == rhs.flags);
	}
}
