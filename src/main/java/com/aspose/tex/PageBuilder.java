/*
 * Moves nodes from the document's contribution list onto the current page, tracking the page's
 * height, stretch, shrink and depth in pageTotals and keeping the cheapest break seen so far.
 * buildPage is the driver: each glue, kern or penalty that can break is costed from badness, its
 * penalty and insertPenalties. When a break is forced or the cost becomes infinite, fireOutput
 * packs the page up to the best break into box 255, distributes insertions into their class boxes
 * and returns the rest to the contribution list. It then either calls the document's retryOutput
 * or ships box 255 through the DviWriter. findBestBreak is the vertical break search shared by
 * vsplit and insertion splitting, and processList prunes the top of a split remainder;
 * newPageBuilder must run setup first, since setup binds every collaborator and shares the
 * document's contribution list.
 */
package com.aspose.tex;

import java.util.Iterator;
import com.aspose.tex.internal.collections.ItemCollection;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.util.ArrayFactory;

/**
 * Holds per-page state between calls: the page list, the per-class PageInsert records, the running
 * totals and the best break found so far, most of which is reset when output fires.
 */
class PageBuilder extends DefaultFilter
{
	/**
	 * getState, getOutput and getInput expose the collaborators bound by setup to subclasses; they
	 * are null until setup has run.
	 */
	protected Document getState()
	{
		return this.document;
	}
	
	private Document document;
	protected TeXEngine getOutput()
	{
		return this.engine;
	}
	
	private TeXEngine engine;
	protected BoxPacker getInput()
	{
		return this.boxPacker;
	}
	
	private BoxPacker boxPacker;
	/**
	 * May be null; fireOutput ships box 255 only when a writer is present and voids the box either
	 * way.
	 */
	private DviWriter dviWriter;
	
	/**
	 * contribList is assigned the document's own list, so nodes the document appends to
	 * contributionList are the ones buildPage consumes; resetPageState(true) then installs an
	 * empty page list.
	 */
	private void setup(Document document, TeXEngine engine, BoxPacker boxPacker, DviWriter dviWriter) {
		this.document = document;
		this.engine = engine;
		this.boxPacker = boxPacker;
		this.dviWriter = dviWriter;
		this.contribList = this.document.contributionList;
		this.resetPageState(true);
	}
	
	/**
	 * One PageInsert per insertion class met on the current page, kept ordered by unsigned class
	 * number by the search in buildPage's insert case.
	 */
	private NodeList<PageInsert> pageInserts = new NodeList<PageInsert>();
	/**
	 * Nodes accepted onto the current page; right after fireOutput it holds the insertions held
	 * over for the next page.
	 */
	private NodeList<MathNode> pageList = new NodeList<MathNode>();
	private static final int DEPLORABLE = 100000;
	/**
	 * Replaced in setup by the document's list; buildPage reads and removes nodes only at index 0.
	 */
	private NodeList<MathNode> contribList = new NodeList<MathNode>();
	/**
	 * Totals for findBestBreak, laid out like pageTotals: slot 1 height, slots 2 to 5 stretch by
	 * glue order, slot 6 shrink; recreated on each call.
	 */
	private BoxSizeVector splitSizes;
	/**
	 * Height plus depth at the best break of the last findBestBreak call; buildPage's insert case
	 * rescales it in place before charging it to the goal.
	 */
	private int bestHeight;
	
	/**
	 * 0 while the page is empty, 1 once only insertions have arrived, 2 once a box has arrived;
	 * below 2, glue, kern and penalty nodes are discarded.
	 */
	private int pageContents;
	boolean isPageEmpty() {
		return this.pageList.size() == 0;
	}
	
	/**
	 * Depth limit set by startPage; any larger depth is moved into the page height when a node is
	 * appended.
	 */
	private int pageMaxDepth;
	/**
	 * Node at the cheapest break so far; fireOutput packs the page up to it and sends it and
	 * everything after it back to the contribution list.
	 */
	private MathNode breakNode;
	/**
	 * Slot 1 of splitSizes is the running height of the list being split.
	 */
	private int getSplitHeight() {
		return this.splitSizes.getAt((byte) 1);
	}
	
	private void setSplitHeight(int value) {
	    this.splitSizes.setAt((byte) 1, value);
	}
	
	/**
	 * Lowest break cost on this page; startPage sets it to 1073741823, the value this class treats
	 * as infinite cost.
	 */
	private int leastPageCost;
	/**
	 * Page goal recorded at the best break; fireOutput packs box 255 to this size.
	 */
	private int bestSize;
	/**
	 * Slot 0 goal, 1 height, 2 to 5 stretch indexed as 2 plus the glue order, 6 shrink, 7 depth,
	 * as the accessors and printTotals use them.
	 */
	private BoxSizeVector pageTotals = new BoxSizeVector();
	int getPageTotal() {
		return this.pageContents;
	}
	
	BoxSizeVector getPageTotals() {
		return this.pageTotals;
	}
	
	/**
	 * Set by buildPage from the node it examines: glue stores its spec, every other node resets it
	 * to GlueSpec.EMPTY.
	 */
	private GlueSpec lastGlue;
	GlueSpec getLastGlue() {
		return this.lastGlue;
	}
	
	/**
	 * Penalty of the node buildPage examined last, or 0 when that node was not a penalty.
	 */
	private int lastPenalty;
	int getLastPenalty() {
		return this.lastPenalty;
	}
	
	/**
	 * Width of the kern buildPage examined last, or 0 when that node was not a kern.
	 */
	private int lastKern;
	int getLastKern() {
		return this.lastKern;
	}
	
	/**
	 * Type of the examined node plus one, so a real node gives at least 1; resetPageState sets -1.
	 */
	private int lastNodeType;
	int getLastNodeType() {
		return this.lastNodeType;
	}
	
	/**
	 * Accumulates the float cost of insertions refused by an already split class and the penalties
	 * of insertion splits; at 10000 or more every page break gets the infinite cost. fireOutput
	 * reuses it to count held-over insertions.
	 */
	private int insertPenalties;
	int getInsertPenalties() {
		return this.insertPenalties;
	}
	
	void setInsertPenalties(int value) {
		this.insertPenalties = value;
	}
	
	private int getPageGoal() {
		return pageTotals.getAt((byte) 0);
	}
	
	private void setPageGoal(int value) {
	    this.pageTotals.setAt((byte) 0, value);
	}
	
	private int getPageHeight() {
		return pageTotals.getAt((byte) 1);
	}
	
	private void setPageHeight(int value) {
	    this.pageTotals.setAt((byte) 1, value);
	}
	
	private int getPageShrink() {
		return pageTotals.getAt((byte) 6);
	}
	
	private void setPageShrink(int value) {
	    this.pageTotals.setAt((byte) 6, value);
	}
	
	private int getPageDepth() {
		return pageTotals.getAt((byte) 7);
	}
	
	private void setPageDepth(int value) {
		this.pageTotals.setAt((byte) 7, value);
	}

	/**
	 * Prints the page list with totals against the goal and the scaled size charged by each
	 * insertion class, then the contribution list; each part is skipped when its list is empty.
	 */
	void showCurrentPage()
	{
		if (this.pageList.size() > 0)
		{
			this.engine.getPrinter().printRawString("### current page:");
			if (this.document.isOutputActive())
			{
				this.engine.getPrinter().printRawString(" (held over for next output)");
			}
			this.engine.getPrinter().printTopLevelList(this.pageList);

			if (this.pageContents > 0)
			{
				this.engine.getPrinter().printRawString("total height ");
				this.printTotals();
				this.engine.getPrinter().printRawString(" goal height ").printScaled(this.getPageGoal());
				for (int i3 = 0; i3 < this.pageInserts.size(); i3++)
				{
					
					// Class numbers are bytes; masking with 0xFF reads them as 0 to 255 everywhere
					// in this class.
					int insNumber = (this.pageInserts.get(i3).getNumber() & 0xFF);
					int tempA = 0, tempB = 0;
					
					this.engine.getPrinter().printStringWithBreak("").printEscapedString("insert").printInt(insNumber).printRawString(" adds ");
					 boolean[] overflowHolder = new boolean[] { false };
                     int[] remainderHolder = new int[] { 0 };
                     
					// A factor of exactly 1000 leaves the height unchanged; any other factor
					// divides by 1000 through FixedMath.divMod and multiplies by the factor, the
					// same scaling buildPage uses when charging an insertion to the goal.
					int scaledHeight = (this.engine.getIntParam14(insNumber) == 1000) ? 
		                        this.pageInserts.get(i3).getHeight() : 
		                        (FixedMath.divMod(this.pageInserts.get(i3).getHeight(), 1000, overflowHolder, 
		                            remainderHolder) * this.engine.getIntParam14(insNumber));
					
					boolean overflow = overflowHolder[0];
                    int remainder = remainderHolder[0];
					
                    this.engine.getPrinter().printScaled(scaledHeight);
					// Type 1 marks a split class; the loop counts insert nodes of that class on
					// the page up to and including getBrokenIns, which is where the do-while
					// stops.
					if (this.pageInserts.get(i3).getType() == 1)
					{
						int count = 0;
						int index = -1;
						do
						{
							index++;
							
							InsertNode insertNode = (this.pageList.get(index) instanceof InsertNode) ?
							                        (InsertNode) this.pageList.get(index) :
							                        null;
							
							if (insertNode != null && (insertNode.getInsertionClass() & 0xFF)
									== (this.pageInserts.get(i3).getNumber() & 0xFF))
							{
								count++;
							}
						}
						while (!(this.pageList.get(index) == this.pageInserts.get(i3).getBrokenIns()));
						this.engine.getPrinter().printRawString(", #").printInt(count).printRawString(" might split");
					}
				}

			}

		}
	
		// Recent contributions are shown whether or not the page itself is empty.
		if (this.contribList.size() > 0)
		{
			this.engine.getPrinter().printRawString("### recent contributions:").printTopLevelList(this.contribList);
		}

	}

	/**
	 * Prunes the top of a list split off by vsplit or by an insertion split, always with
	 * discardAll false.
	 */
	protected void buildPageList(NodeList<MathNode> nodeList)
	{
		this.processList(nodeList, false);
	}
	
	/**
	 * Walks from the front: glue, kern and penalty nodes are disposed and removed, insertions,
	 * marks and type 8 nodes go to acceptNode, and the first box ends the walk once splittopskip
	 * glue is placed before it. Any other type raises an internal error.
	 */
	protected void processList(NodeList<MathNode> nodeList, boolean discardAll) {
		
        int index = 0;
        
        while (index < nodeList.size()) {
            switch (nodeList.get(index).getType()) {
                case 0:
                case 1:
                case 2: {
                	
                    BoxNode node = (BoxNode) nodeList.get(index);
                    // The glue width is reduced by the box's width field, which this class counts
                    // as vertical height, and floored at 0; e.g. a skip of 10 before a box of 4
                    // gives 6, and before a box of 12 gives 0.
                    DelimitedNode insertNode = DelimitedNode.create(this.engine.getTokenParam11().copy(), GlueKind.SPLITTOPSKIP);
                    insertNode.glue.width = (insertNode.glue.width > node.width) ? 
                        (insertNode.glue.width - node.width) : 
                        0;
                    
                    nodeList.add(index, insertNode);
                    // Jumping past the end stops the loop, so nodes after the first box are left
                    // untouched.
                    index = nodeList.size();
                    break;
                }
                case 8:
                case 3:
                case 4: {
                    // acceptNode decides whether the walk ends here; otherwise the node stays and
                    // the walk moves on.
                    if (this.acceptNode(nodeList, index, discardAll)) {
                        return;
                    }
                    index++;
                    break;
                }
                case 10:
                case 12:
                case 11: {
                    // No increment here: removing the node shifts the next one into the same
                    // index.
                    this.discardNode(nodeList, index, discardAll);
                    break;
                }
                default: {
                    this.engine.throwInternalError("pruning");
                    break;
                }
            }
        }
    }
	
	protected void discardNode(NodeList<MathNode> nodeList, int nodeIndex, boolean discardAll) {
		nodeList.get(nodeIndex).dispose();
		nodeList.remove(nodeIndex);
	}
	
	/**
	 * Scans a vertical list for the cheapest break whose height fits availableHeight and returns
	 * its index, the list size when the end is chosen, or -1 when no break was recorded. Legal
	 * breaks are penalties below 10000, glue after a node whose precedesBreak holds, and kerns
	 * followed by glue; the end of the list acts as a forced penalty of -10000. Height plus depth
	 * at the chosen break is left in bestHeight.
	 */
	protected int findBestBreak(NodeList<MathNode> nodeList, int availableHeight, int availableDepth) {
		// someFlag is the scan index, previousIndex the node before it, and previousPenalty the
		// best cost so far, starting at the infinite value.
		int someFlag = 0, previousIndex = 0, previousPenalty = 1073741823;
		this.splitSizes = new BoxSizeVector();
		// Depth of the last box, held back until the next box, glue or kern adds it to the height.
		int accumulatedHeight = 0;
		int processingState = 0;
		int bestBreakIndex = -1;
		 // skipIndex steers each step: 0 tests a break, 1 only adds glue or kern to the totals, 2
		 // adds nothing more, 3 returns.
		 while (true) {
	            int skipIndex = 0;
	            // Past the end a forced break is tested; its cost always ends the scan, so the
	            // index reads further down never go beyond the list.
	            if (someFlag >= nodeList.size()) {
	                processingState = -10000;
	            }
	            else {
	                switch (nodeList.get(someFlag).getType()) {
	                    case 0:
	                    case 1:
	                    case 2: {
	                        BoxNode boxNode = (BoxNode) nodeList.get(someFlag);
	                        // A box adds the pending depth plus its width field to the height, and
	                        // its height field becomes the new pending depth.
	                        this.setSplitHeight(this.getSplitHeight() + (accumulatedHeight + boxNode.width));
	                        accumulatedHeight = boxNode.height;
	                        skipIndex = 2;
	                        break;
	                    }
	                    case 8:
	                    case 3:
	                    case 4: {
	                        skipIndex = 2;
	                        break;
	                    }
	                    case 10: {
	                        // Glue counts as a break with penalty 0 only when precedesBreak holds
	                        // for the node before it.
	                        if (nodeList.get(previousIndex).precedesBreak()) {
	                            processingState = 0;
	                            break;
	                        }
	                        skipIndex = 1;
	                        break;
	                    }
	                    case 11: {
	                        int nextIndex = someFlag + 1;
	                        // A kern breaks only when glue follows it; at the end of the list the
	                        // next type is taken as 12, so no break occurs there.
	                        int nextNodeType = (nextIndex == nodeList.size()) ? 12 : nodeList.get(nextIndex).getType();
	                        if (nextNodeType == 10) {
	                            processingState = 0;
	                            break;
	                        }
	                        skipIndex = 1;
	                        break;
	                    }
	                    case 12: {
	                        processingState = ((PenaltyNode)nodeList.get(someFlag)).penalty;
	                        break;
	                    }
	                    default: {
	                        this.engine.throwInternalError("vertbreak");
	                        break;
	                    }
	                }
	            }
	            checkBreak:
	            {
	                if (skipIndex <= 0) {
	                    // Penalties of 10000 or more are never breaks, but glue and kern still
	                    // reach the totals update below.
	                    if (processingState < 10000) {
	                        int scaledHeight;
	                        int computedValue;
	                        // When short, any fil, fill or filll stretch makes the badness 0,
	                        // otherwise it is the scaleFactor of the shortfall against finite
	                        // stretch; when too tall beyond the shrink it is the infinite value.
	                        if (this.getSplitHeight() < availableHeight) {
	                            if (this.splitSizes.getAt((byte)3) != 0 || this.splitSizes.getAt((byte)4) != 0 || this.splitSizes.getAt((byte)5) != 0) {
	                                scaledHeight = 0;
	                            }
	                            else {
	                                scaledHeight = FixedMath.scaleFactor(availableHeight - this.getSplitHeight(), this.splitSizes.getAt((byte)2));
	                            }
	                        }
	                        else {
	                            scaledHeight = ((this.getSplitHeight() - availableHeight > this.splitSizes.getAt((byte)6)) ? 1073741823 : FixedMath.scaleFactor(this.getSplitHeight() - availableHeight, this.splitSizes.getAt((byte)6)));
	                        }
	                        if (scaledHeight < 1073741823) {
	                            // Cost is the forced penalty itself, badness plus penalty for
	                            // badness below 10000, or 100000 otherwise; e.g. badness 40 with
	                            // penalty 50 costs 90.
	                            computedValue = ((processingState <= -10000) ? processingState : ((scaledHeight < 10000) ? (scaledHeight + processingState) : 100000));
	                        }
	                        else {
	                            computedValue = scaledHeight;
	                        }
	                        // Using <= lets a later break of equal cost replace an earlier one, so
	                        // ties go to the longer first part.
	                        if (computedValue <= previousPenalty) {
	                            bestBreakIndex = someFlag;
	                            previousPenalty = computedValue;
	                            this.bestHeight = this.getSplitHeight() + accumulatedHeight;
	                        }
	                        // An infinite cost or a forced break ends the search with the best
	                        // break found so far.
	                        if (computedValue == 1073741823 || processingState <= -10000) {
	                            skipIndex = 3;
	                            break checkBreak;
	                        }
	                    }
	                    // Only glue and kern continue to the totals update; a penalty breakpoint
	                    // skips it.
	                    if (nodeList.get(someFlag).getType() < 10 || nodeList.get(someFlag).getType() > 11) {
	                        skipIndex = 2;
	                    }
	                }
	            }
	            if (skipIndex < 2) {
	                if (nodeList.get(someFlag) instanceof KernNode) {
	                    this.setSplitHeight(this.getSplitHeight() + (accumulatedHeight + ((KernNode)nodeList.get(someFlag)).width));
	                }
	                else {
	                    final DelimitedNode gluenode = (DelimitedNode)nodeList.get(someFlag);
	                    GlueSpec glueSpec2 = gluenode.glue;
	                    // Stretch is added to slot 2 plus its order, so fil, fill and filll
	                    // stretch stay apart from finite stretch.
	                    this.splitSizes.addAt((byte)(2 + glueSpec2.stretch.order), glueSpec2.stretch.value);
	                    this.splitSizes.addAt((byte)6, glueSpec2.shrink.value);
	                    // Infinite shrink is reported and the node receives a copy with shrink
	                    // order 0 and the same shrink value and width.
	                    if (glueSpec2.shrink.order != 0 && glueSpec2.shrink.value != 0) {
	                        this.engine.printErrorHeader("Infinite glue shrinkage found in box being split");
	                        this.engine.addHelpLine("The box you are \\vsplitting contains some infinitely", true).errorWithHelp("shrinkable glue, e.g., `\\vss' or `\\vskip 0 minus 1fil'.").errorWithHelp("Such glue doesn't belong to there; but you can safely proceed,").errorWithHelp("since the offensive shrinkability has been made finite.");
	                        this.engine.reportError();
	                        gluenode.glue = new GlueSpec(glueSpec2.width, glueSpec2.stretch.value, glueSpec2.stretch.order, glueSpec2.shrink.value, 0);
	                    }
	                    // The pending depth joins the height before the glue or kern width and is
	                    // cleared just after.
	                    this.splitSizes.addAt((byte)1, accumulatedHeight + gluenode.glue.width);
	                }
	                accumulatedHeight = 0;
	            }
	            if (skipIndex == 3) {
	                return bestBreakIndex;
	            }
	            // Depth above availableDepth is moved into the height; e.g. depth 6 with a limit
	            // of 4 adds 2 to the height and keeps depth 4.
	            if (accumulatedHeight > availableDepth) {
	                this.setSplitHeight(this.getSplitHeight() + (accumulatedHeight - availableDepth));
	                accumulatedHeight = availableDepth;
	            }
	            previousIndex = someFlag;
	            someFlag++;
	        }
	}
	
	/**
	 * Splits the vbox in the given register so the first part fits availableHeight: findBestBreak,
	 * with getIntParam69 as the depth limit, picks the break, marks in the kept part are recorded,
	 * the remainder is pruned and put back in the register (void when nothing is left), and the
	 * kept part is packed to the requested height. Returns null for a void box or an hbox.
	 */
	VListBox vsplit(int charCode, int availableHeight) {
		BoxNode boxNode = this.engine.getBox(charCode);
		// Split marks are cleared before the scan so they describe only this split.
		this.resetMarks();
		if (this.isSplittable(boxNode)) {
			return null;
		}
		
		int breakIndex = this.findBestBreak(boxNode.getOrCreateChildren(), availableHeight, this.engine.getIntParam69());
		// The second argument is the count of nodes from breakIndex to the end, taken before
		// pruneBoxAfter truncates the children.
		NodeList<MathNode> postBreakList = boxNode.getOrCreateChildren().subList(breakIndex,
				boxNode.getOrCreateChildren().size() - breakIndex);
		
		this.pruneBoxAfter(boxNode, breakIndex);
		this.buildPageList(postBreakList);
		// The remainder is packed at natural size, while the first part is packed to
		// availableHeight with getIntParam69 bounding its depth.
		this.engine.setBox(charCode, postBreakList.size() == 0 ? null : this.boxPacker.vpack(postBreakList, 0, true));
		return this.boxPacker.vpack(boxNode.getOrCreateChildren(), availableHeight, false,
				this.engine.getIntParam69());
	}
	
	 /**
	  * Both split marks are cleared only when a split first mark exists; recordMark always sets
	  * the two together, so checking the first is enough.
	  */
	 protected void resetMarks() {
	        if (this.document.getSplitFirstMark() == null) {
	            return;
	        }
	        this.document.setSplitFirstMark(null);
	        this.document.setSplitBotMark(null);
	    }
	 
	 // Returns true when the box cannot be split (void or not a vbox).
	 protected boolean isSplittable(BoxNode box) {
		 if(box == null)
			 return true;
		 if (box.getType() == 1) {
			 return false;
		 }
	     this.engine.printErrorHeader("").printEscapedString("vsplit").printRawString(" needs a ").printEscapedString("vbox");
	     this.engine.addHelpLine("The box you are trying to split is an \\hbox.", true).errorWithHelp("I can't split such a box, so I'll leave it alone.");
	     this.engine.reportError();
	     return true;
	}
	 
	 /**
	  * Records marks among the first count children, in order, then keeps only those children in
	  * the box.
	  */
	 protected void pruneBoxAfter(BoxNode box, int count) {
		 for (int i = 0; i < count; ++i) {
			 if(box.getOrCreateChildren().get(i).getType() == 4)				     
				 this.recordMark(box, i);
		 }
		 
		 box.setChildren(box.getOrCreateChildren().subList(0, count));
	 }
	 
	 /**
	  * The first mark of a split sets both split marks; each later one moves only the bottom mark.
	  */
	 protected void recordMark(BoxNode box, int index) {
	     final MarkNode markNode = (MarkNode) box.getOrCreateChildren().get(index);
	     if (this.document.getSplitFirstMark() == null) {
	            this.document.setSplitFirstMark(markNode.getMarks());
	            this.document.setSplitBotMark(this.document.getSplitFirstMark());
	            return;
	        }
	        this.document.setSplitBotMark(markNode.getMarks());
	 }
	 
	 /**
	  * Prints one " plus " term for a pageTotals slot with its order suffix, and nothing when the
	  * slot is 0.
	  */
	 private void printPlusGlue(byte n, String s) {
	        if (this.pageTotals.getAt(n) == 0) {
	            return;
	        }
	        this.engine.getPrinter().printRawString(" plus ").printScaled(this.pageTotals.getAt(n)).printRawString(s);
	    }
	    
	    /**
	     * Prints height, then finite and infinite stretch in increasing order, then shrink when it
	     * is nonzero; shared by showCurrentPage and printBreakInfo.
	     */
	    private void printTotals() {
	        this.engine.getPrinter().printScaled(this.getPageHeight());
	        this.printPlusGlue((byte)2, "");
	        this.printPlusGlue((byte)3, "fil");
	        this.printPlusGlue((byte)4, "fill");
	        this.printPlusGlue((byte)5, "filll");
	        if (this.getPageShrink() != 0) {
	            this.engine.getPrinter().printRawString(" minus ").printScaled(this.getPageShrink());
	        }
	    }
	    
	    /**
	     * Begins a page on its first box or insertion: pageContents takes 1 or 2, the totals are
	     * recreated, goal and max depth come from getIntParam67 and getIntParam68, and
	     * leastPageCost is set to the infinite value so the first costed break becomes best. The
	     * goal line is printed only when isShowing holds and getIntParam34 is positive.
	     */
	    private void startPage(int initialSetting) {
	        this.pageContents = initialSetting;
	        this.pageTotals = new BoxSizeVector();
	        this.setPageGoal(this.engine.getIntParam67());
	        this.pageMaxDepth = this.engine.getIntParam68();
	        this.setPageDepth(0);
	        this.leastPageCost = 1073741823;
	        if (this.engine.isShowing() && this.engine.getIntParam34() > 0) {
	            this.engine.clearSelectorState();
	            this.engine.getPrinter().
                printStringWithBreak("%% goal height=").
                printScaled(this.getPageGoal()).
                printRawString(", max depth=").
                printScaled(this.pageMaxDepth);
	            this.engine.endDiagnostic(false);
	        }
	    }
	    
	    /**
	     * Clears per-page bookkeeping; with false the page list becomes null and the caller must
	     * install one, as fireOutput does with its held-over list. pageTotals is not recreated
	     * here; startPage does that for the next page.
	     */
	    void resetPageState(boolean newPageList) {
	        this.pageContents = 0;
	        this.pageList = (newPageList ? new NodeList<MathNode>() : null);
	        this.lastGlue = GlueSpec.EMPTY;
	        this.lastPenalty = 0;
	        this.lastKern = 0;
	        this.lastNodeType = -1;
	        this.setPageDepth(0);
	        this.pageMaxDepth = 0;
	    }
	    
	    /**
	     * Moves nodes from the front of the contribution list onto the page until the list is
	     * empty, output becomes active, or a lone kern must wait for its successor; it does
	     * nothing while output is active. incrementPart says what happens to the node: 5 cost a
	     * break, 4 leave it (topskip glue was placed before it), 3 add glue or kern to the totals
	     * and append, 2 append, 1 discard, 0 nothing more.
	     */
	    void buildPage() {
	        if (this.contribList.size() == 0 || this.document.isOutputActive()) {
	            return;
	        }
	        do {
	        	
	            int nextKindOfNode = 0;
	            final MathNode node = this.contribList.get(0);
	            this.lastPenalty = 0;
	            this.lastKern = 0;
	            // The last-node values are set before the node is handled, so they describe the
	            // node just examined even when it is later discarded.
	            this.lastNodeType = node.getType() + 1;
	            switch (node.getType()) {
	                case 10: {
	                    this.lastGlue = ((DelimitedNode)node).glue;
	                    break;
	                }
	                case 11: {
	                    this.lastGlue = GlueSpec.EMPTY;
	                    this.lastKern = ((KernNode)node).width;
	                    break;
	                }
	                case 12: {
	                    this.lastGlue = GlueSpec.EMPTY;
	                    this.lastPenalty = ((PenaltyNode)node).penalty;
	                    break;
	                }
	                default: {
	                    this.lastGlue = GlueSpec.EMPTY;
	                    break;
	                }
	            }
	            int incrementPart = 5;
	            
	            checkPage:
	            {
	                switch (node.getType()) {

	                    case 0:
	                    case 1:
	                    case 2: {
	                        final BoxNode boxNode = (BoxNode)node;
	                        // An ordinary box on a started page adds the pending depth plus its
	                        // width field to the height, and its height field becomes the page
	                        // depth.
	                        if (this.pageContents >= 2 || boxNode.getInnerBox() != null) {
	                            this.setPageHeight(this.getPageHeight() + (this.getPageDepth() + boxNode.width));
	                            this.setPageDepth(boxNode.height);
	                            incrementPart = 2;
	                            break;
	                        }
	                        // First box: the page starts, or moves from insertions-only to 2, and
	                        // topskip glue is placed before the box, reduced by its width field
	                        // and floored at 0, e.g. topskip 12 and box 9 give 3. The loop then
	                        // meets that glue first and the box again next, now on a started page.
	                        if (this.pageContents == 0) {
	                            this.startPage(2);
	                        }
	                        else {
	                            this.pageContents = 2;
	                        }
	                        
	                        final DelimitedNode glueNode =
    				        		DelimitedNode.create(this.engine.getTokenParam10().copy(), GlueKind.TOPSKIP);
    				        	
    				         glueNode.glue.width = 
    				        		 glueNode.glue.width > boxNode.width ?
    				        				 (glueNode.glue.width - boxNode.width) : 0;
						
						this.contribList.insert(0, glueNode);
						incrementPart = 4;
						break;
					}
	                case 3: {
						// An insertion on an empty page starts it with pageContents 1, so glue and
						// penalties are still discarded until a box arrives.
						if (this.pageContents == 0)
							this.startPage(1);
						final InsertNode insertNode = (InsertNode) node;
						final byte insertionClass = insertNode.getInsertionClass();
						// Finds i, the last PageInsert whose class number is at most this one; i
						// stays -1 when no record exists or every class is larger.
						int i = -1;
						while (i + 1 < this.pageInserts.size() && (insertionClass
								& 0xFF) >= (this.pageInserts.get(i + 1).getNumber() & 0xFF)) {
							++i;
						}
						final int number = this.engine.getIntParam14(insertionClass & 0xFF);
						final int dimen = this.engine.getBoxDimenValue(insertionClass & 0xFF);
						// New class: a record is placed after i, starts unsplit with the height of
						// the class box's current contents, and the goal drops by that height
						// scaled by the class factor plus the class skip's width; the skip's
						// stretch and shrink join the page totals.
						if (i == -1 || (this.pageInserts.get(i).getNumber() & 0xFF) != (insertionClass & 0xFF)) {
							final PageInsert pageInsert = new PageInsert();
							this.pageInserts.insert(i + 1, pageInsert);
							++i;
							pageInsert.setNumber(insertionClass);
							pageInsert.setType(0);
							this.engine.reportInsertIntoHbox(insertionClass);
							final BoxNode boxNode = this.engine.getBox(insertionClass & 0xFF);
							pageInsert.setHeight(boxNode == null ? 0 : boxNode.width + boxNode.height);
							
							int tempA = 0, tempB = 0;
							 boolean[] overflowHolder = new boolean[] { false };
		                     int[] remainderHolder = new int[] { 0 };
		                     
							int scaledHeight= (number == 1000) ? 
	                                pageInsert.getHeight() : 
	                                FixedMath.divMod(pageInsert.getHeight(), 1000, overflowHolder, 
	                                    remainderHolder) * number;
							
							boolean overflow = overflowHolder[0];
	                        int remainder = remainderHolder[0];
	                        
							final GlueSpec skip = this.engine.getSkipValueOffset(insertionClass & 0xFF);
							this.setPageGoal(this.getPageGoal() - (scaledHeight + skip.width));
							this.pageTotals.addAt((byte) (2 + skip.stretch.order), skip.stretch.value);
							this.setPageShrink(this.getPageShrink() + skip.shrink.value);
							if (skip.shrink.order != 0 && skip.shrink.value != 0) {
								this.engine.printErrorHeader("Infinite glue shrinkage inserted from ")
										.printEscapedString("skip").printInt(insertionClass & 0xFF);
								this.engine
										.addHelpLine("The correction glue for page breaking with insertions", true)
										.errorWithHelp("must have finite shrinkability. But you may proceed,")
										.errorWithHelp(
												"since the offensive shrinkability has been made finite.");
								this.engine.reportError();
							}
						}

						// A split class takes no more material on this page; the insertion's float
						// cost goes to insertPenalties instead.
						if (i == -1  || this.pageInserts.get(i).getType() ==1)
							this.insertPenalties += insertNode.getFloatCost();
						else {
							// lastIns is copied into bestIns whenever a break becomes the best,
							// marking the last insertion of the class that belongs before that
							// break.
							this.pageInserts.get(i).setLastIns(insertNode);
							// Room left on the page counting its shrink; e.g. goal 600, height
							// 500, depth 4 and shrink 10 give 106.
							int limit = this.getPageGoal() - this.getPageHeight() - this.getPageDepth()
									+ this.getPageShrink();
							
							int tempA = 0, tempB = 0;
							 boolean[] overflowHolder = new boolean[] { false };
		                     int[] remainderHolder = new int[] { 0 };
		                     
		                     boolean overflow;
		                     int remainder;
		                     
							int scaledHeight = (number == 1000) ? insertNode.getNaturalSize()
									: (FixedMath.divMod(insertNode.getNaturalSize(), 1000, overflowHolder,
											remainderHolder) * number);
							
							overflow = overflowHolder[0];
	                       remainder = remainderHolder[0];
							// The whole insertion is taken when its scaled size is non-positive or
							// within the room, and the class total stays within the dimen from
							// getBoxDimenValue.
							if ((scaledHeight <= 0 || scaledHeight <= limit)
									&& insertNode.getNaturalSize() + this.pageInserts.get(i).getHeight() <= dimen) {
								this.setPageGoal(this.getPageGoal() - scaledHeight);
								this.pageInserts.get(i).setHeight(this.pageInserts.get(i).getHeight() + insertNode.getNaturalSize());
							} else {
								// Split: a non-positive factor lifts the limit to the infinite
								// value; otherwise the room without shrink is turned back into the
								// insertion's own units by dividing by the factor and multiplying
								// by 1000, then capped by what the dimen still allows.
								if (number <= 0) {
									limit = 1073741823;
								} else {
									limit = this.getPageGoal() - this.getPageHeight() - this.getPageDepth();
									if (number != 1000) {
										 overflowHolder = new boolean[] { overflow };
					                    remainderHolder = new int[] { remainder };
										limit = FixedMath.divMod(limit, number, overflowHolder, remainderHolder) * 1000;
										overflow = overflowHolder[0];
			                            remainder = remainderHolder[0];
									}
								}
								if (limit > dimen - this.pageInserts.get(i).getHeight()) {
									limit = dimen - this.pageInserts.get(i).getHeight();
								}
								// Searches the insertion's own list with its split max depth; the
								// class then grows by the unscaled height at the chosen break.
								final int breakId = this.findBestBreak(insertNode.getContents(), limit,
										insertNode.getSplitMaxDepth());
								// A break at the end of the list (index size) is no break node.
								final MathNode breakNode2 = (breakId == -1 || breakId >= insertNode.getContents().size()) ? null
										: insertNode.getContents().get(breakId);
								this.pageInserts.get(i).setHeight(this.pageInserts.get(i).getHeight() + this.bestHeight);
								
								if (this.engine.isShowing()) {
									if (this.engine.getIntParam34() > 0) {
										this.engine.clearSelectorState();
										this.engine.getPrinter().printRawString("% split").printInt(insertionClass & 0xFF)
											.printRawString(" to ").printScaled(limit).printCharCode(',').printScaled(this.bestHeight)
											.printRawString(" p=");
									
									// p=-10000 stands for a break at the end, a penalty node
									// prints its penalty, and a glue or kern break prints 0.
									if (breakNode2 == null) {
										this.engine.getPrinter().printInt(-10000);
									} else if (breakNode2 instanceof PenaltyNode) {
										this.engine.getPrinter().printInt(((PenaltyNode) breakNode2).penalty);
									} else {
										this.engine.getPrinter().printCharCode('0');
									}
									this.engine.endDiagnostic(false);
								     }   
								}
								
								// bestHeight is rescaled by the class factor before being charged
								// to the goal.
								if (number != 1000) {
									overflowHolder[0] = overflow;
									remainderHolder[0] = remainder;
				                    this.bestHeight = FixedMath.divMod(this.bestHeight, 1000, overflowHolder, remainderHolder) * number;
				                    overflow = overflowHolder[0];
				                    remainder = remainderHolder[0];
								}
								this.setPageGoal(this.getPageGoal() - this.bestHeight);
								// The class is now split: later insertions of it only add float
								// cost, and fireOutput cuts brokenIns at brokenPtr.
								this.pageInserts.get(i).setType(1);
								this.pageInserts.get(i).setBrokenPtr(breakNode2);
								this.pageInserts.get(i).setBrokenIns(insertNode);
								// Breaking at the end adds -10000 to insertPenalties, a penalty
								// break adds its penalty, and a glue or kern break adds nothing.
								if (breakNode2 == null) {
									this.insertPenalties -= 10000;
								} else if (breakNode2 instanceof PenaltyNode) {
									this.insertPenalties += ((PenaltyNode) breakNode2).penalty;
								}
							}
							if (!((scaledHeight <= 0 || scaledHeight <= limit) || true)) {
							}
						}
						incrementPart = 2;
						break;
					}

	                // Marks and type 8 nodes go straight onto the page without a break test.
	                case 4: {
	                    incrementPart = 2;
	                    break;
	                }
	                case 8: {
	                    incrementPart = 2;
	                    break;
	                }
	                case 10: {
	                    // Before the first box, glue is thrown away rather than placed on the
	                    // page.
	                    if (this.pageContents < 2) {
	                        incrementPart = 1;
	                        break;
	                    }
	                    // Glue is costed as a break with penalty 0 only after a non-discardable
	                    // node; otherwise it is only added to the totals.
	                    if (this.pageList.size() != 0 && !this.pageList.get(this.pageList.size() - 1).isDiscardable()) {
	                        nextKindOfNode = 0;
	                        break;
	                    }
	                    incrementPart = 3;
	                    break;
	                }
	                case 11: {
	                    if (this.pageContents < 2) {
	                        incrementPart = 1;
	                        break;
	                    }
	                    // A kern needs its successor to decide; with nothing after it, buildPage
	                    // returns and leaves the kern for the next call.
	                    if (this.contribList.size() == 1) {
	                        return;
	                    }
	                    // A kern is costed as a break only when a DelimitedNode follows it.
	                    if (!(this.contribList.get(1) instanceof DelimitedNode)) {
	                        incrementPart = 3;
	                        break;
	                    }
	                    nextKindOfNode = 0;
	                    break;
	                }
	                case 12: {
	                    if (this.pageContents < 2) {
	                        incrementPart = 1;
	                        break;
	                    }
	                    // On a started page every penalty is costed, with its own value as the
	                    // break penalty.
	                    nextKindOfNode = ((PenaltyNode)node).penalty;
	                    break;
	                }
	                default: {
	                    this.engine.throwInternalError("page");
	                    break;
	                }
	            }
	            // Candidates whose penalty is 10000 or more are never costed.
	            if (incrementPart >= 5) {
	                int candidateBreakCost = 0;
	                if (nextKindOfNode < 10000) {
	                    int badness = 0;
	                    // Badness is found as in findBestBreak, against the page goal and
	                    // pageTotals.
	                    if (this.getPageHeight() < this.getPageGoal()) {
	                        if (this.pageTotals.getAt((byte)3) != 0 || this.pageTotals.getAt((byte)4) != 0 || this.pageTotals.getAt((byte)5) != 0) {
	                            badness = 0;
	                        }
	                        else {
			                    badness = FixedMath.scaleFactor(this.getPageGoal() - this.getPageHeight(), this.pageTotals.getAt((byte)2));
	                        }
	                    }
	                    else {
	                        badness = ((this.getPageHeight() - this.getPageGoal() > this.getPageShrink()) ? 1073741823 : FixedMath.scaleFactor(this.getPageHeight() - this.getPageGoal(), this.getPageShrink()));
	                    }
	                    // Infinite badness outranks a forced penalty; e.g. badness 30, penalty -50
	                    // and insertPenalties 20 cost 0.
	                    if (badness >= 1073741823) {
	                        candidateBreakCost = badness;
	                    }
	                    else if (nextKindOfNode <= -10000) {
	                        candidateBreakCost = nextKindOfNode;
	                    }
	                    else if (badness < 10000) {
	                        candidateBreakCost = badness + nextKindOfNode + this.insertPenalties;
	                    }
	                    else {
	                        candidateBreakCost = 100000;
	                    }
	                    // insertPenalties of 10000 or more make the break infinitely costly, which
	                    // fires output at the best break found so far.
	                    if (this.insertPenalties >= 10000) {
	                        candidateBreakCost = 1073741823;
	                    }
	                    if (this.engine.isShowing()) {
	                        if (this.engine.getIntParam34() > 0) {
	                            this.printBreakInfo(badness, candidateBreakCost, nextKindOfNode);
	                        }
	                    }
	                    // Ties move the best break later; each class's lastIns is frozen as
	                    // bestIns so fireOutput knows which insertions belong to this page.
	                    if (candidateBreakCost <= this.leastPageCost) {
	                        this.breakNode = node;
	                        this.bestSize = this.getPageGoal() ;
	                        this.leastPageCost = candidateBreakCost;
	                        
	                        final Iterator iterator = this.pageInserts.iterator();
	                        while (iterator.hasNext()) {
	                        	final PageInsert pageInsert = (PageInsert) iterator.next();
	                        	pageInsert.setBestIns(pageInsert.getLastIns());
	                        }
	                    }
	                    // An infinite cost or a forced penalty ends the page. If output stays
	                    // inactive the page has already been shipped; the node was never removed
	                    // from the contribution list, so incrementPart 0 leaves it and the loop
	                    // meets it again after any nodes moved back ahead of it.
	                    if (candidateBreakCost == 1073741823 || nextKindOfNode <= -10000) {
	                        this.fireOutput(node);
	                        if (this.document.isOutputActive()) {
	                            return;
	                        }
	                        incrementPart = 0;
	                        break checkPage;
	                    }
	                }
	                // A glue or kern breakpoint keeps incrementPart 5 so it reaches the totals
	                // update below; a penalty is just appended.
	                if (node.getType() >= 10 && node.getType() <= 11) {
	                    break checkPage;
	                }
	                incrementPart = 2;
	            }
	            }
	            if (incrementPart != 4) {
	                // Glue and kern add the pending depth plus their width to the height and reset
	                // the depth to 0.
	                if (incrementPart >= 3) {
	                    if (node instanceof KernNode) {
	                        this.setPageHeight(this.getPageHeight() + (this.getPageDepth() + ((KernNode)node).width));
	                    }
	                    else {
	                       GlueSpec glueSpec2 = ((DelimitedNode)node).glue;
	                        // Stretch goes to slot 2 plus its order.
	                        this.pageTotals.addAt((byte)(2 + glueSpec2.stretch.order), glueSpec2.stretch.value);
	                        this.setPageShrink(this.getPageShrink() + glueSpec2.shrink.value);
	                        // Infinite shrink is reported and replaced by a copy with shrink order
	                        // 0; the old spec is finished and the node takes the copy.
	                        if (glueSpec2.shrink.order != 0 && glueSpec2.shrink.value != 0) {
	                            this.engine.printErrorHeader("Infinite glue shrinkage found on current page");
	                            this.engine.addHelpLine("The page about to be output contains some infinitely", true).errorWithHelp("shrinkable glue, e.g., `\\vss' or `\\vskip 0pt minus 1fil'.").errorWithHelp("Such glue doesn't belong there; but you can safely proceed,").errorWithHelp("since the offensive shrinkability has been made finite.");
	                            this.engine.reportError();
	                            final GlueSpec spec2 = new GlueSpec(glueSpec2.width, glueSpec2.stretch.value, glueSpec2.stretch.order, glueSpec2.shrink.value, 0);
	                            glueSpec2.finish();
	                            glueSpec2 = spec2;
	                            ((DelimitedNode)node).glue = glueSpec2;
	                        }

	                        this.setPageHeight(this.getPageHeight() + (this.getPageDepth() + glueSpec2.width));
	                    }
	                    this.setPageDepth(0);
	                }
	                if (incrementPart >= 2) {
	                    // Depth beyond pageMaxDepth is moved into the height before the node is
	                    // appended; e.g. depth 7 with a max of 5 adds 2.
	                    if (this.getPageDepth() > this.pageMaxDepth) {
	                        this.setPageHeight(this.getPageHeight() + (this.getPageDepth() - this.pageMaxDepth));
	                        this.setPageDepth(this.pageMaxDepth);
	                    }
	                    this.pageList.add(node);
	                    this.contribList.remove(0);
	                    incrementPart = 0;
	                }
	                // Reached only with incrementPart 1: the node is removed and disposed without
	                // touching the page.
	                if (incrementPart >= 1) {
	                	this.contribList.remove(0);
						this.flushNode(node);
	                }
	            }
	        } while (this.contribList.size() > 0);
	       
	        return;
	    }
	    
	    protected void flushNode(MathNode node) {
	        node.dispose();
	    }
	    
	    /**
	     * Prints a trace line with totals, goal, badness, penalty and cost, showing * for the
	     * infinite value; it runs before leastPageCost is updated, so a trailing # marks a break
	     * that becomes the new best.
	     */
	    private void printBreakInfo(int badness, int cost, int penalty) {
	        this.engine.clearSelectorState();
	        this.engine.getPrinter().printCharWithBreak('%').printRawString(" t=");
	        this.printTotals();
	        this.engine.getPrinter().printRawString(" g=").printScaled(this.getPageGoal()).printRawString(" b=");
	        if (badness == 1073741823) {
	            this.engine.getPrinter().printCharCode('*');
	        }
	        else {
	            this.engine.getPrinter().printInt(badness);
	        }
	        this.engine.getPrinter().printRawString(" p=").printInt(penalty).printRawString(" c=");
	        if (cost == 1073741823) {
	            this.engine.getPrinter().printCharCode('*');
	        }
	        else {
	            this.engine.getPrinter().printInt(cost);
	        }
	        if (cost <= this.leastPageCost) {
	            this.engine.getPrinter().printCharCode('#');
	        }
	        this.engine.endDiagnostic(false);
	    }
	    
	    private void fireOutput(MathNode node) {
	        // The break's penalty, or 10000 for a non-penalty break, is stored in OUTPUTPENALTY,
	        // and the penalty node itself becomes 10000 so it cannot force the same break when it
	        // returns to the contribution list.
	        PenaltyNode holdOut = ArrayFactory.safeCast(this.breakNode, PenaltyNode.class);
	            this.engine.setIntParamFlag(IntParam.OUTPUTPENALTY, (holdOut != null) ? holdOut.penalty : 10000, true);
	            if (holdOut != null) {
	                holdOut.penalty = 10000;
	            }
	            this.clearTopMark();
	            // A break at the node being examined never reached the page, so breakNode is
	            // cleared and the walk below covers the whole page.
	            if (node == this.breakNode) {
	            	this.breakNode = null;
	            }
	            if (this.engine.getBox(255) != null) {
	                this.engine.printErrorHeader("").printEscapedString("box").printRawString("255 is not void");
	                this.engine.addHelpLine("You shouldn't use \\box255 except in \\output routines.", true).errorWithHelp("Proceed, and I'll discard its current contents.");
	                this.engine.reportDeletedBox((byte)(-1));
	            }
	            // Reset here, then incremented once per held-over insertion.
	            this.insertPenalties = 0;
	            // getTokenParam11 is replaced for each split insertion below and restored after
	            // the walk.
	            final GlueSpec saveSplitTop = this.engine.getTokenParam11();
	            // When getIntParam61 is positive, insert nodes stay where they are on the page;
	            // otherwise each class with a bestIns gets a box, created if void, whose children
	            // collect the insertion contents.
	            if (this.engine.getIntParam61() <= 0) {
	                final Iterator iterator = this.pageInserts.iterator();
	                while (iterator.hasNext()) {
	                    final PageInsert curIns = (PageInsert) iterator.next();
	                    if (curIns.getBestIns() == null) {
	                        continue;
	                    }
	                    final byte b = curIns.getNumber();
	                    this.engine.reportInsertIntoHbox(b);
	                    BoxBase boxBase = this.engine.getBox(b & 0xFF);
	                    if (boxBase == null) {
	                        boxBase = BoxBase.create();
	                        this.engine.setBox(b & 0xFF, boxBase);
	                    }
	                    curIns.setContents(boxBase.getOrCreateChildren());
	                }
	            }
	            final NodeList<MathNode> pendingList = new NodeList<MathNode>();
	            // k is the index of the previous kept node and l the current one; removing an
	            // insertion sets l back to k, so the increments land on the node that slid into
	            // its slot.
	            int k = -1;
	            int l = k + 1;
	            MathNode n;
	            // The walk ends at breakNode, or when l passes the end, which makes n null.
	            for (n = this.pageList.get(l); n != this.breakNode; n = (l < this.pageList.size()) ? this.pageList.get(l) : null) {
	                if (n.getType() == 3) {
	                    if (this.engine.getIntParam61() <= 0) {
	                        final InsertNode insNode = (InsertNode)n;
	                        int insIndex = 0;
	                        while (insIndex < this.pageInserts.size() && (this.pageInserts.get(insIndex).getNumber() & 0xFF) != (insNode.getInsertionClass() & 0xFF)) {
	                            ++insIndex;
	                        }
	                        // u: the insertion is held over to the next page
	                        boolean u = this.pageInserts.get(insIndex).getBestIns() == null;
	                        // Contents are appended to the class box; insertions of a class whose
	                        // bestIns is already null wait for the next page.
	                        if (!u) {
	                            final NodeList<MathNode> nodeList = this.pageInserts.get(insIndex).getContents();
	                            nodeList.addAll((ItemCollection)insNode.getContents());
	                            // At the class's bestIns the box is complete; when this is the
	                            // split insertion, nodes from brokenPtr on go back into it, pruned
	                            // under its own split top skip, and if any remain it is held over
	                            // with a recomputed natural size.
	                            if (this.pageInserts.get(insIndex).getBestIns() == insNode) {
	                                if (this.pageInserts.get(insIndex).getType() == 1 && this.pageInserts.get(insIndex).getBrokenIns() == insNode && this.pageInserts.get(insIndex).getBrokenPtr() != null) {
	                                    int splitIndex = -1;
	                                    while (splitIndex < nodeList.size() - 1 && nodeList.get(splitIndex + 1) != this.pageInserts.get(insIndex).getBrokenPtr()) {
	                                        ++splitIndex;
	                                    }
	                                    final NodeList<MathNode> tempList = nodeList.subList(splitIndex + 1, nodeList.size() - splitIndex - 1);
	                                    nodeList.removeRange(splitIndex + 1, nodeList.size() - splitIndex - 1);
	                                    this.engine.setTokenParam11(insNode.getSplitTop());
	                                    insNode.setContents(tempList);
	                                    this.buildPageList(insNode.getContents());
	                                    if (insNode.getContents().size() > 0) {
	                                        final VListBox vbox = this.boxPacker.vpack(insNode.getContents(), 0, true);
	                                        insNode.setNaturalSize(vbox.width + vbox.height);
	                                        vbox.dispose();
	                                        u = true;
	                                    }
	                                }
	                                // Clearing bestIns sends later insertions of this class to the
	                                // next page; the collected children are packed at natural size
	                                // into the class box.
	                                this.pageInserts.get(insIndex).setBestIns(null);
	                                final byte number = this.pageInserts.get(insIndex).getNumber();
	                                final BoxBase boxBase3 = this.engine.getBox(number & 0xFF);
	                                this.engine.setBox(number & 0xFF, this.boxPacker.vpack(boxBase3.getOrCreateChildren(), 0, true));
	                                boxBase3.dispose();
	                            }
	                            else {
	                                this.pageInserts.get(insIndex).setContents(nodeList);
	                            }
	                        }
	                        // Held-over insertions are kept in pendingList and counted; the others
	                        // are disposed.
	                        this.pageList.remove(l);
	                        if (u) {
	                        	pendingList.add(insNode);
	                            ++this.insertPenalties;
	                        }
	                        else {
	                            insNode.dispose();
	                        }
	                        l = k;
	                    }
	                }
	                else if (n.getType() == 4) {
	                    // Marks before the break update the first and bottom marks.
	                    this.recordMarkNode((MarkNode)n);
	                }
	                k = l;
	                ++l;
	            }
	            this.engine.setTokenParam11(saveSplitTop);
	            // With a real break, the break node and everything after it return to the front of
	            // the contribution list.
	            if (n != null) {
	                if (this.contribList.size() == 0) {
	                }
	                this.contribList.insertRange(0, this.pageList.subList(l, this.pageList.size() - l));
	                this.pageList.removeRange(l, this.pageList.size() - l);
	            }
	            // The values from getIntParam28 and getIntParam72 are saved, setParamFive and
	            // setParamTwentyTwo set 10000 and the infinite value for the packing of box 255,
	            // and the saved values are put back through the same setters.
	            final int saveHVBadness = this.engine.getIntParam28();
	            this.engine.setParamFive(10000);
	            final int saveHFuzz = this.engine.getIntParam72();
	            this.engine.setParamTwentyTwo(1073741823);
	            // Box 255 is packed to the goal recorded at the best break, with the page's max
	            // depth.
	            this.engine.setBox(255, this.boxPacker.vpack(this.pageList, this.bestSize, false, this.pageMaxDepth));
	            this.engine.setParamFive(saveHVBadness);
	            this.engine.setParamTwentyTwo(saveHFuzz);
	            // The page list becomes the held-over insertions, which reach the next page
	            // through the contribution list.
	            this.resetPageState(false);
	            this.pageList = pendingList;
	            final Iterator iterator2 = this.pageInserts.iterator();
	            while (iterator2.hasNext()) {
	                ((PageInsert) iterator2.next()).release();
	            }
	            this.pageInserts.clear();
	            // A page without marks inherits the top mark as its first mark.
	            updateMarks();
	            // When getListParam1 gives a list, control passes to the document's retryOutput,
	            // unless the dead-cycle count has reached getIntParam48; then the error is
	            // reported and the page is shipped here.
	            if (this.engine.getListParam1() != null) {
	                if (this.engine.getDeadCycles() >= this.engine.getIntParam48()) {
	                    this.engine.printErrorHeader("Output loop---").printInt(this.engine.getDeadCycles()).printRawString(" consecutive dead cycles");
	                    this.engine.addHelpLine("I've concluded that your \\output is awry; it never does a", true).errorWithHelp("\\shipout, so I'm shipping \\box255 out myself. Next time").errorWithHelp("increase \\maxdeadcycles if you want me to be more patient!");
	                    this.engine.reportError();
	                }
	                else {
	                	this.document.retryOutput();
	                    return;
	                }
	            }
	            // Held-over material goes before the remaining contributions.
	            if (this.pageList.size() > 0) {
	                this.contribList.insertRange(0, this.pageList);
	                this.pageList.clear();
	            }
	            this.reset();
	            // Box 255 is voided afterwards whether or not a writer shipped it.
	            if (this.dviWriter != null) {
	                this.dviWriter.shipOut((BoxNode)this.engine.getBox(255));
	            }
	            this.engine.setBox(255, (BoxBase)null);
	        
	    }
	    
	    protected void clearTopMark() {
	        // Update the values of top_mark and first_mark (tex.web 1012).
	        if (this.document.getBotMark() == null) {
	            return;
	        }
	        this.document.setTopMark(this.document.getBotMark());
	        this.document.setFirstMark(null);
	    }
	    
	    /**
	     * The first mark is set only while no first mark exists. The bottom mark follows every mark.
	     */
	    protected void recordMarkNode(MarkNode markNode) {
	        if (this.document.getFirstMark() == null) {
	            this.document.setFirstMark(markNode.getMarks());
	        }
	        this.document.setBotMark(markNode.getMarks());
	    }
	    
	    /**
	     * Runs after the page's marks are recorded, so first mark stays null only when there was
	     * no top mark either.
	     */
	    protected void updateMarks() {
	        if (this.document.getTopMark() != null && this.document.getFirstMark() == null) {
	            this.document.setFirstMark(this.document.getTopMark());
	        }
	    }
	    
	    /**
	     * Closes the output routine: an unbalanced frame is reported and frames are popped until
	     * the limit is no longer below the token count; then the group and nesting level end,
	     * output becomes inactive, and a non-void box 255 is reported and discarded. The routine's
	     * list, behind the held-over insertions, returns to the front of the contribution list and
	     * buildPage resumes.
	     */
	    void finishOutput() {
	        // The frame check passes only when the limit is not below the token count and the
	        // frame type is 6 or 3.
	        if (this.engine.getFrameLimit() < this.engine.getFrameTokenCount() || (this.engine.getFrameType() != 6 && this.engine.getFrameType() != 3)) {
	            this.engine.printErrorHeader("Unbalanced output routine");
	            this.engine.addHelpLine("Your sneaky output routine has problematic {'s and/or }'s.", true).errorWithHelp("I can't handle that very well; good luck.");
	            this.engine.reportError();
	            do {
	                this.document.popFrame();
	            } while (this.engine.getFrameLimit() < this.engine.getFrameTokenCount());
	        }
	        this.engine.endInputToken();
	        this.document.endOutputGroup();
	        this.engine.popGroup();
	        // This must precede the buildPage call at the end, which returns at once while output
	        // is active.
	        this.document.setOutputActive(false);
	        this.insertPenalties = 0;
	        if (this.engine.getBox(255) != null) {
	            this.engine.printErrorHeader("Output routine didn't use all of ").printEscapedString("box").printInt(255);
	            this.engine.addHelpLine("Your \\output commands should empty \\box255,", true).errorWithHelp("e.g., by saying `\\shipout\\box255'.").errorWithHelp("Proceed; I'll discard its present contents.");
	            this.engine.reportDeletedBox((byte)(-1));
	        }
	        // The output routine's nodes follow the held-over insertions already in pageList.
	        if (this.document.getCurList().nodes.size() > 0) {
	            this.pageList.addAll((ItemCollection)this.document.getCurList().nodes);
	        }
	        if (this.pageList.size() > 0) {
	            this.contribList.insertRange(0, this.pageList);
	            this.pageList.clear();
	        }
	        this.reset();
	        this.document.popNest();
	        this.buildPage();
	    }
	    
	    /**
	     * Builds an instance through the overridable create, so a subclass's type goes through the
	     * same setup.
	     */
	    PageBuilder newPageBuilder(Document document, TeXEngine formatter, BoxPacker boxer, DviWriter writer) {
	        PageBuilder pb = this.create();
	        pb.setup(document, formatter, boxer, writer);
	        return pb;
	    }
	    
	    /**
	     * Subclasses may override this to return their own type; newPageBuilder configures
	     * whatever it returns.
	     */
	    protected PageBuilder create() {
	        return new PageBuilder();
	    }
}
