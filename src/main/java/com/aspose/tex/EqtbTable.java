/*
 * Fixed-size array of Token slots indexed by location, with optional instrumentation. When the
 * table is built with withTimer, each get, set and tryGet runs between a start and stop of a
 * lazily created Stopwatch and bumps a counter. printStats writes those totals to standard output
 * and does nothing for an untracked table.
 */
package com.aspose.tex;

import com.aspose.tex.internal.diagnostics.Stopwatch;

import com.aspose.tex.internal.core.StringUtils;

class EqtbTable {
	private final Token[] slots;

	private final boolean tracked;

	private int readCount = 0;

	private int writeCount = 0;

	private Stopwatch readTimer = null;

	private Stopwatch writeTimer = null;

	EqtbTable(int equivLength) {
		this(equivLength, false);
	}

	EqtbTable(int equivLength, boolean withTimer) {
		// One extra slot makes equivLength itself a valid index: valid indices run from 0 to
		// equivLength.
		slots = new Token[equivLength + 1];
		tracked = withTimer;
	}

	public Token get(int slotIndex) {
		startRead();
		Token slot = slots[slotIndex];
		endRead();
		return slot;
	}

	public void set(int slotIndex, Token slot) {
		startWrite();
		slots[slotIndex] = slot;
		endWrite();
	}

	/**
	 * Writes the slot into outSlot[0] and reports whether it is non-null, so an empty slot and a
	 * missing entry look the same.
	 */
	public boolean tryGet(int slotIndex, Token[] outSlot) {
		startRead();
		outSlot[0] = slots[slotIndex];
		endRead();
		return outSlot[0] != null;
	}

	private void startRead() {
		if (!tracked)
			return;
		// Created on the first read, so an untracked table never allocates a timer.
		if (readTimer == null)
			readTimer = new Stopwatch();
		readTimer.start();
	}

	private void endRead() {
		if (!tracked)
			return;
		readTimer.stop();
		readCount++;
	}

	private void startWrite() {
		if (!tracked)
			return;
		if (writeTimer == null)
			writeTimer = new Stopwatch();
		writeTimer.start();
	}

	private void endWrite() {
		if (!tracked)
			return;
		writeTimer.stop();
		writeCount++;
	}

	/**
	 * Returns 0 when no read has been timed yet.
	 */
	private float getReadSeconds() {
		return readTimer == null ? 0 : (float) readTimer.getElapsed().getTotalSeconds();
	}

	private float getWriteSeconds() {
		return writeTimer == null ? 0 : (float) writeTimer.getElapsed().getTotalSeconds();
	}

	void printStats() {
		if (!tracked)
			return;

		System.out.println(StringUtils.format(
				"Read EQTB {0} times at total {1} s.",
				new Object[] { readCount, getReadSeconds() }));
		System.out.println(StringUtils.format(
				"Written EQTB {0} times at total {1} s.", new Object[] {
						writeCount, getWriteSeconds() }));
		// Prints the array length, which is equivLength + 1.
		System.out.println(StringUtils.format("Entries in EQTB: {0}.",
				new Object[] { slots.length }));
	}
}
