/*
 * Loads one fixed document part of an XPS package into a list of pages, and writes it back with
 * page references, link targets and an optional document structure part. The loading constructor
 * turns each PageContent child with a Source into a GradientBrushInfo page. It registers that
 * page's named link targets with the shared ResourceContext, then loads the document print ticket.
 * writeDocument names pages Pages/N.fpage under the given folder and records each page's new
 * source path. It advances the context's depth counter per page and stops at the limit.
 * writeStructure then emits an outline part only when the context holds outline entries for this
 * document.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.collections.ItemCollection;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlRawNode;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.util.NameSet;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.JobTicket;
import com.aspose.tex.internal.packaging.OpcPackage;
import com.aspose.tex.internal.packaging.PackagePart;

import java.util.Iterator;
import java.util.List;

class FixedDocument extends PrintTicketHolder
{
    /**
     * Page entries in document order, one per PageContent with a non-empty Source.
     */
    private ItemCollection<GradientBrushInfo> pages = new NodeList<GradientBrushInfo>();
    /**
     * Absolute part path once loaded; null for a new document until DocumentSequence assigns
     * "/Documents/N/FixedDocument.fdoc".
     */
    private String partPath;
    /// <summary> Xml structure names of interest. </summary>
    private static final NameSet structureNames = new NameSet(
            "PageContent", "DocumentStructure.Outline", "DocumentOutline", "Description", "OutlineTarget", "OutlineLevel");

    /**
     * Empty document used by DocumentSequence's in-memory constructor.
     */
    FixedDocument()
    {
        // Empty.
    }

    /**
     * Throws IllegalArgumentException when the part stream is missing or empty, or when the root
     * element is not FixedDocument.
     */
    FixedDocument(String path, OpcPackage source, ResourceContext document)
    {
        partPath = XpsAttributeParser.ensureLeadingSlash(path);
        OutputFile stream = source.getPartStream(partPath);
        if (null == stream || stream.getLength() == 0)
            throw new IllegalArgumentException(StringUtils.format("FixedDocument part not found: {0}", new Object[]{partPath}));
        // Outline loading is handed to the context, with this document and its path, before the
        // page XML is parsed.
        document.loadDocumentOutline(this, partPath, source);
        // Create/parse XML document.
        XmlDocument doc = new XmlDocument();
        XpsAttributeParser.appendXmlDeclaration(doc);
        doc.load(stream);
        if (!"FixedDocument".equals(doc.getRoot().getLocalName()))
            throw new IllegalArgumentException(StringUtils.format("FixedDocument root element not found: {0} ", new Object[]{partPath}));

        // Load child node names of interest.
        for(XmlRawNode docNode: (Iterable<XmlRawNode>) doc.getRoot())
        {
            // Only PageContent children with a non-empty Source create pages; all other children
            // are skipped.
            switch (structureNames.indexOf(docNode.getName()))
            {
                case 0: // PageContent
                    if (docNode.getAttributes().getAttribute("Source") != null &&
                        !StringUtils.isNullOrEmpty(docNode.getAttributes().getAttribute("Source").getValue()))
                    {
                        // The page is built from its Source together with this document's path.
                        GradientBrushInfo gradientBrushInfo = new GradientBrushInfo(
                                docNode.getAttributes().getAttribute("Source").getValue(), source, partPath, document);
                        pages.add(gradientBrushInfo);
                        // Link targets are registered only for pages that were actually added.
                        registerLinkTargets(document, docNode);
                        // When the context's disposedFlag is set, a line with the current time and
                        // the new page count goes to standard output.
                        if (document.disposedFlag)
                            System.out.println(StringUtils.concat(ArrayFactory.box(DateTimeValue.now()), " Prepare page ", IntHexFormatter.format(pages.size()), " ..."));
                    }
                    break;
            }
        }

        // The print ticket is looked up by this part's path after all pages have loaded.
        loadPrintTicket(source, source.getPart(partPath), document);
    }

    /**
     * Reads LinkTarget entries from the PageContent's first child and maps each non-empty Name to
     * this document in the context. A node with no children, or whose first child has none,
     * registers nothing.
     */
    private void registerLinkTargets(ResourceContext document, XmlRawNode pageNode)
    {
        if (!pageNode.hasChildren())
            return;
        XmlRawNode pageLinks = pageNode.getFirstChild(); // Descend into the link targets element
        if (!pageLinks.hasChildren())
            return;
        for(XmlRawNode linkNode: (Iterable<XmlRawNode>) pageLinks)
        {
            // Children of any other name are ignored.
            if (!linkNode.getName().equals("LinkTarget"))
                continue;
            // Empty names are not mapped.
            if (!StringUtils.isNullOrEmpty(linkNode.getAttributes().getAttribute("Name").getValue()))
                document.addMappedName(linkNode.getAttributes().getAttribute("Name").getValue(), this);
        }
    }

    /**
     * Returns the live list; countPages and dispose work on the same list.
     */
    ItemCollection<GradientBrushInfo> getPages()
    {
        return pages;
    }

    String getPath()
    {
        return partPath;
    }

    /**
     * DocumentSequence calls this before writing a document that has no path.
     */
    void setPath(String path)
    {
        partPath = path;
    }

    /**
     * documentPath is a folder ending in "/", e.g. "/Documents/1/"; the document part, its pages
     * and its structure part are all named under it.
     */
    void writeDocument(ResourceContext document, OpcPackage destination, String documentPath)
    {
        PackagePart xpsPart = new PackagePart(StringUtils.combine(new String[]{
                documentPath, "FixedDocument.fdoc"}), "application/vnd.ms-package.xps-fixeddocument+xml");
        destination.getParts().add(xpsPart);
        // The print ticket is saved once the part is registered, before the document XML is
        // written.
        savePrintTicket(document, destination, xpsPart);

        XmlDocument doc = new XmlDocument();
        XpsAttributeParser.appendXmlDeclaration(doc);
        doc.setRoot((XmlRawNode)doc.createElement("FixedDocument", "http://schemas.microsoft.com/xps/2005/06"));
        doc.getRoot().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
        int pageNumber = 1;
        Iterator iterator = pages.createIterator();
        while (iterator.hasNext())
        {
            GradientBrushInfo page = (GradientBrushInfo)iterator.next();
            // Each page is given the same parts value this document holds.
            page.parts = parts;
            XmlElement pageNode = (XmlElement)doc.getRoot().addChild((XmlRawNode)doc.createElement("PageContent", "http://schemas.microsoft.com/xps/2005/06"));
            // Relative name, e.g. the third page becomes "Pages/3.fpage"; combined with
            // documentPath it becomes the page's stored source path.
            String pageSource = StringUtils.format("Pages/{0}.fpage", new Object[]{pageNumber});
            pageNode.setAttribute("Source", pageSource);
            // Write link targets.
            if (page.getRegistry().getListeners().containsKey(4))
            {
                // Each element listed under key 4 becomes a LinkTarget, named by the context's
                // mapped string when there is one, else by the element's own name.
                XmlElement targets = (XmlElement)pageNode.addChild((XmlRawNode)doc.createElement("PageContent.LinkTargets", "http://schemas.microsoft.com/xps/2005/06"));
                for( XpsContainerElement link: (List<XpsContainerElement>) (List) page.getRegistry().getListeners().get(4))
                {
                    XmlElement target = (XmlElement)targets.addChild((XmlRawNode)doc.createElement("LinkTarget", "http://schemas.microsoft.com/xps/2005/06"));
                    String name = document.lookupString(link.name);
                    target.setAttribute("Name", (name != null) ? name : link.name);
                }
            }
            // Records the page's new location as documentPath combined with its relative name.
            page.setSourcePath(StringUtils.combine(new String[]{documentPath, pageSource}));
            pageNumber++;
            // Incremented before the check, so the page that crosses the limit is still listed;
            // every later page is left out of this document.
            document.incrementDepth();
            if (document.exceedsDepthLimit())
                break;
        }
        // Document XML first, then the structure part and its relationship.
        doc.writeTo(xpsPart.getStream());
        writeStructure(document, destination, xpsPart, documentPath);
    }

    /**
     * Adds "Structure/DocStructure.struct" under documentPath only when the context holds outlines
     * for this document, and links it to the document part by a relationship.
     */
    private void writeStructure(ResourceContext document, OpcPackage destination, PackagePart xpsPart, String documentPath)
    {
        if (!document.getOutlines().containsKey(this))
            return;
        PackagePart part = new PackagePart(documentPath + "Structure/DocStructure.struct", "application/vnd.ms-package.xps-documentstructure+xml");
        destination.getParts().add(part);
        XmlDocument doc = new XmlDocument();
        XpsAttributeParser.appendXmlDeclaration(doc);
        doc.setRoot((XmlRawNode)doc.createElement("DocumentStructure", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
        doc.getRoot().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06/documentstructure");
        XmlElement documentStructure = (XmlElement)doc.getRoot().addChild((XmlRawNode)doc.createElement("DocumentStructure.Outline", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
        XmlElement content = (XmlElement)documentStructure.addChild((XmlRawNode)doc.createElement("DocumentOutline", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
        content.setAttribute("xml:lang", "en-US");
        for( OutlineEntry entry: (List<OutlineEntry>) (List) document.getOutlines().get(this))
        {
            NamedLink namedLink = ArrayFactory.cast(entry.getLink(), NamedLink.class);
            // A NamedLink entry is dropped when its name is empty. The name is the target
            // element's name when there is a target, otherwise the context's mapped string for the
            // link name. All other entries are written with level, title and resolved target.
            if (namedLink != null
                    && StringUtils.isNullOrEmpty(
                            (namedLink.getTarget() != null)
                                    ? namedLink.getTarget().name
                                    : document.lookupString(namedLink.getName())))
                continue; // Named targets with unmapped name are filtered.
            XmlElement entryNode = (XmlElement)content.addChild((XmlRawNode)doc.createElement("OutlineEntry", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
            entryNode.setAttribute("OutlineLevel", Integer.toString(entry.getLevel()));
            entryNode.setAttribute("Description", entry.getTitle());
            entryNode.setAttribute("OutlineTarget", entry.getLink().resolve(document));
        }
        doc.writeTo(part.getStream());
        // The relationship is added only after the structure XML has been written.
        xpsPart.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/documentstructure", documentPath + "Structure/DocStructure.struct", false);
    }

    @Override
    FeatureContainer readPart(String requestId, OutputFile stream)
    {
        // The document-level ticket is read with the numeric factory.
        return AttributeFactory.createNumeric(requestId, stream);
    }

    @Override
    String getPartName(ResourceContext document, FeatureContainer attributes)
    {
        // Prefers the context's cached path for the ticket's text value; otherwise names it after
        // the selected page index, e.g. index 2 gives "/Metadata/Document2_PT.xml".
        String registeredPath = (AttributeFactory.getTextValue(attributes) != null)
                ? document.lookupString(AttributeFactory.getTextValue(attributes))
                : null;
        if (registeredPath != null)
            return registeredPath;
        return StringUtils.format("/Metadata/Document{0}_PT.xml", new Object[]{ArrayFactory.box(document.getSelectedPage().getIndex())});
    }

    /**
     * Looks up the standard empty ticket path in the string cache that newPartName fills.
     */
    @Override
    String findPartName(ResourceContext document)
    {
        // Standard location
        return document.lookupString("/Metadata/MXDC_Empty_PT.xml");
    }

    @Override
    String newPartName(ResourceContext document)
    {
        // Cached under its own value so that findPartName returns it afterwards.
        document.cacheString("/Metadata/MXDC_Empty_PT.xml", "/Metadata/MXDC_Empty_PT.xml");
        return "/Metadata/MXDC_Empty_PT.xml";
    }

    @Override
    FeatureContainer createPart(ResourceContext document, PackagePart partRegistry)
    {
        // A fresh JobTicket serves as the default document ticket.
        return new JobTicket();
    }

    @Override
    void dispose()
    {
        // Pages are disposed and the list cleared before the print ticket base is disposed.
        Iterator iterator = pages.createIterator();
        while (iterator.hasNext())
            ((GradientBrushInfo)iterator.next()).dispose();
        pages.clear();
        super.dispose();
    }
}
