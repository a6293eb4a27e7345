/*
 * Emits horizontal lists in reversed order while the parser's current mode is 1, by overriding the
 * DVI writer's box and node hooks. beginBox and tryMoveLRRun rebuild a box's children through
 * collectLRNodes. That method walks the nodes forward, puts each at the front of a new list, and
 * adds its width to the current horizontal position. tryMoveLRRun places IntRegister markers in
 * the list; visitNode reads them back later to restore the position and the mode. Begin and end
 * MathSwitch nodes are matched against the parser's integer stack, and any mismatch is added to
 * the parser's extra count. finishPage reports that count, resets it, and then requires an empty
 * stack and mode 0.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

class LRPostProcessor extends DviWriter {
    @Override
    protected void finishPage() {
        if (!getContext().hasLrState()) {
            return;
        }

        TeXExpandingParser doc = (TeXExpandingParser) getDocument();

        // The extra count packs two tallies: each missing end adds 10000 and each unmatched end
        // adds 1. A count of 20003 therefore prints as 2 missing, 3 extra.
        if (doc.getExtraCount() > 0) {
            getContext().getPrinter().ensureLineBreak().printStringWithBreak("\\endL or \\endR problem (").printInt(doc.getExtraCount() / 10000)
                    .printRawString(" missing, ").printInt(doc.getExtraCount() % 10000).printRawString(" extra");
            // The count is reset before the closing parenthesis is printed, so the next page's
            // tally starts from zero.
            doc.setExtraCount(0);

            getContext().getPrinter().printCharCode(')').ensureLineBreak();
        }

        // Once a page is finished, every pushed entry must have been popped and the mode must be
        // back at 0. Anything left over means begin and end handling went out of step, which is
        // raised as an internal error.
        if (doc.getIntStack().size() > 0 || doc.getCurrentMode() != 0) {
            getContext().throwInternalError("LR3");
        }
    }

    /**
     * Pushes a false flag for the box. In mode 1 it then replaces the box's children with their
     * reversed form; marking the box Reversed keeps it from being reversed a second time.
     */
    @Override
    protected void beginBox(BoxBase curBox, int nextY, float glueTemp) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        doc.pushFlag(false);
        // A DList box met in mode 1 switches the mode to 0 and steps back by its depth field
        // instead of being reversed. Outside mode 1 it is demoted to Default order and treated
        // like any other box.
        if (curBox.getOrder() == BoxNode.ListOrder.DList) {
            if (doc.getCurrentMode() == 1) {
                doc.setCurrentMode((byte) 0);
                setCurrentH(getCurrentH() - curBox.depth);
                return;
            } else
                curBox.setOrder(BoxNode.ListOrder.Default);
        }
        if (doc.getCurrentMode() == 1) {
            if (curBox.getOrder() != BoxNode.ListOrder.Reversed) {
                // Reversal measures widths by running the current position up from zero, so the
                // real position is saved first and restored afterwards.
                int savedH = getCurrentH();
                NodeList<MathNode> preBox = new NodeList<MathNode>();
                // This leading kern stays first in the list and later gets the negated total
                // width. For example, children measuring 500 in total give it a width of -500.
                KernNode preKern = new KernNode(0);
                preBox.add(0, preKern);
                setCurrentH(0);

                int[] rnest = new int[]{0};
                NodeList<MathNode> reverseNodes = collectLRNodes(curBox, 0, null, nextY, glueTemp, rnest);
                preBox.addRange(reverseNodes);
                curBox.setChildren(preBox);

                preKern.width = -getCurrentH();

                setCurrentH(savedH);
                curBox.setOrder(BoxNode.ListOrder.Reversed);
            }
        }
    }

    /**
     * Walks curBox's children from index i, putting each node (or its replacement) at the front of
     * the result, so the result comes out reversed. Each node's width is added to the current
     * position as it goes. When stopBox is given, it ends up last in the result and the walk stops
     * at the end node that matches the run. end[0] receives the absolute child index where the
     * walk stopped. depth counts same-mode begin nodes that were turned into kerns, and level
     * counts nested runs.
     */
    private NodeList<MathNode> collectLRNodes(BoxBase curBox, int i, IntRegister stopBox, int nextY, float glueTemp,
                                              int[] end) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        int gOrder = curBox.glueOrder;
        int gSign = curBox.glueSign;
        NodeList<MathNode> temp = new NodeList<MathNode>();
        if (stopBox != null) {
            temp.add(stopBox);
        }
        int depth = 0;
        int level = 0;
        int L = i;
        NodeList<MathNode> list = curBox.getOrCreateChildren().getRange(L, curBox.getOrCreateChildren().size() - L);
        int listIndex = 0;
        MathNode curNode = (listIndex == list.size()) ? null : list.get(listIndex);
        boolean stop = false;
        while (true) {
            while (curNode != null) {
                // Runs of characters are consumed in an inner loop. Each character advances by its
                // width from the font metrics and is moved to the front of the result.
                if (curNode instanceof CharRef) {
                    do {
                        CharRef curChar = (CharRef) curNode;
                        LayoutState fontState = getContext().getFonts().getFont(curChar.font);
                        CharInfo cinfo = fontState.getMetrics().getCharInfo((long) curChar.character);
                        int g = fontState.getMetrics().getWidth(cinfo.getWidthIndex());
                        setCurrentH(getCurrentH() + g);
                        temp.add(0, curNode);

                        listIndex++;
                        curNode = (listIndex == list.size()) ? null : list.get(listIndex);
                    } while (curNode != null && curNode instanceof CharRef);

                    // A list that ends in characters leaves curNode null, so the type switch below
                    // must be skipped.
                    if (curNode == null)
                        break;
                }

                int g = 0;
                switch (curNode.getType()) {
                    case 0:
                    case 1:
                    case 2:
                        // Types 0 to 2 are boxes, and their depth field is used as the horizontal
                        // advance.
                        g = ((BoxNode) curNode).depth;
                        break;
                    case 6:
                        // a ligature is handled through its character
                        curNode = ((LigatureNode) curNode).charNode;
                        continue;
                    case 9:
                        // A begin node pushes its state. If it matches the current mode at the
                        // outermost level, it becomes a kern and raises depth. Otherwise it opens
                        // a nested run: level rises and the node's state is incremented.
                        MathSwitch mNode = (MathSwitch) curNode;
                        g = mNode.surround;
                        if (!mNode.isEnd()) {
                            doc.pushLocalFlag(mNode.state);
                            if (level > 0 || mNode.getKind() != doc.getCurrentMode()) {
                                level++;
                                mNode.state++;
                            } else {
                                curNode = new KernNode(mNode.surround);
                                depth++;
                                break;
                            }
                        } else if (doc.peekIntStack() != mNode.getGroup()) {
                            curNode = new KernNode(mNode.surround);
                            doc.setExtraCount(doc.getExtraCount() + 1);
                            break;
                        } else {
                            // A matching end closes, in this order, a nested run, then a
                            // kern-converted begin. Only when both counts are zero does it close
                            // the collected run itself: its surround and the remaining distance
                            // are stored in stopBox, and the walk stops.
                            doc.popIntStack();
                            if (level > 0) {
                                level--;
                                mNode.state--;
                            } else if (depth > 0) {
                                curNode = new KernNode(mNode.surround);
                                depth--;
                                break;
                            } else {
                                stopBox.setShift(g);
                                stopBox.setEdgeDistance(-getCurrentH() - g);
                                stop = true;
                                break;
                            }
                        }

                        break;

                    case 10:
                        DelimitedNode dNode = (DelimitedNode) curNode;
                        int[] glueG = new int[]{0};
                        int[] curG = new int[]{nextY};
                        float[] gTemp = new float[]{glueTemp};
                        // resolveGlueSpec returns the glue width and may update glueTemp and nextY
                        // through one-element arrays. The updated values carry over to later glue
                        // in the same walk.
                        resolveGlueSpec(curBox, dNode, gSign, gOrder, glueG, gTemp, curG);
                        g = glueG[0];
                        glueTemp = gTemp[0];
                        nextY = curG[0];

                        curNode = resolveGlue(dNode, gSign, gOrder, g);
                        break;

                    case 11:
                        g = ((KernNode) curNode).width;
                        break;

                    case 14:
                        // A type 14 node is an IntRegister marker of the kind tryMoveLRRun
                        // inserts, and meeting one during collection is an internal error.
                        getContext().throwInternalError("LR2");
                        break;

                    default:
                        break;
                }

                if (!stop) {
                    setCurrentH(getCurrentH() + g);
                    temp.add(0, curNode);
                    // A kern still advances the position, but a zero-width kern is then dropped
                    // from the result.
                    if (curNode.getType() == 11)
                        if (g == 0 || temp.size() == 0) {
                            temp.removeAt(0);
                        }

                    listIndex++;
                    curNode = (listIndex == list.size()) ? null : list.get(listIndex);

                    if (curNode != null)
                        continue;
                }

                if (stop)
                    break;
                if (curNode != null)
                    continue;
                else
                    break;
            }

            // an LR text is still open: close it with a matching end node and count it as missing
            if (!stop && (stopBox != null || depth != 0 || level != 0)) {
                curNode = new MathSwitch(0, doc.peekIntStack());
                // Each synthesized end adds 10000 to the missing tally that finishPage reads. The
                // loop then re-enters the walk with that node.
                doc.setExtraCount(doc.getExtraCount() + 10000);
                continue;
            }

            break;
        }

        // The walk indexed a sublist starting at L, so L is added back to give an index into the
        // box's own children.
        end[0] = listIndex + L;

        return temp;
    }

    /**
     * An empty box only advances the position by its depth field. Otherwise the DVI cursor and
     * start position are saved through the out arrays. The list is then emitted as vertical for
     * type 1 and horizontal otherwise. Finally the cursor, position and vertical coordinate are
     * restored so the parent continues from where it stood.
     */
    @Override
    protected void enterBox(BoxBase parent, BoxBase curBox, int nextY, int[] dviPosBefore, int[] dviChPos,
                            int[] hstart) {
        if (curBox.getOrCreateChildren() == null || curBox.getOrCreateChildren().size() == 0) {
            setCurrentH(getCurrentH() + curBox.depth);
            return;
        }
        dviPosBefore[0] = getDviOut().getCursorX();
        dviChPos[0] = getDviOut().getCursorY();
        setCurrentV(nextY + curBox.shift);
        setCurrentNode((MathNode) curBox);
        hstart[0] = getCurrentH() + curBox.depth;

        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        // Only in mode 1 does the position jump to hstart before output.
        if (doc.getCurrentMode() == 1)
            setCurrentH(hstart[0]);

        onBoxEnter();
        if (curBox.getType() == 1) {
            outputVlist();
        } else {
            outputHlist();
        }
        setCurrentNode((MathNode) curBox);
        setCurrentBox(parent);
        onBoxExit();
        getDviOut().setCursorX(dviPosBefore[0]);
        getDviOut().setCursorY(dviChPos[0]);
        setCurrentH(hstart[0]);
        setCurrentV(nextY);
    }

    /**
     * Glue whose stretch order (when gOrder is 1) or shrink order (when gOrder is 2) equals gSign
     * is replaced by its computed width g. The replacement is a kern when subtype is below 100,
     * otherwise glue of width g with zero stretch and shrink. Any other glue is returned
     * unchanged.
     */
    @Override
    protected MathNode resolveGlue(DelimitedNode thisB, int gOrder, int gSign, int g) {
        if (gOrder == 1 && thisB.glue.stretch.order == gSign || gOrder == 2 && thisB.glue.shrink.order == gSign) {
            if (thisB.subtype < 100)
                return new KernNode(g);
            else
                return new DelimitedNode(new GlueSpec(g, 0, 4, 0, 4));
        }

        return thisB;
    }

    /**
     * Leaders are shifted 10 units left only in mode 1.
     */
    @Override
    protected void alignLeaders() {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        if (doc.getCurrentMode() == 1) {
            setCurrentH(getCurrentH() - 10);
        }
    }

    /**
     * The horizontal end is set to leftEdge in mode 1, and to 10 units left of it in mode 0.
     */
    @Override
    protected void setHorizontalEnd(int leftEdge) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        setCurrentH(doc.getCurrentMode() == 1 ? leftEdge : (leftEdge - 10));
    }

    @Override
    protected void beginLeaderRule(int ruleWd) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        if (doc.getCurrentMode() == 1) {
            setCurrentH(getCurrentH() + ruleWd);
        }
    }

    /**
     * Returns true once the node has become a kern, after advancing by the kern's width. False
     * means the box's children were rebuilt and node[0] now holds the child at i, which the caller
     * must process instead.
     */
    @Override
    protected boolean processMathSwitch(MathNode[] node, int i, BoxBase curBox, int nextY, float glueTemp, int g,
                                     int[] delta) {
        if (!tryMoveLRRun(node, i, curBox, nextY, glueTemp, g, delta))
            return false;

        setCurrentH(getCurrentH() + ((KernNode) node[0]).width);
        return true;
    }

    /**
     * An end node pops a matching stack entry, or counts one extra when it is unmatched and its
     * state is above 4. Either way it becomes a kern of its surround width. A begin node whose
     * kind equals the current mode also becomes a kern.
     */
    private boolean tryMoveLRRun(MathNode[] node, int i, BoxBase curBox, int nextY, float glueTemp, int g,
                                 int[] delta) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        MathSwitch mNode = (MathSwitch) node[0];
        if (mNode.isEnd()) {
            if (doc.peekIntStack() == mNode.getGroup()) {
                doc.popIntStack();
            } else if (mNode.state > 4) {
                doc.setExtraCount(doc.getExtraCount() + 1);
            }

            node[0] = new KernNode(mNode.surround);
            return true;
        }

        doc.pushLocalFlag(mNode.state);
        if (mNode.getKind() == doc.getCurrentMode()) {
            node[0] = new KernNode(mNode.surround);
            return true;
        }

        // reverse the segment up to the matching end node and splice it back into the box
        int savedX = getCurrentH();
        delta[0] = mNode.surround;
        // The mode is flipped for the collection and flipped back afterwards, so code that runs
        // during collectLRNodes sees the opposite mode.
        doc.setCurrentMode(doc.getOppositeMode());

        // lpw is placed before the reversed segment and records the new mode. visitNode later adds
        // its shift and edge distance and switches to that mode.
        IntRegister lpw = new IntRegister(doc.getCurrentMode(), delta[0]);

        NodeList<MathNode> saved = new NodeList<MathNode>(curBox.getOrCreateChildren().getRange(0, i));
        saved.add(lpw);
        setCurrentH(getCurrentH() + (-g + delta[0]));

        int[] k = new int[]{0};
        saved.addRange(collectLRNodes(curBox, i + 1, new IntRegister(doc.getOppositeMode(), 0), nextY, glueTemp, k));
        // k is the index of the matching end node. The children after it are appended unchanged,
        // and the end node itself is dropped.
        saved.addRange(curBox.getOrCreateChildren().getRange(k[0] + 1, curBox.getOrCreateChildren().size() - k[0] - 1));
        curBox.setChildren(saved);

        // The edge distance of lpw is the position reached during collection, which visitNode uses
        // to compute the next horizontal position.
        lpw.setEdgeDistance(getCurrentH());
        doc.setCurrentMode(doc.getOppositeMode());

        setCurrentH(savedX);
        node[0] = curBox.getOrCreateChildren().get(i);

        return false;
    }

    @Override
    protected void visitNode(MathNode node, int[] nextH) {
        switch (node.getType()) {
            default:
                return;
            case 14:
                IntRegister lpw = (IntRegister) node;
                setCurrentH(getCurrentH() + lpw.getShift());

                // The next position is taken relative to the already shifted position, so shift
                // and edge distance add up.
                nextH[0] = getCurrentH() + lpw.getEdgeDistance();
                ((TeXExpandingParser) getDocument()).setCurrentMode((byte) lpw.getMode());
                break;

        }
    }

    /**
     * Pops the integer stack down to its 0 entry, counting each popped entry above 4 as a missing
     * end (+10000). It then pops the 0 entry itself.
     */
    @Override
    protected void endBox(BoxBase curBox) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        while (doc.peekIntStack() != 0) {
            if (doc.peekIntStack() > 4)
                doc.setExtraCount(doc.getExtraCount() + 10000);
            doc.popIntStack();
        }

        doc.popIntStack();

        // A DList box restores mode 1, undoing the switch to 0 made in beginBox.
        if (curBox.getOrder() == BoxNode.ListOrder.DList)
            doc.setCurrentMode((byte) 1);
    }

    @Override
    int getBoxWidth(BoxBase curBox) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        // In mode 1 the box's shift is returned negated as its width.
        return doc.getCurrentMode() == 1 ? -curBox.shift : curBox.shift;
    }

    @Override
    protected void moveRight(int H) {
        TeXExpandingParser doc = (TeXExpandingParser) getDocument();
        // Only in mode 1 does a move right by H change the position, and there it decreases it.
        if (doc.getCurrentMode() == 1) {
            setCurrentH(getCurrentH() - H);
        }
    }

    @Override
    DviWriter newInstance() {
        return new LRPostProcessor();
    }
}
