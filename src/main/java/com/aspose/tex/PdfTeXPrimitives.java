/*
 * Extension that registers object-TeX primitives: four token-list parameters, one integer
 * parameter, five dimension parameters and a list of operators. Each operator has a name, a
 * command number and a sub-code, and the entries of PdfOperators.getObjectOperators() follow them.
 * All three createDocument overloads build a PdfTeXJob, from a device alone, a path or a stream,
 * with the given options. ObjectSpecialRenderer reads H_ORIGIN, V_ORIGIN, PAGE_WIDTH, PAGE_HEIGHT
 * and LINK_MARGIN back through these static fields.
 */
package com.aspose.tex;

import com.aspose.tex.rendering.Device;

import java.io.InputStream;
import java.util.Map;

class PdfTeXPrimitives extends ETeXExtension {
	/**
	 * Passed as the sub-code of objTeXversion.
	 */
	static final int PDF_VERSION_CODE = 6;

	/**
	 * Each parameter pairs a number with its primitive name; each is added to its matching list in
	 * the constructor.
	 */
	static final TokenListParam PAGES_ATTR = new TokenListParam(11, "objPagesAttr");
	static final TokenListParam PAGE_ATTR = new TokenListParam(12, "objPageAttr");
	static final TokenListParam PAGE_RESOURCES = new TokenListParam(13, "objPageResources");
	static final TokenListParam PK_MODE = new TokenListParam(14, "objPkMode");

	/**
	 * DRAFT_MODE is registered with the dimen params. The DimenParam entries go to the general
	 * registry.
	 */
	static final IntParam DRAFT_MODE = new IntParam(65 + 0, "objDraftMode", false);
	static final DimenParam H_ORIGIN = new DimenParam(21 + 0, "objHOrigin", false);
	static final DimenParam V_ORIGIN = new DimenParam(22 + 0, "objVOrigin", false);
	static final DimenParam PAGE_WIDTH = new DimenParam(23 + 0, "objPageWidth", false);
	static final DimenParam PAGE_HEIGHT = new DimenParam(24 + 0, "objPageHeight", false);
	static final DimenParam LINK_MARGIN = new DimenParam(25 + 0, "objLinkMargin", false);

	PdfTeXPrimitives() {
		getStringPools().add(PAGES_ATTR);
		getStringPools().add(PAGE_ATTR);
		getStringPools().add(PAGE_RESOURCES);
		getStringPools().add(PK_MODE);

		getIntParams().add(DRAFT_MODE);
		getDimenParams().add(H_ORIGIN);
		getDimenParams().add(V_ORIGIN);
		getDimenParams().add(PAGE_WIDTH);
		getDimenParams().add(PAGE_HEIGHT);
		getDimenParams().add(LINK_MARGIN);
		// Entries sharing a command number, such as the 108 group, are told apart by their
		// sub-code, and no two entries in one group here share a sub-code.
		this.getPdfOperators().add(new PdfOperators("objPrimitive", 103, 1));
		this.getPdfOperators().add(new PdfOperators("objTeXversion", 70, PDF_VERSION_CODE));
		this.getPdfOperators().add(new PdfOperators("objElapsedTime", 70, 16));
		this.getPdfOperators().add(new PdfOperators("objShellEscape", 70, 17));
		this.getPdfOperators().add(new PdfOperators("objRandomSeed", 70, 18));
		this.getPdfOperators().add(new PdfOperators("objLastImage", 70, 9));
		this.getPdfOperators().add(new PdfOperators("ifincsname", 105, 20));
		this.getPdfOperators().add(new PdfOperators("ifObjPrimitive", 105, 21));
		this.getPdfOperators().add(new PdfOperators("objNoLigatures", 78,  6));
		this.getPdfOperators().add(new PdfOperators("objTeXrevision", 108, 7));
		this.getPdfOperators().add(new PdfOperators("objFileSize", 108, 24));
		this.getPdfOperators().add(new PdfOperators("objMdFiveSum", 108, 25));
		this.getPdfOperators().add(new PdfOperators("objFileDump", 108, 26));
		this.getPdfOperators().add(new PdfOperators("objUniformDeviate", 108, 29));
		this.getPdfOperators().add(new PdfOperators( "objNormalDeviate", 108, 30));
		this.getPdfOperators().add(new PdfOperators( "objEscapeHex", 108, 20));
		this.getPdfOperators().add(new PdfOperators("objUnescapeHex", 108, 21));
		this.getPdfOperators().add(new PdfOperators("objStrCmp", 108, 18));
		// pdfsave, pdfrestore and pdfsetmatrix each have their own command number, with sub-code
		// 0.
		this.getPdfOperators().add(new PdfOperators("pdfsave", 121, 0));
		this.getPdfOperators().add(new PdfOperators("pdfrestore", 122, 0));
		this.getPdfOperators().add(new PdfOperators("pdfsetmatrix", 123, 0));
		// The map's values become names and its keys codes through the two-argument constructor;
		// they are added after the fixed list, so they come last.
		for (Map.Entry<Integer,String> pair : PdfOperators.getObjectOperators().entrySet())
			this.getPdfOperators().add(new PdfOperators(pair.getValue(), pair.getKey()));
	}

	@Override
	Document createDocument(Device device, TeXOptions options) {
		return new PdfTeXJob(device, options);
	}

	@Override
	Document createDocument(String path, Device device, TeXOptions options) {
		return new PdfTeXJob(path, device, options);
	}

	@Override
	Document createDocument(InputStream stream, Device device, TeXOptions options) {
		return new PdfTeXJob(stream, device, options);
	}
}
