package com.aspose.tex;

class FontSubstitutionHandler extends LRNodeListBuilder {
	@Override
	protected void visitKern(KernNode n) {
	}

	@Override
	protected void resetExpandRatio() {
		((PdfTeXJob) getDocument()).setObjectDepth(0);
	}

	@Override
	protected int[] adjustExpansion(CharRef charRef, int xsize, int ysize, BoxMode mode) {
		switch (mode) {
		case CalExpandRatio:
			xsize += getExpansionSource().getExpansionTable().getExpansion(charRef.font,
					(byte) charRef.charCode);
			ysize += getExpansionSource().getExpansionTable().getExpansion(charRef.font,
					(byte) charRef.charCode);
			break;
		}
		return new int[] { xsize, ysize };
	}

	@Override
	protected void visitClearableEnd(ClearableNode node) {
	}

	@Override
	protected void visitClearable(ClearableNode node) {
	}

	@Override
	protected CharBox adjustBox(CharBox box, int baseline, BoxMode mode) {
		PdfTeXJob job = ((PdfTeXJob) getDocument());
		if (mode == BoxMode.CalExpandRatio && job.expandOneCode() != 0) {
			// The code is clamped to [-1000, 1000], so 1500 becomes 1000.
			job.setObjectDepth(MathUtil.clamp(job.expandOneCode(), -1000, 1000));
			// This recurses once on the inner box. SubstExFont mode does not recurse again.
			return adjustBox(box.getInner(), baseline, BoxMode.SubstExFont);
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
	protected void checkSubstitution(MathNode node, BoxMode mode) {
		// Only node type 7 is checked.
		switch (node.getType()) {
		case 7:
			handleSubstitution(node, mode);
			break;
		}
	}

	@Override
	BoxPacker copy() {
		return new FontSubstitutionHandler();
	}
}
