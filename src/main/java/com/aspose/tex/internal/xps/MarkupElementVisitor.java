/*
 * Turns XPS markup elements into Canvas, Path2 and Glyphs objects under a parent container,
 * matching by local name. For items whose kind is 1, walkChildren is called with this same
 * visitor, so nested markup is converted recursively. AlternateContent blocks are unwrapped: the
 * children of a Choice requiring "xps", or else of the Fallback, are visited with the original
 * parent. Nodes that do not yield an XmlElement are ignored.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlRawNode;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.util.NameSet;

class MarkupElementVisitor extends ElementVisitor
{
    private boolean enabled = true;
    private int depth = 0;

    /**
     * Indices 0 to 2 build elements; Choice and Fallback are looked up only inside
     * AlternateContent.
     */
    private static final NameSet elementNames = new NameSet("Canvas", "Path", "Glyphs", "Choice", "Fallback");

    MarkupElementVisitor()
    {
        this(true);
    }

    MarkupElementVisitor(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    void visit(XpsContainerElement parent, XmlRawNode node)
    {
        XmlElement element = ArrayFactory.cast(node, XmlElement.class);
        // Non-element nodes are ignored.
        if (element == null)
            return;
        XpsContainerElement item = null;
        // Elements are matched by local name here, and AlternateContent, Choice and Fallback below
        // are matched by local name too.
        switch (elementNames.indexOf(element.getLocalName()))
        {
            case 0: // Canvas
                item = new Canvas(element, parent, -1);
                break;
            case 1: // Path
                item = new Path2(element, parent, -1);
                break;
            case 2: // Glyphs
                item = new Glyphs(element, parent, -1);
                break;
            default:
                // Any other name, including a Choice or Fallback outside AlternateContent, goes
                // here, and only AlternateContent is acted on.
                visitAlternateContent(parent, element);
                break;
        }
        // Recursion into the element's children happens only for items whose kind is 1.
        if (item != null && item.getKind() == 1)
        {
            item.walkChildren(this, element);
        }
    }

    private void visitAlternateContent(XpsContainerElement parent, XmlElement element)
    {
        if (!"AlternateContent".equals(element.getLocalName()))
            return;

        XmlRawNode choiceRoot = null, fallbackRoot = null;
        // When several qualifying Choice children exist the last one wins; the same holds for
        // Fallback.
        for(XmlRawNode child: (Iterable<XmlRawNode>) element.getChildNodes())
        {
            switch (elementNames.indexOf(child.getLocalName()))
            {
                case 3: // Choice
                    if (child.getAttributes().getAttribute("Requires") != null &&
                                child.getAttributes().getAttribute("Requires").getValue().equals("xps"))
                        choiceRoot = child;
                    break;
                case 4: // Fallback
                    fallbackRoot = child;
                    break;
            }
        }

        XmlElement root = null;
        // A Choice takes precedence over a Fallback; with neither, the whole block is dropped.
        if (choiceRoot != null)
            root = (XmlElement)choiceRoot;
        else if (fallbackRoot != null)
        { 
            root = ((XmlElement)fallbackRoot);
        }
        else
            return;
        // Children are visited with the original parent, so the wrapper adds no nesting level.
        for (XmlRawNode child: (Iterable<XmlRawNode>) root)
        {
            visit(parent, child);
        }
    }
}
