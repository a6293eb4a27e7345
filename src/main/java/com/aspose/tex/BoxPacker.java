/*
 * Packs node lists into horizontal boxes with pack and vertical boxes with vpack. Each measures
 * the list's natural size and its glue totals by order, sets the target size, and computes glue
 * sign, order and set ratio plus a badness that can trigger an underfull, loose, tight or overfull
 * message on the engine's printer. The report methods print only the opening part of a message,
 * which reportBadBox or the document's finishVboxReport completes. Box fields follow the node
 * model: width holds height, height holds depth, and depth holds width.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.collections.Pair;

class BoxPacker extends PackerBase
{
	private Document document;
	private TeXEngine engine;
	/**
	 * Badness of the latest pack or vpack. Each call starts it at 0, and it stays 0 when delta is
	 * zero, when glue of nonzero order is set, or when the box has no children.
	 */
	private int badness = 0;

	private void setup(Document document, TeXEngine engine)
	{
		this.document = document;
		this.engine = engine;
		this.badness = 0;
	}

	protected Document getDocument()
	{
		return this.document;
	}

	protected TeXEngine getEngine()
	{
		return this.engine;
	}

	int getLastBadness()
	{
		return this.badness;
	}

	/**
	 * Packs the list into a box of width w (exact), or natural width plus w in Additional mode.
	 * Badness is reset first, so getLastBadness reflects only this call. A diagnostic is shown if glue
	 * setting reports a bad box or the child check fails.
	 */
	CharBox pack(NodeList<MathNode> children, int w, BoxMode m)
	{
		this.badness = 0;
		// Yields the natural width, plus a box that already has the list's largest height and
		// depth and its stretch and shrink totals.
		Pair<Integer, CharBox> temp = this.measureHorizontal(children, m);
		int aw = temp.first();
		CharBox b = temp.second();

		this.setWidthOf(b, w, aw, m);
		// Target width minus natural width: a 100pt target over 90pt of material gives 10pt, so
		// glue stretches; a negative value shrinks, and zero sets no glue.
		int delta = b.depth - aw;
		if (delta > 0 ? this.stretchBox(b, delta) : delta < 0 ? this.shrinkBox(b, delta) : false)
			this.reportBadBox(b);
		if (!this.checkChildren(b.getOrCreateChildren()))
			this.reportBadBox(b);
		return this.adjustBox(b, w, m);
	}

	/**
	 * Walks the list once, summing widths into aw and keeping the largest height and depth, while
	 * glue adds its stretch and shrink to b.before and b.after. Nodes of types 3 to 5 are moved
	 * out to the document's current list when one exists.
	 */
	private Pair<Integer, CharBox> measureHorizontal(NodeList<MathNode> children, BoxMode mode)
	{
		CharBox b = new CharBox();
		b.shift = 0;
		b.setChildren(children);
		this.beginPacking();
		int prevFont = 0;
		int prevChar = 0;
		int h = 0;
		int d = 0;
		int aw = 0;
		this.resetPackState();
		int i = 0;
		while (children != null && i < children.size())
		{
			MathNode q = children.get(i);
			// The inner loop consumes a run of consecutive characters in one pass and lets a
			// ligature be re-examined as its character node.
			while (true)
			{
				if (q instanceof CharRef)
				{
					CharRef ch = (CharRef)q;
					int[] result = this.applyCharRef(ch, prevFont, prevChar, mode);
					prevFont = result[0];
					prevChar = result[1];

					LayoutState ft = this.engine.getFonts().getFont(ch.font);
					TfmFile tfm = ft.getMetrics();
					CharInfo ci = tfm.getCharInfo((long)ch.character);
					aw += tfm.getWidth(ci.getWidthIndex());
					int temp1 = tfm.getHeight(ci.getHeightIndex());
					if (temp1 > h)
						h = temp1;
					temp1 = tfm.getDepth(ci.getDepthIndex());
					if (temp1 > d)
						d = temp1;
					++i;
					if (i != children.size())
					{
						q = children.get(i);
						continue;
					}
					q = null;
				}
				if (q == null)
					break;
				switch (q.getType())
				{
					case 0:
					case 1:
					case 2:
					case 13:
					{
						// box nodes; only the first two kinds carry a shift
						BoxNode box = (BoxNode)q;
						aw += box.depth;
						int shift = q.getType() >= 2 ? 0 : ((BoxBase)box).shift;
						// A 3pt shift on a box 10pt high and 2pt deep counts as 7pt above and 5pt
						// below the baseline.
						if (box.width - shift > h)
							h = box.width - shift;
						if (box.height + shift > d)
							d = box.height + shift;
						break;
					}
					case 3:
					case 4:
					case 5:
						if (!this.hasCurrentList())
							break;
						this.appendNode(q);
						// Removing the node and stepping i back makes the ++i below land on the
						// element that slid into this slot.
						children.removeAt(i);
						--i;
						break;
					case 6:
						this.prepareLigature(q, mode);
						// Advance to actual char
						q = ((LigatureNode)q).charNode;
						// The continue skips the ++i below; the character branch then measures the
						// character and advances past the ligature's slot.
						continue;
					case 8:
						this.clearClearable((ClearableNode)q);
						break;
					case 9:
						aw += ((MathSwitch)q).surround;
						this.resolveSwitch(children, i);
						break;
					case 10:
					{
						DelimitedNode delim = (DelimitedNode)q;
						aw += delim.glue.width;
						b.before.add(delim.glue.stretch);
						b.after.add(delim.glue.shrink);
						// Only glue of subtype 100 or above carries a box, whose height and depth
						// also count toward the maximum.
						if (delim.subtype < 100)
							break;
						if (delim.box.width > h)
							h = delim.box.width;
						if (delim.box.height > d)
							d = delim.box.height;
						break;
					}
					case 11:
						this.handleKern((KernNode) q);
						aw += ((KernNode)q).width;
						break;
					default:
						this.handleDefaultNode(q, mode);
						break;
				}
				++i;
				break;
			}
			if (q == null)
				break;
		}
		this.finishPack();
		b.width = h;
		b.height = d;
		return new Pair<Integer, CharBox>(aw, b);
	}

	/**
	 * In Additional mode w is added to the natural width, so w of 2pt over 10pt gives 12pt; the
	 * result goes into the depth field, which holds width.
	 */
	private void setWidthOf(CharBox b, int w, int aw, BoxMode m)
	{
		if (m == BoxMode.Additional)
			w += aw;
		b.depth = w;
	}

	protected boolean hasCurrentList()
	{
		return this.document.getCurrentList() != null;
	}

	/**
	 * A node of type 5 is spliced in element by element and its wrapper is disposed; any other
	 * node is appended as it is.
	 */
	protected void appendNode(MathNode node)
	{
		if (node.getType() != 5)
		{
			this.document.getCurrentList().add(node);
		}
		else
		{
			this.document.getCurrentList().addAll(((SeqNode)node).getSeq());
			node.dispose();
		}
	}

	protected void finishPack()
	{
	}

	/**
	 * Stretches by delta over the stretch total at the order from getOrder: 10pt over 20pt of
	 * stretch sets 0.5. With no stretch at that order, glueOrder drops to 0 while glueSign stays
	 * 1. Badness is computed only for order 0 glue in a non-empty box.
	 */
	private boolean stretchBox(CharBox b, int delta)
	{
		boolean report = false;
		int order = b.before.getOrder();
		b.glueOrder = order;
		// stretching
		b.glueSign = 1;
		int totalPart = b.before.getTotal(order);
		if (totalPart != 0)
			b.glueSet = (float)delta / totalPart;
		else
			b.glueOrder = 0;
		if (order == 0 && b.getOrCreateChildren().size() != 0)
		{
			this.badness = FixedMath.scaleFactor(delta, b.before.getTotal(0));
			report = this.reportUnderfullBox();
		}
		return report;
	}

	/**
	 * Prints only when badness exceeds integer parameter 27: Underfull above 100, Loose otherwise,
	 * leaving the parenthesis for reportBadBox to close.
	 */
	private boolean reportUnderfullBox()
	{
		if (this.badness <= this.engine.getIntParam27())
			return false;
		this.engine.getPrinter().ensureLineBreak()
			.printRawString(this.badness > 100 ? "Underfull" : "Loose").printRawString(" \\hbox (badness ")
			.printInt(this.badness);
		return true;
	}

	/**
	 * Sets glueSet to the positive share of shrink used; with no shrink at that order glueSign
	 * returns to 0. When order 0 shrink cannot cover the excess, such as 5pt needed against 3pt
	 * available, badness becomes 1000000 and glue is fully shrunk, leaving 2pt overfull.
	 */
	private boolean shrinkBox(CharBox b, int delta)
	{
		boolean report = false;
		b.glueOrder = b.after.getOrder();
		// shrinking
		b.glueSign = 2;
		int totalPart = b.after.getTotal(b.glueOrder);
		b.glueSet = totalPart != 0 ? -(float)delta / totalPart : 0;
		if (totalPart == 0)
			b.glueSign = 0;
		if (b.glueOrder == 0 && b.getOrCreateChildren().size() != 0)
		{
			totalPart = b.after.getTotal(0);
			if (totalPart < -delta)
			{
				this.badness = 1000000;
				b.glueSet = 1f;
				report = this.checkOverfullBox(totalPart, delta);
				// A rule as wide as integer parameter 79 (the depth field holds width) is appended
				// only when the message printed and the excess exceeds integer parameter 71.
				if (report && this.engine.getIntParam79() > 0 && -delta - totalPart > this.engine.getIntParam71())
				{
					RuleNode rule = new RuleNode();
					rule.depth = this.engine.getIntParam79();
					b.getOrCreateChildren().append(rule);
				}
				return report;
			}
			this.badness = FixedMath.scaleFactor(-delta, totalPart);
			report = this.reportTightBox();
		}
		return report;
	}

	private boolean checkOverfullBox(int totalPart, int delta)
	{
		// Silent when the excess is within integer parameter 71 and parameter 27 is at least 100;
		// otherwise prints the excess in points.
		if (-delta - totalPart <= this.engine.getIntParam71() && this.engine.getIntParam27() >= 100)
			return false;
		this.engine.getPrinter().ensureLineBreak()
			.printStringWithBreak("Overfull \\hbox (")
			.printScaled(-delta - totalPart)
			.printRawString("pt too wide");
		return true;
	}

	private boolean reportTightBox()
	{
		if (this.badness <= this.engine.getIntParam27())
			return false;
		this.engine.getPrinter().ensureLineBreak()
			.printStringWithBreak("Tight \\hbox (badness ").printInt(this.badness);
		return true;
	}

	private void reportBadBox(CharBox b)
	{
		if (this.document.isOutputActive())
		{
			this.engine.getPrinter().printRawString(") has occurred while \\output is active");
			this.showBoxDiagnostics(b);
		}
		else
		{
			if (this.document.getParagraphLine() != 0)
			{
				this.engine.getPrinter().printRawString(this.document.getParagraphLine() > 0 ? ") in paragraph at lines " : ") in alignment at lines ")
					   .printInt(Math.abs(this.document.getParagraphLine()))
					   .printRawString("--");
			}
			else
				this.engine.getPrinter().printRawString(") detected at line ");
			this.engine.getPrinter().printInt(this.engine.currentLine);
			this.showBoxDiagnostics(b);
		}
	}

	/**
	 * Prints the children, then the box node itself, after resetting the printer's current font
	 * number to 0.
	 */
	private void showBoxDiagnostics(CharBox b)
	{
		this.engine.getPrinter().ensureLineBreak();
		this.engine.getPrinter().setCurFontNum(0);
		this.engine.getPrinter().printNodeList(b.getOrCreateChildren());
		this.engine.getPrinter().ensureLineBreak();
		this.engine.clearSelectorState();
		this.engine.getPrinter().printSingleNode(b);
		this.engine.endDiagnostic(true);
	}

	VListBox vpack(NodeList<MathNode> b, int w, boolean additional)
	{
		// 1073741823 is 2^30 - 1, so depth is not limited in practice.
		return this.vpack(b, w, additional, 1073741823);
	}

	VListBox vpack(NodeList<MathNode> children, int w, boolean additional, int max_depth)
	{
		this.badness = 0;

		Pair<Integer, VListBox> data = this.measureVertical(children, max_depth);
		int ah = data.first();
		VListBox b = data.second();

		this.setHeightOf(b, w, ah, additional);
		int delta = b.width - ah;
		// An exact fit resets every glue field and returns with no badness or message.
		if (delta == 0)
		{
			b.glueSign = 0;
			b.glueOrder = 0;
			b.glueSet = 0f;
			return b;
		}
		boolean report = delta > 0 ? this.stretchVbox(b, delta) : this.shrinkVbox(b, delta);
		if (report)
		{
			// The document ends the report with the box, shown as a diagnostic.
			this.document.finishVboxReport((BoxNode)b);
		}
		return b;
	}

	/**
	 * Stacks items: each box adds the pending depth plus its own height, so boxes of 10pt+2pt and
	 * 8pt+3pt give 20pt, with 3pt kept as the box depth. Glue and kerns absorb the pending depth,
	 * and a character node is an internal error.
	 */
	private Pair<Integer, VListBox> measureVertical(NodeList<MathNode> children, int max_depth)
	{
		VListBox b = new VListBox();
		b.shift = 0;
		b.setChildren(children);
		int ah = 0;
		int prev_depth = 0;
		int aw = 0;
		MathNode p;
		for (int i = 0; children != null && i < children.size(); i++)
		{
			p = children.get(i);
			if (p instanceof CharRef)
				this.engine.throwInternalError("vpack");
			switch (p.getType())
			{
				case 0:
				case 1:
				case 2:
				case 13:
				{
					// box nodes; only the first two kinds carry a shift
					BoxNode box = (BoxNode)p;
					ah += prev_depth + box.width;
					prev_depth = box.height;
					int shift = p.getType() >= 2 ? 0 : ((BoxBase)box).shift;
					if (box.depth + shift > aw)
						aw = box.depth + shift;
					break;
				}
				case 8:
					this.clearVerticalClearable((ClearableNode) p);
					break;
				case 10:
				{
					ah += prev_depth;
					prev_depth = 0;

					DelimitedNode delim = (DelimitedNode)p;
					ah += delim.glue.width;
					b.before.add(delim.glue.stretch);
					b.after.add(delim.glue.shrink);
					if (delim.subtype >= 100 && delim.box.depth > aw)
						aw = delim.box.depth;
					break;
				}
				case 11:
					ah += prev_depth + ((KernNode)p).width;
					prev_depth = 0;
					break;
				default:
					break;
			}
		}
		// record dimensions
		b.depth = aw;
		// A last depth over max_depth moves the excess into the height: 5pt of depth with a 2pt
		// limit adds 3pt and keeps 2pt.
		if (prev_depth > max_depth)
			ah += prev_depth - max_depth;
		b.height = prev_depth > max_depth ? max_depth : prev_depth;
		return new Pair<Integer, VListBox>(ah, b);
	}

	private void setHeightOf(VListBox b, int w, int ah, boolean additional)
	{
		if (additional)
			w += ah;
		b.width = w;
	}

	private boolean stretchVbox(VListBox b, int delta)
	{
		boolean report = false;
		int order = b.before.getOrder();
		b.glueOrder = order;
		// stretching
		b.glueSign = 1;
		int totalPart = b.before.getTotal(order);
		// Unlike stretchBox, a zero stretch total also sets glueSet to 0.
		b.glueSet = totalPart != 0 ? (float)delta / totalPart : 0f;
		if (totalPart == 0)
			b.glueOrder = 0;
		if (order == 0 && b.getOrCreateChildren().size() != 0)
		{
			this.badness = FixedMath.scaleFactor(delta, b.before.getTotal(0));
			report = this.reportUnderfullVbox();
		}
		return report;
	}

	private boolean reportUnderfullVbox()
	{
		if (this.badness <= this.engine.getIntParam28())
			return false;
		this.engine.getPrinter().ensureLineBreak()
			.printStringWithBreak(this.badness > 100 ? "Underfull" : "Loose").printRawString(" \\vbox (badness ")
			.printInt(this.badness);
		return true;
	}

	private boolean shrinkVbox(VListBox b, int delta)
	{
		boolean report = false;
		b.glueOrder = b.after.getOrder();
		// shrinking
		b.glueSign = 2;
		int totalPart = b.after.getTotal(b.glueOrder);
		b.glueSet = totalPart != 0 ? (float)-delta / totalPart : 0f;
		if (totalPart == 0)
			b.glueSign = 0;
		// Unlike shrinkBox, an overfull vertical box gets no rule appended.
		if (b.glueOrder == 0 && b.getOrCreateChildren().size() != 0)
		{
			totalPart = b.after.getTotal(0);
			if (totalPart < -delta)
			{
				// Completely shrunk vbox
				this.badness = 1000000;
				b.glueSet = 1f;
				report = this.checkOverfullVbox(totalPart, delta);
			}
			else
			{
				this.badness = FixedMath.scaleFactor(-delta, totalPart);
				report = this.reportTightVbox();
			}
		}
		return report;
	}

	private boolean checkOverfullVbox(int totalPart, int delta)
	{
		// Uses \vfuzz as the overflow tolerance and \vbadness as the badness threshold.
		if (-delta - totalPart <= this.engine.getIntParam72() && this.engine.getIntParam28() >= 100)
			return false;
		this.engine.getPrinter().ensureLineBreak()
			.printStringWithBreak("Overfull \\vbox (")
			.printScaled(-delta - totalPart)
			.printRawString("pt too high");
		return true;
	}

	private boolean reportTightVbox()
	{
		if (this.badness <= this.engine.getIntParam28())
			return false;
		this.engine.getPrinter().ensureLineBreak()
			.printStringWithBreak("Tight \\vbox (badness ").printInt(this.badness);
		return true;
	}

	BoxPacker create(Document document, TeXEngine engine)
	{
		BoxPacker packer = this.newPacker();
		packer.setup(document, engine);
		return packer;
	}

	BoxPacker newPacker()
	{
		return new BoxPacker();
	}
}
