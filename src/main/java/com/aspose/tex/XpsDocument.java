/*
 * A FontGlyphSource whose segments come from a PageReader. The public constructor stores the
 * reader, then calls loadGlyphs, and readSegments forwards each source and color to that reader.
 * getFileName always reports "XPS", whatever file name was passed. copy builds a new instance from
 * this one's name, font name, segments and points through the private constructor, which sets no
 * page reader.
 */
package com.aspose.tex;

import java.util.List;

class XpsDocument extends FontGlyphSource {
	private com.aspose.tex.internal.loading.PageReader pageLoader;

	XpsDocument(String fileName, String fontName, com.aspose.tex.internal.io.OutputFile text,
			com.aspose.tex.internal.loading.PageReader pageLoader, int showAll)
			throws com.aspose.tex.internal.error.TexCodeException {
		super(fileName, fontName);
		// This is assigned before loadGlyphs runs, so any readSegments call made during loading
		// finds the reader already set.
		this.pageLoader = pageLoader;
		loadGlyphs(text, showAll);
	}

	@Override
	String getFileName() {
		return "XPS";
	}

	@Override
	List<com.aspose.tex.internal.blend.PageNode> readSegments(com.aspose.tex.internal.io.OutputFile source, int color)
			throws Exception {
		return pageLoader.read(source, color);
	}

	private XpsDocument(String source, String fontName, List<com.aspose.tex.internal.blend.PageNode> fontGlyphs,
			List<com.aspose.tex.internal.cache.RectF> documentCache) {
		super(source, fontName, fontGlyphs, documentCache);
	}

	XpsDocument copy() {
		return new XpsDocument(getName(), getFontName(), getSegments(), getPoints());
	}
}
