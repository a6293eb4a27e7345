package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.l20I.KeyValuePair;
import com.aspose.tex.internal.l84.PackageStorage;
import com.aspose.tex.internal.packaging.OpcPackage;
import com.aspose.tex.internal.packaging.PackagePart;
import com.aspose.tex.internal.printticket.FeatureContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by all elements of one XpsDocument2: the selected document and page, shared
 * resources keyed by content, print tickets read per part, link targets, outlines and the
 * counters used while loading and saving.
 */
final class ResourceContext {
    /**
     * Pages written before saving stops (evaluation mode).
     */
    private static final int DEPTH_LIMIT = 4;

    private final PackageStorage storage;
    private final XpsDocument2 document;
    private Selection<FixedDocument> selectedDocument = new Selection<>(0, null);
    private Selection<GradientBrushInfo> selectedPage = new Selection<>(0, null);
    private String currentPath;
    private int nesting;
    private boolean suspended;
    private int depth;
    /**
     * When set, loading prints a line per prepared page.
     */
    boolean disposedFlag;

    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, Resource> resources = new HashMap<>();
    private final Map<OutputFile, String> streamNames = new IdentityHashMap<>();
    private final Map<String, FeatureContainer> partFeatures = new HashMap<>();
    private final Map<Object, FeatureContainer> tickets = new IdentityHashMap<>();
    private final Map<String, FixedDocument> mappedNames = new HashMap<>();
    private final Map<FixedDocument, List<OutlineEntry>> outlines = new LinkedHashMap<>();
    private final List<DocumentSequenceLink> references = new ArrayList<>();
    /**
     * Links element properties to their values and holds the shared resources.
     */
    final ResourceLinker linker = new ResourceLinker(this);

    ResourceContext(PackageStorage storage, XpsDocument2 document) {
        this.storage = storage;
        this.document = document;
    }

    XpsDocument2 getDocument() {
        return document;
    }

    // ===== Selection =====

    /**
     * A selected item and its 1-based number.
     */
    static final class Selection<T> {
        private final int key;
        private final T value;

        Selection(int key, T value) {
            this.key = key;
            this.value = value;
        }

        int getKey() {
            return key;
        }

        int get() {
            return key;
        }

        int getIndex() {
            return key;
        }

        T getValue() {
            return value;
        }

        T getCurrent() {
            return value;
        }

        T getDocument() {
            return value;
        }
    }

    Selection<FixedDocument> getSelectedDocument() {
        return selectedDocument;
    }

    Selection<GradientBrushInfo> getSelectedPage() {
        return selectedPage;
    }

    void setSelectedDocument(KeyValuePair<Integer, FixedDocument> selection) {
        selectedDocument = new Selection<>(selection.getKey(), selection.getValue());
    }

    void setSelectedPage(KeyValuePair<Integer, GradientBrushInfo> selection) {
        selectedPage = new Selection<>(selection.getKey(), selection.getValue());
    }

    /**
     * Numbers of documents, pages and children are 1-based.
     */
    void checkIndex(int index) {
        if (index < 1)
            throw new IndexOutOfBoundsException("Invalid number: " + index);
    }

    // ===== Paths and names =====

    String getCurrentPath() {
        return currentPath;
    }

    void setCurrentPath(String path) {
        currentPath = path;
    }

    String lookupString(String key) {
        return strings.get(key);
    }

    void cacheString(String key, String value) {
        strings.put(key, value);
    }

    void addMappedName(String name, FixedDocument owner) {
        mappedNames.put(name, owner);
    }

    boolean hasMappedName(String name) {
        return mappedNames.containsKey(name);
    }

    Map<String, FixedDocument> getMappedNames() {
        return mappedNames;
    }

    // ===== Shared resources =====

    String getStreamName(OutputFile stream) {
        return streamNames.get(stream);
    }

    void registerStreamName(OutputFile stream, String name) {
        streamNames.put(stream, name);
    }

    Resource getRelationship(String key) {
        return resources.get(key);
    }

    <T extends Resource> void registerRelationship(String key, T resource) {
        resources.put(key, resource);
    }

    /**
     * Whether the package writer may save without the evaluation header: its licence check.
     */
    boolean trackChanges(PackageStorageWriter writer) {
        return com.aspose.tex.internal.license.LicenseHelper.check(writer);
    }

    /**
     * The package part of that name with its data rewound to the start; a missing part throws.
     * A part already read into a shared resource is not rewound: its stream may be closed, and
     * Resource.addToCache maps it straight to that resource.
     */
    PackagePart openResource(String partName) {
        PackagePart part = storage == null ? null : storage.getPart(partName);
        if (part == null)
            throw new IllegalArgumentException("The package has no part " + partName + ".");
        if (getStreamName(part.getStream()) == null)
            part.getStream().seek(0, 0);
        return part;
    }

    /**
     * Reads the page's required resource parts (fonts, images, colour profiles, by extension)
     * into shared resources, so the elements naming a part find its resource by the part's
     * stream. The stream names are the content keys that Resource.addToCache registers.
     */
    void loadRequiredResources(PackagePart page) {
        if (page == null)
            return;
        for (com.aspose.tex.internal.packaging.PackageRelationship relationship : page.getRelationships()) {
            if (!relationship.getType().endsWith("/required-resource"))
                continue;
            PackagePart part = storage == null ? null : storage.getPart(relationship.getTarget());
            if (part != null)
                Resource.createByExtension(this, part.getName(), part.getStream());
        }
    }

    // ===== Print tickets =====

    FeatureContainer getPartFeatures(String partName) {
        return partFeatures.get(partName);
    }

    void putResource(PrintTicketHolder holder, String partName, FeatureContainer ticket) {
        partFeatures.put(partName, ticket);
        tickets.put(holder, ticket);
    }

    FeatureContainer getAttributes(DocumentSequence sequence) {
        return tickets.get(sequence);
    }

    void setAttributes(DocumentSequence sequence, FeatureContainer ticket) {
        tickets.put(sequence, ticket);
    }

    FeatureContainer getPageResource(PrintTicketHolder holder) {
        return tickets.get(holder);
    }

    void setPageResource(PrintTicketHolder holder, FeatureContainer ticket) {
        tickets.put(holder, ticket);
    }

    // ===== Links and outlines =====

    List<DocumentSequenceLink> getReferences() {
        return references;
    }

    void addReference(DocumentSequenceLink link) {
        references.add(link);
    }

    /**
     * Drops the link from the references; with keep set it stays registered.
     */
    void updateReference(DocumentSequenceLink link, boolean keep) {
        if (!keep)
            references.remove(link);
    }

    Map<FixedDocument, List<OutlineEntry>> getOutlines() {
        return outlines;
    }

    /**
     * Starts an empty outline for the document when its part has a document-structure
     * relationship.
     */
    void loadDocumentOutline(FixedDocument fixedDocument, String partPath, OpcPackage source) {
        PackagePart part = source.getPart(partPath);
        if (part == null)
            return;
        for (com.aspose.tex.internal.packaging.PackageRelationship relationship : part.getRelationships()) {
            if (relationship.getType().endsWith("/documentstructure") && !outlines.containsKey(fixedDocument))
                outlines.put(fixedDocument, new ArrayList<>());
        }
    }

    // ===== Nesting, suspension and the page counter =====

    void enter() {
        nesting++;
    }

    void exit() {
        nesting--;
    }

    void suspend() {
        suspended = true;
    }

    void resume() {
        suspended = false;
    }

    boolean isSuspended() {
        return suspended;
    }

    void resetDepth() {
        depth = 0;
    }

    void incrementDepth() {
        depth++;
    }

    boolean exceedsDepthLimit() {
        return depth > DEPTH_LIMIT;
    }

    /**
     * Releases the cached resources and tickets.
     */
    void dispose() {
        resources.clear();
        streamNames.clear();
        partFeatures.clear();
        tickets.clear();
        references.clear();
    }
}
