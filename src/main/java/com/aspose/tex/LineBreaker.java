/*
 * Breaks a paragraph's node list into lines and hyphenates words. It also builds, saves and loads
 * the hyphenation pattern trie that the hyphenation step reads. breakParagraph walks the nodes and
 * adds their widths into activeWidths, and calls computeBreaks at each legal breakpoint.
 * computeBreaks keeps activeList, a list of ActiveNode entries and BoxSizeVector width deltas that
 * ends with SENTINEL. There can be three passes: a first pass with pretolerance, a second with
 * tolerance and hyphenation (skipDiscards, isNoLigature, reconstitute), and an emergency pass with
 * extra stretch. breakLines then follows the chosen Breakpoint chain and packs each line into the
 * Document. Patterns go into a linked trie through addPatternWord and addTrieOp; buildTrie packs
 * it into slots that writeTrie and readTrie serialize.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.Dictionary;
import com.aspose.tex.internal.collections.Enumerable;
import com.aspose.tex.internal.collections.KeyValuePair;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.collections.Stack;
import com.aspose.tex.internal.core.Disposable;
import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.utils.ArrayFactory;
import java.util.Iterator;

/**
 * Methods such as setCurrentNode, initParagraph, checkFlagsBreak, adjustShortfall, storeFitInfo
 * and setBestNode are not defined here and come from the superclass.
 */
class LineBreaker extends LineBreakerBase {
	
	/**
	 * Upper bound on linked trie nodes and on packed slot addresses; addTrieNode and allocateSlots
	 * raise a capacity error at this bound.
	 */
	private static final int TRIE_SIZE_MAX = 50000;
	/**
	 * Upper bound on the total number of hyphenation ops; the op hash table in patternMemoryIndex
	 * spans keys from -TRIE_OP_MAX to TRIE_OP_MAX.
	 */
	private static final int TRIE_OP_MAX = 35111;	
	/**
	 * Modulus of the exception-word hash computed in isNoLigature; writeTrie scans slots 0 through
	 * this value.
	 */
	static final int HASH_PRIME = 307;	
	/**
	 * Shared end marker of activeList. Its line number 65535 exceeds any oldL that computeBreaks
	 * sets, so reaching it always triggers the final flush of pending breaks.
	 */
	private static final ActiveNode SENTINEL = new ActiveNode(HyphenationType.Hyphenated, 2, 65535);	
	/**
	 * Demerits value meaning no candidate found, 2^30 - 1; also caps bestTotal when adjDemerits
	 * would overflow it.
	 */
	static final int AWFUL_BAD = 1073741823;
	/**
	 * Nodes most recently produced by reconstitute, consumed and cleared by skipDiscards.
	 */
	private NodeList<MathNode> pendingNodes;	
	private Document paragraph;
	private TeXEngine params;
	private BoxPacker boxFactory;	
	/**
	 * Entries are ActiveNode objects and BoxSizeVector deltas in any mix, always terminated by
	 * SENTINEL; a delta holds the width change between its two neighbouring active nodes.
	 */
	private NodeList<Object> activeList = new NodeList<Object>();	
	private CharBox currentBox;
	private Breakpoint lastBreakpoint;	
	private int lastPrinted;
	/**
	 * The breakpoint sequence number (used only in tracing)
	 */
	private int breakpointCount;

	/**
	 * Widths from the first active node to the current position; slot 1 is natural width, slots 2
	 * to 5 stretch by order (2 + order), slot 6 shrink.
	 */
	private BoxSizeVector activeWidths;
	/**
	 * Working copy of activeWidths in computeBreaks, advanced through each delta so it measures
	 * from the active node under examination.
	 */
	private BoxSizeVector passWidths;
	/**
	 * Background widths from leftskip and rightskip that every line starts with; the emergency
	 * pass adds emergency stretch to slot 2.
	 */
	private BoxSizeVector curWidths;
	/**
	 * Widths a line starting right after the current break would begin with, computed at most once
	 * per computeBreaks call.
	 */
	private BoxSizeVector tempWidths;
	/**
	 * One-shot switch so the infinite-shrink error is reported only once per paragraph;
	 * breakParagraph re-arms it.
	 */
	private boolean checkPatternsAccepted;	
	private int nodeIndex;	
	/**
	 * True on the second and emergency passes, the only passes that try hyphenation.
	 */
	private boolean retryPass = false;
	/**
	 * True on the final pass, when a desperate break may be taken and looseness need not be met.
	 */
	private boolean emergencyAllowed = false;
	/**
	 * Current badness tolerance; breakParagraph clamps it to 10000.
	 */
	private int lineAdjustment;
	/**
	 * Lowest total demerits found so far for a break at the current position, one entry per
	 * fitness class 0 to 3.
	 */
	private int[] bestWidths;
	private int bestTotal;
	/**
	 * Predecessor breakpoint and line number that achieved bestWidths for each fitness class.
	 */
	private Breakpoint[] bestBreakpoints = new Breakpoint[4];
	private int[] bestLineNos = new int[4];
	/**
	 * Width of the pre-break material of the discretionary being tried; computeBreaks adds it back
	 * into tempWidths.
	 */
	private int discWidth;
	/**
	 * Last line number whose width can differ; with nonzero looseness it is 65535 so each line
	 * number stays distinct.
	 */
	private int lineLimit;
	private int shapeLines;
	private int leftWidth;
	private int rightWidth;
	private int leftIndent;
	private int rightIndent;	
	private byte currentLanguage;	
	/**
	 * Lowercase codes of the word's letters at indexes 1..wordLen, plus slots for the language
	 * code and end markers used by hashing and pattern lookup.
	 */
	private int[] hyphenLetters = new int[66];
	private byte wordLen;	
	private int hyphenStart;
	private int hyphenEnd;
	private int hyphenCode;
	/**
	 * Letters of the word being hyphenated at 1..wordLen; index 0 holds a prefix character or 256
	 * for none.
	 */
	private char[] wordChars = new char[0x3f + 1];
	private int hyphenLetter;
	/**
	 * Low part of the key passed to breakParagraph, used as the language of the hyphenation pass.
	 */
	private byte packedLow;

	private int hyphenMinLeft;

	private int hyphenMinRight;
	private int fitClass;
	private int lineNo;
	private char nextChar;	
	/**
	 * Hyphenation values per letter position; an odd value allows a hyphen after that letter.
	 */
	private byte[] hyphenFlags = new byte[65];
	/**
	 * Component characters of a prefix node absorbed into the word, replayed by reconstitute when
	 * it starts at index 0.
	 */
	private NodeList<CharRef> wordNodes = new NodeList<CharRef>();
	private boolean wordStartsWithChar;
	private boolean wordHasGlue;
	/**
	 * Set by reconstitute to a letter index where a hyphen position lay inside the material it
	 * built; 0 means none.
	 */
	private byte trieNodeIndex;
	private char curChar;
	private char nextCharOr;
	private int lastOp;
	private Stack<ExtendedCharNode> ligStack;
	private boolean pendingLig;
	private boolean pendingLigFlag;
	private boolean ligBoundary;	
	/**
	 * During loading, holds linked trie nodes (letter, isSet, child, parent); after buildTrie,
	 * holds packed slots (ch, ops, next) read during lookup.
	 */
	private Dictionary<Integer, TrieNode> trieNodes = new Dictionary<Integer, TrieNode>();
	/**
	 * Per-op distance, value and next-op link, indexed by op number from 1.
	 */
	private Dictionary<Integer, Byte> trieDistance = new Dictionary<Integer, Byte>();
	private Dictionary<Integer, Byte> trieOpVal = new Dictionary<Integer, Byte>();
	private Dictionary<Integer, Byte> opShift = new Dictionary<Integer, Byte>();
	/**
	 * Offset of each language's ops within the op arrays, set by buildTrie or readTrie.
	 */
	private Dictionary<Byte, Integer> langOpBase = new Dictionary<Byte, Integer>();
	/**
	 * Hyphenation exceptions keyed by hash slot; exceptionHyphens holds the allowed hyphen
	 * positions of the word in the same slot.
	 */
	private Dictionary<Integer, String> exceptionWords = new Dictionary<Integer, String>();
	private Dictionary<Integer, NodeList<Byte>> exceptionHyphens = new Dictionary<Integer, NodeList<Byte>>();
	private int exceptionCount = 0;
	/**
	 * During loading, a hash table from op hash to op number, 0 for empty; buildTrie reuses it as
	 * the permutation that groups ops by language.
	 */
	private Dictionary<Integer, Integer> patternMemoryIndex = new Dictionary<Integer, Integer>();
	private Dictionary<Byte, Byte> opCountByLang = new Dictionary<Byte, Byte>();
	private Dictionary<Integer, Byte> opLang = new Dictionary<Integer, Byte>();
	private Dictionary<Integer, Byte> opValues = new Dictionary<Integer, Byte>();
	private int opCount;
	private int trieCounter;
	/**
	 * First an intern table used by internNode, then the packed base address assigned to each
	 * linked node's family.
	 */
	private Dictionary<Integer, Integer> trieLinks = new Dictionary<Integer, Integer>();
	/**
	 * Whether a packed base address is already used by some family.
	 */
	private Dictionary<Integer, Boolean> trieFilled = new Dictionary<Integer, Boolean>();
	/**
	 * For each first letter, the free slot where allocateSlots begins its search.
	 */
	private Dictionary<Byte, Integer> trieFirst = new Dictionary<Byte, Integer>();
	private int trieLength;
	/**
	 * True while patterns may still be added; buildTrie clears it.
	 */
	private boolean patternsLoaded;
	
	LineBreaker() {
		// newTrieRoot returns a fresh six-slot width vector, so curWidths is valid before any
		// paragraph.
		this.curWidths = this.newTrieRoot();
	}

	private void initialize(Document paragraph, TeXEngine params, BoxPacker boxFactory) {
		this.paragraph = paragraph;
		this.params = params;
		this.boxFactory = boxFactory;
		// Every activeList starts as just the sentinel; breakParagraph inserts the first real node
		// in front of it.
		activeList.addItem(SENTINEL);
		// Pattern tables are only prepared when the engine is in format-initialization mode.
		if (!this.params.isInitFormat()) {
			return;
		}
		// Zero marks an empty bucket for addTrieOp.
		for (int i = -TRIE_OP_MAX; i <= TRIE_OP_MAX; i++) {
			patternMemoryIndex.set(i, 0);
		}
		for (int i = 0; i <= 255; i++) {
			opCountByLang.set((byte) i, (byte) 0);
		}
		opCount = 0;
		patternsLoaded = true;
		// Node 0 is the trie root; a child of 0 means no patterns yet.
		trieNodes.set(0, new TrieNode());
		setRootNext(0);
		trieNodes.get(0).letter = 0;
		trieCounter = 0;
		initExtensions();
	}
	
	protected TeXEngine getParams() {
		return this.params;
	}

	CharBox getJustBox() {
		return currentBox;
	}
	
	protected BoxSizeVector getPassWidths() {
		return this.passWidths;
	}
	
	protected BoxSizeVector getActiveWidths() {
		return this.curWidths;
	}

	private int currentWidth() {
		return this.activeWidths.getAt((byte) 1);
	}

	private void setCurrentWidth(int value) {
		this.activeWidths.setAt((byte) 1, value);
	}

	byte getLanguage() {
		return this.currentLanguage;
	}

	void setLanguage(byte value) {
		this.currentLanguage = value;
	}
	
	protected Dictionary<Integer, TrieNode> getTrieNodes() {
		return this.trieNodes;
	}
	
	Dictionary<Integer, String> getExceptionWords() {
		return this.exceptionWords;
	}
	
	Dictionary<Integer, NodeList<Byte>> getExceptionHyphens() {
		return this.exceptionHyphens;
	}
	
	int getExceptionCount() {
		return this.exceptionCount;
	}
	
	void setExceptionCount(int value) {
		this.exceptionCount = value;
	}
	
	protected int getRootNext() {
		return this.trieNodes.get(0).child;
	}
	
	protected void setRootNext(int value) {
		this.trieNodes.get(0).child = value;
	}
	
	protected Dictionary<Integer, Integer> getLineWidths() {
		return this.trieLinks;
	}
	
	protected Dictionary<Byte, Integer> getLineWidthsAlt() {
		return this.trieFirst;
	}
	
	protected int getTrieLength() {
		return this.trieLength;
	}
	
	protected void setTrieLength(int value) {
		this.trieLength = value;
	}
	
	protected boolean isLoadingPatterns() {
		return this.patternsLoaded;
	}

	/**
	 * Tries passes until some chain of breaks reaches the end of the list, then packs the lines.
	 * The key of list encodes the language and minimum letter counts for the hyphenation pass;
	 * mode supplies prevGraf and receives the lines.
	 */
	void breakParagraph(KeyValuePair<Integer, NodeList<MathNode>> list, ListState mode, boolean endParagraph) {
		final NodeList<MathNode> nodes = list.getValue();
		// The cast requires the last node of the list to be a DelimitedNode.
		setCurrentNode((DelimitedNode) nodes.get(nodes.size() - 1));
		int encodedLine = list.getKey().intValue();
		// Unpacks the key, e.g. 2*4194304 + 3*65536 + 5 = 8585221 gives packedLow 5, lineNo 3 and
		// fitClass 2, later used as language, left minimum and right minimum.
		this.packedLow = (byte) (encodedLine % 65536);
		this.fitClass = encodedLine / 4194304;
		this.lineNo = encodedLine / 65536 % 64;
		this.checkPatternsAccepted = true;
		// Infinite shrink in leftskip or rightskip is made finite before the values are read
		// below.
		appendGlue(params.getLeftSkip(), GlueKind.LEFTSKIP);
		appendGlue(params.getRightSkip(), GlueKind.RIGHTSKIP);
		GlueSpec left = params.getLeftSkip();
		GlueSpec right = params.getRightSkip();
		curWidths = this.newTrieRoot();
		this.curWidths.setAt((byte) 1, left.width + right.width);
		// Stretch goes into the slot of its order; right stretch is added, so equal orders sum
		// instead of overwriting.
		this.curWidths.setAt((byte) (2 + left.stretch.order), left.stretch.value);
		this.curWidths.setAt((byte) (2 + right.stretch.order),
				this.curWidths.getAt((byte) (2 + right.stretch.order)) + right.stretch.value);
		this.curWidths.setAt((byte) 6, left.shrink.value + right.shrink.value);
		initParagraph();
		this.bestTotal = AWFUL_BAD;
		this.bestWidths = new int[] { AWFUL_BAD, AWFUL_BAD, AWFUL_BAD, AWFUL_BAD };
		initLineWidths();
		// A negative pretolerance skips the first pass and starts straight at the hyphenating pass
		// with tolerance.
		this.lineAdjustment = this.params.getPretolerance();
		if (this.lineAdjustment >= 0) {
			if (this.params.isShowing() && this.params.getTracingParagraphs() > 0) {
				params.clearSelectorState();
				params.getPrinter().printStringWithBreak("@firstpass");
			}
			retryPass = false;
			emergencyAllowed = false;
		} else {
			lineAdjustment = params.getTolerance();
			retryPass = true;
			// Without emergency stretch there is no third pass, so the second pass is already
			// final.
			emergencyAllowed = params.getEmergencyStretch() <= 0;
			if (params.isShowing() && params.getTracingParagraphs() > 0)
				params.clearSelectorState();
		}

		int bestIndex = 0;
		while (true) {
			if (lineAdjustment > 10000)
				lineAdjustment = 10000;
			if (retryPass) {
				// The packed trie is built once on first need; buildTrie clears patternsLoaded so
				// later passes skip it.
				if (params.isInitFormat() && patternsLoaded)
					buildTrie();
				currentLanguage = this.packedLow;
				hyphenMinLeft = this.fitClass;
				hyphenMinRight = this.lineNo;
				updateHyphenIndex();
			}
			// The paragraph start acts as an unhyphenated break of decent fitness (class 2) whose
			// next line is prevGraf + 1.
			ActiveNode firstNode = new ActiveNode(HyphenationType.Unhyphenated, 2, mode.prevGraf + 1);
			activeList.insertItem(0, firstNode);
			this.setupActiveNode(firstNode);
			activeWidths = this.curWidths.copy();

			lastBreakpoint = null;
			this.lastPrinted = -1;
			this.breakpointCount = 0;
			params.getPrinter().setCurFontNum(0);

			this.nodeIndex = 0;
			boolean firstSegment = true;

			int id = this.nodeIndex;

			// Stops at the end of the list or when every active node has been deactivated, leaving
			// only the sentinel.
			while (this.nodeIndex < nodes.size() && activeList.get(0) != SENTINEL) {
				MathNode node = nodes.get(this.nodeIndex);
				boolean nextFlag = false;
				switch (node.getType()) {
				case 0:
				case 1:
				case 2:
					// Box-like node types add their depth field to the natural width; they are not
					// breakpoints.
					setCurrentWidth(currentWidth() + ((BoxNode) node).depth);
					break;
				// These node types contribute no width and no breakpoint.
				case 3:
				case 4:
				case 5:
					break;
				case 6: {
					LigatureNode lig = (LigatureNode) node;
					int fam = lig.charNode.font;
					byte ch = params.getFonts().getFont(fam).getMetrics().getCharInfo((long) lig.charNode.character)
							.getWidthIndex();
					setCurrentWidth(currentWidth() + params.getFonts().getFont(fam).getMetrics().getWidth(ch));
					break;
				}
				case 7: {
					DiscretionaryNode dn = (DiscretionaryNode) node;
					NodeList<MathNode> preNodes = dn.preBreak;
					discWidth = 0;
					int m = 0;
					// An empty pre-break gives a break with exHyphenPenalty; otherwise the
					// pre-break width counts only while this break is tried, then is removed
					// again.
					if (preNodes.size() == 0) {
						computeBreaks(nodes, params.getExHyphenPenalty(), 1);
					} else {
						do {
							MathNode p = preNodes.get(m);
							switch (p.getType()) {
							case 0:
							case 1:
							case 2:
								discWidth += ((BoxNode) p).depth;
								break;
							case 6: {
								LigatureNode lig = (LigatureNode) p;
								int fam = lig.charNode.font;
								byte ch = params.getFonts().getFont(fam).getMetrics()
										.getCharInfo((long) lig.charNode.character).getWidthIndex();
								discWidth += params.getFonts().getFont(fam).getMetrics().getWidth(ch);
								break;
							}
							case 11:
								discWidth += ((KernNode) p).width;
								break;
							case 100: {
								CharRef ch1 = (CharRef) p;
								int fam = ch1.font;
								byte ch = params.getFonts().getFont(fam).getMetrics()
										.getCharInfo(ArrayFactory.toLong(Character.valueOf(ch1.character), 4))
										.getWidthIndex();
								discWidth += params.getFonts().getFont(fam).getMetrics().getWidth(ch);
								break;
							}
							default:
								params.throwInternalError("disc3");
								break;
							}
							++m;
						} while (m < preNodes.size());
						setCurrentWidth(currentWidth() + discWidth);
						computeBreaks(nodes, params.getHyphenPenalty(), 1);
						setCurrentWidth(currentWidth() - discWidth);
					}
					// The replaced nodes after the discretionary count as unbroken text; nodeIndex
					// jumps past them and nextFlag skips the normal step, leaving id at the
					// discretionary.
					int n = dn.replaceCount;
					m = this.nodeIndex + 1;
					while (n > 0) {
						MathNode p = nodes.get(m);
						switch (p.getType()) {
						case 0:
						case 1:
						case 2:
							setCurrentWidth(currentWidth() + ((BoxNode) p).depth);
							break;
						case 6: {
							LigatureNode lig = (LigatureNode) p;
							int fam = lig.charNode.font;
							byte ch = params.getFonts().getFont(fam).getMetrics()
									.getCharInfo((long) lig.charNode.character).getWidthIndex();
							setCurrentWidth(currentWidth() + params.getFonts().getFont(fam).getMetrics().getWidth(ch));
							break;
						}
						case 11:
							setCurrentWidth(currentWidth() + ((KernNode) p).width);
							break;
						case 100: {
							CharRef ch1 = (CharRef) p;
							int fam = ch1.font;
							byte ch = params.getFonts().getFont(fam).getMetrics().getCharInfo((long) ch1.character)
									.getWidthIndex();
							setCurrentWidth(currentWidth() + params.getFonts().getFont(fam).getMetrics().getWidth(ch));
							break;
						}
						default:
							params.throwInternalError("disc4");
							break;
						}
						--n;
						++m;
					}
					id = this.nodeIndex;
					this.nodeIndex = m;
					nextFlag = true;
					break;
				}
				case 8: {
					ClearableNode cn = (ClearableNode) node;
					if (cn.getKind() != 4)
						break;
					SetLanguageNode sn = (SetLanguageNode) cn;
					// A language node switches the language and minima used for hyphenating later
					// words.
					currentLanguage = sn.getLanguage();
					hyphenMinLeft = sn.getLeftHyphenMin();
					hyphenMinRight = sn.getRightHyphenMin();
					this.updateHyphenIndex();
					break;
				}
				case 9: {
					MathSwitch mn = (MathSwitch) nodes.get(this.nodeIndex);
					// readSwitchState sets firstSegment true only for a switch with state 1; glue
					// breaks and hyphenation only happen while it is true.
					boolean[] isLeft = new boolean[] { firstSegment };
					this.readSwitchState(mn, isLeft);
					firstSegment = isLeft[0];
					this.addKernLike(nodes, mn, firstSegment);
					break;
				}
				case 10: {
					// Glue is a legal break only when the previous node (id) is a character,
					// precedesBreak says so, or is a kern of subtype other than 1.
					if (firstSegment && (nodes.get(id) instanceof CharRef
							|| nodes.get(id).precedesBreak()
							|| nodes.get(id) instanceof KernNode && ((KernNode) nodes.get(id)).subtype != 1)) {
						computeBreaks(nodes, 0, 0);
					}
					// The glue is added after the break test, so a line ending here excludes it.
					adjustGlue((DelimitedNode) node);
					activeWidths.addGlue(((DelimitedNode) node).glue);
					if (!retryPass || !firstSegment)
						break;
					// Look for the first letter of a word that may be hyphenated
					int lastNodeIndex = this.nodeIndex;
					// Prefix scan: g = -1 skips the node, 1 gives up, 0 means a character was
					// found and is tested by canBreakAt.
					int k = lastNodeIndex + 1;
					char ch0 = '\0';
					if (k >= nodes.size())
						break;
					int g;
					while (true) {
						g = 0;
						switch (nodes.get(k).getType()) {
						case 6: {
							LigatureNode lig = (LigatureNode) nodes.get(k);
							if (lig.wordChars.size() == 0) {
								g = -1;
								break;
							}
							ch0 = lig.wordChars.get(0).character;
							hyphenCode = lig.wordChars.get(0).font;
							break;
						}
						case 8:
							updateLanguage((ClearableNode) nodes.get(k));
							g = -1;
							break;
						case 11:
							g = ((KernNode) nodes.get(k)).subtype == 0 ? -1 : 1;
							break;
						case 100: {
							CharRef ch1 = (CharRef) nodes.get(k);
							ch0 = ch1.character;
							hyphenCode = ch1.font;
							break;
						}
						default:
							g = classifyPrefixNode(nodes.get(k));
							break;
						}
						if (g == 1)
							break;
						int[] category = new int[] { g };
						// canBreakAt false (lowercase code 0) skips the character; category 1
						// rejects the word, category 2 starts it.
						if (g == 0 && this.canBreakAt(ch0, category)) {
							g = category[0];
							break;
						}
						int unusedCategory = category[0];
						lastNodeIndex = k;
						k++;
					}

					if (g == 1)
						break;
					// The value the font reports through getWidth serves as the hyphen character;
					// outside 0..255 the word is left alone.
					hyphenLetter = params.getFonts().getFont(this.hyphenCode).getWidth();
					if (hyphenLetter < 0 || hyphenLetter > 255)
						break;
					// hyphenStart is the node just before the word's first letter node.
					hyphenStart = lastNodeIndex;
					// Letters are capped at 63, so larger combined minima can never be met.
					if (hyphenMinLeft + this.hyphenMinRight > 63)
						break;
					this.wordLen = 0;
					// Collect the letters of the word
					while (true) {
						// state 3 ends the word; a ligature or character in another font ends it
						// too.
						int state = 0;
						switch (nodes.get(k).getType()) {
						case 6: {
							LigatureNode lig = (LigatureNode) nodes.get(k);
							if (lig.charNode.font != hyphenCode) {
								state = 3;
								break;
							}
							// Letters go into a local count first, so a ligature cut off by a
							// non-letter adds none of its letters to the word.
							byte newLen = this.wordLen;
							if (lig.wordChars.size() > 0)
								nextChar = lig.wordChars.get(0).character;
							for (int i = 0; i < lig.wordChars.size(); i++) {
								char c = lig.wordChars.get(i).character;
								int[] categoryRef = new int[] { state };
								if (checkPatternChar(c, newLen, categoryRef)) {
									state = categoryRef[0];
									break;
								}
								state = categoryRef[0];
								newLen++;
								wordChars[newLen & 0xff] = c;
								this.setPatternIndex(newLen, c);
							}
							if (state == 3)
								break;
							hyphenEnd = k;
							this.wordLen = newLen;
							// After a whole ligature, nextChar is the font's boundary character if
							// the subtype is odd, otherwise 256 meaning none.
							this.nextChar = FixedMath.isOdd(lig.subtype)
									? params.getFonts().getFont(hyphenCode).getMetrics().getBoundaryChar() : '\u0100';
							break;
						}
						case 11:
							// A subtype-0 kern stays inside the word scan and makes the boundary
							// character follow the word.
							if (((KernNode) nodes.get(k)).subtype == 0) {
								hyphenEnd = k;
								this.nextChar = params.getFonts().getFont(hyphenCode).getMetrics().getBoundaryChar();
							} else
								state = 3;
							break;
						case 100: {
							CharRef ch2 = (CharRef) nodes.get(k);
							if (ch2.font != hyphenCode) {
								state = 3;
								break;
							}
							// nextChar is set before the check, so a character that ends the word
							// is kept as the one following it.
							this.nextChar = ch2.character;
							char letter = this.nextChar;
							int[] categoryRef2 = new int[] { 0 };
							if (checkPatternChar(letter, this.wordLen, categoryRef2)) {
								state = categoryRef2[0];
								break;
							}
							state = categoryRef2[0];
							hyphenEnd = k;
							this.wordLen++;
							wordChars[this.wordLen & 0xff] = letter;
							setPatternIndex(this.wordLen, letter);
							this.nextChar = '\u0100';
							break;
						}
						default:
							state = 3;
							break;
						}
						if (state == 3) {
							// Words shorter than hyphenMinLeft + hyphenMinRight are not
							// hyphenated.
							if ((wordLen & 0xff) < hyphenMinLeft + hyphenMinRight)
								break;
							// Check that the nodes following the word permit hyphenation
							while (true) {
								int next = 0;
								switch (nodes.get(k).getType()) {
								case 3:
								case 4:
								case 5:
								case 8:
								case 10:
								case 12:
									next = 4;
									break;
								case 6:
								case 100:
									break;
								case 11:
									if (((KernNode) nodes.get(k)).subtype != 0)
										next = 4;
									break;
								default:
									next = classifySuffixNode(nodes.get(k));
									break;
								}
								if (next != 0) {
									if (next == 1)
										break;
									skipDiscards(nodes);
									break;
								}
								k++;
							}
							break;
						}
						k++;
					}
					break;
				}
				case 11: {
					KernNode kn = (KernNode) node;
					// Subtype-1 kerns are breakpoints when glue follows; other kerns just add
					// width.
					if (kn.subtype == 1) {
						addKernLike(nodes, kn, firstSegment);
						break;
					}
					setCurrentWidth(currentWidth() + kn.width);
					break;
				}
				case 12: {
					PenaltyNode pn = (PenaltyNode) nodes.get(this.nodeIndex);
					this.computeBreaks(nodes, pn.penalty, 0);
					break;
				}
				// Adds a whole run of characters; the run must be followed by a non-character
				// node, which the list's final DelimitedNode ensures.
				case 100:
					id = this.nodeIndex;
					do {
						CharRef chRef = (CharRef) node;
						int fam1 = chRef.font;
						byte ch3 = params.getFonts().getFont(fam1).getMetrics().getCharInfo((long) chRef.character)
								.getWidthIndex();
						setCurrentWidth(currentWidth() + params.getFonts().getFont(fam1).getMetrics().getWidth(ch3));
						this.nodeIndex++;
						node = nodes.get(this.nodeIndex);
					} while (node instanceof CharRef);

					// Steps back so the common increment lands on the first non-character node.
					this.nodeIndex--;
					break;
				default:
					params.throwInternalError("paragraph");
					break;
				}

				if (nextFlag)
					continue;
				// id keeps the previous node for the glue break test.
				id = this.nodeIndex;
				this.nodeIndex++;
			}

			tryFinish: {
				if (this.nodeIndex >= nodes.size()) {
					// The end of the list is a forced break; when it is tried, nodeIndex is past
					// the list so the discretionary handling in computeBreaks is skipped.
					computeBreaks(nodes, -10000, 1);
					// Anything besides the sentinel means some chain of breaks reached the end.
					if (activeList.get(0) != SENTINEL) {
						// Find the active node with the fewest demerits
						int j = 0;
						int bestDemerits = AWFUL_BAD;
						// Keeps the lowest totalDemerits; on a tie the earlier node wins.
						do {
							// as yields null for delta entries, which are skipped.
							ActiveNode a = ArrayFactory.as(activeList.get(j), ActiveNode.class);
							if (a != null && a.totalDemerits < bestDemerits) {
								bestDemerits = a.totalDemerits;
								bestIndex = j;
								j++;
							} else {
								j++;
							}
						} while (activeList.get(j) != SENTINEL);

						int bestLine = ((ActiveNode) activeList.get(bestIndex)).lineNumber;
						// Picks the node whose line count differs from the best by the amount
						// closest to looseness, toward its sign, e.g. looseness 1 with best at 10
						// lines prefers an 11-line node; ties go by demerits.
						if (params.getLooseness() != 0) {
							// Find the best active node for the desired looseness
							int n = 0;
							int actualLooseness = 0;
							do {
								ActiveNode a = ArrayFactory.as(activeList.get(n), ActiveNode.class);
								if (a == null) {
									n++;
								} else {
									int delta = a.lineNumber - bestLine;
									if (delta < actualLooseness && params.getLooseness() <= delta
											|| delta > actualLooseness && params.getLooseness() >= delta) {
										bestIndex = n;
										actualLooseness = delta;
										bestDemerits = a.totalDemerits;
									} else if (delta == actualLooseness && a.totalDemerits < bestDemerits) {
										bestIndex = n;
										bestDemerits = a.totalDemerits;
									}
									n++;
								}
							} while (activeList.get(n) != SENTINEL);
							bestLine = ((ActiveNode) activeList.get(bestIndex)).lineNumber;
							// If the requested looseness was not reached and this is not the final
							// pass, another pass is run.
							if (actualLooseness != params.getLooseness() && !emergencyAllowed)
								break tryFinish;
						}

						if (params.isShowing() && params.getTracingParagraphs() > 0) {
							params.endDiagnostic(true);
							params.beginError();
						}
						// breakLines consumes nodes and the Breakpoint chain, so the pending state
						// is released only afterwards.
						adjustLastLine((ActiveNode) activeList.get(bestIndex));
						breakLines(mode, nodes, endParagraph, bestLine, bestIndex);
						clearPending();
						return;
					}
				}
			}

			// A failed pass releases all active nodes and breakpoints before the next pass
			// rebuilds them.
			clearPending();
			if (!retryPass) {
				if (params.isShowing() && params.getTracingParagraphs() > 0)
					params.getPrinter().printStringWithBreak("@secondpass");
				this.lineAdjustment = params.getTolerance();
				retryPass = true;
				this.emergencyAllowed = params.getEmergencyStretch() <= 0;
			} else {
				if (params.isShowing() && params.getTracingParagraphs() > 0)
					params.getPrinter().printStringWithBreak("@emergencypass");
				// The emergency pass adds emergencyStretch to the finite stretch of every line.
				curWidths.setAt((byte) 2, curWidths.getAt((byte) 2) + params.getEmergencyStretch());
				emergencyAllowed = true;
			}
		}
	}
	
	protected void readSwitchState(MathSwitch ms, boolean[] isLeft) {
		isLeft[0] = ms.state == 1;
	}
	
	/**
	 * Returns false for a non-letter (lowercase code 0); category 1 rejects an uppercase start
	 * when ucHyph is not positive, category 2 accepts the letter.
	 */
	protected boolean canBreakAt(int ch, int[] category) {
		final int n = params.getLcCode(ch);
		if (n == 0)
			return false;
		if (n != ch && params.getUcHyph() <= 0) {
			category[0] = 1;
			return true;
		} else {
			category[0] = 2;
			return true;
		}		
	}
	
	/**
	 * Returns false to keep the letter; a non-letter or a word already at 63 letters ends the word
	 * with category 3.
	 */
	protected boolean checkPatternChar(int ch, byte j, int[] category) {
		if (params.getLcCode(ch) != 0 && j != 0x3f)
			return false;
		category[0] = 3;
		return true;
	}
	
	/**
	 * set_lc_code: the code of character c in hyphenation; TeX's lc code (e-TeX takes the stored
	 * hyphenation codes of the language when there are any).
	 */
	int getHyphCode(int c) {
		return params.getLcCode(c);
	}

	protected void setPatternIndex(byte index, int patternIndex) {
		// Stores the lowercase code of the letter for pattern and exception lookup.
		hyphenLetters[index & 0xff] =  (char) params.getLcCode(patternIndex);
	}

	/**
	 * Disposes every entry before the sentinel, then walks the link chain so every Breakpoint made
	 * in this pass is cleared.
	 */
	private void clearPending() {
		while (activeList.get(0) != SENTINEL) {
			ArrayFactory.as(activeList.get(0), Disposable.class).dispose();
			activeList.removeAt(0);
		}

		while (lastBreakpoint != null) {
			Breakpoint bp = lastBreakpoint.link;
			lastBreakpoint.clear();
			lastBreakpoint = bp;
		}
	}

	private void adjustGlue(DelimitedNode node) {
		GlueSpec g = node.glue;
		// Only glue with nonzero shrink of an infinite order is replaced, on the node itself.
		if (g.shrink.order != 0 && g.shrink.value != 0) {
			node.glue = finiteGlue(g);
		}
	}

	private void appendGlue(GlueSpec g, GlueKind type) 
	{
		// Same test as adjustGlue, but the finite copy replaces the engine's glue parameter.
		if (g.shrink.order != 0 && g.shrink.value != 0) {
			params.setGlueParam(type, finiteGlue(g));
		}
	}

	/**
	 * Reports the error at most once per paragraph and returns a copy whose shrink keeps its value
	 * with order 0.
	 */
	private GlueSpec finiteGlue(GlueSpec g) {
		if (this.checkPatternsAccepted) {
			this.checkPatternsAccepted = false;
			if (params.isShowing() && params.getTracingParagraphs() > 0) {
				params.endDiagnostic(true);
			}
			params.printErrorHeader("Infinite glue shrinkage found in a paragraph");
			params.addHelpLine("The paragraph just ended includes some glue that has", true)
					.errorWithHelp("infinite shrinkability, e.g., `\\hskip 0 pt minus 1fil'.")
					.errorWithHelp("Such glue doesn't belong there---it allows a paragraph")
					.errorWithHelp("of any length to fit on one line. But it`s safe to proceed,")
					.errorWithHelp("since the offensive shrinkability has been made finite.");
			params.reportError();
			if (params.isShowing() && params.getTracingParagraphs() > 0) {
				params.clearSelectorState();
			}
		}
		g = new GlueSpec(g.width, g.stretch.value, g.stretch.order, g.shrink.value, 0);
		return g;
	}
	
	/**
	 * Tries a break at nodeIndex with penalty curP against each active node in order. It records
	 * the best total per fitness class, turns those into new active nodes when a new line number
	 * begins, and deactivates nodes that can no longer give an acceptable line. breakType 1 marks
	 * a hyphenated break.
	 */
	private void computeBreaks(NodeList<MathNode> nodes, int curP, int breakType) {
		int fit = 0;
		int lineWidth = 0;
		// A penalty of 10000 or more forbids the break; -10000 or less is clamped and forces it.
		if (Math.abs(curP) >= 10000) {
			if (curP > 0) {
				advanceDiscards(nodes);
				return;
			} else {
				curP = -10000;
			}
		}
		boolean nodeCleared = true;
		// prevR = -1 means the position before the head of activeList.
		int prevR = -1;
		int prevPrevR = -2;
		int oldL = 0;
		
		passWidths = this.activeWidths.copy();
		while (true) {
			int r = prevR + 1;
			// Passing a delta keeps passWidths measured from the next active node to the current
			// position.
			if (activeList.get(r) instanceof BoxSizeVector) {
				passWidths.add((BoxSizeVector) activeList.get(r));
				prevPrevR = prevR;
				prevR = r;
				continue;
			}
			int curLine = ((ActiveNode) activeList.get(r)).lineNumber;
			if (curLine > oldL) {
				// Candidates for the previous line number become active nodes before a node with a
				// higher line number is examined; past lineLimit this happens only at the
				// sentinel.
				if (bestTotal < AWFUL_BAD && (oldL != lineLimit || activeList.get(r) == SENTINEL)) {
					if (nodeCleared) {
						// Compute the widths that would remain after a break here
						nodeCleared = false;
						tempWidths = curWidths.copy();
						int j = this.nodeIndex;
						// A discretionary break removes its replaced nodes, adds its post-break
						// material and adds discWidth back, since breakParagraph put discWidth
						// into activeWidths while this break is tried.
						if (breakType > 0 && this.nodeIndex < nodes.size()) {
							DiscretionaryNode dn = (DiscretionaryNode) nodes.get(this.nodeIndex);
							int m = dn.replaceCount;
							int p = this.nodeIndex;
							while (m > 0) {
								--m;
								p++;
								MathNode q = nodes.get(p);
								if (q instanceof CharRef) {
									CharRef qr = (CharRef) q;
									byte ch = params.getFonts().getFont(qr.font).getMetrics()
											.getCharInfo((long) qr.character).getWidthIndex();
									tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1)
											- params.getFonts().getFont(qr.font).getMetrics().getWidth(ch));
									continue;
								}
								switch (q.getType()) {
								case 0:
								case 1:
								case 2:
									tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1) - ((BoxNode) q).depth);
									continue;
								case 6: {
									LigatureNode qr = (LigatureNode) q;
									byte ch = params.getFonts().getFont(qr.charNode.font).getMetrics()
											.getCharInfo((long) qr.charNode.character).getWidthIndex();
									tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1)
											- params.getFonts().getFont(qr.charNode.font).getMetrics().getWidth(ch));
									continue;
								}
								case 11:
									tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1) - ((KernNode) q).width);
									continue;
								default:
									params.throwInternalError("disc1");
									continue;
								}
							}

							for (j = 0; j < dn.postBreak.size(); j++) {
								if (dn.postBreak.get(j) instanceof CharRef) {
									CharRef cr = (CharRef) dn.postBreak.get(j);
									byte ch = params.getFonts().getFont(cr.font).getMetrics()
											.getCharInfo((long) cr.character).getWidthIndex();
									tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1)
											+ params.getFonts().getFont(cr.font).getMetrics().getWidth(ch));
								} else {
									switch (dn.postBreak.get(j).getType()) {
									case 0:
									case 1:
									case 2:
										tempWidths.setAt((byte) 1,
												tempWidths.getAt((byte) 1) + ((BoxNode) dn.postBreak.get(j)).depth);
										break;
									case 6: {
										LigatureNode qr = (LigatureNode) dn.postBreak.get(j);
										byte ch = params.getFonts().getFont(qr.charNode.font).getMetrics()
												.getCharInfo((long) qr.charNode.character).getWidthIndex();
										tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1)
												+ params.getFonts().getFont(qr.charNode.font).getMetrics().getWidth(ch));
										break;
									}
									case 11:
										tempWidths.setAt((byte) 1,
												tempWidths.getAt((byte) 1) + ((KernNode) dn.postBreak.get(j)).width);
										break;
									default:
										params.throwInternalError("disc2");
										break;
									}
								}
							}
							tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1) + discWidth);
							// With an empty post-break, discardable nodes after the replaced ones
							// are skipped at the line start; otherwise none are.
							j = dn.postBreak.size() == 0 ? p + 1 : nodes.size();
						}
						// Glue, math surround and subtype-1 kerns after the break vanish at the
						// next line start; a character or any other node stops the scan.
						for (; j < nodes.size(); j++) {
							MathNode node = nodes.get(j);
							if (node instanceof CharRef)
								break;

							boolean stop = false;
							switch (node.getType()) {
							case 9:
								tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1) - ((MathSwitch) node).surround);
								break;
							case 10:
								tempWidths.subtractGlue(((DelimitedNode) node).glue);
								break;
							case 11: {
								KernNode kn = (KernNode) node;
								if (kn.subtype != 1) {
									stop = true;
									break;
								}
								tempWidths.setAt((byte) 1, tempWidths.getAt((byte) 1) - kn.width);
								break;
							}
							case 12:
								break;
							default:
								stop = true;
								break;
							}
							if (stop)
								break;
						}
					}

					// At the head the new node's widths become activeWidths; next to a delta the
					// delta is adjusted; otherwise a new delta of tempWidths - passWidths is
					// inserted.
					if (prevR == -1)
						activeWidths = tempWidths.copy();
					else if (activeList.get(prevR) instanceof BoxSizeVector)
						((BoxSizeVector) activeList.get(prevR))
								.add(BoxSizeVector.difference(tempWidths, passWidths));
					else {
						activeList.insertItem(r, makeBreakNode());
						prevPrevR = prevR;
						prevR = r;
						r++;
					}

					// Classes within adjDemerits of the best still get active nodes; the limit
					// stops at AWFUL_BAD - 1 instead of overflowing.
					bestTotal = Math.abs(params.getAdjDemerits()) >= AWFUL_BAD - bestTotal ? AWFUL_BAD - 1
							: bestTotal + Math.abs(params.getAdjDemerits());
					for (int cls = 0; cls <= 3; cls++) {
						if (bestWidths[cls] <= bestTotal) {
							// link chains all breakpoints for clearPending, while previous points
							// to the best predecessor used by breakLines.
							Breakpoint bp = new Breakpoint();
							bp.link = lastBreakpoint;
							lastBreakpoint = bp;
							bp.position = this.nodeIndex;
							if (params.isShowing()) {
								breakpointCount++;
								bp.serial = breakpointCount;
							}
							bp.previous = bestBreakpoints[cls];
							// The new node's line number is one more than the line that ends here,
							// the number of the line it starts.
							ActiveNode a = new ActiveNode(breakType, cls, bestLineNos[cls] + 1, bp, bestWidths[cls]);
							activeList.insertItem(r, a);
							this.storeFitInfo(a, cls);
							prevR = r;
							r++;
							if (params.isShowing() && params.getTracingParagraphs() > 0) {
								params.getPrinter().printStringWithBreak("@@").printInt(lastBreakpoint.serial)
										.printRawString(": line ").printInt(a.lineNumber - 1).printCharCode('.').printInt(cls);
								if (breakType == HyphenationType.Hyphenated)
									params.getPrinter().printCharCode('-');
								params.getPrinter().printRawString(" t=").printInt(a.totalDemerits);
								printBreakInfo(a, this.nodeIndex >= nodes.size());
								params.getPrinter().printRawString(" -> ").printRawString("@@");
								if (lastBreakpoint.previous == null)
									params.getPrinter().printCharCode('0');
								else
									params.getPrinter().printInt(lastBreakpoint.previous.serial);
							}
						}
						bestWidths[cls] = AWFUL_BAD;
					}

					bestTotal = AWFUL_BAD;
					// A delta back from tempWidths to passWidths separates the new nodes from the
					// remaining ones, except before the sentinel.
					if (activeList.get(r) != SENTINEL) {
						activeList.insertItem(r, makeNoBreakNode());
						prevPrevR = prevR;
						prevR = r;
						r++;
					}
				}
				if (activeList.get(r) == SENTINEL) {
					advanceDiscards(nodes);
					return;
				}
				// Beyond lineLimit oldL becomes 65534, so all later nodes share one width and no
				// further flush happens until the sentinel.
				if (curLine > lineLimit) {
					lineWidth = rightWidth;
					oldL = 65534;
				} else {
					oldL = curLine;
					if (curLine > shapeLines) {
						lineWidth = rightWidth;
					} else {
						// par shape values are indexed from 0, so line n uses entry n - 1.
						lineWidth = params.getParShape() == null ? leftWidth
								: params.getParShape().getValues().get(curLine - 1).intValue();
					}
				}
			}

			// Compute the badness of a line from r to the current position
			boolean staysActive = false;
			int b = 0;
			boolean desperate = false;
			int shortfall = lineWidth - passWidths.getAt((byte) 1);
			int glue = 0;
			boolean lastLineFitted = false;
			// Badness from stretch: above 99 is class 0, 13 to 99 class 1, up to 12 class 2; past
			// fixed bounds on shortfall and stretch, badness is set to 10000 without scaleFactor.
			if (shortfall > 0) {
				if (passWidths.getAt((byte) 3) == 0 && passWidths.getAt((byte) 4) == 0
						&& passWidths.getAt((byte) 5) == 0) {
					boolean veryLoose = false;
					if (shortfall > 7230584 && passWidths.getAt((byte) 2) < 1663497) {
						b = 10000;
						fit = 0;
						veryLoose = true;
					}
					if (!veryLoose) {
						b = FixedMath.scaleFactor(shortfall, passWidths.getAt((byte) 2));
						if (b > 12) {
							fit = b > 99 ? 0 : 1;
						} else {
							fit = 2;
						}
					}
				} else {
					// With infinite stretch present checkFlagsBreak decides; if it reports no fit,
					// badness is 0 and the class is decent.
					int[] badnessRef = new int[] { 0 };
					int[] fitRef = new int[] { fit };
					int[] glueRef = new int[] { 0 };
					int[] shortfallRef = new int[] { shortfall };
					lastLineFitted = checkFlagsBreak(this.nodeIndex >= nodes.size(),
							(ActiveNode) activeList.get(r), badnessRef, fitRef, glueRef, shortfallRef);
					b = badnessRef[0];
					fit = fitRef[0];
					glue = glueRef[0];
					shortfall = shortfallRef[0];
					if (!lastLineFitted) {
						b = 0;
						fit = 2;
					}
				}
			} else {
				// Shrink short of the overflow gives badness 10001, an overfull line; tight lines
				// above 12 are class 3.
				b = -shortfall > passWidths.getAt((byte) 6) ? 10001
						: FixedMath.scaleFactor(-shortfall, passWidths.getAt((byte) 6));
				fit = b > 12 ? 3 : 2;
			}
			if (!lastLineFitted) {
				int[] glueRef = new int[] { glue };
				int[] shortfallRef = new int[] { shortfall };
				adjustShortfall(this.nodeIndex >= nodes.size(), glueRef, shortfallRef);
				glue = glueRef[0];
				shortfall = shortfallRef[0];
			}

			boolean deactivate = false;
			// A feasible line above tolerance leaves the node active without a candidate; at or
			// below tolerance it gives a candidate and stays active.
			if (b <= 10000 && curP != -10000) {
				prevR = r;
				if (b > lineAdjustment)
					continue;
				staysActive = true;
			} else {
				// An overfull or forced break deactivates the node unless this is the final pass,
				// nothing else has been found and the node is the only one left, which allows a
				// desperate break.
				if (emergencyAllowed && bestTotal == AWFUL_BAD && activeList.get(r + 1) == SENTINEL
						&& prevR == -1) {
					desperate = true;
				} else if (b > lineAdjustment) {
					deactivate = true;
				}
				if (!deactivate)
					staysActive = false;
			}

			if (!deactivate) {
				int t = 0;
				if (!desperate) {
					// Demerits are (linePenalty + b)^2, capped at 10^8, plus p^2 for positive and
					// minus p^2 for negative penalties, e.g. 10, 20 and 50 give 900 + 2500 = 3400.
					int v = params.getLinePenalty() + b;
					t = Math.abs(v) >= 10000 ? 100000000 : v * v;
					if (curP != 0) {
						if (curP > 0)
							t = t + curP * curP;
						else if (curP > -10000)
							t = t - curP * curP;
					}
					ActiveNode a = (ActiveNode) activeList.get(r);
					// Two hyphenated breaks in a row add doubleHyphenDemerits, or
					// finalHyphenDemerits at the paragraph end.
					if (breakType == HyphenationType.Hyphenated && a.kind == HyphenationType.Hyphenated)
						t += this.nodeIndex < nodes.size() ? params.getDoubleHyphenDemerits()
								: params.getFinalHyphenDemerits();
					// Fitness classes more than one apart add adjDemerits.
					if (Math.abs(fit - a.fitness) > 1)
						t = t + params.getAdjDemerits();
				}

				if (params.isShowing() && params.getTracingParagraphs() > 0)
					printTrace(nodes, r, b, curP, desperate, t);

				int total = t + ((ActiveNode) activeList.get(r)).totalDemerits;
				// An equal total replaces the earlier candidate, so later active nodes win ties.
				if (total <= bestWidths[fit]) {
					bestWidths[fit] = total;
					bestBreakpoints[fit] = ((ActiveNode) activeList.get(r)).breakNode;
					bestLineNos[fit] = curLine;
					setBestNode(fit, glue, shortfall);
					if (total < bestTotal)
						bestTotal = total;
				}
				if (staysActive)
					continue;
			}

			// Deactivate node r
			activeList.removeAt(r);
			// Removing the head folds a following delta into activeWidths and resets passWidths to
			// match.
			if (prevR == -1) {
				if (activeList.get(0) instanceof BoxSizeVector) {
					activeWidths.add((BoxSizeVector) activeList.get(0));
					passWidths = activeWidths.copy();
					activeList.removeAt(0);
				}
				continue;
			}
			if (activeList.get(prevR) instanceof BoxSizeVector) {
				int next = prevR + 1;
				// A delta left just before the sentinel is dropped and its effect removed from
				// passWidths.
				if (activeList.get(next) == SENTINEL) {
					passWidths.subtractVector((BoxSizeVector) activeList.get(prevR));
					activeList.removeAt(prevR);
					prevR = prevPrevR;
					continue;
				}
				// Two adjacent deltas are merged into one.
				if (activeList.get(next) instanceof BoxSizeVector) {
					passWidths.add((BoxSizeVector) activeList.get(next));
					((BoxSizeVector) activeList.get(prevR)).add((BoxSizeVector) activeList.get(next));
					activeList.removeAt(next);
				}
			}
		}
	}
	
	/**
	 * When tracing has printed up to the current discretionary, lastPrinted moves past its
	 * replaced nodes so they are not printed again.
	 */
	private void advanceDiscards(NodeList<MathNode> nodes) {
		if (nodeIndex == lastPrinted && nodeIndex < nodes.size()
				&& nodes.get(nodeIndex).getType() == 7) {
			int renderLen = ((DiscretionaryNode) nodes.get(this.nodeIndex)).replaceCount;
			while (renderLen > 0) {
				--renderLen;
				lastPrinted = lastPrinted + 1;
			}
		} 
	}

	private BoxSizeVector makeBreakNode() {
		return BoxSizeVector.difference(tempWidths, passWidths);
	}

	private BoxSizeVector makeNoBreakNode() {
		return BoxSizeVector.difference(passWidths, tempWidths);
	}
	
	private void initLineWidths() {
		PairList hangArr = params.getParShape();
		if (hangArr == null) {
			if (params.getHangIndent() == 0) {
				this.shapeLines = 0;
				this.rightWidth = params.getHsize();
				rightIndent = 0;
			} else {
				this.shapeLines = Math.abs(params.getHangAfter());
				if (params.getHangAfter() < 0) {
					leftWidth = params.getHsize() - Math.abs(params.getHangIndent());
					// A negative hang indent narrows lines from the right, so their shift stays 0.
					this.leftIndent = params.getHangIndent() >= 0 ? params.getHangIndent() : 0;
					this.rightWidth = params.getHsize();
					this.rightIndent = 0;
				} else {
					this.leftWidth = params.getHsize();
					this.leftIndent = 0;
					this.rightWidth = params.getHsize() - Math.abs(params.getHangIndent());
					this.rightIndent = params.getHangIndent() >= 0 ? params.getHangIndent() : 0;
				}
			}
		} else {
			// With par shape its last entry serves every line beyond the shape.
			this.shapeLines = hangArr.size();			
			this.rightWidth = hangArr.getValues().get(this.shapeLines - 1);
			this.rightIndent = hangArr.getFirsts().get(this.shapeLines - 1);
		}
		this.lineLimit = params.getLooseness() == 0 ? this.shapeLines
				: 65535;
	}
	
	/**
	 * Prints the nodes since the last trace once, then the break kind, predecessor serial, badness
	 * (* above 10000), penalty and demerits (* for desperate).
	 */
	private void printTrace(NodeList<MathNode> nodes, int r, int badness, int p, boolean desperate, int finalBadness) {
		if (lastPrinted != nodeIndex) {
			params.getPrinter().printStringWithBreak("");
			if (nodeIndex < nodes.size()) {
				params.getPrinter().printStringWithBreak("");
			}
			int fin = nodeIndex <= nodes.size() - 1 ? nodeIndex : nodes.size() - 1;
			for (int i = lastPrinted + 1; i <= fin; ++i) {
				params.getPrinter().printNode(nodes.get(i));
			}
			lastPrinted = nodeIndex;
		}
		
		params.getPrinter().printStringWithBreak("@");
		if (nodeIndex >= nodes.size()) {
			params.getPrinter().printEscapedString("par");
		} else if (!(nodes.get(nodeIndex) instanceof DelimitedNode)) {
			switch (nodes.get(nodeIndex).getType()) {
			case 7:
				params.getPrinter().printEscapedString("discretionary");
				break;
			case 11:
				params.getPrinter().printEscapedString("kern");
				break;
			case 12:
				params.getPrinter().printEscapedString("penalty");
				break;
			default:
				params.getPrinter().printEscapedString("math");
				break;
			}
		}
		params.getPrinter().printRawString(" via @@");
		
		Breakpoint bp = ((ActiveNode) activeList.get(r)).breakNode;
		params.getPrinter().printInt(bp == null ? 0 : bp.serial);
		params.getPrinter().printRawString(" b=");
		if (badness > 10000)
			params.getPrinter().printCharCode('*');
		else
			params.getPrinter().printInt(badness);
		
		params.getPrinter().printRawString(" p=").printInt(p).printRawString(" d=");
		if (desperate)
			params.getPrinter().printCharCode('*');
		else
			params.getPrinter().printInt(finalBadness);
	}
	
	/**
	 * Tries a break here only if glue follows and firstSegment holds, then adds the kern width or
	 * math surround.
	 */
	private void addKernLike(NodeList<MathNode> nodes, MathNode ml, boolean firstSegment) {
		MathNode nextNode = nodes.get(nodeIndex + 1);
		if (ArrayFactory.isInstance(nextNode, DelimitedNode.class) && firstSegment)
			computeBreaks(nodes, 0, 0);
		int dx = (ml instanceof KernNode ? ((KernNode) ml).width : ((MathSwitch) ml).surround);
		setCurrentWidth(currentWidth() + dx);
	}
	
	/**
	 * Packs one box per line from the front of nodes, from the first break to the chosen last one.
	 * glueRemoved tracks how far later break positions shift as nodes are removed or inserted at
	 * the front.
	 */
	private void breakLines(ListState mode, NodeList<MathNode> nodes, boolean endParagraph, int bestLine,
			int bestIndex) {
		NodeList leftL = mode.lrStack;
		Breakpoint bp = ((ActiveNode) activeList.get(bestIndex)).breakNode;
		Breakpoint lastBp = null;
		// Reverse the chain of breakpoints
		do {
			final Breakpoint next = bp;
			bp = bp.previous;
			next.setPrevious(lastBp);
			lastBp = next;
		} while (bp != null);
		int curLine = mode.prevGraf + 1;
		int glueRemoved = 0;
		do {
			int m = scanLineStart(nodes, lastBp.position, leftL) + lastBp.position;
			boolean skipBreak = false, needKern = false, foundGlue = false, foundDelim = false;
			if (m < nodes.size()) {
				switch (nodes.get(m).getType()) {
				case 7: {
					// Replaced nodes are disposed and the pre-break then post-break material
					// follows the discretionary; m moves past the pre-break so the post-break
					// starts the next line.
					DiscretionaryNode dn = (DiscretionaryNode) nodes.get(m);
					int k = dn.replaceCount;
					for (int p = 0; p < k; p++)
						nodes.get(m + 1 + p).dispose();
					if (k > 0)
						nodes.removeRange(m + 1, k);
					glueRemoved = glueRemoved + dn.replaceCount;
					dn.replaceCount = 0;
					nodes.insertRange(m + 1, dn.postBreak);
					glueRemoved = glueRemoved - dn.postBreak.size();
					// Post-break material starts the next line, so leading-node pruning is
					// skipped.
					skipBreak = dn.postBreak.size() > 0;
					dn.postBreak.clear();
					nodes.insertRange(m + 1, dn.preBreak);
					m = m + dn.preBreak.size();
					dn.preBreak.clear();
					needKern = true;
					break;
				}
				case 9: {
					MathSwitch mn = (MathSwitch) nodes.get(m);
					mn.surround = 0;
					updateLrStack(mn, leftL);
					break;
				}
				case 10: {
					DelimitedNode dn2 = (DelimitedNode) nodes.get(m);
					// Glue at the break becomes the rightskip, so no extra rightskip is inserted.
					dn2.glue = params.getRightSkip();
					dn2.subtype = GlueKind.RIGHTSKIP.getOffset() + 1;
					foundGlue = true;
					foundDelim = true;
					break;
				}
				case 11:
					((KernNode) nodes.get(m)).width = 0;
					break;
				default:
					break;
				}
			} else {
				// The final break is past the list, so the line ends at its last node.
				m = -1;
				while (m + 1 < nodes.size()) {
					m = m + 1;
				}
			}

			if (!foundDelim) {
				int[] mRef = new int[] { m };
				insertParGlue(nodes, mRef);
				m = mRef[0];
			}

			if (!foundGlue) {
				int[] mRef = new int[] { m };
				consumeGlue(nodes, mRef);
				m = mRef[0];
			}
			
			int end = m + getRightLimit(nodes, m, leftL);
			
			// Nodes 0..end form the line and leave the list.
			NodeList<MathNode> packList = new NodeList<MathNode>(nodes.getRange(0, end + 1));
			nodes.removeRange(0, end + 1);
			
			// Compares by reference, so only the shared ZERO instance suppresses the leftskip.
			if (params.getLeftSkip() != GlueSpec.ZERO) {
				packList.insertItem(0, DelimitedNode.create(params.getLeftSkip(), GlueKind.LEFTSKIP));
			}
				
			PairList arr = params.getParShape();
			int l;
			int n;

			if (curLine > shapeLines) {
				l = this.rightWidth;
				n = this.rightIndent;
			} else if (arr == null) {
				l = this.leftWidth;
				n = leftIndent;
			} else {
				l = arr.getValues().get(curLine - 1);
				n = arr.getFirsts().get(curLine - 1);
			}
			
			this.paragraph.prepareLine();
			this.currentBox = boxFactory.pack(packList, l, BoxMode.Exactly);
			this.currentBox.shift = n;
			this.paragraph.appendLine(mode);
			if (curLine + 1 != bestLine) {
				int pi = getLeftBound(curLine) + getPrePenalty(curLine, mode.prevGraf)
						+ getPostPenalty(curLine, bestLine, endParagraph);
				if (needKern)							
					pi = pi + params.getBrokenPenalty();
				if (pi != 0)
					mode.nodes.addItem(new PenaltyNode(pi));
			}

			curLine = curLine + 1;
			glueRemoved = glueRemoved + lastBp.position + 1;
			lastBp = lastBp.getPrevious();
			if (lastBp != null)
				lastBp.position = lastBp.position - glueRemoved;
			if (lastBp != null && !skipBreak) {
				// Prune unwanted nodes at the beginning of the next line
				int h = -1;
				while (true) {
					int next = h + 1;
					// Leading glue, penalties, math switches and subtype-1 kerns are disposed. The
					// scan stops at the next break position, a character, a non-discardable node
					// or any other kern.
					if (next == lastBp.position
							|| nodes.get(next) instanceof CharRef
							|| nodes.get(next).isNonDiscardable()
							|| nodes.get(next) instanceof KernNode && ((KernNode) nodes.get(next)).subtype != 1) {
						if (h >= 0) {
							for (int i = 0; i <= h; ++i) {
								nodes.get(i).dispose();
							}
							nodes.removeRange(0, h + 1);
							glueRemoved = glueRemoved + h + 1;
							lastBp.position = lastBp.position - (h + 1);
						}
						break;
					}
					if (nodes.get(next) instanceof MathSwitch)
						updateLrStack((MathSwitch) nodes.get(next), leftL);
					h = next;
				}
			}
		} while (lastBp != null);

		// Every planned line must be built and every node used.
		if (curLine != bestLine || nodes.size() != 0)
			params.throwInternalError("line breaking");
		// prevGraf becomes the number of lines the paragraph now has.
		mode.prevGraf = bestLine - 1;
		mode.lrStack = leftL;
	}
	
	protected void insertParGlue(NodeList<MathNode> nodes, int[] nodeIndex) {
		nodeIndex[0] += 1;
		nodes.add(nodeIndex[0], DelimitedNode.create(params.getRightSkip(), GlueKind.RIGHTSKIP));
	}
	
	protected int getLeftBound(int curLine) {
		return getParams().getInterLinePenalty();
	}
	
	/**
	 * Only the first line of the paragraph gets the club penalty.
	 */
	protected int getPrePenalty(int curLine, int prevGraf) {
		int pi = 0;
		if (curLine == prevGraf + 1)
			pi = getParams().getClubPenalty();
		return pi;
	}
	
	protected int getPostPenalty(int curLine, int numLines, boolean twoEnds) {
		int pi = 0;
		// Only the next-to-last line gets a widow penalty, the display variant when twoEnds is
		// true.
		if (curLine + 2 == numLines)
			if (twoEnds)
				pi = getParams().getDisplayWidowPenalty();
			else
				pi = getParams().getWidowPenalty();
		return pi;
	}
	
	/**
	 * Hyphenates the word found by breakParagraph: isNoLigature fills hyphenFlags, the word's
	 * nodes are removed, and reconstitute rebuilds them with discretionaries at odd positions.
	 */
	private void skipDiscards(NodeList<MathNode> nodes) {
		int i = 0;
		if (isNoLigature())
			return;
		boolean found = false;
		int p;
		// Only positions hyphenMinLeft..wordLen - hyphenMinRight may take a hyphen, e.g. 2..5 for
		// 8 letters with minima 2 and 3.
		for (p = hyphenMinLeft; p <= (this.wordLen & 0xff) - hyphenMinRight; p++) {
			if (FixedMath.isOdd(hyphenFlags[p])) {
				found = true;
				break;
			}
		}

		if (!found)
			return;
		int firstIndex = hyphenStart + 1;
		// Removes the hyphenEnd - hyphenStart nodes of the word after hyphenStart.
		NodeList<MathNode> removed = new NodeList<MathNode>(nodes.getRange(hyphenStart + 1, hyphenEnd - hyphenStart));
		nodes.removeRange(hyphenStart + 1, hyphenEnd - hyphenStart);
		
		char segmentChar = this.nextChar;
		boolean z = true;
		prefix: {
			// A character or ligature in the word's font just before the word is removed and
			// rebuilt with it as letter 0, so ligatures across the word start come out right.
			if (nodes.get(hyphenStart) instanceof CharRef) {
				CharRef cr2 = (CharRef) nodes.get(hyphenStart);
				if (cr2.font != hyphenCode)
					break prefix;

				wordNodes = new NodeList<CharRef>();
				wordNodes.addItem(cr2);
				wordStartsWithChar = false;
				wordChars[0] = cr2.character;
			} else {
				if (!(nodes.get(hyphenStart) instanceof LigatureNode)) {
					LigatureNode lig = ArrayFactory.as(removed.get(0), LigatureNode.class);
					if (lig != null && lig.subtype > 1)
						break prefix;
					p = 1;
					i = hyphenStart;
					wordNodes.clear();
					z = false;
					break prefix;
				}
				LigatureNode lg = (LigatureNode) nodes.get(hyphenStart);
				if (lg.charNode.font != hyphenCode)
					break prefix;

				wordNodes = new NodeList<CharRef>(lg.wordChars);
				wordStartsWithChar = true;
				wordHasGlue = lg.subtype > 1;
				wordChars[0] = lg.charNode.character;
				// A ligature with no components and subtype above 1 leaves letter 0 as 256,
				// meaning no left character.
				if (wordNodes.size() == 0 && wordHasGlue) {
					wordChars[0] = '\u0100';
					wordStartsWithChar = false;
				}
				nodes.get(hyphenStart).dispose();
			}
							
			nodes.removeAt(hyphenStart);
			i = hyphenStart - 1;
			p = 0;
			z = false;
		} 

		// Default start: nothing absorbed, insertion right after hyphenStart, letter 0 is 256.
		if (z) {
			i = hyphenStart;
			p = 0;
			wordChars[0] = '\u0100';
			wordStartsWithChar = false;
			wordNodes.clear();
		}
		// Reinsert the discarded nodes with appropriate discretionary nodes.
		MathNode.flushNodeList(removed);

		do {
			byte charIndex = (byte) p;
			// reconstitute returns the last letter it used, so p becomes the next letter to build.
			p = reconstitute((byte) p, wordLen, segmentChar, (char) hyphenLetter) + 1 & 0xff;
			// Material with no hyphen position inside is inserted as is; if a hyphen may follow
			// its last letter, a discretionary is built there.
			if (this.trieNodeIndex == 0) {
				nodes.insertRange(i + 1, pendingNodes);
				i = i + pendingNodes.size();
				if (FixedMath.isOdd(hyphenFlags[p - 1])) {
					charIndex = (byte) p;
					this.trieNodeIndex = (byte) (p - 1);
					pendingNodes.clear();
				}
			}

			if ((this.trieNodeIndex & 0xff) > 0) {
				do {
					char c = '\0';
					DiscretionaryNode dn = new DiscretionaryNode();
					NodeList<MathNode> subList = new NodeList<MathNode>();
					subList.addItem(dn);
					subList.addRange((Enumerable) pendingNodes);
					int subIndex = subList.size() - 1;
					byte passed = this.trieNodeIndex;
					hyphenFlags[passed & 0xff] = 0;
					// The pre-break gets the hyphen character only if the font provides one,
					// placed temporarily after the hyphen position and restored below.
					CharRef cr = params.getFonts().newCharacter(hyphenCode, (char) hyphenLetter);

					if (cr != null) {					
						passed++;
						c = wordChars[passed & 0xff];
						wordChars[passed] = (char) hyphenLetter;
					}

					while ((charIndex & 0xff) <= (passed & 0xff)) {
						charIndex = (byte) (reconstitute(charIndex, passed,
								params.getFonts().getFont(hyphenCode).getMetrics().getBoundaryChar(), '\u0100') + 1);
						if (pendingNodes.size() == 0)
							continue;
						dn.preBreak.addRange((Enumerable) pendingNodes);
					}

					if (cr != null) {
						wordChars[passed & 0xff] = c;
						charIndex = passed;
						byte previousIndex = (byte) (passed - 1);
					}
					
					byte f = 0;
					// When the font has a boundary ligature program, the post-break is rebuilt
					// from one letter earlier with that letter set to 256 as the left boundary,
					// restored after the first call.
					if (params.getFonts().getFont(hyphenCode).getMetrics().getBcharLabel() != 0) {
						charIndex--;
						c = wordChars[charIndex & 0xff];
						f = charIndex;
						wordChars[charIndex & 0xff] = '\u0100';
					}

					while ((charIndex & 0xff) < p) {
						do {
							charIndex = (byte) (reconstitute(charIndex, wordLen, segmentChar, '\u0100') + 1);
							if ((f & 0xff) > 0) {
								wordChars[f & 0xff] = c;
								f = 0;
							}
							if (pendingNodes.size() != 0) {
								dn.postBreak.addRange((Enumerable) pendingNodes);
							}
						} while ((charIndex & 0xff) < p);

						// Material built past p goes into the replacement list, which later
						// becomes the discretionary's replaced nodes.
						while ((charIndex & 0xff) > p) {
							p = (byte) (reconstitute((byte) p, wordLen, segmentChar, '\u0100') + 1);
							subList.addRange((Enumerable) pendingNodes);
						}
					}

					subIndex = subList.size() - 1;
					// More than 127 replaced nodes cannot be counted, so the discretionary is
					// dropped and only the plain material is inserted.
					if (subIndex > 127) {
						nodes.insertRange(i + 1, subList.getRange(1, subIndex));
						dn.dispose();					
						i = i + subList.size() - 1;
					} else {
						nodes.insertRange(i + 1, subList);
						dn.replaceCount = subIndex;
						i = i + subList.size();
					}

					this.trieNodeIndex = (byte) (p - 1);
					pendingNodes.clear();
				} while (FixedMath.isOdd(hyphenFlags[p - 1]));
			}
		} while (p <= (wordLen & 0xff));
		wordNodes.clear();
	}
	
	/**
	 * Builds pendingNodes from letters j up to at most bigJ with the font's ligature and kern
	 * program, returning the last letter used. segmentChar is the character after bigJ and
	 * postLigChar the character tried at hyphen positions.
	 */
	private byte reconstitute(byte j, byte bigJ, char segmentChar, char postLigChar) {
		this.trieNodeIndex = 0;
		this.pendingNodes = new NodeList<MathNode>();
		int k = 0;		
		curChar = wordChars[j & 0xff];
		lastOp = -1;
		// At index 0 the absorbed prefix components are replayed and may join a ligature with the
		// first letter.
		if (j == 0) {
			pendingLig = wordStartsWithChar;
			if (pendingLig)
				pendingLigFlag = wordHasGlue;
			int i = 0;
			while (i < wordNodes.size()) {
				setChar(wordNodes.get(i++).character);
			}
		} else if (curChar < '\u0100')
			setChar(curChar);
		ligStack = new Stack<ExtendedCharNode>();
		char testChar = computeCharClass(j, bigJ, segmentChar, postLigChar);
		while (true) {
			int state = 0;
			LayoutState fm = params.getFonts().getFont(hyphenCode);
			while (true) {
				int ligIndex = fm.getMetrics().getBcharLabel();
				lookup: {
					CharFlags e;
					// Code 256 is the boundary, which has a program only when bcharLabel is
					// nonzero.
					if (curChar == '\u0100') {
						if (ligIndex == 0) {
							state = 2;
							break lookup;
						}
						e = fm.getMetrics().flagsAt(ligIndex);
					} else {
						CharInfo ci = fm.getMetrics().getCharInfo((long) curChar);
						// Characters without a ligature tag have no program, so the lookup ends.
						if (ci.getRemainder() != 1) {
							state = 2;
							break lookup;
						}
						ligIndex = ci.getTag() & 0xff;
						e = fm.getMetrics().flagsAt(ligIndex);
						// A first skip byte above 128 points elsewhere, e.g. op 1 and remainder 5
						// give index 256 + 5 = 261.
						if ((e.getSb() & 0xff) > 128) {
							ligIndex = 256 * (e.getOb() & 0xff) + (e.getR() & 0xff);
							e = fm.getMetrics().flagsAt(ligIndex);
						}
					}
					// The hyphen character is tried first; afterwards the real next letter is
					// matched.
					char matchChar = testChar < '\u0100' ? testChar : nextCharOr;

					while (true) {
						if ((e.getNc() & 0xff) == matchChar && (e.getSb() & 0xff) <= 128) {
							// A match on the hyphen character records j as a hyphen position, then
							// restarts to test the real letter.
							if (testChar < '\u0100') {
								this.trieNodeIndex = j;
								postLigChar = '\u0100';
								testChar = '\u0100';
								state = 1;
							} else {
								// A ligature across an allowed hyphen position records it and
								// stops testing the hyphen character.
								if (postLigChar < '\u0100' && FixedMath.isOdd(hyphenFlags[j])) {
									this.trieNodeIndex = j;
									postLigChar = '\u0100';
								}
								if ((e.getOb() & 0xff) < 128) {
									if (curChar == '\u0100')
										pendingLigFlag = true;
									if (j == bigJ && ligStack.size() == 0)
										ligBoundary = true;
									params.checkInterrupt();
									// Ops 1 and 5 replace the current character; 2 and 6 replace
									// the next; 3 inserts a character onto the stack; 7 and 11
									// close the current ligature and start a new one; others
									// replace the current character and advance to the next
									// letter.
									switch (e.getOb() & 0xff) {
									case 1:
									case 5:
										curChar = (char) (e.getR() & 0xff);
										pendingLig = true;
										break;
									case 2:
									case 6:
										nextCharOr = (char) (e.getR() & 0xff);
										if (ligStack.size() > 0) {
											ligStack.peek().character = nextCharOr;
											break;
										}
										ligStack.push(new ExtendedCharNode(nextCharOr));
										if (j == bigJ) {
											segmentChar = '\u0100';
											break;
										}
										ligStack.peek().charRef = new CharRef(hyphenCode, wordChars[(j & 0xff) + 1]);
										break;
									case 3: {
										nextCharOr = (char) (e.getR() & 0xff);
										ligStack.push(new ExtendedCharNode(nextCharOr));
										break;
									}
									case 7:
									case 11:
										wrapLigature(false);
										lastOp = this.pendingNodes.size() - 1;
										curChar = (char) (e.getR() & 0xff);
										pendingLig = true;
										break;
									default: {
										curChar = (char) (e.getR() & 0xff);
										pendingLig = true;
										if (ligStack.size() > 0) {
											byte[] a = new byte[] { j };
											testChar = popLigStack(a, bigJ, segmentChar, postLigChar, testChar);
											j = a[0];
											break;
										}
										if (j == bigJ) {
											state = 2;
											break;
										}
										setChar(nextCharOr);
										j++;
										testChar = computeCharClass(j, bigJ, segmentChar, postLigChar);
										break;
									}
									}
									if (state != 2) {
										// After ops above 4 other than 7 the lookup ends;
										// otherwise it restarts on the new pair.
										if ((e.getOb() & 0xff) > 4 && (e.getOb() & 0xff) != 7) {
											state = 2;
										} else {
											state = 1;
										}
									}
								} else {
									// A kern instruction ends the lookup and adds a kern of this
									// amount after the material.
									k = fm.getMetrics().kernAt(e);
									state = 2;
								}
							}
							break;
						}
						// Skip bytes below 128 step to the next instruction; at the end of a
						// program, a failed hyphen test falls back to testing the real letter.
						if ((e.getSb() & 0xff) < 128) {
							ligIndex = ligIndex + (e.getSb() & 0xff) + 1;
							e = fm.getMetrics().flagsAt(ligIndex);
							continue;
						}
						if (testChar == '\u0100') {
							state = 2;
						} else {
							testChar = '\u0100';
							state = 1;
						}
						break;
					}
					if (state <= 0) {
						continue;
					}
				}
				if (state == 1)
					break;
				// Closes any pending ligature, emits the kern, then continues with stacked
				// characters or returns.
				wrapLigature(ligBoundary);
				if (k != 0) {
					this.pendingNodes.addItem(new KernNode(k));
					k = 0;
				}
				if (ligStack.size() > 0) {
					lastOp = this.pendingNodes.size() - 1;
					curChar = ligStack.peek().character;
					pendingLig = true;
					byte[] a = new byte[] { j };
					testChar = popLigStack(a, bigJ, segmentChar, postLigChar, testChar);
					j = a[0];
					break;
				}
				return j;
			}
		}
	}

	private void setChar(char ch) {
		pendingNodes.addItem(new CharRef(hyphenCode, ch));
	}
	
	/**
	 * Sets the next character to the following letter, or segmentChar past bigJ, and returns
	 * postLigChar only where a hyphen is allowed after j.
	 */
	private char computeCharClass(byte j, byte bigJ, char segmentChar, char postLigChar) {
		nextCharOr = (j & 0xff) < (bigJ & 0xff) ? wordChars[(j & 0xff) + 1]
				: segmentChar;
		return FixedMath.isOdd(hyphenFlags[j & 0xff]) ? postLigChar : '\u0100';
	}

	/**
	 * Replaces the characters after lastOp with one ligature of curChar that keeps them as
	 * components; subtype 2 marks a left boundary and bit 1 a right boundary.
	 */
	private void wrapLigature(boolean existingLigs) {
		if (!pendingLig)
			return;
		NodeList<CharRef> displayList = new NodeList<CharRef>();
		for (int k = lastOp + 1; k < this.pendingNodes.size(); ++k) {
			displayList.addItem((CharRef) this.pendingNodes.get(k));
		}
		LigatureNode lig = new LigatureNode(hyphenCode, curChar, displayList);
		if (pendingLigFlag) {
			lig.subtype = 2;
			pendingLigFlag = false;
		}
		if (existingLigs && ligStack.size() == 0) {
			lig.subtype |= 1;
			ligBoundary = false;
		}
		this.pendingNodes.removeRange(lastOp + 1, this.pendingNodes.size() - lastOp - 1);
		this.pendingNodes.addItem(lig);
		pendingLig = false;
	}

	/**
	 * pop_lig_stack; returns cur_rh, which set_cur_r renews when the stack becomes empty.
	 */
	private char popLigStack(byte[] jRef, byte bigJ, char segmentChar, char postLigChar, char curRh) {
		// A stacked entry with a character reference was a real letter, so it is emitted and j
		// advances.
		if (ligStack.peek().charRef != null) {
			pendingNodes.addItem(ligStack.peek().charRef);
			jRef[0]++;
		}
		ligStack.pop().dispose();
		if (ligStack.size() == 0) {
			return computeCharClass(jRef[0], bigJ, segmentChar, postLigChar);
		}
		nextCharOr = ligStack.peek().character;
		return curRh;
	}

	/**
	 * Fills hyphenFlags for the word, from the exception table or else from patterns; returns true
	 * only when neither gives data for the language.
	 */
	private boolean isNoLigature() {
		for (int i = 0; i <= (wordLen & 0xff); i++) {
			hyphenFlags[i] = 0;
		}
		// Compute the hash code of the word
		int j = hyphenLetters[1];
		wordLen++;
		hyphenLetters[wordLen & 0xff] = (char) (currentLanguage & 0xff);
		for (int i = 2; i <= (wordLen & 0xff); i++) {
			j = (j + j + hyphenLetters[i]) % HASH_PRIME;
		}
		boolean noHyph = false;
		// Look the word up in the exception table
		while (true) {
			String[] sRef = new String[] { null };
			// Slots are probed downward; an empty slot or a shorter or smaller stored word ends
			// the search with no exception.
			if (!exceptionWords.tryGetValue(j, sRef) || sRef[0].length() < (wordLen & 0xff)) {
				noHyph = true;
				break;
			}
			String s = sRef[0];
			boolean notEq = false;
			if (s.length() == (wordLen & 0xff)) {
				for (int u = 0; u < (wordLen & 0xff); u++) {
					if (s.charAt(u) < hyphenLetters[u + 1]) {
						noHyph = true;
						break;
					}
					if (s.charAt(u) > hyphenLetters[u + 1]) {
						notEq = true;
						break;
					}
				}
				if (noHyph)
					break;
				if (!notEq) {
					Iterator iterator = exceptionHyphens.get(j).iterator();
					while (iterator.hasNext()) {
						byte val = (Byte) iterator.next();
						hyphenFlags[val & 0xff] = 1;
					}
					wordLen--;
					break;
				}
			}
			// A longer or larger stored word means the next lower slot is probed, wrapping to
			// HASH_PRIME.
			j = j > 0 ? j - 1 : HASH_PRIME;
		}

		if (noHyph)
			wordLen--;

		if (noHyph) {
			// The packed slot language + 1 must hold the language code, else the language has no
			// patterns.
			if ((trieNodes.get((currentLanguage & 0xff) + 1).ch & 0xff) != (currentLanguage & 0xff))
				return true;

			// Apply the hyphenation patterns
			hyphenLetters[0] = 0;
			// Zeros mark the word edges for edge patterns and 256 stops the trie walk past the
			// end.
			hyphenLetters[(wordLen & 0xff) + 1] = 0;
			hyphenLetters[(wordLen & 0xff) + 2] = 256;
			// Walks the packed trie from each start u; at each node with ops, each op in its chain
			// raises the flag at p - distance to its value if larger.
			for (int u = 0; u <= (wordLen & 0xff) - hyphenMinRight + 1; u++) {
				int vp = trieNodes.get((currentLanguage & 0xff) + 1).next + hyphenLetters[u];
				for (int p = u; hyphenLetters[p] == (trieNodes.get(vp).ch & 0xff); p++, vp = trieNodes.get(vp).next
						+ hyphenLetters[p]) {
					if (trieNodes.get(vp).ops != 0) {
						int uP = trieNodes.get(vp).ops & 0xff;
						do {
							int k = uP + langOpBase.get(currentLanguage).intValue();
							int v = p - (trieDistance.get(k).byteValue() & 0xff);
							if ((trieOpVal.get(k).byteValue() & 0xff) > (hyphenFlags[v] & 0xff))
								hyphenFlags[v] = trieOpVal.get(k).byteValue();
							uP = opShift.get(k).byteValue() & 0xff;
						} while (uP != 0);
					}
				}
			}
		}

		// Clears flags inside the minimum margins, e.g. 8 letters with minima 2 and 3 clear
		// positions 0, 1 and 6 to 8.
		for (int x = 0; x <= hyphenMinLeft - 1; x++)
			hyphenFlags[x] = 0;
		for (int x = 0; x <= hyphenMinRight - 1; x++)
			hyphenFlags[(wordLen & 0xff) - x] = 0;
		return false;
	}
	
	/**
	 * Returns the language-local number of the op (distance, value, next), reusing an equal op of
	 * the same language if one exists.
	 */
	private byte addTrieOp(byte distance, byte opValue, byte nextOp) {
		int h = Math.abs((opValue & 0xff) + 313 * (distance & 0xff) + 361 * (nextOp & 0xff)
				+ 1009 * (currentLanguage & 0xff)) % 70222 - TRIE_OP_MAX;		
		while (true) {
			int q = patternMemoryIndex.get(h).intValue();
			if (q == 0) {
				if (opCount == TRIE_OP_MAX)
					params.throwCapacityError("pattern memory ops", TRIE_OP_MAX);
				byte u = opCountByLang.get(currentLanguage).byteValue();
				if ((u & 0xff) == 255)
					params.throwCapacityError("pattern memory ops per language", 255);
				opCount = opCount + 1;
				byte next = (byte) (u + 1);
				opCountByLang.set(currentLanguage, next);
				trieDistance.set(opCount, distance);
				trieOpVal.set(opCount, opValue);
				opShift.set(opCount, nextOp);
				opLang.set(opCount, currentLanguage);
				patternMemoryIndex.set(h, opCount);
				opValues.set(opCount, next);
				return next;
			}
			if (trieDistance.get(q).byteValue() == distance
					&& trieOpVal.get(q).byteValue() == opValue
					&& opShift.get(q).byteValue() == nextOp
					&& opLang.get(q).byteValue() == currentLanguage) {
				return opValues.get(q).byteValue();
			}
			h = h > -TRIE_OP_MAX ? h - 1 : TRIE_OP_MAX;
		}
	}
	
	/**
	 * Returns an existing node with the same letter, ops, child and sibling, so equal subtries are
	 * stored once.
	 */
	private int internNode(int q) {
		int h = Math.abs((trieNodes.get(q).letter & 0xff)
				+ 1009 * (trieNodes.get(q).isSet & 0xff)
				+ 2718 * trieNodes.get(q).child
				+ 3142 * trieNodes.get(q).parent)
				% TRIE_SIZE_MAX;
		while (true) {
			int r = trieLinks.get(h).intValue();
			if (r == 0) {
				trieLinks.set(h, q);
				return q;
			}
			if (trieNodes.get(r).letter == trieNodes.get(q).letter
					&& trieNodes.get(r).isSet == trieNodes.get(q).isSet
					&& trieNodes.get(r).child == trieNodes.get(q).child
					&& trieNodes.get(r).parent == trieNodes.get(q).parent) {
				return r;
			}
			h = h > 0 ? h - 1 : TRIE_SIZE_MAX;
		}
	}
	
	/**
	 * Works bottom-up, so equal child and sibling indexes mean equal subtries when internNode
	 * compares them.
	 */
	protected int canonicalizeNode(int p) 
	{
		if (p == 0)
			return 0;
		trieNodes.get(p).child = canonicalizeNode(trieNodes.get(p).child);
		trieNodes.get(p).parent = canonicalizeNode(trieNodes.get(p).parent);
		return internNode(p);
	}
	
	/**
	 * Finds a base z for the family headed by p so every letter's slot z + letter is free and z is
	 * unused as a base. Free slots have nonzero next and form a list, so h free means p's own slot
	 * z + letter is free.
	 */
	protected void allocateSlots(int p) {
		byte firstChild = trieNodes.get(p).letter;
		int h = trieFirst.get(firstChild).intValue();
		while (true) {
			int z = h - (firstChild & 0xff);
			// Extend the slot area when needed
			if (trieLength < z + 256) {
				// The slot area grows to z + 256, adding free slots linked by next and prev.
				if (TRIE_SIZE_MAX <= z + 256)
					this.params.throwCapacityError("pattern memory", ArrayFactory.toInt(Integer.valueOf(50000), 8));
				do {
					trieLength++;
					trieFilled.set(trieLength, false);
					packedSlot(trieLength).next = trieLength + 1;
					trieNodes.get(trieLength).prev = trieLength - 1;
				} while (trieLength != z + 256);
				// trie_back(trie_max + 1) is written when the last hole is taken.
				packedSlot(trieLength + 1);
			}

			if (trieFilled.get(z).booleanValue()) {
				h = trieNodes.get(h).next;
				continue;
			}

			int q = trieNodes.get(p).parent;
			boolean fits = true;
			for (; q > 0; q = trieNodes.get(q).parent) {
				// The parent field links to the next sibling, so this checks the slots of the
				// other letters in the family.
				if (trieNodes.get(z + (trieNodes.get(q).letter & 0xff)).next == 0) {
					fits = false;
					break;
				}
			}

			if (fits) {
				trieFilled.set(z, true);
				trieLinks.set(p, z);
				int r = p;
				do {
					// Takes each letter's slot off the free list and marks it with next 0.
					int slot = z + (trieNodes.get(r).letter & 0xff);
					int l = trieNodes.get(slot).prev;
					int next = trieNodes.get(slot).next;
					trieNodes.get(next).prev = l;
					trieNodes.get(l).next = next;
					trieNodes.get(slot).next = 0;
					// Keeps trieFirst for small indexes pointing past slots just taken, so
					// searches skip them.
					if (l < 256) {
						int n = slot < 256 ? slot : 256;
						do {
							trieFirst.set((byte) l, next);
						} while (++l != n);
					}
					r = trieNodes.get(r).parent;
				} while (r != 0);
				return;
			}
			h = trieNodes.get(h).next;
		}
	}
	
	/**
	 * The packed slot k, made when the slot area grows past the nodes of the linked trie (the
	 * packed trie and the linked trie are separate arrays in TeX).
	 */
	private TrieNode packedSlot(int k) {
		TrieNode t = trieNodes.get(k);
		if (t == null) {
			t = new TrieNode();
			trieNodes.set(k, t);
		}
		return t;
	}

	/**
	 * Assigns packed bases depth first to each child family that has none yet; a shared family is
	 * placed once.
	 */
	protected void clearNodeLinks(int p) 
	{
		do {
			int c2 = trieNodes.get(p).child;
			if (c2 > 0 && trieLinks.get(c2).intValue() == 0) {
				allocateSlots(c2);
				clearNodeLinks(c2);
			}
			p = trieNodes.get(p).parent;
		} while (p != 0);
	}

	/**
	 * Writes the packed slot base + letter with the letter, its ops and the base of the child
	 * family.
	 */
	protected void fillNodeLinks(int p) {
		int base = trieLinks.get(p).intValue();
		do {
			int firstChild = trieNodes.get(p).child;
			byte op = trieNodes.get(p).letter;

			int q = base + (op & 0xff);
			trieNodes.get(q).next = trieLinks.get(firstChild).intValue();
			trieNodes.get(q).ch = op;
			trieNodes.get(q).ops = trieNodes.get(p).isSet;

			if (firstChild > 0) {
				fillNodeLinks(firstChild);
			}
			p = trieNodes.get(p).parent;
		} while (p != 0);
	}
	
	/**
	 * Whether patterns can still be accepted
	 */
	boolean canAcceptPatterns() {
		if (patternsLoaded) {
			return true;
		}
		params.printErrorHeader("Too late for ").printEscapedString("patterns");
		params.addHelpLine("All patterns must be given before typesetting begins.", true);
		params.reportError();
		return false;
	}

	int getHyphenLetter(byte j) {
		return hyphenLetters[j & 0xff];
	}
	
	void setPatternValue(byte pattern, int hyphenIndex) {
		hyphenLetters[pattern & 0xff] = hyphenIndex;
	}
	
	void setPatternFlags(byte pattern, byte hyphenFlag) {
		hyphenFlags[pattern & 0xff] = hyphenFlag;
	}

	/**
	 * Adds one pattern whose letters are in hyphenLetters[1..wordLength] and digits in
	 * hyphenFlags[0..wordLength]. Ops chain right to left, e.g. digit 1 after the first of two
	 * letters makes op (distance 1, value 1, next 0).
	 */
	void addPatternWord(byte wordLength) {
		// A leading or trailing letter 0 is an edge marker, and no value may sit outside it.
		if (hyphenLetters[1] == 0)
			hyphenFlags[0] = 0;
		if (hyphenLetters[wordLength & 0xff] == 0)
			hyphenFlags[wordLength & 0xff] = 0;
		byte ck = wordLength;
		byte op = 0;
		while (true) {
			if (hyphenFlags[ck & 0xff] != 0) {
				op = addTrieOp((byte) (wordLength - ck), hyphenFlags[ck & 0xff], op);
			}
			if ((ck & 0xff) <= 0) {
				// Insert the letters into the pattern trie
				int q = 0;
				// The language code is the first letter, so each language has its own subtree
				// under the root.
				hyphenLetters[0] = currentLanguage & 0xff;
				while ((ck & 0xff) <= (wordLength & 0xff)) {
					int s = hyphenLetters[ck & 0xff];
					ck++;
					int p = trieNodes.get(q).child;
					boolean lastFlag = true;
					// Siblings are kept in ascending letter order through the parent field.
					while (p > 0 && s > (trieNodes.get(p).letter & 0xff)) {
						q = p;
						p = trieNodes.get(q).parent;
						lastFlag = false;
					}
					if (p == 0 || s < (trieNodes.get(p).letter & 0xff)) {
						p = addTrieNode(p, q, s, lastFlag);
					}
					q = p;
				}
				if (trieNodes.get(q).isSet != 0) {
					params.printErrorHeader("Duplicate pattern");
					params.addHelpLine("(See Appendix H.)", true);
					params.reportError();
				}
				// A duplicate pattern is reported, but its new ops still replace the old ones.
				trieNodes.get(q).isSet = op;
				return;
			}
			ck--;
		}
	}
	
	/**
	 * Creates a node for charCode whose sibling is q, and links it as b's first child when
	 * isFirst, else as b's next sibling.
	 */
	int addTrieNode(int q, int b, int charCode, boolean isFirst) {
		int z = q;
		if (this.trieCounter == TRIE_SIZE_MAX)
			params.throwCapacityError("pattern memory", TRIE_SIZE_MAX);
		this.trieCounter++;
		trieNodes.set(this.trieCounter, new TrieNode());
		trieNodes.get(this.trieCounter).parent = z;
		int node = this.trieCounter;
		trieNodes.get(node).child = 0;
		if (isFirst)
			trieNodes.get(b).child = node;
		else
			trieNodes.get(b).parent = node;
		trieNodes.get(node).letter = (byte) charCode;
		trieNodes.get(node).isSet = 0;
		return node;
	}

	/**
	 * Packs the linked trie and orders ops by language, then stops accepting patterns.
	 */
	private void buildTrie() {
		langOpBase.set((byte) 0, 0);
		// Prefix sums of per-language op counts, e.g. 3 ops for language 0 and 2 for language 1
		// give bases 0, 3 and 5.
		for (int j = 1; j <= 255; j++) {
			langOpBase.set((byte) j,
					langOpBase.get((byte) (j - 1)).intValue() + (opCountByLang.get((byte) (j - 1)).byteValue() & 0xff));
		}
		for (int j = 1; j <= opCount; j++) {
			patternMemoryIndex.set(j,
					langOpBase.get(opLang.get(j)).intValue() + (opValues.get(j).byteValue() & 0xff));
		}

		// Sort the ops so that they are grouped by language
		for (int j = 1; j <= opCount; j++) {
			// Cycle sort: each op is swapped straight to its final place until slot j holds its
			// own op.
			while (patternMemoryIndex.get(j).intValue() > j) {
				int u = patternMemoryIndex.get(j).intValue();
				byte distance = trieDistance.get(u).byteValue();
				trieDistance.set(u, trieDistance.get(j));
				trieDistance.set(j, distance);
				byte value = trieOpVal.get(u).byteValue();
				trieOpVal.set(u, trieOpVal.get(j));
				trieOpVal.set(j, value);
				byte next = opShift.get(u).byteValue();
				opShift.set(u, opShift.get(j));
				opShift.set(j, next);
				patternMemoryIndex.set(j, patternMemoryIndex.get(u));
				patternMemoryIndex.set(u, u);
			}
		}

		// Empty buckets for internNode.
		for (int j = 0; j <= TRIE_SIZE_MAX; j++) {
			trieLinks.set(j, 0);
		}
		packPatternDigits();
		setRootNext(canonicalizeNode(getRootNext()));
		// Zero now means no packed base yet for the node.
		for (int j = 0; j <= trieCounter; j++) {
			trieLinks.set(j, 0);
		}
		// Initially every slot is free and the free list runs 0, 1, 2 and so on.
		for (int j = 0; j <= 255; j++) {
			trieFirst.set((byte) j, j + 1);
		}
		trieNodes.get(0).next = 1;
		trieLength = 0;

		if (getRootNext() != 0) {
			allocateSlots(getRootNext());
			clearNodeLinks(getRootNext());
		}

		packHyphRoot();
		initTrie();
		patternsLoaded = false;
	}
	
	/**
	 * With no patterns, slots 0..256 all share one empty node; otherwise slots still on the free
	 * list are replaced by that shared empty node.
	 */
	protected void initTrie() {
		TrieNode root = new TrieNode();
		if (getRootNext() == 0) {
			for (int k = 0; k <= 256; k++)
				trieNodes.set(k, root);
			trieLength = 256;
		} else {
			fillNodeLinks(getRootNext());
			int p = 0;
			do {
				int q = trieNodes.get(p).next;
				trieNodes.set(p, root);
				p = q;
			} while (p <= trieLength);
		}
		trieNodes.set(0, new TrieNode());
		trieNodes.get(0).ch = 63;
	}
	
	/**
	 * Writes exceptions (slot, word, hyphen positions), trieLength, the packed slots, the ops and
	 * the op counts of languages with any ops from 255 down, printing summaries.
	 */
	void writeTrie(TfmWriter nodeWriter) 
	{
		nodeWriter.writeInt(this.exceptionCount);
		for (int s = 0; s <= 307; s++) {
			String[] sRef = new String[] { null };
			if (exceptionWords.tryGetValue(s, sRef)) {
				String st = sRef[0];
				nodeWriter.writeInt(s);
				nodeWriter.writeString(st);
				nodeWriter.writeInt(exceptionHyphens.get(s).size());
				nodeWriter.writeBoxedBytes(exceptionHyphens.get(s).toArray(new Byte[0]));
			}
		}
		params.getPrinter().ensureLineBreak().printInt(this.exceptionCount).printRawString(" hyphenation exception");
		if (this.exceptionCount != 1) {
			params.getPrinter().printCharCode('s');
		}
		if (patternsLoaded) {
			this.buildTrie();
		}
		nodeWriter.writeInt(trieLength);
		this.writeIntList(nodeWriter);
		for (long k = 0L; k <= trieLength; k += 1L) {
			nodeWriter.writeByte(trieNodes.get((int) k).ops);
			nodeWriter.writeByte(trieNodes.get((int) k).ch);
			nodeWriter.writeInt(trieNodes.get((int) k).next);
		}
		nodeWriter.writeInt(opCount);
		for (int k = 1; k <= opCount; k++) {
			nodeWriter.writeByte(trieDistance.get(k).byteValue());
			nodeWriter.writeByte(trieOpVal.get(k).byteValue());
			nodeWriter.writeByte(opShift.get(k).byteValue());
		}
		params.getPrinter().printStringWithBreak("Hyphenation trie of length ").printInt(this.trieLength).printRawString(" has ")
				.printInt(opCount).printRawString(" op");
		if (opCount != 1) {
			params.getPrinter().printCharCode('s');
		}
		params.getPrinter().printRawString(" out of ").printInt(TRIE_OP_MAX);
		for (short s2 = 255; s2 >= 0; s2--) {
			Byte[] bsRef = new Byte[] { (byte) 0 };
			if (opCountByLang.tryGetValue((byte) s2, bsRef) && bsRef[0].byteValue() != 0) {
				byte k = bsRef[0];
				params.getPrinter().printStringWithBreak("  ").printInt(k & 0xff).printRawString(" for language ").printInt(s2);
				nodeWriter.writeByte((byte) s2);
				nodeWriter.writeByte(opCountByLang.get((byte) s2).byteValue());
			}
		}
	}
	
	/**
	 * Reads the layout written by writeTrie and throws FormatException on out-of-range op values
	 * or language order.
	 */
	void readTrie(TfmReader nodeReader) {
		this.exceptionCount = nodeReader.readIntInRange(0, 307);
		for (int s = 1; s <= this.exceptionCount; s++) {
			int l = nodeReader.readIntInRange(0, 307);
			this.exceptionWords.set(l, nodeReader.readLengthPrefixedString());
			int d = nodeReader.readInt();
			NodeList<Byte> stateList = new NodeList<Byte>();
			byte[] states = nodeReader.readBytes(d);
			for (byte state : states)
				stateList.add(Byte.valueOf(state));
			exceptionHyphens.set(l, stateList);
		}
		int trieSize = nodeReader.readIntInRangeOrFail(0, TRIE_SIZE_MAX, "trie size");
		if (params.isInitFormat())
			this.trieLength = trieSize;
		this.readIntList(nodeReader);
		for (long k = 0L; k <= trieSize; k += 1L) {
			TrieNode trieNode = new TrieNode();
			trieNode.ops = nodeReader.readByte();
			trieNode.ch = nodeReader.readByte();
			trieNode.next = nodeReader.readInt();
			this.trieNodes.set((int) k, trieNode);
		}

		int opSize = nodeReader.readIntInRangeOrFail(0, TRIE_OP_MAX, "trie op size");
		if (params.isInitFormat())
			this.opCount = opSize;

		for (long k = 1L; k <= opSize; k += 1L) {
			byte d = nodeReader.readByte();
			if ((d & 0xff) < 0 || (d & 0xff) > 63)
				throw new FormatException();
			this.trieDistance.set((int) k, d);

			byte u_k = nodeReader.readByte();
			if ((u_k & 0xff) < 0 || (u_k & 0xff) > 63)
				throw new FormatException();
			this.trieOpVal.set((int) k, u_k);

			this.opShift.set((int) k, nodeReader.readByte());
		}

		if (params.isInitFormat())
			for (int j = 0; j <= 255; j++)
				this.opCountByLang.set((byte) j, (byte) 0);
		int j = 256;

		// Languages must come in descending order; each base is the op count left after
		// subtracting, e.g. 5 ops with language 1 holding 2 give base 3, then language 0 base 0.
		while (opSize > 0) {
			int l = nodeReader.readByte() & 0xff;
			if (l < 0 || l > j - 1)
				throw new FormatException();
			j = l;

			byte c = nodeReader.readByte();
			if ((c & 0xff) < 1 || (c & 0xff) > opSize)
				throw new FormatException();

			if (params.isInitFormat())
				this.opCountByLang.set((byte) j, c);
			opSize -= c & 0xff;
			this.langOpBase.set((byte) j, opSize);
		}

		if (params.isInitFormat())
			this.patternsLoaded = false;
	}

	/**
	 * Same as the language case in breakParagraph, but the minima are read as unsigned bytes.
	 */
	private void updateLanguage(ClearableNode alt) {
		if (alt.getKind() != 4)
			return;
		SetLanguageNode b = (SetLanguageNode) alt;
		currentLanguage = b.getLanguage();
		hyphenMinLeft = b.getLeftHyphenMin() & 0xff;
		hyphenMinRight = b.getRightHyphenMin() & 0xff;
		updateHyphenIndex();
	}
	
	/**
	 * Returns a six-slot width vector; used for curWidths, not for the trie.
	 */
	protected BoxSizeVector newTrieRoot() {
		return new BoxSizeVector(6);
	}
	
	/**
	 * e-TeX's "Initialize the LR stack": pushes the bottom entry (before = 0, which never matches)
	 * onto the LR stack of the current list.
	 */
	void pushLR() {
		paragraph.getCurList().lrStack.add(0);
	}
	
	/**
	 * e-TeX's pop_LR on the LR stack of the current list.
	 */
	void popLR() {
		NodeList<Integer> stack = paragraph.getCurList().lrStack;
		stack.removeAt(stack.size() - 1);
	}
	
	/**
	 * newInstance lets a subclass supply its own type before the tables are set up.
	 */
	LineBreaker createFor(Document paragraph, TeXEngine params, BoxPacker boxFactory) {
		LineBreaker breaker = this.newInstance();
		breaker.initialize(paragraph, params, boxFactory);
		return breaker;
	}
	
	protected LineBreaker newInstance() {
		return new LineBreaker();
	}
	
	/**
	 * ch, ops and next describe a packed slot and prev links free slots; letter, isSet, child and
	 * parent describe a linked node, where parent is the next sibling.
	 */
	static class TrieNode {
		int next;
		byte ch;
		byte ops;
		int prev;
		byte letter;
		byte isSet;
		int child;
		int parent;		
	}
	
	/**
	 * position is a node index that breakLines shifts as lines are removed; serial is only set
	 * while tracing.
	 */
	static class Breakpoint {
		int position = -1;
		Breakpoint link;
		Breakpoint previous;
		int serial;

		Breakpoint getPrevious() {
			return this.previous;
		}

		void setPrevious(Breakpoint value) {
			this.previous = value;
		}

		void clear() {
			this.link = null;
			this.previous = null;
		}
	}
	
	/**
	 * lineNumber is the number of the line that starts after this break; totalDemerits is the best
	 * chain total up to it.
	 */
	static class ActiveNode implements Disposable {

		int fitness;
		Breakpoint breakNode;
		int lineNumber;
		int kind;
		int totalDemerits;
		int stretch;
		int shrink;

		ActiveNode(int kind, int fitness, int lineNumber) {
			this.kind = kind;
			this.fitness = fitness;
			this.lineNumber = lineNumber;
		}

		ActiveNode(int kind, int fitness, int lineNumber, Breakpoint bl, int totalDemerits) {
			this(kind, fitness, lineNumber);
			this.breakNode = bl;
			this.totalDemerits = totalDemerits;
		}

		@Override
		public void dispose() {
			this.breakNode = null;
		}
	}
	
	static final class HyphenationType extends EnumHelper {
		public static final int Unhyphenated = 0;
		public static final int Hyphenated = 1;

		static {
			EnumHelper.register(new EnumHelper.ValueDescriptor(HyphenationType.class, Integer.class) {
				{
					addValue("Unhyphenated", 0L);
					addValue("Hyphenated", 1L);
				}
			});
		}

		private HyphenationType() {

		}
	}

	static final class FitnessClass extends EnumHelper {
		public static final int VeryLooseFit = 0;
		public static final int LooseFit = 1;
		public static final int DecentFit = 2;
		public static final int TightFit = 3;

		static {
			EnumHelper.register(new EnumHelper.ValueDescriptor(FitnessClass.class, Integer.class) {
				{
					addValue("VeryLooseFit", 0L);
					addValue("LooseFit", 1L);
					addValue("DecentFit", 2L);
					addValue("TightFit", 3L);
				}
			});
		}

		private FitnessClass() {

		}
	}
}
