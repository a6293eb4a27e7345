/*
 * Loads the fixed document sequence part of an XPS package into an ordered list of FixedDocument
 * objects, and writes such a list back out as a sequence part plus one part per document. Loading
 * finds the sequence path from the package relationship or, failing that, from a part name ending
 * in .fdseq. It then builds a FixedDocument for each DocumentReference child and loads the job
 * print ticket last. Writing gives documents without a path a folder under /Documents/N/ and makes
 * each document inherit from this sequence. It stops once the shared ResourceContext reports that
 * its depth limit is exceeded.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.collections.ItemCollection;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.regex.Match;
import com.aspose.tex.internal.regex.Regex;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlRawNode;
import com.aspose.tex.internal.util.NameSet;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.JobAttributes;
import com.aspose.tex.internal.printticket.JobInputBin;
import com.aspose.tex.internal.printticket.MediaFeedAttribute;
import com.aspose.tex.internal.packaging.OpcPackage;
import com.aspose.tex.internal.packaging.PackagePart;
import com.aspose.tex.internal.packaging.PackageRelationship;

import java.util.Iterator;

class DocumentSequence extends PrintTicketHolder
{
    /**
     * Starts with a leading slash after loading; stays null for a sequence built by the
     * one-argument constructor.
     */
    private String sequencePath;
    /**
     * Documents in sequence order; writeSequence emits references and parts in this same order.
     */
    private ItemCollection<FixedDocument> fixedDocuments = new NodeList<FixedDocument>();

    /**
     * indexOf gives 0 for "DocumentReference"; any other result falls through the switch below.
     */
    private static final NameSet documentRefNames = new NameSet("DocumentReference");

    /**
     * Builds an in-memory sequence holding a single empty FixedDocument, ready to be written.
     */
    DocumentSequence(ResourceContext document)
    {
        fixedDocuments.add(new FixedDocument());
    }

    /**
     * Throws IllegalArgumentException for a null package, when no sequence path is found, when the
     * part stream is missing or empty, or when the root element is not FixedDocumentSequence.
     */
    DocumentSequence(OpcPackage source, ResourceContext document)
    {
        if (source == null)
            throw new IllegalArgumentException("Parameter " + "package" + " can't be null.");
        // Find relationship to FixedDocumentSequence part
        PackageRelationship relationship = source.getRelationships().getRelationship("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation");
        // The relationship target takes precedence; the part scan below supplies the path only
        // when there is no relationship.
        sequencePath = (relationship != null) ? relationship.getTarget() : null;
        // Look for the FixedDocumentSequence part among the package parts
        PackagePart sequence = null;
        // The scan stops at the first matching part, which is kept for the print ticket even when
        // the path came from the relationship.
        Iterator iterator = source.getParts().iterator();
        while (iterator.hasNext())
        {
            PackagePart currentPart = (PackagePart)iterator.next();
            // Group 1 holds the last "/name.fdseq" segment, e.g. a part named "/Seq.fdseq" yields
            // "/Seq.fdseq".
            Match match = Regex.match(currentPart.getName(), ".*(/\\w+\\.fdseq)+", 66);
            if (!match.isSuccess())
                continue;
            if (sequencePath == null)
                sequencePath = match.getGroups().get(1).getValue();
            sequence = currentPart; // Remember part
            break;
        }

        if (sequencePath == null)
            throw new IllegalArgumentException("Package relationships: no FixedDocumentSequence entry found.");
        // Normalized so the stream lookup and the stored current path both begin with "/".
        sequencePath = XpsAttributeParser.ensureLeadingSlash(sequencePath);
        // Stored in the shared context before the child FixedDocuments are constructed below.
        document.setCurrentPath(sequencePath); // Save part path


        OutputFile stream = source.getPartStream(sequencePath);
        if (null == stream || stream.getLength() == 0)
            throw new IllegalArgumentException(StringUtils.format("FixedDocumentSequence part not found: {0}", new Object[]{sequencePath}));
        XmlDocument doc = new XmlDocument();
        XpsAttributeParser.appendXmlDeclaration(doc);
        doc.load(stream);
        if (!"FixedDocumentSequence".equals(doc.getRoot().getLocalName()))
            throw new IllegalArgumentException("FixedDocumentSequence root element not found.");

        // Only direct children of the root are examined; a DocumentReference with no Source
        // attribute or an empty Source is skipped silently.
        for(XmlRawNode docNode: (Iterable<XmlRawNode>) doc.getRoot())
        {
            switch (documentRefNames.indexOf(docNode.getName()))
            {
                case 0: // Document reference
                    if (docNode.getAttributes().getAttribute("Source") != null && !StringUtils.isNullOrEmpty(docNode.getAttributes().getAttribute("Source").getValue()))
                        fixedDocuments.add(new FixedDocument(docNode.getAttributes().getAttribute("Source").getValue(), source, document));
                    break;
            }
        }

        // Runs after all documents are parsed; sequence is null here when no part name matched the
        // pattern.
        loadPrintTicket(source, sequence, document);
    }

    /**
     * Returns the live list, so changes made by callers affect writing and dispose.
     */
    ItemCollection<FixedDocument> getFixedDocuments()
    {
        return fixedDocuments;
    }

    /**
     * The sequence is always written as "/FixedDocumentSequence.fdseq", whatever path it was
     * loaded from.
     */
    void writeSequence(ResourceContext document, OpcPackage destination)
    {
        document.setCurrentPath("/FixedDocumentSequence.fdseq");
        PackagePart sequence = new PackagePart("/FixedDocumentSequence.fdseq", "application/vnd.ms-package.xps-fixeddocumentsequence+xml");
        destination.getParts().add(sequence);
        inheritFrom((PrintTicketHolder) null);
        // The print ticket is saved right after the part is registered, before the sequence XML is
        // written at the end.
        savePrintTicket(document, destination, sequence);

        XmlDocument doc = new XmlDocument();
        XpsAttributeParser.appendXmlDeclaration(doc);
        doc.setRoot((XmlRawNode)doc.createElement("FixedDocumentSequence", "http://schemas.microsoft.com/xps/2005/06"));
        doc.getRoot().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
        // Reset once per sequence; FixedDocument.writeDocument increments it per page, so the
        // limit covers pages across all documents.
        document.resetDepth();
        int number = 1;
        for(FixedDocument fixedDocument: fixedDocuments)
        {
            // Each document inherits from this sequence before it is written.
            fixedDocument.inheritFrom(this);
            XmlElement refNode = doc.createElement("DocumentReference", "http://schemas.microsoft.com/xps/2005/06");
            // Prepare source name
            String source = StringUtils.isNullOrEmpty(fixedDocument.getPath())
                    ? StringUtils.format("/Documents/{0}/", new Object[]{number})
                    : PathUtil.getDirectory(fixedDocument.getPath()).replace('\\', '/') + "/";
            // A path-less document gets one from its position, e.g. the second becomes
            // "/Documents/2/FixedDocument.fdoc". A document with a path uses its directory, with
            // backslashes turned into slashes and a trailing slash added.
            if (StringUtils.isNullOrEmpty(fixedDocument.getPath()))
            {
                source = StringUtils.format("/Documents/{0}/", new Object[]{number});
                fixedDocument.setPath(source + "FixedDocument.fdoc");
            }
            // The reference always names FixedDocument.fdoc inside source, whatever file name a
            // loaded path had.
            refNode.setAttribute("Source", StringUtils.combine(new String[]{source, "FixedDocument.fdoc"}));
            doc.getRoot().addChild((XmlRawNode)refNode);
            fixedDocument.writeDocument(document, destination, source);
            // Checked after each document is written; once the limit is exceeded, the remaining
            // documents get neither a reference nor a part.
            if (document.exceedsDepthLimit())
                break;
            // Advances once per written document, so a default folder number equals the document's
            // 1-based position.
            number++;
        }
        // The XML is written last, after every document part has been added to the destination.
        doc.writeTo(sequence.getStream());
    }

    /**
     * The job-level ticket is read with the typed factory, whereas FixedDocument uses the numeric
     * one.
     */
    @Override
    FeatureContainer readPart(String requestId, OutputFile stream)
    {
        return AttributeFactory.createTyped(requestId, stream);
    }

    @Override
    String getPartName(ResourceContext document, FeatureContainer attributes)
    {
        // The job ticket name is fixed and does not depend on the attributes.
        return "/Metadata/Job_PT.xml";
    }

    @Override
    String findPartName(ResourceContext document)
    {
        // Standard location
        return document.lookupString("/Metadata/Job_PT.xml");
    }

    @Override
    String newPartName(ResourceContext document)
    {
        // Cached under its own value so that later findPartName calls return it.
        document.cacheString("/Metadata/Job_PT.xml", "/Metadata/Job_PT.xml");
        return "/Metadata/Job_PT.xml";
    }

    /**
     * Default job ticket: page settings from a zero-size LineMetrics, then the input bin is set on
     * the result.
     */
    @Override
    FeatureContainer createPart(ResourceContext document, PackagePart partRegistry)
    {
        // Default job attributes with the autoSelect input bin setting
        FeatureContainer jobDescription = applyPageSettings(
                new JobAttributes(), new LineMetrics(0, 0));
        AttributeFactory.setInputBin(jobDescription, new JobInputBin(MediaFeedAttribute.MediaFeedValue.autoSelect));
        return jobDescription;
    }

    /**
     * Sums the page counts of all documents, e.g. documents with 3 and 5 pages give 8; an empty
     * sequence gives 0.
     */
    int countPages()
    {
        int count = 0;
        for(FixedDocument fixedDocument: fixedDocuments)
        {
            count += fixedDocument.getPages().size();
        }
        return count;
    }

    @Override
    void dispose()
    {
        // Each document disposes its own pages; the list is cleared before the print ticket base
        // is disposed.
        Iterator iterator = fixedDocuments.createIterator();
        while (iterator.hasNext())
            ((FixedDocument)iterator.next()).dispose();
        fixedDocuments.clear();
        super.dispose();
    }
}
