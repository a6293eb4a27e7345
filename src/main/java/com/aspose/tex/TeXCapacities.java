/*
 * Holds the register counts and size limits for the equivalents table. It also holds lists of
 * primitives, special commands, string pools, integer and dimension parameters, font descriptors
 * and PDF operators. The constructor copies every PrimitiveEntry, GlueKind and TokenListParam into
 * their lists and builds the two parameter lists from their registries. fontDescriptors and
 * pdfOperators start empty and stay so unless a caller adds to the lists the getters return.
 * getEqtbSize adds up the counts and the current list sizes, so its result depends on when it is
 * called. The createDocument overloads only construct a Document.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.Enumerator;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.rendering.Device;

import java.io.InputStream;

class TeXCapacities {
	/**
	 * Also the starting value of the hashSize field, which getHashSize returns.
	 */
	static final int HASH_SIZE = 60000;

	static final int BASE_LEVEL = 0;

	private int boxRegisterCount = 256;

	private int countRegisterCount = 256;

	private int hashSize = HASH_SIZE;

	private int hashPrime = 257;

	private int dimenRegisterCount = 256;

	private int skipRegisterCount = 256;

	private int muSkipRegisterCount = 256;

	private int toksRegisterCount = 256;

	private int mathFontCount = 16 * 3;

	private int catCodeCount = 256;

	private int lcCodeCount = 256;

	private int ucCodeCount = 256;

	private int sfCodeCount = 256;

	private int mathCodeCount = 256;

	private int delCodeCount = 256;

	private int intRegisterCount = 256;

	private int charClassCount = 256;

	private final NodeList<PrimitiveEntry> primitives = new NodeList<PrimitiveEntry>();

	private final NodeList<GlueKind> specialCommands = new NodeList<GlueKind>();

	private final NodeList<TokenListParam> stringPools = new NodeList<TokenListParam>();

	private final NodeList<FontDescriptor> fontDescriptors = new NodeList<FontDescriptor>();

	protected final NodeList<IntParam> intParams;

	protected final NodeList<DimenParam> dimenParams;

	private final NodeList<PdfOperators> pdfOperators = new NodeList<PdfOperators>();

	TeXCapacities() {
		// The raw NodeList cast lets the untyped items from Enumerator be added without a per-item
		// cast.
		for (Enumerator ii = PrimitiveEntry.all(); ii.hasNext();)
			((NodeList) primitives).addItem(ii.next());

		for (Enumerator ii = GlueKind.all(); ii.hasNext();)
			((NodeList) specialCommands).addItem(ii.next());

		for (Enumerator ii = TokenListParam.iterator(); ii.hasNext();)
			((NodeList) stringPools).addItem(ii.next());

		intParams = new NodeList<IntParam>(IntParam.getRegistry());
		dimenParams = new NodeList<DimenParam>(DimenParam.getRegistry());
	}

	int getBoxRegisterCount() {
		return boxRegisterCount;
	}

	int getCountRegisterCount() {
		return countRegisterCount;
	}

	int getHashSize() {
		return hashSize;
	}

	NodeList<PrimitiveEntry> getPrimitives() {
		return primitives;
	}

	int getHashPrime() {
		return hashPrime;
	}

	NodeList<GlueKind> getSpecialCommands() {
		return specialCommands;
	}

	int getDimenRegisterCount() {
		return dimenRegisterCount;
	}

	int getSkipRegisterCount() {
		return skipRegisterCount;
	}

	NodeList<TokenListParam> getStringPools() {
		return stringPools;
	}

	int getMuSkipRegisterCount() {
		return muSkipRegisterCount;
	}

	NodeList<FontDescriptor> getFontDescriptors() {
		return fontDescriptors;
	}

	int getToksRegisterCount() {
		return toksRegisterCount;
	}

	int getMathFontCount() {
		return mathFontCount;
	}

	int getCatCodeCount() {
		return catCodeCount;
	}

	int getLcCodeCount() {
		return lcCodeCount;
	}

	int getUcCodeCount() {
		return ucCodeCount;
	}

	int getSfCodeCount() {
		return sfCodeCount;
	}

	int getMathCodeCount() {
		return mathCodeCount;
	}

	NodeList<IntParam> getIntParams() {
		return intParams;
	}

	int getDelCodeCount() {
		return delCodeCount;
	}

	int getIntRegisterCount() {
		return intRegisterCount;
	}

	NodeList<DimenParam> getDimenParams() {
		return dimenParams;
	}

	int getCharClassCount() {
		return charClassCount;
	}

	NodeList<PdfOperators> getPdfOperators() {
		return pdfOperators;
	}

	/**
	 * Sum of every count and list size, plus single extra slots: +1 after countRegisterCount, +1
	 * after hashPrime, +1 after skipRegisterCount and +1 after toksRegisterCount, with one taken
	 * off the primitives count. With the default counts the fixed terms total 63892, and the six
	 * list sizes are added on top. Any change to a count or list shifts the result.
	 */
	int getEqtbSize() {
		return boxRegisterCount + countRegisterCount +
				1 + getHashSize() + primitives.size() - 1 + hashPrime + 1 +
				specialCommands.size() + dimenRegisterCount + skipRegisterCount
				+ 1 + stringPools.size() + fontDescriptors.size()
				+ muSkipRegisterCount + toksRegisterCount + 1 + mathFontCount
				+ catCodeCount + lcCodeCount + ucCodeCount + sfCodeCount
				+ mathCodeCount + intParams.size() + delCodeCount
				+ intRegisterCount + dimenParams.size() + charClassCount;
	}

	/**
	 * The index is a position in intParams, which follows the order of IntParam's registry.
	 */
	String getIntParamName(int index) {
		return intParams.get(index).getName();
	}

	String getDimenParamName(int i) {
		return dimenParams.get(i).getName();
	}

	/**
	 * Each overload forwards its arguments to the matching Document constructor; none of the
	 * capacities are passed on.
	 */
	Document createDocument(Device out, TeXOptions opts) {
		return new Document(out, opts);
	}

	Document createDocument(String fileName, Device out, TeXOptions opts) {
		return new Document(fileName, out, opts);
	}

	Document createDocument(InputStream dvi, Device out, TeXOptions opts) {
		return new Document(dvi, out, opts);
	}
}
