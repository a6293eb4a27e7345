/*
 * Base for elements that carry a print ticket, kept as a FeatureContainer in partHolder, plus a
 * parts map from feature names to nodes. loadPrintTicket follows the part's "printticket"
 * relationship: it reuses a ticket the context already holds for that part name, or reads the
 * package stream through readPart and registers the result. savePrintTicket writes the held ticket
 * as a package part when the package lacks it. Without a held ticket it reuses a name from
 * findPartName or builds one with newPartName and createPart, then links the owning part to it.
 * Subclasses supply naming, creation and reading.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PageSize;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.math.MathUtils;
import com.aspose.tex.internal.packaging.OpcPackage;
import com.aspose.tex.internal.packaging.PackagePart;
import com.aspose.tex.internal.packaging.PackageRelationship;
import com.aspose.tex.internal.packaging.PackageUris;
import com.aspose.tex.internal.printticket.AttributeCatalog;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.ElementNode;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.PageMediaSizeHeight;
import com.aspose.tex.internal.printticket.PageMediaSizeWidth;
import com.aspose.tex.internal.printing.PageOrientation;
import com.aspose.tex.internal.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract class PrintTicketHolder {
    private boolean disposed = false;
    private MetadataHolder partHolder = new MetadataHolder();

    Map<String, ElementNode> parts = new HashMap<String, ElementNode>();

    void setPart(FeatureContainer part) {
        partHolder.setMetadata(part);
    }

    void loadPrintTicket(OpcPackage pkg, PackagePart part, ResourceContext context) {
        // findRelationship matches on the suffix "/printticket", so any type URI ending that way
        // counts.
        PackageRelationship relationship = findRelationship(part, "printticket");
        if (relationship == null) {
            return;
        }

        // The target is resolved against the part's own name; an empty result means no ticket.
        String s = PackageUris.resolveTarget(part.getName(), relationship.getTarget());
        if (StringUtils.isNullOrEmpty(s)) {
            return;
        }
        if (!StringUtils.isNullOrEmpty(s)) {
            FeatureContainer printTicket = context.getPartFeatures(s);
            // The context cache lets a ticket referenced by several parts be read only once.
            if (printTicket != null) {
                context.putResource(this, s, printTicket);
                partHolder.setMetadata(printTicket);
                return;
            }

            OutputFile stream = pkg.getPartStream(XpsAttributeParser.ensureLeadingSlash(s));
            // A missing or empty stream throws instead of leaving the ticket unset.
            if (stream == null || stream.getLength() == 0) {
                throw new IllegalArgumentException(
                        StringUtils.format("Print ticket part not found: {0}", new Object[] { s }));
            }
            // Rewinds to the start before readPart reads it.
            stream.seek(0, 0);
            partHolder.setMetadata(readPart(s, stream));
            context.putResource(this, s, partHolder.getMetadata());
        }
    }

    void savePrintTicket(ResourceContext context, OpcPackage pkg, PackagePart part) {
        if (partHolder.getMetadata() != null) {
            // A held ticket without a part name is named by the subclass first.
            if (AttributeFactory.getText(partHolder.getMetadata()) == null) {
                AttributeFactory.setText(partHolder.getMetadata(), getPartName(context, partHolder.getMetadata()));
            }
            if (!pkg.getParts().containsPart(AttributeFactory.getText(partHolder.getMetadata()))) {
                PackagePart xpsPart = new PackagePart(AttributeFactory.getText(partHolder.getMetadata()),
                        "application/vnd.ms-printing.printticket+xml");
                AttributeFactory.setTyped(partHolder.getMetadata(), xpsPart.getStream(), this instanceof FixedDocument);
                // The new part is added only when setTyped wrote something to its stream.
                if (xpsPart.getStream().getLength() > 0) {
                    pkg.getParts().add(xpsPart);
                }
            }
            // The relationship is added only when the part exists in the package, whether it was
            // just added or was already there.
            if (pkg.getParts().containsPart(AttributeFactory.getText(partHolder.getMetadata()))) {
                part.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket",
                        AttributeFactory.getText(partHolder.getMetadata()), false);
            }
            return;
        }

        // Without a held ticket, an existing part name found by the subclass is linked and nothing
        // is written.
        String s = findPartName(context);
        if (s != null) {
            part.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket", s, false);
            return;
        }

        String partName = newPartName(context);
        if (!pkg.getParts().containsPart(partName)) {
            PackagePart xpsPart = new PackagePart(partName, "application/vnd.ms-printing.printticket+xml");
            partHolder.setMetadata(createPart(context, xpsPart));
            AttributeFactory.setTyped(partHolder.getMetadata(), xpsPart.getStream(), this instanceof FixedDocument);
            if (xpsPart.getStream().getLength() > 0) {
                pkg.getParts().add(xpsPart);
            }
        }
        if (pkg.getParts().containsPart(partName)) {
            part.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket", partName,
                    false);
        }
    }

    abstract FeatureContainer createPart(ResourceContext context, PackagePart part);

    /**
     * Empty metrics (no size given) return the settings unchanged. Otherwise, size and orientation nodes are
     * added unless parts already defines them.
     */
    FeatureContainer applyPageSettings(FeatureContainer pageSettings, LineMetrics metrics) {
        if (metrics.isEmpty()) {
            return pageSettings;
        }

        boolean landscape = metrics.getHeight() > metrics.getWidth();
        // 0.75 = 72 / 96
        int width = (int) MathUtils.round(metrics.getHeight() * 0.75);
        int height = (int) MathUtils.round(metrics.getWidth() * 0.75);
        AttributeCatalog.CatalogEntry catalogEntry = AttributeFactory.fromSpec(new PageSize(width, height));

        // Features already in parts, such as those copied by inheritFrom, suppress the matching
        // nodes added here.
        if (!parts.containsKey("psk:PageMediaSize")) {
            // When the catalog entry's name equals Kind's name, explicit width and height nodes
            // are added before the catalog node.
            if (catalogEntry.getName().equals(AttributeCatalog.CatalogEntry.Kind.getName())) {
                AttributeFactory.addNodes(pageSettings, new PageMediaSizeWidth(width));
                AttributeFactory.addNodes(pageSettings, new PageMediaSizeHeight(height));
            }
            AttributeFactory.addNodes(pageSettings, new AttributeCatalog(catalogEntry));
        }

        if (!parts.containsKey("psk:PageOrientation")) {
            AttributeFactory.addNodes(pageSettings,
                    landscape ? new PageOrientation(PageOrientation.OrientationKind.LANDSCAPE)
                            : new PageOrientation(PageOrientation.OrientationKind.PORTRAIT));
        }
        return pageSettings;
    }

    abstract String getPartName(ResourceContext context, FeatureContainer pageSettings);

    abstract String findPartName(ResourceContext context);

    abstract String newPartName(ResourceContext context);

    abstract FeatureContainer readPart(String name, OutputFile part);

    void inheritFrom(PrintTicketHolder holder) {
        // Copies the holder's features, then overlays every feature id of this object's own
        // ticket, so its own nodes replace inherited ones with the same id; a null holder
        // contributes nothing.
        Map<String, ElementNode> srcParts = (holder != null) ? holder.parts : null;
        FeatureContainer currentPart = (partHolder != null) ? partHolder.getMetadata() : null;

        if (srcParts != null) {
            for (Map.Entry<String, ElementNode> entry : srcParts.entrySet()) {
                parts.put(entry.getKey(), entry.getValue());
            }
        }

        if (currentPart != null) {
            for (String id : currentPart) {
                parts.put(id, AttributeFactory.findNode(currentPart, id));
            }
        }
    }

    void dispose() {
        // Repeated calls return at once after the first.
        if (disposed) {
            return;
        }
        partHolder.setMetadata(null);
        parts.clear();
        disposed = true;
    }

    static PackageRelationship findRelationship(PackagePart part, String relationshipType) {
        PackageRelationship result = null;
        Iterator iterator = part.getRelationships().iterator();
        while (iterator.hasNext()) {
            PackageRelationship relationship = (PackageRelationship) iterator.next();
            // Only the first relationship whose type ends in "/" plus the given name is returned;
            // null when none does.
            if (relationship.getType().endsWith(StringUtils.format("/{0}", new Object[] { relationshipType }))) {
                result = relationship;
                break;
            }
        }
        return result;
    }
}
