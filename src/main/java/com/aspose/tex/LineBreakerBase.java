package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * Hooks of the line breaker (line_break, post_line_break and the hyphenation trie) that e-TeX
 * extends: last_line_fit, TeXXeT in broken lines, hyphenation codes. The defaults are TeX's own
 * behaviour, where these features do nothing.
 */
class LineBreakerBase {
	/**
	 * The \parfillskip glue of the paragraph being broken (last_line_fill).
	 */
	private DelimitedNode lastLineFill;

	protected DelimitedNode getCurrentNode() {
		return lastLineFill;
	}

	protected void setCurrentNode(DelimitedNode value) {
		lastLineFill = value;
	}

	/**
	 * Initializes the extension tables of a new breaker (hyph_root and hyph_start).
	 */
	protected void initExtensions() {
	}

	/**
	 * Checks for special treatment of the last line once the background is known.
	 */
	protected void initParagraph() {
	}

	/**
	 * Sets hyph_index for the current language.
	 */
	void updateHyphenIndex() {
	}

	/**
	 * Sets hyph_index when \hyphenation exceptions are entered.
	 */
	void updateMathState() {
	}

	/**
	 * Stores the current lc codes as the hyphenation codes of the current language.
	 */
	void buildSpacingTable() {
	}

	/**
	 * Root of the hyphenation code trie (hyph_root); TeX has none.
	 */
	protected int getTreeHead() {
		return 0;
	}

	protected void setTreeHead(int value) {
	}

	protected void setupActiveNode(LineBreaker.ActiveNode node) {
	}

	protected void storeFitInfo(LineBreaker.ActiveNode node, int fitClass) {
	}

	protected void printBreakInfo(LineBreaker.ActiveNode node, boolean atEnd) {
	}

	/**
	 * Infinite stretch in a line: returns true when the last line is fitted and badness, fit class,
	 * glue and shortfall are set; false makes the line decent with badness 0.
	 */
	protected boolean checkFlagsBreak(boolean atEnd, LineBreaker.ActiveNode node, int[] badness, int[] fit,
			int[] glue, int[] shortfall) {
		return false;
	}

	protected void adjustShortfall(boolean atEnd, int[] glue, int[] shortfall) {
	}

	protected void setBestNode(int fitClass, int glue, int shortfall) {
	}

	protected void adjustLastLine(LineBreaker.ActiveNode best) {
	}

	/**
	 * Node type of the hyphenation prefix scan not handled by TeX: 1 ends the search.
	 */
	protected int classifyPrefixNode(MathNode node) {
		return 1;
	}

	/**
	 * Node type after a hyphenatable word not handled by TeX: 1 leaves the word alone.
	 */
	protected int classifySuffixNode(MathNode node) {
		return 1;
	}

	/**
	 * Inserts LR nodes at the start of a broken line; returns how many.
	 */
	protected int scanLineStart(NodeList<MathNode> nodes, int count, NodeList<Integer> lrStack) {
		return 0;
	}

	protected void updateLrStack(MathSwitch node, NodeList<Integer> lrStack) {
	}

	protected void consumeGlue(NodeList<MathNode> nodes, int[] index) {
	}

	/**
	 * Inserts LR nodes at the end of a broken line at index; returns how many.
	 */
	protected int getRightLimit(NodeList<MathNode> nodes, int index, NodeList<Integer> lrStack) {
		return 0;
	}

	/**
	 * Compresses the hyphenation code trie before packing.
	 */
	protected void packPatternDigits() {
	}

	/**
	 * Packs the stored hyphenation codes.
	 */
	protected void packHyphRoot() {
	}

	protected void writeIntList(TfmWriter writer) {
	}

	protected void readIntList(TfmReader reader) {
	}
}
