package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * The e-TeX box packer: with TeXXeT enabled, hpack keeps the LR stack of the list it packs,
 * turns unmatched end nodes into kerns and closes open segments at the end of the box.
 */
class LRNodeListBuilder extends BoxPacker {
	private TeXExpandingParser getParser() {
		return (TeXExpandingParser) getDocument();
	}

	@Override
	protected void beginPacking() {
		if (getEngine().hasLrState())
			getParser().pushFlag(false);
	}

	/**
	 * A begin node is pushed; an end node pops its match, or else becomes an explicit kern and
	 * counts as an extra one.
	 */
	@Override
	protected void resolveSwitch(NodeList<MathNode> children, int index) {
		if (!getEngine().hasLrState())
			return;

		TeXExpandingParser doc = getParser();
		MathSwitch node = (MathSwitch) children.get(index);
		if (!node.isEnd()) {
			doc.pushLocalFlag(node.state);
			return;
		}

		if (doc.peekIntStack() == node.getGroup()) {
			doc.popIntStack();
			return;
		}

		doc.setExtraCount(doc.getExtraCount() + 1);
		KernNode kern = new KernNode(node.surround);
		kern.subtype = 1;
		children.set(index, kern);
	}

	/**
	 * Appends an end node for each segment still open (10000 missing each) and reports the
	 * problems; false then lets hpack show the box.
	 */
	@Override
	protected boolean checkChildren(NodeList<MathNode> children) {
		if (!getEngine().hasLrState())
			return true;

		TeXExpandingParser doc = getParser();
		while (doc.peekIntStack() != 0) {
			children.add(new MathSwitch(0, doc.peekIntStack()));
			doc.setExtraCount(doc.getExtraCount() + 10000);
			doc.popIntStack();
		}

		boolean ok = true;
		if (doc.getExtraCount() > 0) {
			getEngine().getPrinter().ensureLineBreak().printRawString("\\endL or \\endR problem (")
					.printInt(doc.getExtraCount() / 10000).printRawString(" missing, ")
					.printInt(doc.getExtraCount() % 10000).printRawString(" extra");
			doc.setExtraCount(0);
			ok = false;
		}

		doc.popIntStack();
		return ok;
	}

	@Override
	BoxPacker newPacker() {
		return new LRNodeListBuilder();
	}
}
