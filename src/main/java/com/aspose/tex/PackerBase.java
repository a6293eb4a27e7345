package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * Hooks of hpack and vpack that e-TeX (TeXXeT) and ObjectTeX (font expansion) extend. The
 * defaults are TeX's own behaviour.
 */
class PackerBase {
	/**
	 * Start of hpack, before any node is measured (TeXXeT starts its LR stack here).
	 */
	protected void beginPacking() {
	}

	protected void resetPackState() {
	}

	/**
	 * Called for each character; returns the previous font and character to keep.
	 */
	protected int[] applyCharRef(CharRef ch, int prevFont, int prevChar, BoxMode mode) {
		return new int[] { prevFont, prevChar };
	}

	/**
	 * A ligature is measured as its character, which follows this call.
	 */
	protected void prepareLigature(MathNode node, BoxMode mode) {
	}

	protected void handleSubstitution(MathNode node, BoxMode mode) {
	}

	protected void clearClearable(ClearableNode node) {
	}

	protected void clearVerticalClearable(ClearableNode node) {
	}

	/**
	 * A math node at index in an hlist being packed.
	 */
	protected void resolveSwitch(NodeList<MathNode> children, int index) {
	}

	protected void handleKern(KernNode node) {
	}

	protected void handleDefaultNode(MathNode node, BoxMode mode) {
	}

	/**
	 * Final checks on a packed hlist; false reports the box.
	 */
	protected boolean checkChildren(NodeList<MathNode> children) {
		return true;
	}

	/**
	 * Last step of hpack: returns the packed box.
	 */
	protected CharBox adjustBox(CharBox box, int width, BoxMode mode) {
		return box;
	}
}
