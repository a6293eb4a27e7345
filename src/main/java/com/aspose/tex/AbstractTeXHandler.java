/*
 * Supplies do-nothing defaults for each protected hook of a TeX processor, so a subclass overrides
 * only the steps it needs. Predicates answer false except shouldExpand and evaluateCondition,
 * which answer true; counters answer 0; list and code transforms hand back their input unchanged.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

abstract class AbstractTeXHandler extends TeXProcessor
{
    protected AbstractTeXHandler(AbstractSource input, TeXOptions options)
    {
        super(input, options);
    }

    protected void flushPending()
    {

    }

    protected boolean isInterrupted()
    {
        return false;
    }

    protected boolean isSkipped(int phase)
    {
        return false;
    }

    protected boolean shouldExpand(int phase)
    {
        return true;
    }

    protected boolean hasPendingOutput()
    {
        return false;
    }

    protected void finishGroup()
    {

    }

    protected void finishPage()
    {

    }

    /**
     * Answers true without touching isEnd, so the caller's flag keeps whatever value it already
     * held.
     */
    protected boolean evaluateCondition(Triplet tok, int extra, boolean[] isEnd)
    {
        return true;
    }

    /**
     * The only default with an effect: it routes through setActive, so a subclass overriding
     * setActive alone still sees activation when a document starts.
     */
    protected void startDocument()
    {
        setActive(true);
    }

    protected void setActive(boolean status)
    {

    }

    protected void beginParagraph()
    {

    }

    protected void endParagraph()
    {

    }

    protected boolean isInMath()
    {
        return false;
    }

    protected void resetState()
    {

    }

    protected int getDepth()
    {
        return 0;
    }

    /**
     * Returns the same list object and leaves counters, offsets and insop untouched.
     */
    protected NodeList<MathNode> processLRSwitch(NodeList<MathNode> nodes, int[] counters, int[] offsets, boolean[] insop)
    {
        return nodes;
    }

    protected int applyNode(ClearableNode dest)
    {
        return 0;
    }

    protected int readLRState(MathNode source)
    {
        return 0;
    }

    protected void finishLR(int[] codes)
    {

    }

    protected int adjustDisplayShift(int baseCode, int offset)
    {
        return baseCode;
    }

    protected void enterDisplayBox(int c, BoxNode box)
    {

    }

    /**
     * Returns null, so by default no display box is ever available to take.
     */
    protected BoxNode takeDisplayBox(int c)
    {
        return null;
    }

    protected void setBoxOrder(BoxNode dvi, BoxNode.ListOrder orient)
    {

    }

    protected void clearBuffers()
    {

    }

    protected void setMode(int slot)
    {

    }

    protected boolean handleInteraction(byte delim)
    {
        return false;
    }

    protected void finishRun()
    {

    }

    protected void resetErrors(byte limit)
    {

    }
}
