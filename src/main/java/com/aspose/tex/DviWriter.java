/*
 * Converts a shipped-out page box into calls on a TextPainter. shipOut logs the page's count
 * numbers, drops oversized pages, writes the preamble on the first page, then walks the box tree
 * with outputHlist and outputVlist, which recurse into nested boxes and leaders. The logical
 * position in currentH and currentV is kept apart from the painter's cursor; syncHorizontal and
 * syncVertical copy it across before anything is drawn. stackLevel counts open lists, and nested
 * levels are bracketed with saveState and restoreState. finishDocument closes any unfinished
 * levels and writes the postamble, trailer and log summary from the extents, depth and page count
 * gathered across pages.
 */
package com.aspose.tex;

import com.aspose.tex.internal.xps.LicenseText;
import com.aspose.tex.rendering.Device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DviWriter extends DviVisitor
{
    /**
     * Identification byte written both into the preamble by startDocument2 and into the trailer by
     * writeTrailer, so both ends of the output carry the same value.
     */
    private static final byte DVI_ID = 2;
    /**
     * Limit that clampDimension applies to glue products before Math.round, keeping the rounded
     * result within plus or minus 1,000,000,000 so it fits in an int.
     */
    private static final float MAX_DIMENSION = 1E09F;
    /**
     * One-element array holding the current device; setDevice replaces its only slot, and
     * openOutput hands this same array object to the TextPainter.
     */
    private final Device[] devices = new Device[1];
    private TextPainter dviOut;
    /**
     * Page size passed to beginPage for every page; 25 << 18 is 6,553,600. The offsets below go to
     * drawBox instead.
     */
    protected int pageHeight = 25 << 18;
    protected int pageWidth = 25 << 18;
    protected int hOffset = 0;
    protected int vOffset = 0;
    private MathNode currentNode;
    private BoxBase currentBox;
    /**
     * Number of pages ended; zero also means the painter and preamble are still to be created by
     * openOutput and shipOut.
     */
    private short pageCount = 0;
    /**
     * Largest vertical and horizontal page extents over all drawn pages, reported in the postamble
     * by finishDocument.
     */
    private int maxVerticalExtent = 0;
    private int maxHorizontalExtent = 0;
    /**
     * Deepest stackLevel reached on any page, for the postamble.
     */
    private short maxStackDepth = 0;
    /**
     * True while a leader copy is being output; passed to document.processNode so nodes met inside
     * leaders are told so.
     */
    private boolean inLeaders = false;
    /**
     * Logical position; the painter keeps its own cursor, which syncHorizontal and syncVertical
     * update only when the two differ.
     */
    private int currentH;
    private int currentV;
    /**
     * Nesting level of lists being output: -1 outside any page, 0 for the page's own list, higher
     * for nested boxes.
     */
    private short stackLevel = -1;
    /**
     * TFM metrics keyed by font name, filled by loadFont so each name is read from a stream at
     * most once per writer.
     */
    private final Map<String, TfmFile> fontCache = new HashMap<String, TfmFile>();
    private String outputFileName;
    private Document document;
    private TeXEngine engine;

    /**
     * Called by create2 on a fresh instance; resets the engine's dead-cycle count, as shipOut also
     * does after each page.
     */
    private void setup(Document doc, TeXEngine eng, Device device)
    {
        this.document = doc;
        this.engine = eng;
        setDevice(device);
        this.engine.setDeadCycles(0);
    }

    protected Document getDocument()
    {
        return document;
    }

    protected TeXEngine getContext()
    {
        return engine;
    }

    protected Device getDevice()
    {
        return this.devices[0];
    }

    protected void setDevice(Device value)
    {
        this.devices[0] = value;
    }

    protected TextPainter getDviOut()
    {
        return dviOut;
    }

    protected int getPageCount()
    {
        return pageCount;
    }

    protected int getCurrentH()
    {
        return currentH;
    }

    protected void setCurrentH(int value)
    {
        currentH = value;
    }

    protected int getCurrentV()
    {
        return currentV;
    }

    protected void setCurrentV(int value)
    {
        currentV = value;
    }

    protected MathNode getCurrentNode()
    {
        return currentNode;
    }

    protected void setCurrentNode(MathNode value)
    {
        currentNode = value;
    }

    protected BoxBase getCurrentBox()
    {
        return currentBox;
    }

    protected void setCurrentBox(BoxBase value)
    {
        currentBox = value;
    }

    /**
     * Null when the document is licensed, otherwise the text LicenseText returns for the document.
     */
    void resolveOutputFileName()
    {
        outputFileName = !document.isLicensed()
                             ? (LicenseText.getLicenseText(document))
                             : null;
    }
    
    /**
     * Does nothing when the device is ready; otherwise opens the transcript, but only if the
     * printer has no current output name yet.
     */
    private void ensureDeviceReady()
    {
        if (getDevice().isReady())
            return;

        if (com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(engine.getPrinter().getCurrentOutputName()))
            engine.openTranscript();
    }

    /**
     * Painter font numbers are one less than the node's font field, the same mapping the
     * selectFont call in outputHlist uses.
     */
    private void defineFont(int fontId, LayoutState state)
    {
        dviOut.cacheGlyph((fontId - (0) - 1), (0), state);
    }

    /**
     * Ships one page. Returns at once, with no logging and without disposing the box, when no
     * device is set. An oversized page is reported and dropped instead of drawn, yet finishPage,
     * the closing bracket, the dead-cycle reset and dispose still run. When the document is not
     * licensed and this call makes the fourth page, ExprNode is thrown only after that cleanup, so
     * the fourth page has already been written.
     */
    void shipOut(BoxNode myBox)
    {
        final Device oldDevice = getDevice();
    	boolean needEvaluationCheck = false;
    	
        if (oldDevice == null)
        	return;
        
        // Creates the painter only while pageCount is still zero.
        openOutput();

        if (engine.getIntParam35() > 0)
        {
            // With param35 positive, the page box is dumped to the log under this header.
            engine.getPrinter().printStringWithBreak("").ensureLineBreak().printRawString("Completed box being shipped out");
        }

        engine.getPrinter().breakLineIfLong();
        engine.getPrinter().printCharCode('[');
        int j;

        // Finds the highest of counts 0 to 9 that is non-zero, stopping at 0; counts 3, 0, 5 with
        // the rest zero give j = 2 and print 3.0.5.
        for (j = 9; engine.getIntParam14(j) == 0 && j > 0; j--);

        for (int k = 0; k <= j; k++)
        {
            engine.getPrinter().printInt(engine.getIntParam14(k));
            if (k < j)
            {
                engine.getPrinter().printCharCode('.');
            }
        }

        // With param35 positive the bracket closes here, before the box dump; otherwise it closes
        // after the page is drawn.
        if (engine.getIntParam35() > 0)
        {
            engine.getPrinter().printCharCode(']');
            engine.clearSelectorState();
            engine.getPrinter().printSingleNode(myBox);
            engine.endDiagnostic(true);
        }

        // 1073741823 is 2^30 - 1. Width plus height plus param82 is the same value alignToBox uses
        // as the starting vertical position, and depth plus param81 is the starting horizontal
        // position.
        if (myBox.width > 1073741823 || myBox.height > 1073741823 ||
                myBox.width + myBox.height + engine.getIntParam82() > 1073741823 ||
                myBox.depth + engine.getIntParam81() > 1073741823)
        {
            engine.printErrorHeader("Huge page cannot be shipped out");
            engine.addHelpLine("The page just created is more than 18 feet tall or", true).errorWithHelp(
                "more than 18 feet wide, so I suspect something went wrong.");
            engine.reportError();
            // The box is printed here only when it was not already dumped above.
            if (engine.getIntParam35() <= 0)
            {
                engine.clearSelectorState();
                engine.getPrinter().printStringWithBreak("The following box has been deleted:").printSingleNode(myBox);
                engine.endDiagnostic(true);
            }
        }
        else
        {
            // Page extents for the postamble; only pages that pass the size check count.
            if ((myBox.width + myBox.height + engine.getIntParam82()) > maxVerticalExtent)
            {
                maxVerticalExtent = (myBox.width + myBox.height + engine.getIntParam82());
            }
            if ((myBox.depth + engine.getIntParam81()) > maxHorizontalExtent)
            {
                maxHorizontalExtent = (myBox.depth + engine.getIntParam81());
            }

            // Each page starts with the painter cursor at the origin, font index 0 and currentH at
            // param81, so the first character always differs from the current font and triggers
            // selectFont.
            dviOut.setCursorX(0);
            dviOut.setCursorY(0);
            currentH = engine.getIntParam81();
            
            dviOut.setFontIndex(0);

            startPage(myBox);
            ensureDeviceReady();
            engine.checkMagnification();
            
            if (pageCount == 0)
            {
                // the preamble comment is printed into the string buffer (selector 21)
                int save = engine.getOutputSelector();
                engine.setOutputSelector(21);
                
                // Formats param24.param23.param22: followed by two digits of param21 / 3600 and
                // two of (param21 / 60) mod 60; param21 = 45296 gives 12 and 34.
                engine.getPrinter().printRawString(" TeX output ").printInt(engine.getIntParam24()).printCharCode('.').printTwoDigits(
                    engine.getIntParam23()).printCharCode('.').printTwoDigits(engine.getIntParam22()).printCharCode(':')
                .printTwoDigits(engine.getIntParam21() / 60 / 60).printTwoDigits(engine.getIntParam21() / 60 % 60);
                
                engine.setOutputSelector(save);
                String s = engine.getPrinter().getCmdBuffer().toString();
                dviOut.startDocument2(DVI_ID, 1, 65536, engine.getIntParam18(),
                                      s.length(), s);
                onPush();
                // Clears the buffer so text later printed to that selector does not carry this
                // comment along.
                engine.getPrinter().getCmdBuffer().setLength(0);
            }

            // The ten counts go to the page header together with the page size fields.
            dviOut.beginPage(engine.getIntParam14(0),
                engine.getIntParam14(1), engine.getIntParam14(2), engine.getIntParam14(3),
                engine.getIntParam14(4), engine.getIntParam14(5), engine.getIntParam14(6),
                engine.getIntParam14(7), engine.getIntParam14(8), engine.getIntParam14(9),
                pageHeight, pageWidth);
            // The device is initialized for each page after beginPage, then the page frame is
            // drawn from the offsets, param67 and hsize.
            initializeDevice();
            dviOut.drawBox(hOffset, vOffset, engine.getIntParam67(), engine.getHsize());

            // Sets currentV to param82 plus the box's width field. For a vertical list outputVlist
            // subtracts that width again, leaving currentV at param82; for a horizontal list it
            // serves as the baseline.
            alignToBox(myBox);
            currentNode=myBox;
            // A type 1 box is walked as a vertical list; every other type is walked as a
            // horizontal list.
            if (myBox.getType() == 1)
            {
                outputVlist();
            } 
            else 
            {
                outputHlist();
            }

            // onPageStart runs after the content is written, just before endDocument2 closes the
            // page.
            onPageStart();
            dviOut.endDocument2();

            onPageFinish();
            
            pageCount++;
            
            // Back to no open list; finishDocument relies on -1 to know there is nothing left to
            // close.
            stackLevel = (-1);
            
            if (!document.isLicensed())
            {
            	if(this.pageCount==4)
            		needEvaluationCheck=true;
            }
            
        }

        // Runs for dropped pages too.
        finishPage();

        if (engine.getIntParam35() <= 0)
        {
            engine.getPrinter().printCharCode(']');
        }

        engine.setDeadCycles(0);
        // The box is disposed on both paths, so callers must not use it after shipOut returns.
        myBox.dispose();

        if(needEvaluationCheck)
        {
	        engine.getPrinter()
	        .printStringWithBreak("Evaluation mode allows only four pages to be output.");
	        throw new ExprNode();
	    }
    }

    protected void alignToBox(BoxNode box)
    {
        currentV = (box.width + engine.getIntParam82());
    }

    /**
     * Skips the setter when positions already match; callers sync before showChar and drawRule so
     * output lands at currentH and currentV.
     */
    private void syncHorizontal()
    {
        if (currentH == dviOut.getCursorX())
        {
            return;
        }
        dviOut.setCursorX(currentH);
    }

    private void syncVertical()
    {
        if (currentV == dviOut.getCursorY())
        {
            return;
        }
        dviOut.setCursorY(currentV);
    }

    /**
     * Example: 2.5E9 becomes 1E9 and -3E9 becomes -1E9; values inside the range pass through
     * unchanged.
     */
    protected float clampDimension(float value)
    {
        if (value > MAX_DIMENSION)
        {
            return  (MAX_DIMENSION);
        }
        if (value < (-MAX_DIMENSION))
        {
            return  (-MAX_DIMENSION);
        }
        return  (value);
    }

    /**
     * Walks the horizontal list held in currentNode from left to right, starting at currentH with
     * currentV as the baseline. Each child is handled by one pass of the inner loop. Characters
     * are batched into runs, while a ligature, or a math switch whose handler returns false,
     * re-enters the loop with a replacement node at the same index.
     */
    protected void outputHlist()
    {
        // thick and eStack carry glue rounding state between the glue nodes of this list: eStack
        // is the running sum of stretch or shrink, thick the rounded amount already applied.
        int thick = 0;
        float eStack = 0f;
        int gOrder = 0;
        int gSign = 0;
        
        BoxBase thisBox = (BoxBase)currentNode;
        currentBox = thisBox;
        gOrder = thisBox.glueOrder;
        gSign = thisBox.glueSign;

        // Nested lists save the painter state; the page's own list at level 0 does not.
        stackLevel++;

        if (stackLevel > 0)
        {
            dviOut.saveState();
        }

        if (stackLevel > maxStackDepth)
        {
            maxStackDepth = stackLevel;
        }

        int baseLine = currentV;
        // savedH, savedV and edgeH are scratch values shared with enterBox and the leader loop
        // through one-element arrays.
        int savedV = 0;
        int savedH = 0;

        beginBox(thisBox, thick, eStack);

        int leftEdge = currentH;
        int edgeH = 0;
        int j = 0;
        // Size is read on every pass because j advances both inside the character run and after
        // the switch.
        while (j < thisBox.getOrCreateChildren().size())
        {
            MathNode hNode = thisBox.getOrCreateChildren().get(j);

            // a ligature or a math node left unhandled is dispatched again without advancing
            while (true)
            {
                if (hNode instanceof CharRef)
                {
                    syncHorizontal();
                    syncVertical();

                    // Consumes a run of consecutive CharRef nodes, advancing j past each; hNode
                    // ends as the first non-character child, or null at the end of the list.
                    do
                    {
                        CharRef thisNode = (CharRef)hNode;
                        LayoutState thisFont = engine.getFonts().getFont(thisNode.font);
                        if (thisNode.font != dviOut.getFontIndex())
                        {
                            // A font's metrics are loaded and defined on the painter only while
                            // its flag is unset; setting the flag skips this for later characters
                            // in that font.
                            if (!thisFont.isFlagged())
                            {
                                loadFont(thisFont);
                                defineFont(thisNode.font, thisFont);
                                thisFont.setFlagged(true);
                            }
                            
                            dviOut.selectFont(thisNode.font - (0) - 1);
                            dviOut.setFontIndex(thisNode.font);
                        }

                        // The advance is the TFM width found through the character's width index.
                        CharInfo charInfo = thisFont.getMetrics().getCharInfo(
                        		(long)thisNode.character);

                        int width = thisFont.getMetrics().getWidth(
                            charInfo.getWidthIndex());

                        dviOut.showChar(thisNode.character);
                        currentH += width;

                        j++;
                        if (j == thisBox.getOrCreateChildren().size()) 
                        {
                            hNode = null;
                        } 
                        else 
                        {
                            hNode = thisBox.getOrCreateChildren().get(j);
                        }
                    } 
                    while (hNode != null && hNode instanceof CharRef);

                    // Records the end of the run on the painter, so the next syncHorizontal does
                    // nothing unless currentH moves again.
                    dviOut.setCursorX(currentH);
                    
                    // At the end of the list j already equals size, so leaving here skips the j++
                    // below and the outer loop ends.
                    if (hNode == null)
                    {
                         break;
                    }
                }

                // kind selects the step after the switch: 0 draws a rule and advances, 1 only
                // advances by ruleWidth, -1 does nothing more.
                int ruleHeight = 0;
                int ruleDepth = 0;
                int ruleWidth = 0;
                int kind = -1;

                switch (hNode.getType())
                {
                    // Boxes. In the call, baseLine maps to enterBox's thick, savedH to leftEdge,
                    // savedV to baseline and edgeH to currentH2; the arrays copy enterBox's
                    // updates back.
                    case 0:
                    case 1:
                    {
                        BoxBase box = (BoxBase)hNode;

                        int[] ss = new int[] {savedH};
                        int[] gg = new int[] {savedV};
                        int[] g  = new int[] {edgeH};
                        enterBox(thisBox, box, baseLine, ss, gg, g);
                        savedH = ss[0];
                        savedV = gg[0];
                        edgeH = g[0];

                        break;
                    }

                    case 2:
                    {
                        // Rule fields are read crosswise: width gives the height above the
                        // baseline, height gives the depth and depth gives the horizontal size.
                        dviOut.flushText();
                        RuleNode ruleNode = (RuleNode) hNode;
                        ruleHeight = ruleNode.width;
                        ruleDepth = ruleNode.height;
                        ruleWidth = ruleNode.depth;

                        kind = 0;
                        break;
                    }

                    case 6:
                    {
                        // Replaces the ligature with its character node and dispatches again
                        // without moving j, so the character branch prints it.
                        LigatureNode ligNode = (LigatureNode) hNode;
                        hNode = ligNode.charNode;
                        continue;
                    }

                    case 8:
                    {
                        document.processNode((ClearableNode)hNode, inLeaders);
                        break;
                    }

                    case 9:
                    {
                        onWhatsit(((MathSwitch)hNode).state);

                        MathNode[] hNodes = new MathNode[] {hNode};
                        int[] arg = new int[] {0};

                        // false means the replacement in hNodes[0] must be dispatched again at the
                        // same index; true means the node is done. ruleWidth is set, but kind
                        // stays -1, so currentH does not move here.
                        if (!processMathSwitch(hNodes, j, thisBox, thick, eStack,
                            leftEdge, arg))
                        {
                            hNode = hNodes[0];
                            final int shift = arg[0];

                            continue;
                        }
                        else
                        {
                            hNode = hNodes[0];
                            final int shift= arg[0];
                            ruleWidth = shift;
                            dviOut.flushText();
                        }

                        break;
                    }

                    case 10:
                    {
                        dviOut.flushText();
                        DelimitedNode dNode = (DelimitedNode) hNode;

                        int[] shift4 = new int[] {0};
                        int[] thick2 = new int[] {thick};
                        float[] eStack2 = new float[] {eStack};

                        // Computes this glue's size with running-total rounding; see
                        // resolveGlueSpec.
                        resolveGlueSpec(thisBox, dNode, gSign, gOrder, shift4, eStack2, thick2);

                        ruleWidth = shift4[0];
                        eStack=eStack2[0];
                        thick=thick2[0];

                        // The resolveGlue hook may swap the glue for another node; a result that
                        // is not glue only advances by ruleWidth.
                        hNode = resolveGlue(dNode, gSign, gOrder, ruleWidth);

                        if (getContext().getFinishJobFlag())
                        {
                            getContext().getPrinter().ensureLineBreak();
                            
                            hNode.print(getContext().getPrinter());
                            
                            getContext().getPrinter().ensureLineBreak();
                        }

                        if (hNode.getType() != 10)
                        {
                            kind = 1;
                            break;
                        }

                        // Subtypes 100 and up are leaders: a rule leader draws one rule of the
                        // glue's width, and a box leader repeats the box.
                        if (dNode.subtype >= 100)
                        {
                            BoxNode leader3 = dNode.box;

                            if (leader3.getType() == 2)
                            {
                                ruleHeight = leader3.width;
                                ruleDepth = leader3.height;

                                kind = 0;
                                break;
                            }

                            int leaderWidth = leader3.depth;
                            if (leaderWidth > 0 && ruleWidth > 0)
                            {
                                // Widening by 10 lets a last copy fit when it overshoots the true
                                // end by up to 10 units; setHorizontalEnd takes the 10 off again,
                                // so the net advance stays the glue width.
                                ruleWidth += 10;
                                alignLeaders();

                                edgeH = (currentH + ruleWidth);
                                int extra = 0;
                                int units = ruleWidth / leaderWidth;
                                int leftOver = ruleWidth % leaderWidth;

                                switch (dNode.subtype)
                                {
                                    // Snaps to the next multiple of leaderWidth measured from
                                    // leftEdge: leftEdge 0, currentH 25 and leaderWidth 10 give
                                    // 20, then 30 because 20 < 25.
                                    case 100:
                                    {
                                        savedH = currentH;
                                        currentH=(leftEdge + 
                                            leaderWidth*((currentH - leftEdge)/leaderWidth));
                                            
                                        if (currentH < savedH) 
                                            currentH += leaderWidth;
                                        break;
                                    }

                                    // Centres the copies by shifting half of the leftover space.
                                    case 101:
                                    {
                                        currentH = currentH + (leftOver/2);
                                        break;
                                    }

                                    // Spreads the leftover space: ruleWidth 45 and leaderWidth 10
                                    // give 4 units, leftover 5, extra 1, a start shift of (5 - 3)
                                    // / 2 = 1, and each copy then advances 11.
                                    default:
                                    {
                                        extra = leftOver / (units + 1);
                                        currentH += ((leftOver - ((units - 1) * extra)) / 2);
                                        break;
                                    }
                                }

                                // Each copy is placed at baseLine plus the leader's shift with
                                // inLeaders set; afterwards the cursor, currentV and the previous
                                // inLeaders value are restored.
                                while ((currentH + leaderWidth) <= edgeH)
                                {
                                    currentV = (baseLine + ((BoxBase) leader3).shift);
                                    syncVertical();
                                    savedV = dviOut.getCursorY();
                                    syncHorizontal();
                                    savedH = dviOut.getCursorX();
                                    // currentNode must hold the leader before recursing, because
                                    // the list methods read their box from it.
                                    currentNode = leader3;
                                    beginLeaderRule(leaderWidth);
                                    boolean wasInLeaders = inLeaders;
                                    inLeaders = true;
                                    onBoxEnter();

                                    if (leader3.getType() == 1)
                                    {
                                        outputVlist();
                                    }
                                    else
                                    {
                                        outputHlist();
                                    }

                                    currentNode=leader3;
                                    currentBox = thisBox;
                                    onBoxExit();

                                    inLeaders = wasInLeaders;
                                    dviOut.setCursorY(savedV);
                                    dviOut.setCursorX(savedH);
                                    currentV = baseLine;
                                    currentH=(savedH + leaderWidth + extra);
                                }

                                setHorizontalEnd(edgeH);
                            }
                            else
                            {
                                kind = 1;
                            }

                            break;
                        }

                        kind = 1;
                        break;
                    }

                    case 11:
                    {
                        KernNode kernNode = (KernNode) hNode;
                        currentH += kernNode.width;
                        if (kernNode.subtype != 0)
                        {
                            dviOut.flushText();
                        }
                        break;
                    }

                    default:
                    {
                        // The visitNode hook may change leftEdge through the array.
                        int[] ww = new int[] {leftEdge};
                        visitNode(hNode, ww);
                        leftEdge = ww[0];

                        break;
                    }
                }

                switch (kind)
                {
                    case 0:
                    {
                        // An UNSET height or depth takes the enclosing box's value, so the rule
                        // spans the box's full extent.
                        if (ruleHeight == BoxNode.UNSET)
                        {
                            ruleHeight = thisBox.width;
                        }
                        if (ruleDepth == BoxNode.UNSET)
                        {
                            ruleDepth = thisBox.height;
                        }

                        int totalHeight = ruleHeight + ruleDepth;

                        // Nothing is drawn for zero or negative size, but currentH still advances
                        // by ruleWidth.
                        if (totalHeight > 0 && ruleWidth > 0)
                        {
                            syncHorizontal();
                            // The vertical cursor goes to baseline plus depth for drawing, then
                            // currentV returns to the baseline.
                            currentV = baseLine + ruleDepth;
                            syncVertical();
                            dviOut.drawRule(totalHeight, ruleWidth);
                            currentV = baseLine;

                            dviOut.setCursorX(
                                dviOut.getCursorX() + ruleWidth);
                        }
                        currentH += ruleWidth;
                        break;
                    }

                    case 1:
                    {
                        currentH += ruleWidth;
                        break;
                    }

                    default:
                        break;
                }

                // Moves past the node handled by the switch; the break leaves the inner loop.
                j++;
                break;
            }
        }

        endBox(thisBox);
        
        if (stackLevel > 0)
        {
            dviOut.restoreState();
        }

        stackLevel--;
    }

    /**
     * Outputs a nested box inside a horizontal list. An empty box only advances currentH by its
     * depth field. Otherwise the painter cursor is saved in leftEdge[0] and baseline[0], and the
     * box is placed at thick plus its shift. Afterwards the cursor is restored, currentH advances
     * from the value saved in currentH2[0] by the depth field, and currentV returns to thick.
     */
    protected void enterBox(BoxBase outerBox, BoxBase innerBox, int thick, int[] leftEdge, int[] baseline, int[] currentH2)
    {
        if (innerBox.getOrCreateChildren() == null || innerBox.getOrCreateChildren().size() == 0)
        {
            currentH += innerBox.depth;
        }
        else
        {
            leftEdge[0] =  dviOut.getCursorX();
            baseline [0] =  dviOut.getCursorY();
            currentV =  (thick + innerBox.shift);
            currentNode=  innerBox;

            currentH2 [0] = currentH;

            onBoxEnter();

            if (innerBox.getType() == 1)
            {
                outputVlist();
            }
            else
            {
                outputHlist();
            }

            // Restores the current node and box, which the recursive call overwrote.
            currentNode = innerBox;
            currentBox=outerBox;

            onBoxExit();

            dviOut.setCursorX(leftEdge[0]);
            dviOut.setCursorY(baseline[0]);
            currentH = currentH2[0] + innerBox.depth;
            currentV = (thick);
        }
    }

    /**
     * Stores in glueAmount[0] the glue width plus the change in the rounded running stretch or
     * shrink. Only glue whose stretch (sign 1) or shrink (sign 2) order matches the box's order
     * adds to eStack[0]. varGlue[0] keeps the rounded product of glueSet and that sum, so rounding
     * errors do not pile up. With glueSet 0.5 and two glues stretching 3 each, the first gives
     * width + 2 (1.5 rounded) and the second width - 2 + 3, for a total of 3 = 0.5 × 6.
     */
    protected GlueSpec resolveGlueSpec(BoxBase outerBox, DelimitedNode gNode, int sign, int order, int[] glueAmount, float[] eStack, int[] varGlue)
    {
        GlueSpec gSpec = gNode.glue;
        glueAmount[0] =  gSpec.width - varGlue[0];

         if ((sign == 1 && gSpec.stretch.order  == order) ||
             (sign == 2 && gSpec.shrink.order == order))
        {
            eStack[0] +=  (sign == 1 ? (float) gSpec.stretch.value : (-gSpec.shrink.value));

            varGlue [0] =  ((Math.round(clampDimension(
                 (( outerBox.glueSet) * eStack[0])))));
        }

        glueAmount[0] += varGlue[0];
        return gSpec;
    }

    protected void alignLeaders()
    {
    }

    /**
     * Removes the 10 units added before the leader loop.
     */
    protected void setHorizontalEnd(int edgeH)
    {
        currentH=(edgeH - 10);
    }

    protected void beginLeaderRule(int width)
    {
    }

    /**
     * Default: adds the node's surround to currentH, returns true and leaves node[0] and
     * glueAmount[0] as they were.
     */
    protected boolean processMathSwitch(MathNode[] node, int index, BoxBase outerBox, int thick, float eStack,
        int savePoint, int[] glueAmount)
    {
        MathSwitch switchNode = (MathSwitch)node[0];

        currentH += (switchNode.surround);
        return true;
    }

    /**
     * Walks a vertical list from top to bottom. currentV first moves up by the box's width field
     * to reach its top, and each child then moves currentV down, with boxes placed at leftEdge
     * plus their shift. Glue uses the same running-total rounding as resolveGlueSpec, done inline
     * with shift2 and eStack. A character node here is an internal error, and unlike outputHlist
     * no beginBox or endBox hooks are called.
     */
    protected void outputVlist()
    {
        int shift2 = 0;
        float eStack = 0f;
        int gOrder = 0;
        int gSign = 0;
        
        BoxBase thisBox = (BoxBase)currentNode;
        currentBox = thisBox;
        gOrder = thisBox.glueOrder;
        gSign = thisBox.glueSign;

        stackLevel++;

        if (stackLevel > 0)
        {
            dviOut.saveState();
        }

        if (stackLevel > maxStackDepth)
        {
            maxStackDepth = stackLevel;
        }

        int leftEdge = currentH;
        currentV -= thisBox.width;
        int baseLine = currentV;

        Iterator vIter = thisBox.getOrCreateChildren().getIterator();
        while (vIter.hasNext())
        {
            MathNode vNode = (MathNode)vIter.next();
            if (vNode instanceof CharRef)
            {
                engine.throwInternalError("vlistout");
            }

            int ruleHeight = 0;
            int ruleDepth = 0;
            int ruleWidth = 0;
            int gNum = -1;

            switch (vNode.getType())
            {
                case 0:
                case 1:
                {
                    BoxBase box = (BoxBase)vNode;
                    // An empty box only adds its width and height fields to currentV.
                    if (box.getOrCreateChildren() == null || box.getOrCreateChildren().size() == 0)
                    {
                        currentV += (box.width + box.height);
                    }
                    else
                    {
                        // Moves to the child's baseline and outputs it, then sets currentV from
                        // the restored cursor plus the box's height field, which puts it below the
                        // box.
                        currentV += box.width;
                        syncVertical();

                        int save1 = dviOut.getCursorX();
                        int save2 = dviOut.getCursorY();
                        currentH = leftEdge + getBoxWidth(box);
                        currentNode = vNode;
                        onBoxEnter();

                        if (box.getType() == 1)
                        {
                            outputVlist();
                        }
                        else
                        {
                            outputHlist();
                        }

                        currentBox = thisBox;
                        currentNode = vNode;
                        onBoxExit();

                        dviOut.setCursorX(save1);
                        dviOut.setCursorY(save2);
                        currentV=(save2 + box.height);
                        currentH = leftEdge;
                    }
                    break;
                }

                case 2:
                {
                    RuleNode ruleNode = (RuleNode) vNode;

                    ruleHeight = ruleNode.width;
                    ruleDepth = ruleNode.height;
                    ruleWidth = ruleNode.depth;

                    gNum = 0;

                    break;
                }

                case 8:
                {
                    document.processNode((ClearableNode)vNode, inLeaders);
                    break;
                }

                case 10:
                {
                    DelimitedNode dNode = (DelimitedNode) vNode;

                    int glueAmount = dNode.glue.width - shift2;
                    if ((gSign == 1 && dNode.glue.stretch.order == gOrder) ||
                        (gSign == 2 && dNode.glue.shrink.order == gOrder))
                    {
                        eStack += (gSign == 1 ? (float) dNode.glue.stretch.value : (-dNode.glue.shrink.value));
                        shift2 = Math.round(clampDimension(
                            ((thisBox.glueSet) * eStack)));
                    }
                    ruleHeight = glueAmount + shift2;

                    if (dNode.subtype >= 100)
                    {
                        BoxNode leader3 = dNode.box;

                        // Rule leader: horizontal size from the leader's depth field, height equal
                        // to the glue amount, no depth.
                        if (leader3.getType() == 2)
                        {
                            ruleWidth = leader3.depth;
                            ruleDepth = 0;
                            gNum = 0;
                            break;
                        }

                        int leaderHeight = (leader3.width + leader3.height);
                        if (leaderHeight > 0 && ruleHeight > 0)
                        {
                            // The same 10-unit widening as in outputHlist, undone by setting
                            // currentV to edgeVal - 10 after the loop.
                            ruleHeight += 10;

                            int edgeVal = currentV + ruleHeight;
                            int extra = 0;
                                
                            int units = ruleHeight/leaderHeight;
                            int leftOver = ruleHeight % leaderHeight;

                            switch (dNode.subtype)
                            {
                                case 100:
                                {
                                    int savePoint = currentV;
                                    
                                    currentV=(baseLine + 
                                        leaderHeight * ((currentV - baseLine) / leaderHeight));
                                    if (currentV < savePoint) currentV+=leaderHeight;
                                    break;
                                }
                                case 101:
                                {
                                    currentV =  (currentV + (leftOver/2));
                                    break;
                                }

                                default:
                                {
                                    extra = leftOver/(units+1);
                                    currentV=(currentV + ((leftOver - (extra*(units-1)))/2));
                                    break;
                                }
                            }

                            // Each copy is placed at its baseline (top plus width field); the next
                            // copy starts leaderHeight plus extra below the previous top.
                            while ((currentV + leaderHeight) <= edgeVal)
                            {
                                currentH = (leftEdge + getBoxWidth((BoxBase)leader3));
                                syncHorizontal();
                                int save1 = dviOut.getCursorX();
                                currentV += leader3.width;
                                syncVertical();
                                int save2 = dviOut.getCursorY();
                                currentNode = leader3;
                                boolean wasInLeaders = inLeaders;
                                inLeaders = true;
                                
                                onBoxEnter();
                                if (leader3.getType() == 1)
                                {
                                    outputVlist();
                                }
                                else
                                {
                                    outputHlist();
                                }

                                currentNode = leader3;
                                currentBox = thisBox;
                                onBoxExit();

                                inLeaders = wasInLeaders;
                                dviOut.setCursorY(save2);
                                dviOut.setCursorX(save1);
                            
                                currentH = leftEdge;
                                currentV=(save2 - leader3.width + leaderHeight + extra);
                            }

                            currentV=(edgeVal - 10);
                        }
                        else
                        {
                            gNum = 1;
                        }
                        break;
                    }

                    gNum = 1;
                    break;
                }

                case 11:
                {
                    KernNode kernNode = (KernNode) vNode;
                    currentV += kernNode.width;
                    break;
                }

                default:
                    break;
            }

            switch (gNum)
            {
                case 0:
                {
                    // An UNSET rule width uses the enclosing box's depth field.
                    if (ruleWidth == BoxNode.UNSET)
                    {
                        ruleWidth = thisBox.depth;
                    }
                    
                    // currentV moves down by the rule's total height before drawing, the same
                    // lower edge outputHlist uses with baseline plus depth.
                    int savePoint = ruleHeight + ruleDepth;
                    currentV+=savePoint;

                    if (savePoint > 0 && ruleWidth > 0)
                    {
                        // The moveRight hook, a no-op here, gets the rule width before the cursor
                        // is synced.
                        moveRight(ruleWidth);
                        syncHorizontal();
                        syncVertical();
                        dviOut.drawRule(savePoint, ruleWidth);
                    }
                    break;
                }

                case 1:
                {
                    currentV = (currentV + ruleHeight);
                    break;
                }

                default:
                    break;
            }
        }

        if (stackLevel > 0)
        {
            dviOut.restoreState();
        }

        stackLevel--;
    }

    /**
     * Returns shift, the horizontal offset outputVlist adds to leftEdge when placing a child box.
     */
    int getBoxWidth(BoxBase box)
    {
        return box.shift;
    }

    /**
     * If a page was interrupted, so stackLevel is not -1, closes each open level: nested levels
     * restore the painter state, and level 0 ends the page and counts it. With no pages, it only
     * prints a message; with postScript false, it stops before the postamble. Otherwise it writes
     * the postamble and trailer, then logs for example Output written on x (1 page). or (3 pages).
     */
    void finishDocument(boolean postScript)
    {
        while (stackLevel > -1)
        {
            if (stackLevel > 0)
            {
                dviOut.restoreState();
            }
            else
            {
                dviOut.endDocument2();
                pageCount++;
            }
            stackLevel--;
        }

        if (pageCount == 0)
        {
            engine.getPrinter().printStringWithBreak("No pages of output.");
            return;
        }
        else if (!postScript)
        {
            return;
        }

        engine.checkMagnification();
        dviOut.writePostamble(0, 1, 65536,
                              engine.getIntParam18(), maxVerticalExtent,
                              maxHorizontalExtent, maxStackDepth, pageCount);

        dviOut.writeTrailer(0, DviWriter.DVI_ID);

        engine.getPrinter().printStringWithBreak(
            "Output written on ").printRawString(getDevice().getDestinationName()).printRawString(" (").
        printInt(pageCount).printRawString(
            com.aspose.tex.internal.core.StringUtils.concat(new String[] {" page",
                (pageCount != 1) ? "s" : com.aspose.tex.internal.core.StringUtils.EMPTY}))
        .printRawString(").");
    }

    void handleSpecial(SpecialWhatsit node)
    {
    }

    void handleOtherWhatsit(NamedItem nd)
    {
    }

    protected void onPush()
    {
    }

    /**
     * Runs only while no page has been counted, so a page dropped for size leaves pageCount at 0
     * and the next shipOut builds a new painter. Sets the painter's font name from LicenseText
     * when the document is not licensed, and gives the device the printer's output name if it has
     * none.
     */
    protected void openOutput()
    {
        if (this.pageCount != 0)
            return;

        this.dviOut = new TextPainter(this.devices);
        
        if (!document.isLicensed())
    		dviOut.setFontName((!document.isLicensed()) ? (LicenseText.getLicenseText(document)) : outputFileName);
        if (com.aspose.tex.rendering.DeviceUtil.getOutputName(getDevice()) == null)
            com.aspose.tex.rendering.DeviceUtil.setOutputName(getDevice(), engine.getPrinter().getCurrentOutputName());
    }


    protected void initializeDevice()
    {
        this.getDevice().initialize();
    }

    protected void onPageStart()
    {
    }

    protected void onPageFinish()
    {
    }

    protected void onBoxEnter()
    {
    }

    protected void onBoxExit()
    {
    }

    protected void onWhatsit(int kind)
    {
    }

    /**
     * Builds a writer through newInstance, so an override yields its own type, and configures it
     * with setup; the receiver itself is left unchanged.
     */
    DviWriter create2(Document doc, TeXEngine eng, Device device1)
    {
        final DviWriter instance = newInstance();
        final DviWriter obj = instance;
        final Document doc1 = doc;
        final TeXEngine eng1 = eng;
        final Device device2 = device1;

        obj.setup(doc1, eng1, device2);
        return instance;
    }

    /**
     * Returns when the metrics already have a stream. A name seen before copies the cached
     * metrics; otherwise the font is opened and read, and its metrics object is cached under the
     * name. If opening yields no stream, nothing is loaded or cached.
     */
    private void loadFont(LayoutState font)
    {
        if (font.getMetrics().getStream() != null)
        {
            return;
        }

        TfmFile tfmCache = fontCache.get(font.getName());

        if (tfmCache != null)
        {
            font.getMetrics().copyFrom(tfmCache);
            return;
        }

        TeXInputStream fStream = engine.getFonts().openFont(font);
        if (fStream.getStream() == null)
        {
            return;
        }

        font.getMetrics().loadFromStream(com.aspose.tex.internal.io.OutputFile.load(fStream.getStream()));
        fontCache.put(font.getName(), font.getMetrics());
    }

	/**
	 * Factory used by create2; overriding it makes create2 return that type.
	 */
	DviWriter newInstance()
    {
        return new DviWriter();
    }
}
