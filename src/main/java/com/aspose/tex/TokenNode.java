/*
 * Node extending MarkSlot that holds a fixed index and depth, the current Token, a link to the
 * next node and a counter. Its flags are read and written through the held token, so getFlags and
 * setFlags need a non-null token.
 */
package com.aspose.tex;

class TokenNode extends MarkSlot {
	private final int index;

	private final short depth;

	private Token token;

	private TokenNode next;

	private int count;

	TokenNode(int index, short depth, MarkTrie trie, Token token) {
		super(trie);
		this.index = index;
		this.depth = depth;
		this.token = token;
	}

	/**
	 * Short form with depth 0 and a null trie passed to MarkSlot.
	 */
	TokenNode(int index, Token token) {
		this(index, (short) 0, null, token);
	}

	int getIndex() {
		return index;
	}

	short getDepth() {
		return depth;
	}

	byte getFlags() {
		return token.getFlags();
	}

	void setFlags(byte value) {
		token.setFlags(value);
	}

	TokenNode getNext() {
		return next;
	}

	void setNext(TokenNode value) {
		next = value;
	}

	Token getToken() {
		return token;
	}

	void setToken(Token value) {
		token = value;
	}

	int getCount() {
		return count;
	}

	void setCount(int value) {
		count = value;
	}

	/**
	 * Bumps the same counter that setCount overwrites; nothing here resets it.
	 */
	void increment() {
		count++;
	}
}
