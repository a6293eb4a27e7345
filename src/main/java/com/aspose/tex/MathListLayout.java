/*
 * Converts a list of math nodes into a horizontal list of boxes, glue, kerns and penalties.
 * processList reads pendingList and makes two passes. The first lays out each atom (fractions,
 * operator limits, accents, ruled nuclei, scripts, ligatures and kerns) and tracks the largest
 * height and depth. The second writes the atoms into currentList with spacing glue from
 * spacingTable and optional penalties. Nested fields are laid out by recursive processList calls
 * that reuse this instance's fields, so each caller keeps its own list, style and penalty flag in
 * locals, then restores curStyle and calls loadFontMetrics. setContext must supply fontContext and
 * boxFactory before any layout, and pendingList and curStyle must be set before processList runs.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.core.EnumHelper;

class MathListLayout extends com.aspose.tex.AtomHooks {
    /**
     * Spacing codes for each pair of adjacent atom kinds. processList reads the character at
     * prevType * 8 + type - 144, which is row prevType - 16 and column type - 16, so both kinds
     * must lie in 16..23 to stay inside the 64 characters. For example, prevType 18 and type 16
     * give index 16, the first entry of the third row. Digits 0 to 4 select no glue, or thin,
     * medium or thick glue, some only in styles below 4; any other character reaches the mlist4
     * internal error.
     */
    private static final String spacingTable
            = "0234000122*4000133**3**344*0400400*000000234000111*1111112341011";

    /**
     * Supplies fonts, integer parameters and error reporting. setContext sets it together with
     * boxFactory, and it must be called before any layout method.
     */
    private com.aspose.tex.TeXEngine fontContext;
    private com.aspose.tex.BoxPacker boxFactory;
    /**
     * Output of the most recent processList call. A recursive call replaces it, so callers read it
     * right after their own call returns.
     */
    private NodeList<com.aspose.tex.MathNode> currentList;
    /**
     * Input list for the next processList call. buildSubList and nucleus conversion overwrite it
     * before they recurse.
     */
    private NodeList<com.aspose.tex.MathNode> pendingList;
    /**
     * Current style, 0 to 7. The pairs 0-1, 2-3, 4-5 and 6-7 select the display, text, script and
     * scriptscript alternatives in processList, and crampStyle always yields the odd member of a
     * pair.
     */
    private byte curStyle;
    /**
     * Size bank added to family numbers: 0 for styles below 4, 16 for styles 4 and 5, and 32 for
     * styles 6 and 7. loadFontMetrics keeps it in step with curStyle.
     */
    private byte sizeIndex;
    /**
     * Math unit for the current size: char param 6 of the slot-2 font divided by 18. It scales
     * subtype-99 glue, subtype-3 kerns and the spacing glue.
     */
    private int mathFontParam;
    /**
     * processList copies this into its local penalties flag, and the second pass adds penalties
     * only when it is set. buildSubList and nested-list conversion clear it, so nested lists get
     * no penalties.
     */
    private boolean cramped;
    /**
     * These three fields hold the results of the latest lookupMathChar call: font word, character
     * code and metrics. Callers read them right after the lookup, before another lookup overwrites
     * them.
     */
    private int curFontId;
    private byte curChar;
    private com.aspose.tex.CharInfo curMetric;

    void setContext(com.aspose.tex.TeXEngine fontContext, com.aspose.tex.BoxPacker boxFactory) {
        this.fontContext = fontContext;
        this.boxFactory = boxFactory;
    }

    NodeList<com.aspose.tex.MathNode> getCurrentList() {
        return currentList;
    }

    /**
     * Font parameters 8 to 13 of the slot-3 font at the current sizeIndex, so they follow whatever
     * size loadFontMetrics last set.
     */
    int getFontParam8() {
        return readFontParam((byte) 8);
    }

    int getFontParam9() {
        return readFontParam((byte) 9);
    }

    int getFontParam10() {
        return readFontParam((byte) 10);
    }

    int getFontParam11() {
        return readFontParam((byte) 11);
    }

    int getFontParam12() {
        return readFontParam((byte) 12);
    }

    int getFontParam13() {
        return readFontParam((byte) 13);
    }

    void setPendingList(NodeList<com.aspose.tex.MathNode> pendingList) {
        this.pendingList = pendingList;
    }

    void setCurStyle(byte curStyle) {
        this.curStyle = curStyle;
    }

    /**
     * Sets the flag that processList copies into its penalties local.
     */
    void setCramped(boolean cramped) {
        this.cramped = cramped;
    }

    /**
     * Reads a parameter of the font in family slot 2 of the given size bank, so sizeArg 16 reads
     * slot 18. Unlike readFontParam it takes the size explicitly, which lets layoutScripts read
     * from a smaller size.
     */
    private int readCharParam(byte paramIndex, byte sizeIdx) {
        return fontContext.getFonts().getFont(fontContext.getFontInfoWord(2 + sizeIdx)).getMetrics().paramAt((int) paramIndex);
    }

    /**
     * Char params 5 to 22 of the slot-2 font at an explicit size. Param 22 is the axis offset used
     * to centre delimiters, operators, vcenter boxes and fraction rules.
     */
    int getCharParam5(byte sizeArg) {
        return readCharParam((byte) 5, sizeArg);
    }

    int getCharParam6(byte sizeArg) {
        return readCharParam((byte) 6, sizeArg);
    }

    int getCharParam8(byte sizeArg) {
        return readCharParam((byte) 8, sizeArg);
    }

    int getCharParam9(byte sizeArg) {
        return readCharParam((byte) 9, sizeArg);
    }

    int getCharParam10(byte sizeArg) {
        return readCharParam((byte) 10, sizeArg);
    }

    int getCharParam11(byte sizeArg) {
        return readCharParam((byte) 11, sizeArg);
    }

    int getCharParam12(byte sizeArg) {
        return readCharParam((byte) 12, sizeArg);
    }

    int getCharParam13(byte sizeArg) {
        return readCharParam((byte) 13, sizeArg);
    }

    int getCharParam14(byte sizeArg) {
        return readCharParam((byte) 14, sizeArg);
    }

    int getCharParam15(byte sizeArg) {
        return readCharParam((byte) 15, sizeArg);
    }

    int getCharParam16(byte sizeArg) {
        return readCharParam((byte) 16, sizeArg);
    }

    int getCharParam17(byte sizeArg) {
        return readCharParam((byte) 17, sizeArg);
    }

    int getCharParam18(byte sizeArg) {
        return readCharParam((byte) 18, sizeArg);
    }

    int getCharParam19(byte sizeArg) {
        return readCharParam((byte) 19, sizeArg);
    }

    int getCharParam20(byte sizeArg) {
        return readCharParam((byte) 20, sizeArg);
    }

    int getCharParam21(byte sizeArg) {
        return readCharParam((byte) 21, sizeArg);
    }

    int getCharParam22(byte sizeArg) {
        return readCharParam((byte) 22, sizeArg);
    }

    /**
     * Same lookup as readCharParam, but in family slot 3 and always at the current sizeIndex.
     */
    private int readFontParam(byte paramIndex) {
        return fontContext.getFonts().getFont(fontContext.getFontInfoWord(3 + sizeIndex)).getMetrics().paramAt((int) paramIndex);
    }

    /**
     * Maps a style to the odd member of its pair: 0 and 1 give 1, and 4 and 5 give 5.
     */
    private byte crampStyle(byte style) {
        return (byte) (2 * (style / 2) + 1);
    }

    /**
     * Subscript style: styles 0 to 3 give 5 and styles 4 to 7 give 7, so it is always odd.
     */
    private byte subscriptStyle(byte style) {
        return (byte) (2 * (style / 4) + 4 + 1);
    }

    /**
     * Superscript style keeps the parity of its input: 0 gives 4, 1 gives 5 and 2 gives 4, while
     * styles 4 to 7 map to 6 or 7.
     */
    private byte superscriptStyle(byte style) {
        return (byte) (2 * (style / 4) + 4 + style % 2);
    }

    /**
     * Numerator style is two steps smaller, except in the smallest pair: 0 gives 2 and 3 gives 5,
     * but 6 and 7 stay unchanged because 2 * (style / 6) cancels the +2.
     */
    private byte fractionNumStyle(byte style) {
        return (byte) (style + 2 - 2 * (style / 6));
    }

    /**
     * Denominator style is the cramped numerator style: 0 and 1 give 3, 2 and 3 give 5, and 4 to 7
     * give 7.
     */
    private byte fractionDenomStyle(byte style) {
        return (byte) (2 * (style / 2) + 1 + 2 - 2 * (style / 6));
    }

    /**
     * Recomputes sizeIndex from curStyle, then mathFontParam from that size. Every change of
     * curStyle needs this call before font parameters are read again. For example, a char param 6
     * of 1179648 gives a math unit of 65536.
     */
    protected void loadFontMetrics() {
        sizeIndex = curStyle < 4 ? (byte) 0 : (byte) (16 * ((curStyle - 2) / 2));
        boolean overflow = false;
        int remainder = 0;
        boolean[] overflowHolder = new boolean[] {false};
        int[] remainderHolder = new int[] {0};
        mathFontParam = com.aspose.tex.FixedMath.divMod(getCharParam6(sizeIndex), 18, overflowHolder, remainderHolder);
        overflow = overflowHolder[0];
        remainder = remainderHolder[0];
    }

    private com.aspose.tex.RuleNode createStyleNode(int width) {
        // Rule of the given thickness.
        com.aspose.tex.RuleNode node = new com.aspose.tex.RuleNode();
        // In this class a node's width is its extent above the baseline, so the thickness goes
        // there and nothing extends below.
        node.width = width;
        node.height = 0;
        return node;
    }

    /**
     * Stacks, from top to bottom, a kern of leftKern, a rule leftKern thick, a kern of rightKern,
     * and box, then vpacks them. This puts a rule above the box with gap rightKern and clearance
     * leftKern above the rule. layoutNucleus passes 3t and t; layoutOperator passes its clearance
     * and the delimiter's above-baseline extent.
     */
    private com.aspose.tex.BoxBase wrapGlue(com.aspose.tex.BoxNode box, int rightKern, int leftKern) {
        NodeList children = new NodeList<>();
        children.add(new com.aspose.tex.KernNode(leftKern));
        children.add(createStyleNode(leftKern));
        children.add(new com.aspose.tex.KernNode(rightKern));
        children.add(box);
        return boxFactory.vpack(children, 0, true);
    }

    /**
     * Builds a delimiter box at least threshold tall for codePair at size bank sizeArg, trying the
     * start code first and then the end code. A candidate replaces the best so far only when it is
     * strictly taller. The search stops at the first candidate that reaches threshold or at an
     * extensible character; otherwise the tallest candidate seen wins.
     */
    private com.aspose.tex.BoxBase findLigatureBox(com.aspose.tex.CodePair codePair, byte sizeArg, int threshold) {
        com.aspose.tex.BoxBase ligatureBox = null;

        com.aspose.tex.CharInfo metric = null;
        byte ligChar = 0;
        int ligFontId = 0;
        int bestSize = 0;

        // Set once the start code has been tried, so the outer loop runs at most twice.
        boolean passedNullCodePair = false;
        byte charFamily = codePair.getStartCode().getFamily();
        byte character = codePair.getStartCode().getCharacter();

        // Try the small variant first, then the large one; within each, all sizes from this size down.
        while (true) {
            // A family and character of zero mean this half of the pair is absent, and it is
            // skipped.
            if (charFamily != 0 || character != 0) {
                // Starts 16 above the target so that the decrement at the top of the do-while
                // first tries family + sizeArg. With sizeArg 32 and family 3, the slots tried are
                // 35, 19 and 3, and then the loop ends because 3 is below 16.
                byte family = (byte) (charFamily + (byte) (sizeArg + 16));
                boolean found;
                do {
                    found = false;
                    family -= 16;
                    int curFont = fontContext.getFontInfoWord(family);
                    // A zero font word means nothing is loaded in that slot; the slot is skipped
                    // without an error.
                    if (curFont != 0) {
                        byte curChr = character;
                        com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(curFont);
                        // Characters outside the font's range are skipped; & 0xFF treats the
                        // signed byte as 0..255.
                        if ((curChr & 0xFF) >= mf.getMetrics().getFirstChar()
                                && (curChr & 0xFF) <= mf.getMetrics().getLastChar()) {
                            // Follow the chain of successively larger characters.
                            while (true) {
                                metric = mf.getMetrics().getCharInfo((long) (curChr & 0xFF));
                                if (!metric.hasWidth()) {
                                    break;
                                }

                                // Remainder 3 marks an extensible recipe, which is accepted at
                                // once whatever its size.
                                if (metric.getRemainder() == 3) {
                                    ligFontId = curFont;
                                    ligChar = curChr;
                                    found = true;
                                    break;
                                }

                                // Total vertical extent of this variant, height plus depth.
                                int size = mf.getMetrics().getHeight(metric.getHeightIndex())
                                        + mf.getMetrics().getDepth(metric.getDepthIndex());

                                if (size > bestSize) {
                                    ligFontId = curFont;
                                    ligChar = curChr;
                                    bestSize = size;

                                    if (size >= threshold) {
                                        found = true;
                                        break;
                                    }
                                }

                                // Only remainder 2 links to a successor through getTag(), so any
                                // other value ends the chain.
                                if (metric.getRemainder() != 2) {
                                    break;
                                }

                                curChr = metric.getTag();
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                } while (family >= 16);
                if (found) {
                    break;
                }
            }

            if (passedNullCodePair) {
                break;
            }

            passedNullCodePair = true;
            charFamily = codePair.getEndCode().getFamily();
            character = codePair.getEndCode().getCharacter();
        }

        // ligFontId stays 0 only when no variant with a width was found for either code.
        if (ligFontId != 0) {
            // metric still holds the last metrics examined, which have remainder 3 only when the
            // search stopped on an extensible character.
            if (metric.getRemainder() == 3) {
                // Assemble an extensible recipe box.
                ligatureBox = new com.aspose.tex.VListBox();

                com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(ligFontId);
                com.aspose.tex.ExtensibleRecipe rec = mf.getMetrics().getLigKernStep(metric.getTag());

                byte repeatedChar = rec.getRepeat();
                // readCharWidth returns height plus depth, so this is the vertical step each
                // repetition adds.
                int repeatedCharSize = readCharWidth(mf, repeatedChar);
                int size = 0;
                com.aspose.tex.CharInfo repeatedCharMetric = mf.getMetrics().getCharInfo((long) (repeatedChar & 0xFF));

                // The horizontal size of the whole assembly comes from the repeated piece: its
                // width plus its italic correction.
                ligatureBox.depth = mf.getMetrics().getWidth(repeatedCharMetric.getWidthIndex())
                        + mf.getMetrics().italicAt(repeatedCharMetric.getItalicIndex());

                byte top = rec.getTop();
                if (top != 0) {
                    size += readCharWidth(mf, top);
                }

                byte mid = rec.getMiddle();
                if (mid != 0) {
                    size += readCharWidth(mf, mid);
                }

                byte bot = rec.getBottom();
                if (bot != 0) {
                    size += readCharWidth(mf, bot);
                }

                int repeatCount = 0;
                // A repeated piece of zero size could never reach threshold, so no repeats are
                // added in that case. With a middle piece, each round adds the repeat twice, once
                // on each side of the middle. Example: top 3, bottom 3, repeat 2, no middle and
                // threshold 12 make size run 6, 8, 10, 12, and repeatCount ends at 3.
                if (repeatedCharSize > 0) {
                    while (size < threshold) {
                        size += repeatedCharSize;
                        repeatCount++;

                        if (rec.getMiddle() != 0) {
                            size += repeatedCharSize;
                        }
                    }
                }

                // Stack the bot/rep/mid/rep/top pieces, each in front of the ones before it.
                byte botPiece = rec.getBottom();
                if (botPiece != 0) {
                    appendKern(ligatureBox, ligFontId, botPiece);
                }

                byte repPiece = rec.getRepeat();
                for (int i = 1; i <= repeatCount; i++) {
                    appendKern(ligatureBox, ligFontId, repPiece);
                }

                byte midPiece = rec.getMiddle();
                if (midPiece != 0) {
                    appendKern(ligatureBox, ligFontId, midPiece);

                    byte repAgain = rec.getRepeat();
                    for (int i = 1; i <= repeatCount; i++) {
                        appendKern(ligatureBox, ligFontId, repAgain);
                    }
                }

                // The top piece is inserted last, so it ends up first. appendKern leaves box.width
                // equal to the above-baseline extent of the piece added last.
                byte topPiece = rec.getTop();
                if (topPiece != 0) {
                    appendKern(ligatureBox, ligFontId, topPiece);
                }

                // Whatever part of size is not above the baseline goes below it, so the box spans
                // exactly size.
                ligatureBox.height = size - ligatureBox.width;
            } else {
                // Plain variant: & 0xFF widens the signed byte before it becomes a character code.
                ligatureBox = makeCharBox(ligFontId, ligChar & 0xFF);
            }
        } else {
            // Assemble an empty box of \\nulldelimiterspace.
            ligatureBox = new com.aspose.tex.CharBox();
            ligatureBox.depth = fontContext.getIntParam74();
        }

        // Centre the box on the axis.
        ligatureBox.shift = com.aspose.tex.FixedMath.halfRounded(ligatureBox.width - ligatureBox.height)
                - getCharParam22(sizeArg);

        // The shift set above is half of above-minus-below, less the axis: above 10, below 4 and
        // axis 2 give 3 - 2 = 1.
        return ligatureBox;
    }

    /**
     * In these boxes the depth field gets the advance width plus the italic correction, the
     * width field the character's height and the height field its depth. The rest of
     * this class follows that mapping: width is the extent above the baseline, height is the
     * extent below it, and depth is the horizontal size.
     */
    private com.aspose.tex.CharBox makeCharBox(int fontId, long character) {
        com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(fontId);

        com.aspose.tex.CharInfo charMetric = mf.getMetrics().getCharInfo(character);
        com.aspose.tex.CharBox box = new com.aspose.tex.CharBox();
        box.depth = mf.getMetrics().getWidth(charMetric.getWidthIndex())
                + mf.getMetrics().italicAt(charMetric.getItalicIndex());
        box.width = mf.getMetrics().getHeight(charMetric.getHeightIndex());
        box.height = mf.getMetrics().getDepth(charMetric.getDepthIndex());
        // The box holds a single CharRef, which is how adjustBoxWidth and buildSubList recognise a
        // lone character.
        box.getOrCreateChildren().add(new com.aspose.tex.CharRef(fontId, (char) character));

        return box;
    }

    /**
     * Builds a box for the character and puts it at the front of box's children, so successive
     * calls stack the pieces upward. box.width then equals the new piece's above-baseline extent.
     */
    private void appendKern(com.aspose.tex.BoxNode box, int fontId, byte character) {
        com.aspose.tex.BoxNode charBox = makeCharBox(fontId, character & 0xFF);
        box.getOrCreateChildren().insert(0, charBox);
        box.width = charBox.width;
    }

    /**
     * Returns the character's height plus depth, its full vertical extent, not its advance width.
     */
    private int readCharWidth(com.aspose.tex.LayoutState mf, byte character) {
        com.aspose.tex.CharInfo charMetric = mf.getMetrics().getCharInfo((long) (character & 0xFF));
        return mf.getMetrics().getHeight(charMetric.getHeightIndex()) + mf.getMetrics().getDepth(charMetric.getDepthIndex());
    }

    /**
     * Returns a box whose horizontal size (the depth field) is newWidth, with the content centred.
     * Example: content 4 wide and newWidth 10 leave 3 on each side.
     */
    private com.aspose.tex.BoxBase adjustBoxWidth(com.aspose.tex.BoxBase minipage, int newWidth) {
        // Adjust width of the minipage box.
        if (minipage.depth != newWidth && minipage.getOrCreateChildren().size() != 0) {
            // A VListBox is first wrapped in a box built by pack, so the glue added below is
            // placed beside it in that box's list.
            com.aspose.tex.BoxNode outerBox = minipage;

            try {
                if (minipage instanceof com.aspose.tex.VListBox) {
                    NodeList children = new NodeList<>();
                    children.add(minipage);
                    outerBox = boxFactory.pack(children, 0, com.aspose.tex.BoxMode.Additional);
                }

                NodeList children = outerBox.getOrCreateChildren();

                // A lone character's box may include italic correction in its size. The kern added
                // here keeps that extra space after the glyph when the box is repacked: with a
                // glyph width of 7 and a box size of 8, a kern of 1 is appended.
                if (children.get(0) instanceof com.aspose.tex.CharRef && children.size() == 1) {
                    com.aspose.tex.CharRef lastCharRef = (com.aspose.tex.CharRef) children.get(0);
                    int fontId = lastCharRef.font;
                    com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(fontId);

                    int charWidth = mf.getMetrics()
                            .getWidth(mf.getMetrics().getCharInfo((long) lastCharRef.character).getWidthIndex());

                    if (charWidth != outerBox.depth) {
                        children.add(new com.aspose.tex.KernNode(outerBox.depth - charWidth));
                    }
                }

                // The same glue at both ends lets the exact packing to newWidth spread the
                // difference evenly on both sides.
                children.insert(0, new com.aspose.tex.DelimitedNode(com.aspose.tex.GlueSpec.FIL_BOTH.negate()));
                children.add(new com.aspose.tex.DelimitedNode(com.aspose.tex.GlueSpec.FIL_BOTH.negate()));
                return boxFactory.pack(children, newWidth, com.aspose.tex.BoxMode.Exactly);
            } finally {
                // Disposes outerBox, which is either the input box or its wrapper, once the new
                // box is built or if packing throws.
                outerBox.dispose();
            }
        }

        // Empty boxes, and boxes already at the right size, are simply given the new horizontal
        // size in place.
        minipage.depth = newWidth;
        return minipage;
    }

    /**
     * Example: a = 1, b = 32768 and x = 100 give 100 + 50 = 150.
     */
    private int scaleDimen(int a, int b, int x) {
        // Multiply x by a + b / 65536.
        boolean overflow = false;
        int remainder = 0;
        boolean[] overflowHolder = new boolean[] {false};
        int[] remainderHolder = new int[] {0};

        int dimen = com.aspose.tex.FixedMath.checkedMulAdd(a, x,
                com.aspose.tex.FixedMath.mulDivRemainder(x, b, 0x10000, overflowHolder, remainderHolder), overflowHolder);

        overflow = overflowHolder[0];
        remainder = remainderHolder[0];

        return dimen;
    }

    /**
     * Splits curSize into a whole part v and a fraction vp out of 65536, so each scaled component
     * is multiplied by curSize / 65536.
     */
    private com.aspose.tex.GlueSpec scaleDelimiter(com.aspose.tex.GlueSpec spec, int curSize) {
        // Scale a math glue specification by the math unit.
        int v = 0;
        int vp = 0;
        boolean overflow = false;
        boolean[] overflowHolder = new boolean[] {false};
        int[] remainderHolder = new int[] {0};

        v = com.aspose.tex.FixedMath.divMod(curSize, 0x10000, overflowHolder, remainderHolder);
        overflow = overflowHolder[0];
        vp = remainderHolder[0];
        // A negative remainder is folded into a borrow so that vp stays non-negative; for
        // instance, quotient 0 and remainder -32768 become v = -1 and vp = 32768, which is -0.5.
        if (vp < 0) {
            v--;
            vp += 0x10000;
        }

        // Only stretch and shrink of order 0 are scaled; values of any other order pass through
        // unchanged.
        return new com.aspose.tex.GlueSpec(
                scaleDimen(v, vp, spec.width),
                spec.stretch.order == 0 ? scaleDimen(v, vp, spec.stretch.value) : spec.stretch.value,
                spec.stretch.order,
                spec.shrink.order == 0 ? scaleDimen(v, vp, spec.shrink.value) : spec.shrink.value,
                spec.shrink.order
        );
    }

    /**
     * Only kerns of subtype 3 are scaled. Setting subtype 1 afterwards makes any later call return
     * early, so a kern is never scaled twice.
     */
    private void scaleKern(com.aspose.tex.KernNode kernNode, int curSize) {
        // Scale a math kern by the math unit.
        if (kernNode.subtype != 3) {
            return;
        }

        int v = 0;
        int vp = 0;
        boolean overflow = false;
        boolean[] overflowHolder = new boolean[] {false};
        int[] remainderHolder = new int[] {0};

        v = com.aspose.tex.FixedMath.divMod(curSize, 0x10000, overflowHolder, remainderHolder);
        overflow = overflowHolder[0];
        vp = remainderHolder[0];
        if (vp < 0) {
            v--;
            vp += 0x10000;
        }

        kernNode.width = scaleDimen(v, vp, kernNode.width);
        kernNode.subtype = 1;
    }

    /**
     * Turns a nucleus, script, numerator or denominator field into a single box laid out in the
     * given style, recursing through processList when the field holds a character or a list. The
     * caller's curStyle is restored and the metrics are reloaded, but pendingList, currentList and
     * cramped are left as the recursion set them.
     */
    private com.aspose.tex.BoxBase buildSubList(com.aspose.tex.TypedBox item, byte style) {
        NodeList subList = new NodeList<>();

        boolean listCompleted = false;

        switch (item.getCode()) {
            case 1: {
                // initialize the pendingList with a new atom whose nucleus is item
                com.aspose.tex.MathAtom newAtom = new com.aspose.tex.MathAtom();

                newAtom.setNucleus(item);
                this.pendingList = new NodeList<>();
                this.pendingList.add(newAtom);
                break;
            }

            // A field that already holds a box is used as it is, with no recursion.
            case 2:
                subList.add(((com.aspose.tex.DelegatingNode) item).getTarget());
                listCompleted = true;
                break;

            // A sub-list field is laid out as given.
            case 3:
                pendingList = ((com.aspose.tex.ClearableListNode) item).getItems();
                break;

            // An empty field yields an empty CharBox.
            default:
                subList.add(new com.aspose.tex.CharBox());
                listCompleted = true;
                break;
        }

        // cramped is cleared so the nested list gets no penalties. curStyle is restored
        // afterwards, and loadFontMetrics brings sizeIndex and mathFontParam back in line with it.
        if (!listCompleted) {
            byte savedStyle = curStyle;

            curStyle = style;
            cramped = false;
            processList();
            subList = currentList;
            curStyle = savedStyle;
            loadFontMetrics();
        }

        com.aspose.tex.BoxBase resultBox;

        // A single unshifted box is returned as it stands rather than wrapped again. Empty lists
        // and lists that start with a character are always packed.
        if (subList.size() != 0 && !(subList.get(0) instanceof com.aspose.tex.CharRef)) {
            if (subList.size() == 1
                    && subList.get(0) instanceof com.aspose.tex.BoxBase
                    && ((com.aspose.tex.BoxBase) subList.get(0)).shift == 0) {
                resultBox = (com.aspose.tex.BoxBase) subList.get(0);
            } else {
                resultBox = boxFactory.pack(subList, 0, com.aspose.tex.BoxMode.Additional);
            }
        } else {
            resultBox = boxFactory.pack(subList, 0, com.aspose.tex.BoxMode.Additional);
        }

        NodeList children = resultBox.getOrCreateChildren();

        // A box holding one character followed by a single kern loses that kern from its children.
        // Only the child list changes; the box's stored sizes stay as packed.
        if (children.size() != 0 && children.get(0) instanceof com.aspose.tex.CharRef) {
            com.aspose.tex.MathNode second = children.size() > 1 ? (com.aspose.tex.MathNode) children.get(1) : null;

            if (second != null
                    && children.size() <= 2
                    && !(second instanceof com.aspose.tex.CharRef)
                    && second instanceof com.aspose.tex.KernNode) {
                children.remove(1);
                return resultBox;
            }

            return resultBox;
        }

        return resultBox;
    }

    /**
     * Resolves the atom's family and character at the current sizeIndex, leaving the font word,
     * character and metrics in curFontId, curChar and curMetric for the caller. It returns the
     * atom itself when the character exists with a width, and an EmptyNode otherwise. Callers test
     * curMetric.hasWidth() afterwards.
     */
    private com.aspose.tex.TypedBox lookupMathChar(com.aspose.tex.FamilyNode atom) {
        curChar = atom.getCharacter();
        curFontId = fontContext.getFontInfoWord((atom.getFamily() & 0xFF) + sizeIndex);
        curMetric = com.aspose.tex.CharInfo.EMPTY;

        // An empty family slot is reported with help text and the nucleus becomes empty; curMetric
        // keeps the EMPTY value set above.
        if (curFontId == 0) {
            fontContext.printErrorHeader("")
                    .printFontFamily(sizeIndex)
                    .printCharCode(' ')
                    .printInt(atom.getFamily() & 0xFF)
                    .printRawString(" is undefined (character ")
                    .printMappedChar((char) (curChar & 0xFF))
                    .printCharCode(')');

            fontContext.addHelpLine("Somewhere in the math formula just ended, you used the", true)
                    .errorWithHelp("stated character from an undefined font family. For example,")
                    .errorWithHelp("plain TeX doesn't allow \\it or \\sl in subscripts. Proceed,")
                    .errorWithHelp("and I'll try to forget that I needed that character.")
                    .reportError();

            return com.aspose.tex.EmptyNode.create();
        }

        com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(curFontId);

        // A code outside the font's range leaves curMetric as EMPTY, and no error is reported.
        if ((curChar & 0xFF) >= mf.getMetrics().getFirstChar() && (curChar & 0xFF) <= mf.getMetrics().getLastChar()) {
            curMetric = mf.getMetrics().getCharInfo((long) (curChar & 0xFF));
        }

        if (curMetric != null && curMetric.hasWidth()) {
            return atom;
        }
        return com.aspose.tex.EmptyNode.create();
    }

    /**
     * Converts pendingList into a horizontal list in currentList. The list, the penalties flag and
     * the starting style are copied to locals first, because nested calls started from here
     * overwrite those fields. Result codes match the LayoutState constants: 21 reswitch, 80 done
     * with noad, 81 done with node and 82 check dimensions, while 0 sends the atom on to nucleus
     * conversion.
     */
    void processList() {
        NodeList mlist = this.pendingList;
        boolean penalties = this.cramped;
        byte istyle = this.curStyle;

        int idx = 0;
        // q is the index of the last completed noad and r is its mapped type. r starts at 17, one
        // of the values listed under case 18, so a binary atom at the start of the list becomes
        // type 16. r becomes 18 only together with an assignment to q, so q is valid wherever r is
        // 18.
        int q = -1;
        int r = 17;
        // Largest above-baseline and below-baseline extents seen so far; the second pass uses them
        // to size the delimiters of types 30 and 31.
        int maxHeight = 0;
        int maxDepth = 0;

        loadFontMetrics();

        // First pass: lay out each item and track the maximum height and depth.
        for (; idx < mlist.size(); idx++) {
            int result;
            int italic;
            do {
                result = 0;
                italic = 0;
                switch (((com.aspose.tex.MathNode) mlist.get(idx)).getType()) {
                    case 2: {
                        com.aspose.tex.RuleNode rule = (com.aspose.tex.RuleNode) mlist.get(idx);
                        // Rules store their above-baseline extent in width and their
                        // below-baseline extent in height.
                        if (rule.width > maxHeight) {
                            maxHeight = rule.width;
                        }

                        if (rule.height > maxDepth) {
                            maxDepth = rule.height;
                        }

                        result = 81;
                        break;
                    }

                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 12:
                        result = 81;
                        break;

                    case 10: {
                        com.aspose.tex.DelimitedNode glueNode = (com.aspose.tex.DelimitedNode) mlist.get(idx);

                        // Subtype 99 glue is scaled by the math unit and becomes ordinary subtype
                        // 0. The old spec is released with finish() after the new spec replaces
                        // it.
                        if (glueNode.subtype == 99) {
                            com.aspose.tex.GlueSpec g = glueNode.glue;
                            glueNode.glue = scaleDelimiter(glueNode.glue, mathFontParam);
                            g.finish();
                            glueNode.subtype = 0;
                        } else if (sizeIndex != 0 && glueNode.subtype == 98) {
                            com.aspose.tex.MathNode m = idx < mlist.size() - 1 ? (com.aspose.tex.MathNode) mlist.get(idx + 1) : null;

                            if (m != null && (m.getType() == 10 || m.getType() == 11)) {
                                ((com.aspose.tex.MathNode) mlist.get(idx + 1)).dispose();
                                mlist.remove(idx + 1);
                            }
                        }

                        result = 81;
                        break;
                    }

                    case 11:
                        scaleKern((com.aspose.tex.KernNode) mlist.get(idx), mathFontParam);
                        result = 81;
                        break;

                    // A style node changes curStyle part way through the list. The second pass
                    // repeats this so that both passes see the same style at each item.
                    case 14:
                        this.curStyle = ((com.aspose.tex.CharNode) mlist.get(idx)).getStyle();
                        loadFontMetrics();
                        result = 81;
                        break;

                    case 15: {
                        NodeList p = null;

                        com.aspose.tex.MathChoice choiceNode = (com.aspose.tex.MathChoice) mlist.get(idx);

                        // The choice node is replaced by a style node for the current style, and
                        // the chosen list is spliced in after it, so the loop reaches those items
                        // next.
                        switch (this.curStyle / 2) {
                            case 0:
                                p = choiceNode.getDisplayStyle();
                                break;
                            case 1:
                                p = choiceNode.getTextStyle();
                                break;
                            case 2:
                                p = choiceNode.getScriptStyle();
                                break;
                            case 3:
                                p = choiceNode.getScriptScriptStyle();
                                break;
                            default:
                                break;
                        }

                        choiceNode.dispose();
                        com.aspose.tex.CharNode vStyleNode = new com.aspose.tex.CharNode(this.curStyle);
                        vStyleNode.setPrimary(0);
                        vStyleNode.setSecondary(0);
                        mlist.set(idx, vStyleNode);

                        if (p != null) {
                            mlist.insertRange(idx + 1, p);
                        }

                        result = 81;
                        break;
                    }

                    // After the ligature and kern step, result stays 0 and the atom continues to
                    // nucleus conversion. Items inserted at idx + 1 are handled on later
                    // iterations.
                    case 16:
                        applyLigKern(mlist, idx);
                        break;

                    // The returned italic correction goes to layoutScripts. When limits are
                    // stacked, the atom's children already hold the final box, so nucleus
                    // conversion, which would replace them, is skipped.
                    case 17:
                        italic = layoutLimits((com.aspose.tex.MathAtom) mlist.get(idx));
                        if (((com.aspose.tex.MathAtom) mlist.get(idx)).getLimits() == 1) {
                            result = 82;
                        }
                        break;

                    case 18:
                        // A binary atom after these kinds becomes an ordinary atom.
                        switch (r) {
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 22:
                            case 30:
                                // The atom is replaced by a type-16 copy, and result 21 repeats
                                // the outer switch with the new type. continue here applies to the
                                // do-while, so the default branch leaves the loop with result 0
                                // and the binary atom goes on to nucleus conversion.
                                mlist.set(idx, new com.aspose.tex.MathAtom((com.aspose.tex.MathAtom) mlist.get(idx), 16));
                                result = 21;
                                continue;
                            default:
                                continue;
                        }

                    case 19:
                    case 21:
                    case 22:
                    case 31:
                        // A binary atom directly before one of these kinds is turned into type 16.
                        if (r == 18) {
                            mlist.set(q, new com.aspose.tex.MathAtom((com.aspose.tex.MathAtom) mlist.get(q), 16));
                        }
                        // Type 31 skips nucleus conversion; its delimiter is built in the second
                        // pass.
                        if (((com.aspose.tex.MathNode) mlist.get(idx)).getType() == 31) {
                            result = 80;
                        }
                        break;

                    case 20:
                    case 23:
                        break;

                    // These layouts rewrite the nucleus and then continue to ordinary nucleus
                    // conversion with result 0.
                    case 24:
                        layoutOperator((com.aspose.tex.MathAtom) mlist.get(idx));
                        break;

                    // Fractions fill the atom's children directly, so only the dimension check
                    // remains.
                    case 25:
                        layoutFraction((com.aspose.tex.FractionNoad) mlist.get(idx));
                        result = 82;
                        break;

                    case 26:
                        layoutOverline((com.aspose.tex.MathAtom) mlist.get(idx));
                        break;

                    case 27:
                        layoutNucleus((com.aspose.tex.MathAtom) mlist.get(idx));
                        break;

                    case 28:
                        layoutCharNoad((com.aspose.tex.MathAtom) mlist.get(idx));
                        break;

                    case 29:
                        layoutVcenter((com.aspose.tex.MathAtom) mlist.get(idx));
                        break;

                    // Type 30 is only recorded as the last noad here; its delimiter is built in
                    // the second pass.
                    case 30:
                        result = 80;
                        break;

                    default:
                        fontContext.throwInternalError("mlist1");
                        break;
                }
            } while (result == 21);

            if (result == 0) {
                // Convert the nucleus to a list of nodes.
                com.aspose.tex.MathAtom atom = (com.aspose.tex.MathAtom) mlist.get(idx);
                NodeList localWorkList = new NodeList<>();

                switch (atom.getNucleus().getCode()) {
                    case 0:
                        break;

                    // Codes 1 and 4 become a CharRef, and italic takes the character's italic
                    // correction; for code 4 it is cleared when the font's getSpace() is nonzero.
                    case 1:
                    case 4: {
                        atom.setNucleus(lookupMathChar((com.aspose.tex.FamilyNode) atom.getNucleus()));
                        if (!curMetric.hasWidth()) {
                            break;
                        }

                        com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(curFontId);
                        italic = mf.getMetrics().italicAt(curMetric.getItalicIndex());
                        localWorkList.add(new com.aspose.tex.CharRef(curFontId, (char) (curChar & 0xFF)));
                        if (atom.getNucleus().getCode() == 4 && mf.getMetrics().getSpace() != 0) {
                            italic = 0;
                        }

                        // Without a subscript, the correction is added as a kern now. With a
                        // subscript, it stays in italic and is passed to layoutScripts.
                        if (atom.getSubscript().getCode() == 0 && italic != 0) {
                            localWorkList.add(new com.aspose.tex.KernNode(italic));
                            italic = 0;
                        }
                        break;
                    }

                    case 2:
                        localWorkList.add(((com.aspose.tex.DelegatingNode) atom.getNucleus()).getTarget());
                        break;

                    // A nested list is processed recursively in the current style with penalties
                    // off. The style is restored and the metrics reloaded before the result is
                    // packed.
                    case 3: {
                        this.pendingList = ((com.aspose.tex.ClearableListNode) atom.getNucleus()).getItems();
                        byte saveStyle = this.curStyle;
                        this.cramped = false;
                        processList();
                        this.curStyle = saveStyle;
                        loadFontMetrics();
                        localWorkList.add(boxFactory.pack(this.currentList, 0, com.aspose.tex.BoxMode.Additional));
                        break;
                    }

                    default:
                        fontContext.throwInternalError("mlist2");
                        break;
                }

                // The converted nucleus becomes the atom's children, and layoutScripts appends any
                // scripts after it.
                atom.setChildren(localWorkList);
                if (atom.getSubscript().getCode() == 0 && atom.getSuperscript().getCode() == 0) {
                    result = 82;
                } else {
                    layoutScripts(atom, italic);
                    result = 82;
                }
            }

            // The atom's children are packed only to measure them, and their extents update
            // maxHeight and maxDepth.
            if (result == 82) {
                com.aspose.tex.CharBox box = boxFactory.pack(((com.aspose.tex.MathAtom) mlist.get(idx)).getChildren(), 0, com.aspose.tex.BoxMode.Additional);
                if (box.width > maxHeight) {
                    maxHeight = box.width;
                }
                if (box.height > maxDepth) {
                    maxDepth = box.height;
                }
                result = 80;
            }

            // q remembers the last noad, and r its type as mapped by adjust. Both are used for
            // the binary-atom rules.
            if (result == 80) {
                q = idx;
                r = adjust(((com.aspose.tex.MathNode) mlist.get(q)).getType(), istyle);
            }
        }

        // A binary atom left last in the list becomes type 16.
        if (r == 18) {
            mlist.set(q, new com.aspose.tex.MathAtom((com.aspose.tex.MathAtom) mlist.get(q), 16));
        }

        // Second pass: build the horizontal list with spacing and penalties.
        this.currentList = new NodeList<>();
        NodeList localWorkList = this.currentList;
        int mlistIdx = 0;
        int prevType = 0;
        // The second pass starts again from the list's initial style, because style nodes met in
        // the first pass changed curStyle.
        this.curStyle = istyle;
        loadFontMetrics();

        while (mlistIdx < mlist.size()) {
            // Defaults: spacing type 16 and no penalty, since only values below 10000 produce a
            // penalty.
            int type = 16;
            int pen = 10000;
            boolean handled = false;

            switch (((com.aspose.tex.MathNode) mlist.get(mlistIdx)).getType()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 10:
                case 11:
                case 12:
                    // These nodes are copied without spacing and leave prevType unchanged.
                    localWorkList.add(mlist.get(mlistIdx));
                    mlistIdx++;
                    handled = true;
                    break;

                case 14:
                    this.curStyle = ((com.aspose.tex.CharNode) mlist.get(mlistIdx)).getStyle();
                    loadFontMetrics();
                    // The style node is removed rather than copied, so mlistIdx is not advanced.
                    mlist.remove(mlistIdx);
                    handled = true;
                    break;

                case 16:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                    break;

                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                    type = ((com.aspose.tex.MathNode) mlist.get(mlistIdx)).getType();
                    break;

                case 18:
                    type = 18;
                    pen = fontContext.getIntParam10();
                    break;

                case 19:
                    type = 19;
                    pen = fontContext.getIntParam11();
                    break;

                case 25:
                    // The spacing type for fractions comes from defaultCode().
                    type = defaultCode();
                    break;

                case 30:
                case 31:
                    // Types 30 and 31 get a delimiter sized from the whole list's extents, and
                    // they space as types 20 and 21.
                    type = layoutGenFraction((com.aspose.tex.MathAtom) mlist.get(mlistIdx), istyle, maxDepth, maxHeight);
                    break;

                default:
                    fontContext.throwInternalError("mlist3");
                    break;
            }

            if (handled) {
                continue;
            }

            // No glue goes before the first atom, where prevType is still 0.
            if (prevType > 0) {
                com.aspose.tex.GlueKind g = null;
                switch (spacingTable.charAt(prevType * 8 + type - 144)) {
                    case '0':
                        break;
                    case '1':
                        if (this.curStyle < 4) {
                            g = com.aspose.tex.GlueKind.THINMUSKIP;
                        }
                        break;
                    case '2':
                        g = com.aspose.tex.GlueKind.THINMUSKIP;
                        break;
                    case '3':
                        if (this.curStyle < 4) {
                            g = com.aspose.tex.GlueKind.MEDMUSKIP;
                        }
                        break;
                    case '4':
                        if (this.curStyle < 4) {
                            g = com.aspose.tex.GlueKind.THICKMUSKIP;
                        }
                        break;
                    default:
                        fontContext.throwInternalError("mlist4");
                        break;
                }

                if (g != null) {
                    // The glue is read from the parameter for g, scaled by the math unit, and
                    // tagged with g.getOffset() + 1.
                    com.aspose.tex.GlueSpec x = scaleDelimiter(fontContext.getIntParamLookup(g), mathFontParam);
                    localWorkList.add(new com.aspose.tex.DelimitedNode(x, g.getOffset() + 1));
                }
            }

            // The atom's children, which are the laid-out nucleus and scripts, follow the spacing
            // glue.
            localWorkList.addAll((com.aspose.tex.internal.collections.Enumerable) ((com.aspose.tex.MathAtom) mlist.get(mlistIdx)).getChildren());

            // A penalty follows only when penalties are enabled, this is not the last item, the
            // penalty is below 10000, and the next item is neither type 12 nor type 19.
            if (penalties && mlistIdx < mlist.size() - 1 && pen < 10000) {
                int nextKind = ((com.aspose.tex.MathNode) mlist.get(mlistIdx + 1)).getType();
                if (nextKind != 12 && nextKind != 19) {
                    localWorkList.add(new com.aspose.tex.PenaltyNode(pen));
                }
            }

            prevType = type;
            // After a right noad, which only a \\middle leaves inside a list, the spacing is as
            // after an opening (e-TeX).
            if (((com.aspose.tex.MathNode) mlist.get(mlistIdx)).getType() == 31) {
                prevType = 20;
            }
            mlistIdx++;
        }
    }

    /**
     * Replaces the nucleus with its cramped box topped by a rule t thick, 3t above the box and
     * with t of clearance over the rule, where t is font param 8.
     */
    private void layoutNucleus(com.aspose.tex.MathAtom atom) {
        int thickness = getFontParam8();

        atom.setNucleus(
            new com.aspose.tex.DelegatingNode(wrapGlue(buildSubList(atom.getNucleus(), crampStyle(curStyle)), 3 * thickness, thickness))
        );
    }

    /**
     * Places a rule t thick 3t below the nucleus box, keeping the nucleus baseline and adding t of
     * clearance beneath the rule, where t is font param 8.
     */
    private void layoutOverline(com.aspose.tex.MathAtom atom) {
        int thickness = getFontParam8();

        NodeList ql = new NodeList<>();
        ql.add(buildSubList(atom.getNucleus(), curStyle));
        ql.add(new com.aspose.tex.KernNode(3 * thickness));
        ql.add(createStyleNode(thickness));

        com.aspose.tex.VListBox g = boxFactory.vpack(ql, 0, true);
        // w is the full vertical extent plus t of clearance. The above-baseline part is reset to
        // the nucleus box's, and the rest goes below: if the packed box spans 11, t is 1 and the
        // nucleus is 5 above, the result is 5 above and 7 below.
        int w = g.width + g.height + thickness;

        g.width = ((com.aspose.tex.BoxNode) ql.get(0)).width;
        g.height = w - g.width;
        atom.setNucleus(new com.aspose.tex.DelegatingNode(g));
    }

    /**
     * Recentres a VListBox nucleus on the axis (char param 22): a total of 10 with axis 3 gives 8
     * above and 2 below. A nucleus that is not a VListBox raises the vcenter internal error.
     */
    private void layoutVcenter(com.aspose.tex.MathAtom atom) {
        com.aspose.tex.VListBox v = ((com.aspose.tex.DelegatingNode) atom.getNucleus()).getTarget() instanceof com.aspose.tex.VListBox
                ? (com.aspose.tex.VListBox) ((com.aspose.tex.DelegatingNode) atom.getNucleus()).getTarget() : null;

        if (v == null) {
            fontContext.throwInternalError("vcenter");
        }

        int total = v.width + v.height;
        v.width = getCharParam22(sizeIndex) + com.aspose.tex.FixedMath.halfRounded(total);
        v.height = total - v.width;
    }

    /**
     * Builds a delimiter from the left delimiter, tall enough for the cramped nucleus plus the
     * clearance and a rule. It sets the delimiter beside the nucleus, which is topped by a rule as
     * thick as the delimiter's above-baseline extent.
     */
    private void layoutOperator(com.aspose.tex.MathAtom atom) {
        int x = getFontParam8();
        com.aspose.tex.BoxNode g = buildSubList(atom.getNucleus(), crampStyle(curStyle));
        // The clearance is t plus a quarter of |param 5| in styles 0 and 1, and t plus |t| / 4
        // otherwise.
        int shiftUp = x + Math.abs(curStyle < 2 ? getCharParam5(sizeIndex) : x) / 4;
        com.aspose.tex.BoxBase y = findLigatureBox(atom.getLeftDelimiter(), sizeIndex, g.width + g.height + shiftUp + x);
        // Any delimiter depth beyond what is needed is split, and half of it is added to the
        // clearance: needing 10 with a delimiter 12 deep raises the clearance by 1.
        int shiftDown = y.height - (g.width + g.height + shiftUp);
        if (shiftDown > 0) {
            shiftUp += com.aspose.tex.FixedMath.halfRounded(shiftDown);
        }
        // Raising the delimiter by the nucleus height plus the clearance puts its top level with
        // the top of the rule, whose thickness is y.width.
        y.shift = -(g.width + shiftUp);
        NodeList ql = new NodeList<>();
        ql.add(y);
        ql.add(wrapGlue(g, shiftUp, y.width));
        atom.setNucleus(new com.aspose.tex.DelegatingNode(boxFactory.pack(ql, 0, com.aspose.tex.BoxMode.Additional)));
    }

    /**
     * Places the accent character from getInner() over the nucleus. It picks the widest variant no
     * wider than the nucleus and shifts it by the skew kern found in the nucleus character's kern
     * program. If the accent character is missing, the method returns after replacing only the
     * inner field.
     */
    private void layoutCharNoad(com.aspose.tex.MathAtom atom) {
        atom.setInner(lookupMathChar((com.aspose.tex.FamilyNode) atom.getInner()));
        if (!this.curMetric.hasWidth()) {
            return;
        }

        // The accent's metrics, character and font are saved here because the nucleus lookup below
        // overwrites curMetric, curChar and curFontId.
        com.aspose.tex.CharInfo q = this.curMetric;
        byte vChar = this.curChar;
        int vFontId = this.curFontId;
        int skew = 0;

        if (atom.getNucleus().getCode() == 1) {
            // Find the kern between the nucleus character and the skew character.
            atom.setNucleus(lookupMathChar((com.aspose.tex.FamilyNode) atom.getNucleus()));
            com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(this.curFontId);
            // Remainder 1 means a kern program starts at getTag(). If the first step's getSb()
            // exceeds 128, it redirects to index 256 * getOb() + getR().
            if (this.curMetric.getRemainder() == 1) {
                int ligIndex = this.curMetric.getTag() & 0xFF;
                com.aspose.tex.CharFlags vFlaggedChar = mf.getMetrics().flagsAt(ligIndex);
                if ((vFlaggedChar.getSb() & 0xFF) > 128) {
                    ligIndex = 256 * (vFlaggedChar.getOb() & 0xFF) + (vFlaggedChar.getR() & 0xFF);
                    vFlaggedChar = mf.getMetrics().flagsAt(ligIndex);
                }

                while (true) {
                    // The step whose getNc() equals mf.getHeight() supplies the skew, which is
                    // taken only when getOb() is at least 128 and getSb() is at most 128. A
                    // getSb() of 128 or more ends the program; otherwise the index advances by
                    // getSb() + 1.
                    if ((vFlaggedChar.getNc() & 0xFF) == mf.getHeight()) {
                        if ((vFlaggedChar.getOb() & 0xFF) >= 128 && (vFlaggedChar.getSb() & 0xFF) <= 128) {
                            skew = mf.getMetrics().kernAt(vFlaggedChar);
                        }
                        break;
                    }
                    if ((vFlaggedChar.getSb() & 0xFF) >= 128) {
                        break;
                    }

                    ligIndex += (vFlaggedChar.getSb() & 0xFF) + 1;
                    vFlaggedChar = mf.getMetrics().flagsAt(ligIndex);
                }
            }
        }

        com.aspose.tex.BoxBase x = buildSubList(atom.getNucleus(), crampStyle(this.curStyle));
        // w is the nucleus box's horizontal size and h is its above-baseline extent.
        int w = x.depth;
        int h = x.width;

        // Pick the widest accent variant that is not wider than the nucleus.
        com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(vFontId);
        while (q.getRemainder() == 2) {
            byte next = q.getTag();
            q = mf.getMetrics().getCharInfo((long) (next & 0xFF));
            if (!q.hasWidth()) {
                break;
            }

            byte widthIndex = q.getWidthIndex();
            if (mf.getMetrics().getWidth(widthIndex) > w) {
                break;
            }

            vChar = next;
        }

        // delta, the amount the accent is lowered, is the smaller of h and the font's x-height.
        int delta = h < mf.getMetrics().getXHeight() ? h : mf.getMetrics().getXHeight();

        // When a single-character nucleus has scripts, the nucleus and its scripts move into a new
        // sub-list, so the accent sits over the scripted result; delta grows by the change in
        // height.
        if ((atom.getSuperscript().getCode() != 0 || atom.getSubscript().getCode() != 0)
                && atom.getNucleus().getCode() == 1) {
            // Move the nucleus and its scripts into a new sub-list.
            com.aspose.tex.MathAtom inner = new com.aspose.tex.MathAtom();
            inner.setNucleus(atom.getNucleus());
            inner.setSuperscript(atom.getSuperscript());
            inner.setSubscript(atom.getSubscript());
            atom.setSuperscript(com.aspose.tex.EmptyNode.create());
            atom.setSubscript(com.aspose.tex.EmptyNode.create());
            NodeList xx = new NodeList<>();
            xx.add(inner);
            atom.setNucleus(new com.aspose.tex.ClearableListNode(xx));

            x = buildSubList(atom.getNucleus(), this.curStyle);
            delta += x.width - h;
            h = x.width;
        }

        NodeList p = new NodeList<>();
        com.aspose.tex.BoxBase charBox = makeCharBox(vFontId, vChar & 0xFF);
        // Centres the accent over the nucleus and adds the skew: w 10, an accent 4 wide and skew 1
        // give a shift of 4. Its horizontal size is then set to zero so that the nucleus alone
        // sets the width.
        charBox.shift = skew + com.aspose.tex.FixedMath.halfRounded(w - charBox.depth);
        charBox.depth = 0;
        p.add(charBox);
        p.add(new com.aspose.tex.KernNode(-delta));
        p.add(x);
        com.aspose.tex.BoxBase y = boxFactory.vpack(p, 0, true);
        y.depth = x.depth;

        // If the stack reaches less far above the baseline than the nucleus, a kern at the top
        // restores height h.
        if (y.width < h) {
            com.aspose.tex.KernNode v1 = new com.aspose.tex.KernNode(h - y.width);
            y.getOrCreateChildren().insert(0, v1);
            y.width = h;
        }

        atom.setNucleus(new com.aspose.tex.DelegatingNode(y));
    }

    /**
     * Lays out the numerator and denominator in their styles and widens the narrower one to match.
     * It positions them around the axis with or without a rule, then packs the result between
     * delimiter boxes into the atom's children.
     */
    private void layoutFraction(com.aspose.tex.FractionNoad atom) {
        // The default thickness is replaced by font param 8 of the current size.
        if (atom.getThickness() == FractionNoad.DEFAULT_THICKNESS) {
            atom.setThickness(getFontParam8());
        }

        com.aspose.tex.BoxBase x = buildSubList(atom.getNumerator(), fractionNumStyle(curStyle));
        com.aspose.tex.BoxBase z = buildSubList(atom.getDenominator(), fractionDenomStyle(curStyle));

        // Equal widths take the else branch, where adjustBoxWidth only resets the size.
        if (x.depth < z.depth) {
            x = adjustBoxWidth(x, z.depth);
        } else {
            z = adjustBoxWidth(z, x.depth);
        }

        // Styles 0 and 1 use params 8 and 11. Otherwise the numerator shift is param 9 with a rule
        // or param 10 without one, and the denominator shift is param 12.
        int shiftUp = curStyle < 2 ? getCharParam8(sizeIndex)
                : atom.getThickness() != 0 ? getCharParam9(sizeIndex) : getCharParam10(sizeIndex);
        int shiftDown = curStyle < 2 ? getCharParam11(sizeIndex) : getCharParam12(sizeIndex);
        int delta;

        // Without a rule, both shifts grow by half the shortfall in the gap between the
        // numerator's bottom and the denominator's top, with a minimum gap of 7t or 3t. Example:
        // minimum 7, shiftUp 6, numerator depth 2, denominator height 4, shiftDown 3: the gap is 4
        // - 1 = 3, delta is 2, and the shifts become 8 and 5.
        if (atom.getThickness() == 0) {
            delta = com.aspose.tex.FixedMath.halfRounded((curStyle < 2 ? 7 : 3) * getFontParam8()
                    - (shiftUp - x.height - (z.width - shiftDown)));
            if (delta > 0) {
                shiftUp += delta;
                shiftDown += delta;
            }
        } else {
            // With a rule, each part must keep clearance clr from its side of a rule that extends
            // half its thickness above and below the axis; each shift grows on its own.
            int clr = (curStyle < 2 ? 3 : 1) * atom.getThickness();
            delta = com.aspose.tex.FixedMath.halfRounded(atom.getThickness());
            int delta1 = clr - (shiftUp - x.height - (getCharParam22(sizeIndex) + delta));
            int delta2 = clr - (getCharParam22(sizeIndex) - delta - (z.width - shiftDown));
            if (delta1 > 0) {
                shiftUp += delta1;
            }
            if (delta2 > 0) {
                shiftDown += delta2;
            }
        }

        // The above-baseline extent is the numerator shift plus its height, and the below-baseline
        // extent is the denominator shift plus its depth. The numerator's horizontal size serves
        // for both, since the widths now match.
        com.aspose.tex.BoxBase v = new com.aspose.tex.VListBox();
        v.width = shiftUp + x.width;
        v.height = z.height + shiftDown;
        v.depth = x.depth;

        if (atom.getThickness() == 0) {
            v.getOrCreateChildren().add(new com.aspose.tex.KernNode(shiftUp - x.height - (z.width - shiftDown)));
            v.getOrCreateChildren().add(z);
        } else {
            v.getOrCreateChildren().add(createStyleNode(atom.getThickness()));
            v.getOrCreateChildren().add(new com.aspose.tex.KernNode(getCharParam22(sizeIndex) - delta - (z.width - shiftDown)));
            v.getOrCreateChildren().add(z);
            // Inserting this kern and then x at the front gives the order numerator, kern, rule,
            // kern, denominator.
            v.getOrCreateChildren().insert(0, new com.aspose.tex.KernNode(shiftUp - x.height - (getCharParam22(sizeIndex) + delta)));
        }

        v.getOrCreateChildren().insert(0, x);

        // Put the delimiters around the fraction.
        NodeList p = new NodeList<>();
        // The delimiters' minimum height is param 20 in styles 0 and 1 and param 21 otherwise.
        int delimSize = curStyle < 2 ? getCharParam20(sizeIndex) : getCharParam21(sizeIndex);
        p.add(findLigatureBox(atom.getLeftDelimiter(), sizeIndex, delimSize));
        p.add(v);
        p.add(findLigatureBox(atom.getRightDelimiter(), sizeIndex, delimSize));
        atom.getChildren().add(boxFactory.pack(p, 0, com.aspose.tex.BoxMode.Additional));
    }

    /**
     * Lays out an operator atom. In styles 0 and 1, limits 0 becomes 1 and a character nucleus may
     * switch to its larger variant; a character nucleus is always centred on the axis. With limits
     * 1, the scripts are stacked above and below the operator. Returns the nucleus's italic
     * correction, or 0 when the nucleus is not a character.
     */
    private int layoutLimits(com.aspose.tex.MathAtom atom) {
        if (atom.getLimits() == 0 && curStyle < 2) {
            atom.setLimits(1);
        }

        int delta = 0;
        if (atom.getNucleus().getCode() == 1) {
            atom.setNucleus(lookupMathChar((com.aspose.tex.FamilyNode) atom.getNucleus()));
            com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(curFontId);
            // Remainder 2 chains to a larger character through getTag(); the larger character is
            // used only if it has a width.
            if (curStyle < 2 && curMetric.getRemainder() == 2) {
                // Use the larger variant in display style.
                byte larger = curMetric.getTag();
                com.aspose.tex.CharInfo largerMetric = mf.getMetrics().getCharInfo((long) (larger & 0xFF));
                if (largerMetric.hasWidth()) {
                    curChar = larger;
                    curMetric = largerMetric;
                    ((com.aspose.tex.FamilyNode) atom.getNucleus()).setCharacter(larger);
                }
            }

            delta = mf.getMetrics().italicAt(curMetric.getItalicIndex());
            com.aspose.tex.BoxBase x = buildSubList(atom.getNucleus(), curStyle);
            // When the subscript sits beside the operator rather than under it, the italic
            // correction is removed from the box width and comes back to layoutScripts as the
            // return value.
            if (atom.getSubscript().getCode() != 0 && atom.getLimits() != 1) {
                x.depth -= delta;
            }

            // Centres the operator on the axis: above 12, below 4 and axis 3 give half(8) - 3 = 1.
            x.shift = com.aspose.tex.FixedMath.halfRounded(x.width - x.height) - getCharParam22(this.sizeIndex);
            atom.setNucleus(new com.aspose.tex.DelegatingNode(x));
        }

        if (atom.getLimits() == 1) {
            // Stack the limits above and below the operator.
            com.aspose.tex.BoxBase x = buildSubList(atom.getSuperscript(), superscriptStyle(curStyle));
            com.aspose.tex.BoxBase y = buildSubList(atom.getNucleus(), curStyle);
            com.aspose.tex.BoxBase z = buildSubList(atom.getSubscript(), subscriptStyle(curStyle));
            com.aspose.tex.BoxBase v = new com.aspose.tex.VListBox();
            // All three boxes are widened to the widest of them so that they centre over one
            // another.
            v.depth = y.depth;
            if (x.depth > v.depth) {
                v.depth = x.depth;
            }
            if (z.depth > v.depth) {
                v.depth = z.depth;
            }

            com.aspose.tex.BoxBase top = adjustBoxWidth(x, v.depth);
            com.aspose.tex.BoxBase middle = adjustBoxWidth(y, v.depth);
            com.aspose.tex.BoxBase bottom = adjustBoxWidth(z, v.depth);
            // The limits are offset horizontally in opposite directions by half the italic
            // correction.
            top.shift = com.aspose.tex.FixedMath.halfRounded(delta);
            bottom.shift = -top.shift;
            v.width = middle.width;
            v.height = middle.height;

            // An empty superscript contributes nothing, and its box is disposed; only the operator
            // is added.
            if (atom.getSuperscript().getCode() == 0) {
                top.dispose();
                v.getOrCreateChildren().add(middle);
            } else {
                // The gap above the operator is param 11 minus the limit's depth, but at least
                // param 9, with param 13 of extra space above the limit.
                int shiftUp = getFontParam11() - top.height;
                if (shiftUp < getFontParam9()) {
                    shiftUp = getFontParam9();
                }

                v.getOrCreateChildren().add(new com.aspose.tex.KernNode(getFontParam13()));
                v.getOrCreateChildren().add(top);
                v.getOrCreateChildren().add(new com.aspose.tex.KernNode(shiftUp));
                v.getOrCreateChildren().add(middle);
                v.width += getFontParam13() + top.width + top.height + shiftUp;
            }

            if (atom.getSubscript().getCode() == 0) {
                bottom.dispose();
            } else {
                // Below the operator, the gap is param 12 minus the limit's height, but at least
                // param 10, and param 13 again closes the stack.
                int shiftDown = getFontParam12() - bottom.width;
                if (shiftDown < getFontParam10()) {
                    shiftDown = getFontParam10();
                }

                v.getOrCreateChildren().add(new com.aspose.tex.KernNode(shiftDown));
                v.getOrCreateChildren().add(bottom);
                v.getOrCreateChildren().add(new com.aspose.tex.KernNode(getFontParam13()));
                v.height += getFontParam13() + bottom.width + bottom.height + shiftDown;
            }

            atom.getChildren().add(v);
        }

        return delta;
    }

    /**
     * Handles an unscripted character atom followed by a MathAtom of type 16 to 22 whose character
     * is in the same family. It runs the first character's ligature and kern program against the
     * second character. A matching step either inserts a kern after the atom or rewrites
     * characters and atoms, and at most one step is applied per call.
     */
    private void applyLigKern(NodeList<com.aspose.tex.MathNode> mlist, int idx) {
        // Apply ligatures and kerns between adjacent characters of the same family.
        com.aspose.tex.MathAtom atom = (com.aspose.tex.MathAtom) mlist.get(idx);
        if (atom.getSubscript().getCode() == 0 && atom.getSuperscript().getCode() == 0 && atom.getNucleus().getCode() == 1) {
            com.aspose.tex.FamilyNode nucleus = (com.aspose.tex.FamilyNode) atom.getNucleus();
            com.aspose.tex.MathAtom next = idx < mlist.size() - 1
                    ? mlist.get(idx + 1) instanceof com.aspose.tex.MathAtom ? (com.aspose.tex.MathAtom) mlist.get(idx + 1) : null
                    : null;
            if (next != null && next.getType() >= 16 && next.getType() <= 22 && next.getNucleus().getCode() == 1
                    && (((com.aspose.tex.FamilyNode) next.getNucleus()).getFamily() & 0xFF) == (nucleus.getFamily() & 0xFF)) {
                // The nucleus is rebuilt as a TextCharNode for the lookup, which also sets
                // curFontId and curMetric for the checks below.
                atom.setNucleus(lookupMathChar(new com.aspose.tex.TextCharNode(nucleus.getFamily(), nucleus.getCharacter())));
                com.aspose.tex.LayoutState mf = fontContext.getFonts().getFont(curFontId);
                if (curMetric.getRemainder() == 1) {
                    int ligIndex = curMetric.getTag() & 0xFF;
                    curChar = ((com.aspose.tex.FamilyNode) next.getNucleus()).getCharacter();
                    com.aspose.tex.CharFlags step = mf.getMetrics().flagsAt(ligIndex);
                    if ((step.getSb() & 0xFF) > 128) {
                        ligIndex = 256 * (step.getOb() & 0xFF) + (step.getR() & 0xFF);
                        step = mf.getMetrics().flagsAt(ligIndex);
                    }

                    while (true) {
                        // A step matches the next character only when getSb() is at most 128. A
                        // getOb() of 128 or more inserts a kern and ends the call.
                        if ((step.getNc() & 0xFF) == (curChar & 0xFF) && (step.getSb() & 0xFF) <= 128) {
                            if ((step.getOb() & 0xFF) >= 128) {
                                mlist.insert(idx + 1, new com.aspose.tex.KernNode(mf.getMetrics().kernAt(step)));
                                return;
                            }

                            fontContext.checkInterrupt();
                            // Values 1 and 5 replace the first character, 2 and 6 replace the
                            // second, and 3, 7 and 11 insert a new atom between them. Any other
                            // value merges both characters into the first atom, which takes over
                            // the second atom's scripts.
                            switch (step.getOb()) {
                                case 1:
                                case 5:
                                    ((com.aspose.tex.FamilyNode) atom.getNucleus()).setCharacter(step.getR());
                                    break;
                                case 2:
                                case 6:
                                    ((com.aspose.tex.FamilyNode) next.getNucleus()).setCharacter(step.getR());
                                    break;
                                case 3:
                                case 7:
                                case 11: {
                                    com.aspose.tex.MathAtom ligature = new com.aspose.tex.MathAtom();
                                    // Value 11 gives the inserted atom a TextCharNode nucleus; the
                                    // smaller values give it a FamilyNode.
                                    if ((step.getOb() & 0xFF) < 11) {
                                        ligature.setNucleus(new com.aspose.tex.FamilyNode(((com.aspose.tex.FamilyNode) atom.getNucleus()).getFamily(), step.getR()));
                                    } else {
                                        ligature.setNucleus(new com.aspose.tex.TextCharNode(((com.aspose.tex.FamilyNode) atom.getNucleus()).getFamily(), step.getR()));
                                    }
                                    mlist.insert(idx + 1, ligature);
                                    break;
                                }
                                default:
                                    mlist.remove(idx + 1);
                                    ((com.aspose.tex.FamilyNode) atom.getNucleus()).setCharacter(step.getR());
                                    atom.setSubscript(next.getSubscript());
                                    atom.setSuperscript(next.getSuperscript());
                                    next.dispose();
                                    break;
                            }

                            if ((step.getOb() & 0xFF) > 3) {
                                return;
                            }
                            return;
                        }

                        // A getSb() of 128 or more marks the last step, so reaching it with no
                        // match leaves the list unchanged.
                        if ((step.getSb() & 0xFF) >= 128) {
                            return;
                        }

                        ligIndex += (step.getSb() & 0xFF) + 1;
                        step = mf.getMetrics().flagsAt(ligIndex);
                    }
                }
                return;
            }
            return;
        }
    }

    /**
     * Appends a box for the atom's subscript, superscript or both to its children, placed by
     * shifts derived from font params and script sizes. delta is the nucleus italic correction,
     * which moves the superscript when both scripts are present.
     */
    private void layoutScripts(com.aspose.tex.MathAtom atom, int delta) {
        NodeList p = atom.getChildren();
        com.aspose.tex.CharBox box = null;
        int scriptSize = 0;
        // A nucleus that starts with a character begins with zero shifts. Otherwise the nucleus is
        // packed, and the shifts start from its extents less param 18 or plus param 19 at size
        // bank 16 in styles below 4, and at 32 otherwise.
        boolean charOnly = p.size() > 0 && p.get(0) instanceof com.aspose.tex.CharRef;
        if (!charOnly) {
            box = boxFactory.pack(p, 0, com.aspose.tex.BoxMode.Additional);
            scriptSize = curStyle < 4 ? 16 : 32;
        }

        int shiftUp = charOnly ? 0 : box.width - getCharParam18((byte) scriptSize);
        int shiftDown = charOnly ? 0 : box.height + getCharParam19((byte) scriptSize);
        com.aspose.tex.BoxBase x;

        if (atom.getSuperscript().getCode() == 0) {
            // Subscript only.
            x = buildSubList(atom.getSubscript(), subscriptStyle(curStyle));
            // Each script box's horizontal size grows by getIntParam75().
            x.depth += fontContext.getIntParam75();
            // The subscript shift is at least param 16 and at least the script's height minus four
            // fifths of |param 5|.
            if (shiftDown < getCharParam16(sizeIndex)) {
                shiftDown = getCharParam16(sizeIndex);
            }

            int clr = x.width - Math.abs(getCharParam5(sizeIndex) * 4) / 5;
            if (shiftDown < clr) {
                shiftDown = clr;
            }

            x.shift = shiftDown;
        } else {
            x = buildSubList(atom.getSuperscript(), superscriptStyle(curStyle));
            x.depth += fontContext.getIntParam75();
            // The minimum superscript shift is param 15 in odd styles, param 13 in styles 0 and 1,
            // and param 14 otherwise. The shift must also clear the script's depth plus a quarter
            // of |param 5|.
            int clr = com.aspose.tex.FixedMath.isOdd(curStyle) ? getCharParam15(sizeIndex)
                    : curStyle < 2 ? getCharParam13(sizeIndex) : getCharParam14(sizeIndex);
            if (shiftUp < clr) {
                shiftUp = clr;
            }

            clr = x.height + Math.abs(getCharParam5(sizeIndex)) / 4;
            if (shiftUp < clr) {
                shiftUp = clr;
            }

            if (atom.getSubscript().getCode() == 0) {
                x.shift = -shiftUp;
            } else {
                // Both scripts: stack them in a vlist.
                com.aspose.tex.BoxBase y = buildSubList(atom.getSubscript(), subscriptStyle(curStyle));
                y.depth += fontContext.getIntParam75();
                if (shiftDown < getCharParam17(sizeIndex)) {
                    shiftDown = getCharParam17(sizeIndex);
                }

                // The gap between the superscript's bottom and the subscript's top must be at
                // least 4t. Any shortfall first lowers the subscript; then, if the superscript's
                // bottom is below four fifths of |param 5|, both scripts move up by the
                // difference. Example: t 1, shiftUp 6, superscript depth 1, subscript height 4,
                // shiftDown 2: the gap is 5 - 2 = 3, so shiftDown becomes 3.
                clr = 4 * getFontParam8() - (shiftUp - x.height - (y.width - shiftDown));
                if (clr > 0) {
                    shiftDown += clr;
                    clr = Math.abs(getCharParam5(sizeIndex) * 4) / 5 - (shiftUp - x.height);
                    if (clr > 0) {
                        shiftUp += clr;
                        shiftDown -= clr;
                    }
                }

                // The superscript is offset horizontally by the italic correction, and the packed
                // pair is then lowered by shiftDown.
                x.shift = delta;
                NodeList list = new NodeList<>();
                list.add(x);
                list.add(new com.aspose.tex.KernNode(shiftUp - x.height - (y.width - shiftDown)));
                list.add(y);
                x = boxFactory.vpack(list, 0, true);
                x.shift = shiftDown;
            }
        }

        p.add(x);
    }

    /**
     * Sizes the delimiter of a type 30 or 31 item to cover the list's extents around the axis, in
     * the list's starting style. It stores the delimiter as the atom's only child and returns the
     * spacing type, 20 or 21.
     */
    private int layoutGenFraction(com.aspose.tex.MathAtom atom, byte style, int maxDepth, int maxHeight) {
        onByte(style);
        sizeIndex = style < 4 ? (byte) 0 : (byte) (16 * ((style - 2) / 2));
        // make_left_right: cur_style:=style, with its size and math unit.
        this.curStyle = style;
        loadFontMetrics();

        // delta1 is the larger distance from the axis to the list's top or bottom: maxHeight 10,
        // maxDepth 4 and axis 3 give 7 either way. The size is delta1 / 500 times int param 19,
        // but at least 2 * delta1 minus int param 73; for example, delta1 500000 with int param 19
        // of 901 gives 901000.
        int delta2 = maxDepth + getCharParam22(sizeIndex);
        int delta1 = maxHeight + maxDepth - delta2;
        if (delta2 > delta1) {
            delta1 = delta2;
        }

        int size = delta1 / 500 * fontContext.getIntParam19();
        int minSize = delta1 + delta1 - fontContext.getIntParam73();
        if (size < minSize) {
            size = minSize;
        }

        NodeList ql = new NodeList<>();
        ql.add(findLigatureBox(atom.getLeftDelimiterRef(), sizeIndex, size));
        atom.setChildren(ql);
        return atom.getType() - 10;
    }

    /**
     * Hook from AtomHooks. It sets sizeIndex from a style with the same formula as
     * loadFontMetrics, without touching curStyle or mathFontParam.
     */
    @Override
    protected void onByte(byte istyle) {
        sizeIndex = istyle < 4 ? (byte) 0 : (byte) (16 * ((istyle - 2) / 2));
    }

    /**
     * Builds a fresh layout with the given context; newInstance lets a subclass supply its own
     * type.
     */
    MathListLayout createChild(com.aspose.tex.TeXEngine fontContext, com.aspose.tex.BoxPacker boxFactory) {
        MathListLayout child = newInstance();
        child.setContext(fontContext, boxFactory);
        return child;
    }

    protected MathListLayout newInstance() {
        return new MathListLayout();
    }

    /**
     * Names the result codes used in processList (21 and 80 to 83) and registers them with
     * EnumHelper. The rest of this class refers to the font state type by its full name,
     * com.aspose.tex.LayoutState, so this nested name does not shadow it.
     */
    private static final class LayoutState extends EnumHelper {
        public static final int RESWITCH = 21;
        public static final int DONE_WITH_NOAD = 80;
        public static final int DONE_WITH_NODE = 81;
        public static final int CHECK_DIMENSIONS = 82;
        public static final int DELETE_Q = 83;

        static {
            EnumHelper.register(new ValueDescriptor(LayoutState.class, Integer.class) {
                {
                    put("Reswitch", 21L);
                    put("DoneWithNoad", 80L);
                    put("DoneWithNode", 81L);
                    put("CheckDimensions", 82L);
                    put("DeleteQ", 83L);
                }
            });
        }
    }
}
