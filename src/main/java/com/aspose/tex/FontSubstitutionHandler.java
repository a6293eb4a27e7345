/*
 * Box packer variant that changes character boxes only in CalExpandRatio mode. In that mode
 * applyCharRef adds a per-font expansion amount to both sizes. adjustBox also clamps the shared
 * PdfTeXJob object depth counter to -1000..1000 when it is nonzero, then recurses into the inner
 * box in SubstExFont mode. resetPackState zeroes that counter, so adjustBox recurses only after
 * something sets it again. Kern, clearable and substitution hooks do nothing, and newPacker yields
 * a fresh instance.
 */
package com.aspose.tex;

import com.aspose.tex.internal.math.MathUtil;

class FontSubstitutionHandler extends LRNodeListBuilder {
	@Override
	protected void handleKern(KernNode n) {
	}

	@Override
	protected void resetPackState() {
		((PdfTeXJob) getDocument()).setObjectDepthCounter(0);
	}

	@Override
	protected int[] applyCharRef(CharRef charRef, int xsize, int ysize, BoxMode mode) {
		// Only CalExpandRatio changes the pair, adding the same per-font amount to x and y for the
		// character code narrowed to a byte; any other mode returns the sizes unchanged.
		switch (mode) {
		case CalExpandRatio:
			xsize += getExpansionSource().getExpansionTable().getExpansion(charRef.font,
					(byte) charRef.character);
			ysize += getExpansionSource().getExpansionTable().getExpansion(charRef.font,
					(byte) charRef.character);
			break;
		}
		return new int[] { xsize, ysize };
	}

	@Override
	protected void clearVerticalClearable(ClearableNode node) {
	}

	@Override
	protected void clearClearable(ClearableNode node) {
	}

	@Override
	protected CharBox adjustBox(CharBox box, int baseline, BoxMode mode) {
		PdfTeXJob job = ((PdfTeXJob) getDocument());
		if (mode == BoxMode.CalExpandRatio && job.getObjectDepthCounter() != 0) {
			job.setObjectDepthCounter(MathUtil.clamp(job.getObjectDepthCounter(), -1000, 1000));
			// The recursion stops after one step, because SubstExFont never passes the
			// CalExpandRatio test.
			return adjustBox((CharBox) box.getInnerBox(), baseline, BoxMode.SubstExFont);
		}
		return box;
	}

	@Override
	protected void handleSubstitution(MathNode node, BoxMode mode) {
		if (mode == BoxMode.SubstExFont)
			applySubstitution(node, mode);
	}

	private void applySubstitution(MathNode node, BoxMode mode) {
		
	}

	@Override
	protected void handleDefaultNode(MathNode node, BoxMode mode) {
		switch (node.getType()) {
		// Only nodes of type 7 reach handleSubstitution, and that acts only in SubstExFont mode.
		case 7:
			handleSubstitution(node, mode);
			break;
		}
	}

	@Override
	BoxPacker newPacker() {
		return new FontSubstitutionHandler();
	}

	/**
	 * Per-font expansion amounts of characters (pdfTeX's char_stretch / char_shrink).
	 */
	interface ExpansionTable {
		int getExpansion(int font, byte character);
	}

	/**
	 * Holder of the expansion table built from the fonts' ef codes.
	 */
	interface ExpansionSource {
		ExpansionTable getExpansionTable();
	}

	/**
	 * Nothing in this port computes pdfTeX's font expansion, so the expansion-ratio pass throws.
	 */
	private ExpansionSource getExpansionSource() {
		throw new UnsupportedOperationException("pdfTeX font expansion (char_stretch/char_shrink) is not implemented");
	}
}
