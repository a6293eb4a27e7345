/*
 * Supplies LineBreaker hooks for LR flags, penalties, last-line fitting and a per-language code
 * table kept in the shared trie. scanLineStart reopens the groups left in flags at the previous
 * break, updateLrStack maintains flags, and getRightLimit inserts nodes for the open groups at a
 * break. Penalties come from PairList tables when present, otherwise from single parameters. When
 * lastLineFit is positive and the final glue's stretch qualifies, initParagraph sets active, and
 * the fit hooks record, check and apply stretch and shrink per active node. buildSpacingTable
 * builds each language's table at stateOffset, and storeSpacingCode reads it.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.runtime.Operators;

class MathSpacingProcessor extends LineBreaker {
    private DelimitedNode currentNode;

    /**
     * The tree head is kept in the parent link of trie node 0, so replacing node 0, as initTrie
     * does, also replaces the head.
     */
    @Override
    protected int getTreeHead() {
        return getTrieNodes().get(0).parent;
    }

    @Override
    protected void setTreeHead(int value) {
        getTrieNodes().get(0).parent = value;
    }

    @Override
    protected DelimitedNode getCurrentNode() {
        return currentNode;
    }

    @Override
    protected void setCurrentNode(DelimitedNode value) {
        currentNode = value;
    }

    /**
     * Set by initParagraph when last-line fitting applies to the paragraph; every fit hook returns
     * at once while it is false. adjustLastLine clears it when the chosen candidate has no
     * stretch.
     */
    private boolean active = false;
    /**
     * Holds the final glue's stretch by order: index order-1 gets the value and the others get 0.
     * For example, order 2 with value 65536 gives {0, 65536, 0}. checkFlagsBreak compares this
     * with pass widths 3 to 5.
     */
    private final int[] savedFlags = new int[3];

    @Override
    protected void initParagraph() {
        if (getParams().getLastLineFit() <= 0)
            return;

        GlueSpec g = currentNode.glue;
        if (g.stretch.value <= 0 || g.stretch.order <= 0) return;
        // Fitting applies only when active widths 3, 4 and 5 are all zero at this point.
        if (!(getActiveWidths().getAt((byte) 3) == 0 && getActiveWidths().getAt((byte) 4) == 0
                && getActiveWidths().getAt((byte) 5) == 0))
            return;

        active = true;
        savedFlags[0] = 0;
        savedFlags[1] = 0;
        savedFlags[2] = 0;
        savedFlags[g.stretch.order - 1] = g.stretch.value;
    }

    /**
     * Puts one MathSwitch per open flag in front of the line, so the new line reopens the groups
     * left open at the previous break. It then scans the next amount nodes and lets every
     * MathSwitch update flags. Returns the number of nodes inserted, or 0 when LR state is off.
     */
    @Override
    protected int scanLineStart(NodeList<MathNode> nodes, int amount, NodeList<Integer> flags) {
        if (!getParams().hasLrState())
            return 0;

        int size = flags.size();
        NodeList<MathNode> temp = new NodeList<MathNode>();
        for (int i = size - 1; i >= 0; i--) {
            temp.add(new MathSwitch(0, MathSwitch.toIndex(flags.get(i))));
        }

        // The loop builds the nodes last flag first; reversing restores flag order before
        // insertion.
        temp.reverse();
        nodes.insertRange(0, temp);

        // Indices are offset by size because the inserted nodes now sit in front of the original
        // ones.
        for (int i = size; i < amount + size; i++) {
            if (nodes.get(i).getType() != 9)
                continue;

            updateLrStack((MathSwitch) nodes.get(i), flags);
        }

        return size;
    }

    @Override
    protected void updateLrStack(MathSwitch mnode, NodeList<Integer> flags) {
        // A begin node pushes its state rounded to a group. An end node pops only when it matches
        // the top group, so an unmatched end leaves flags unchanged.
        if (!mnode.isEnd()) {
            flags.add(MathSwitch.roundToGroup(mnode.state));
            return;
        }

        if (flags.size() > 0 && flags.get(flags.size() - 1) == mnode.getGroup())
            flags.removeAt(flags.size() - 1);
    }

    @Override
    protected void consumeGlue(NodeList<MathNode> p, int[] j) {
    }

    @Override
    protected void insertParGlue(NodeList<MathNode> p, int[] j) {
        // j is advanced first, so the right-skip glue lands after the node at j and j is left
        // pointing at it.
        j[0]++;
        p.add(j[0], DelimitedNode.create(getParams().getRightSkip(), GlueKind.RIGHTSKIP));
    }

    @Override
    protected int getRightLimit(NodeList<MathNode> p, int j, NodeList<Integer> flags) {
        if (!getParams().hasLrState())
            return 0;

        int size = flags.size();
        if (size == 0)
            return 0;

        // Inserts at j one MathSwitch per open flag, innermost first, and returns how many were
        // inserted. flags itself is not changed.
        NodeList<MathNode> temp = new NodeList<MathNode>();
        for (int i = size - 1; i >= 0; i--) {
            temp.add(new MathSwitch(0, flags.get(i)));
        }

        p.insertRange(j, temp);
        return size;
    }

    @Override
    protected int getLeftBound(int nodeType) {
        PairList l = getParams().getInterLinePenalties();
        if (l == null)
            return getParams().getInterLinePenalty();

        // Entry 0 of a penalty table holds its last usable index, so nodeType is clamped to it.
        // For example, values {3, a, b, c} give c for any nodeType of 3 or more.
        nodeType = Math.min(nodeType, l.getValues().get(0));
        return l.getValues().get(nodeType);
    }

    @Override
    protected int getPrePenalty(int left, int right) {
        PairList l = getParams().getClubPenalties();
        if (l != null) {
            // The table is indexed by left - right, clamped the same way. Without a table, the
            // club penalty applies only when left is exactly right + 1.
            int class_ = left - right;
            class_ = Math.min(class_, l.getValues().get(0));
            return l.getValues().get(class_);
        }

        if (left == right + 1)
            return getParams().getClubPenalty();

        return 0;
    }

    @Override
    protected int getPostPenalty(int left, int right, boolean isOpen) {
        PairList l = isOpen ? getParams().getDisplayWidowPenalties() : getParams().getWidowPenalties();
        if (l != null) {
            // The table is indexed by right - left - 1, with the display table chosen when isOpen.
            // Without a table, the widow penalty applies only when right is exactly left + 2.
            int class_ = right - left - 1;
            class_ = Math.min(class_, l.getValues().get(0));
            return l.getValues().get(class_);
        }

        if (left + 2 == right)
            return isOpen ? getParams().getDisplayWidowPenalty() : getParams().getWidowPenalty();

        return 0;
    }

    @Override
    void updateHyphenIndex() {
        // The slot at stateOffset plus the language byte belongs to this language only if its ch
        // equals that byte. Then its next link becomes lastOffset. Otherwise lastOffset is 0,
        // which makes storeSpacingCode fall back to lc codes.
        if ((getTrieNodes().get(stateOffset + (getLanguage() & 0xFF)).ch & 0xFF) != (getLanguage() & 0xFF))
            lastOffset = 0;
        else
            lastOffset = getTrieNodes().get(stateOffset + (getLanguage() & 0xFF)).next;
    }

    /**
     * Stretch and shrink per fitness type, recorded by setBestNode and copied into new active
     * nodes by storeFitInfo.
     */
    private final int[] stretchValues = new int[4];
    private final int[] shrinkValues = new int[4];

    @Override
    protected void setupActiveNode(ActiveNode p) {
        if (!active)
            return;

        p.stretch = 0;
        p.shrink = 0;
    }

    @Override
    protected void readSwitchState(MathSwitch mnode, boolean[] dir) {
        // Only states below 4 set the direction, taken from the parity of the state. Other states
        // leave dir unchanged.
        if (mnode.state < 4)
            dir[0] = FixedMath.isOdd(mnode.state);
    }

    @Override
    protected int classifyPrefixNode(MathNode node) {
        MathSwitch mnode = Operators.as(node, MathSwitch.class);
        // MathSwitch nodes with state 4 or more classify as -1 here and as 4 in
        // classifySuffixNode. Every other node classifies as 1.
        if (mnode != null && mnode.state >= 4)
            return -1;
        return 1;
    }

    /**
     * Writes pattern slot 0: the lc code when no language table is selected; otherwise the table
     * entry's ops when its ch matches code, else 0. The callers below read the result back through
     * getHyphenLetter(0).
     */
    private void storeSpacingCode(int code) {
        setPatternValue(
                (byte) 0,
                lastOffset == 0 ? getParams().getLcCode(code) :
                        (((getTrieNodes().get(lastOffset + code).ch & 0xFF) != code) ? 0 :
                                (getTrieNodes().get(lastOffset + code).ops & 0xFF)));
    }

    @Override
    int getHyphCode(int c) {
        storeSpacingCode(c);
        return getHyphenLetter((byte) 0);
    }

    @Override
    protected boolean canBreakAt(int curMode, int[] lastAngle) {
        storeSpacingCode(curMode);
        // A zero code forbids the break. lastAngle becomes 1 when the code differs from curMode
        // and uc hyphenation is off, and 2 otherwise.
        if (getHyphenLetter((byte) 0) == 0)
            return false;

        if (getHyphenLetter((byte) 0) != curMode && getParams().getUcHyph() <= 0) {
            lastAngle[0] = 1;
            return true;
        }

        lastAngle[0] = 2;
        return true;
    }

    @Override
    protected boolean checkPatternChar(int lastClass, byte c, int[] fontClass) {
        storeSpacingCode(lastClass);
        // A zero code or character 63 sets fontClass to 3 and returns true.
        if (getHyphenLetter((byte) 0) == 0 || c == 63) {
            fontClass[0] = 3;
            return true;
        }

        return false;
    }

    @Override
    protected void setPatternIndex(byte code, int used) {
        // used is not read; slot code receives whatever storeSpacingCode last stored in slot 0.
        setPatternValue(code, getHyphenLetter((byte) 0));
    }

    @Override
    protected int classifySuffixNode(MathNode node) {
        MathSwitch mnode = Operators.as(node, MathSwitch.class);
        if (mnode != null && mnode.state >= 4)
            return 4;
        return 1;
    }

    @Override
    protected void adjustLastLine(ActiveNode candidate) {
        if (!active)
            return;

        // A candidate with zero stretch ends fitting. Otherwise the final glue is rebuilt with its
        // width increased by stretch minus shrink and its stretch value set to 0, keeping both
        // orders and the shrink value. For example, width 100 with candidate stretch 20 and shrink
        // 5 gives width 115.
        int dv = candidate.stretch;
        if (dv == 0) {
            active = false;
            return;
        }

        currentNode.glue = new GlueSpec(currentNode.glue.width + dv - candidate.shrink, 0, currentNode.glue.stretch.order,
                currentNode.glue.shrink.value, currentNode.glue.shrink.order);
    }

    @Override
    protected void storeFitInfo(ActiveNode active, int type) {
        if (!this.active)
            return;

        active.stretch = stretchValues[type];
        active.shrink = shrinkValues[type];
    }

    @Override
    protected void printBreakInfo(ActiveNode activeNode, boolean lastFlag) {
        if (!active)
            return;

        // Appends s= with the stretch, then a= or g= (chosen by lastFlag) with the shrink, to the
        // trace line.
        getParams().getPrinter()
                .printRawString(" s=").printScaled(activeNode.stretch).printRawString(lastFlag ? " a=" : " g=").printScaled(activeNode.shrink);
    }

    /**
     * Computes the last-line adjustment for a candidate. justWidth is cleared, and its saved value
     * is put back only once an adjustment has been found.
     */
    @Override
    protected boolean checkFlagsBreak(boolean final_widow_penalty, ActiveNode node, int[] j, int[] actualLooseness,
                                        int[] adjustment, int[] justWidth) {
        if (!active)
            return false;

        int savedWidth = justWidth[0];
        justWidth[0] = 0;

        if (!final_widow_penalty)
            return false;

        if (node.stretch != 0 && node.shrink > 0) {
            if (!(getPassWidths().getAt((byte) 3) == savedFlags[0]
                    && getPassWidths().getAt((byte) 4) == savedFlags[1]
                    && getPassWidths().getAt((byte) 5) == savedFlags[2]))
                return false;

            // The adjustment starts from pass width 2 when stretch is positive, else from pass
            // width 6. It is then scaled by stretch and shrink, and by lastLineFit over 1000 when
            // lastLineFit is below 1000. On overflow it saturates at ±1073741823.
            adjustment[0] = node.stretch > 0 ? getPassWidths().getAt((byte) 2) : getPassWidths().getAt((byte) 6);
            if (adjustment[0] <= 0)
                return false;

            justWidth[0] = savedWidth;

            boolean[] overflow = new boolean[]{false};
            adjustment[0] = FixedMath.fraction(adjustment[0], node.stretch, node.shrink, 1073741823, overflow);

            if (getParams().getLastLineFit() < 1000)
                adjustment[0] = FixedMath.fraction(adjustment[0], getParams().getLastLineFit(), 1000, 1073741823, overflow);

            if (overflow[0]) {
                adjustment[0] = node.stretch > 0 ? 1073741823 : -1073741823;
            }

            if (adjustment[0] > 0) {
                // A positive adjustment is capped at the saved width. Above 7230584, with pass
                // width 2 below 1663497, the result is j 10000 and looseness 0.
                if (adjustment[0] > justWidth[0])
                    adjustment[0] = justWidth[0];

                if (adjustment[0] > 7230584 && getPassWidths().getAt((byte) 2) < 1663497) {
                    j[0] = 10000;
                    actualLooseness[0] = 0;
                    return true;
                }

                // j is scaled from the adjustment and pass width 2. Looseness is 0 when j is above
                // 99, 1 when above 12, and 2 otherwise.
                j[0] = FixedMath.scaleFactor(adjustment[0], getPassWidths().getAt((byte) 2));
                if (j[0] > 12)
                    actualLooseness[0] = j[0] > 99 ? 0 : 1;
                else
                    actualLooseness[0] = 2;

                return true;
            }

            if (adjustment[0] < 0) {
                // A negative adjustment is capped in size at pass width 6. Looseness is 3 when j
                // is above 12, and 2 otherwise.
                if (-adjustment[0] > getPassWidths().getAt((byte) 6))
                    adjustment[0] = -getPassWidths().getAt((byte) 6);

                j[0] = FixedMath.scaleFactor(-adjustment[0], getPassWidths().getAt((byte) 6));
                actualLooseness[0] = j[0] > 12 ? 3 : 2;
                return true;
            }

            // A zero adjustment gives no fit, so the width is cleared again.
            justWidth[0] = 0;
            return false;
        }

        return false;
    }

    @Override
    protected void adjustShortfall(boolean first_p, int[] actualLooseness, int[] adjustment) {
        if (!active)
            return;

        // For the first candidate the adjustment is zeroed. Looseness then becomes pass width 2,
        // pass width 6 or 0, according to the adjustment's sign.
        if (first_p)
            adjustment[0] = 0;

        actualLooseness[0] = adjustment[0] > 0 ? getPassWidths().getAt((byte) 2) :
                adjustment[0] < 0 ? getPassWidths().getAt((byte) 6) : 0;
    }

    @Override
    protected void setBestNode(int type, int shrinkAmount, int stretchAmount) {
        if (!active)
            return;

        stretchValues[type] = stretchAmount;
        shrinkValues[type] = shrinkAmount;
    }

    @Override
    void updateMathState() {
        // While an init format is loading patterns, no language table is selected; otherwise
        // updateHyphenIndex selects one.
        if (getParams().isInitFormat() && isLoadingPatterns())
            lastOffset = 0;
        else
            updateHyphenIndex();
    }

    @Override
    void buildSpacingTable() {
        int c = getLanguage() & 0xFF;
        boolean first = false;
        int k = 0;
        int q;
        do {
            q = k;
            // Follows parent links from node 0 while the letters are below the language byte. A
            // node for the byte is inserted when none matches.
            k = getTrieNodes().get(q).parent;
        } while (k > 0 && c > (getTrieNodes().get(k).letter & 0xFF));

        if (k == 0 || c < (getTrieNodes().get(k).letter & 0xFF))
            k = addTrieNode(k, q, c, first);

        // the node for the current language gets one child per character with a code
        int p = k;
        int child = getTrieNodes().get(p).child;
        boolean firstChild = true;
        for (int ch = 0; ch <= 255; ch++) {
            int w = getParams().getLcCode(ch);
            // Each character with a nonzero lc code gets an entry, and 255 gets one when no other
            // did, so the chain is never empty. Existing entries are reused by overwriting their
            // letter, and isSet stores the lc code.
            if (w > 0 || ch == 255 && firstChild) {
                if (child == 0)
                    child = addTrieNode(child, p, ch, firstChild);
                else
                    getTrieNodes().get(child).letter = (byte) ch;

                getTrieNodes().get(child).isSet = (byte) w;
                p = child;
                child = getTrieNodes().get(p).parent;
                firstChild = false;
            }
        }

        // The chain is terminated here, so that entries left over from an earlier build of the
        // chain are cut off.
        if (firstChild)
            getTrieNodes().get(p).child = 0;
        else
            getTrieNodes().get(p).parent = 0;
    }

    @Override
    protected void initExtensions() {
        setTreeHead(0);
        stateOffset = 0;
    }

    @Override
    protected void initTrie() {
        TrieNode s = new TrieNode();
        // On first use, slots 0 to 256 all share one empty node and the length becomes 256.
        // Otherwise linked subtrees are filled, and the slots along the next chain are reset to
        // that shared node until the chain passes the length.
        if (getTrieLength() == 0) {
            for (int k = 0; k <= 256; k++)
                getTrieNodes().put(k, s);

            setTrieLength(256);
        } else {
            if (getTreeHead() > 0)
                fillNodeLinks(getTreeHead());
            if (getRootNext() > 0)
                fillNodeLinks(getRootNext());

            int k = 0;
            do {
                int k0 = k;
                k = getTrieNodes().get(k).next;
                getTrieNodes().put(k0, s);
            } while (!(k > getTrieLength()));
        }

        // Node 0 gets its own instance with ch 63, so writes to node 0 never reach the shared
        // empty node.
        getTrieNodes().put(0, new TrieNode());
        getTrieNodes().get(0).ch = 63;
    }

    @Override
    protected void packPatternDigits() {
        setTreeHead(canonicalizeNode((getTreeHead())));
    }

    @Override
    protected void packHyphRoot() {
        if (getTreeHead() <= 0)
            return;

        // When no root-next trie exists, each line-width alternate k is set to k + 2 before slots
        // are allocated.
        if (getRootNext() == 0) {
            for (int k = 0; k <= 255; k++) {
                getLineWidthsAlt().put((byte) k, (k + 2));
            }
        }

        allocateSlots(getTreeHead());
        clearNodeLinks(getTreeHead());
        // stateOffset becomes the slot assigned to the tree head, which updateHyphenIndex adds to
        // the language byte.
        stateOffset = getLineWidths().get(getTreeHead());
    }

    /**
     * stateOffset is written to and read back from the format by writeIntList and readIntList.
     * lastOffset is the selected language's table base, or 0 when no table is selected.
     */
    private int stateOffset;
    private int lastOffset;

    @Override
    protected void writeIntList(TfmWriter w) {
        w.writeInt(stateOffset);
    }

    @Override
    protected void readIntList(TfmReader r) {
        stateOffset = r.readInt();
    }

    @Override
    protected LineBreaker newInstance() {
        return new MathSpacingProcessor();
    }

}
