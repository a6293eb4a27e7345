/*
 * Renders the pages of a set of fixed documents onto a device surface in two passes, and runs as a
 * task that reports each finished page to a listener. onSaveStart first walks every page
 * (renderAllPages and enterPage). That pass gives unnamed link targets generated keys, records the
 * page on which each key first occurs, and collects page-sequence and named outline entries. run
 * then walks the pages again and calls accept(this), which drives beginPage, beginCanvas, drawPath
 * and drawGlyphs and their matching end callbacks. Those callbacks share the current surface with
 * its stack of saved copies, a stack of opacities and a stack of canvas links, so each begin must
 * be paired with its end to keep the stacks balanced. Links and outlines are written only when the
 * surface is a TextSink, using the indexes built in the first pass.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.apsdevice.ApsDevice;
import com.aspose.tex.internal.apsdevice.ApsRenderer;
import com.aspose.tex.internal.apsdevice.BaseDevice;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.ExtStroke;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.cache.Size;
import com.aspose.tex.internal.convert.MatrixConverter;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.MemoryUtils;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.ExtendedChecker;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.device.TextSink;
import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.fonts.TextRun;
import com.aspose.tex.internal.license.LicenseHelper;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.math.MathHelper;
import com.aspose.tex.internal.printticket.AttributeCatalog;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.ElementNode;
import com.aspose.tex.internal.printticket.Feature;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.LockableOption;
import com.aspose.tex.internal.printticket.ParameterInit;
import com.aspose.tex.internal.printticket.ParameterRef;
import com.aspose.tex.internal.printticket.ScoredProperty;
import com.aspose.tex.internal.printticket.TypedValue;
import com.aspose.tex.internal.tasks.ListenedTask;
import com.aspose.tex.internal.tasks.TaskListener;
import com.aspose.tex.internal.tasks.TaskLog;
import com.aspose.tex.internal.tasks.DirectListener;
import com.aspose.tex.internal.tasks.TaskProgress;
import com.aspose.tex.internal.util.ArrayFactory;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * A single-threaded task over the pages of the document: getMaxThreads is 1, so tryStart lets one
 * call to run do the work and turns every later call away.
 */
public class XpsPageRenderer extends DocumentWriter implements ListenedTask<PageNode> {
    private TaskListener<PageNode> listener;
    /**
     * Counts the calls to run that got past tryStart; volatile so the unsynchronized first check
     * in tryStart sees increments made under the lock.
     */
    private volatile int startCount = 0;

    /**
     * Guards the check-and-increment of startCount in tryStart.
     */
    private Object lock = new Object();

    /**
     * The surface that drawing calls go to; pushWriter swaps in a copy and popWriter brings back
     * the saved one, so this field changes while a page is drawn.
     */
    private DeviceSurface writer;
    private final SaveOptions2 target;
    private final PaintFactory transforms;
    /**
     * Surfaces replaced by pushWriter, popped by popWriter in reverse order.
     */
    private final Stack<DeviceSurface> writerStack = new Stack<DeviceSurface>();
    /**
     * Opacity in force before each page, canvas, path or glyph run; the matching end callback pops
     * it back onto the surface, so nested opacities multiply and then unwind.
     */
    private final Stack<Float> alphaStack = new Stack<Float>();
    /**
     * Links of the enclosing canvases, innermost on top; applyLink falls back to the top entry for
     * elements that carry no link of their own.
     */
    private Stack<Link> contentStack = new Stack<Link>();

    /**
     * Incremented in onDocumentStart, so it is 1-based while a document is being drawn; used to
     * pick the document and page print tickets.
     */
    private int documentIndex = 0;
    /**
     * Counts pages across all documents (1-based after beginPage increments it); writePageOutlines
     * matches it against document-sequence link indexes.
     */
    private int elementIndex = 0;
    /**
     * Page number within the current document, reset to 0 at each document start and incremented
     * in beginPage.
     */
    private int pageIndex = 0;

    /**
     * Job-ticket elements already found, by element name.
     */
    private Map<String, ElementNode> resourceCache = new HashMap<String, ElementNode>();
    /**
     * Document-ticket elements by name, then by documentIndex.
     */
    private Map<String, Map<Integer, ElementNode>> pageResourceCache = new HashMap<String, Map<Integer, ElementNode>>();
    /**
     * For each document, maps an element or link name to its key; a null value is a placeholder
     * that remapKeys fills with a generated key.
     */
    private Map<FixedDocument, Map<String, String>> generatedKeys = new HashMap<FixedDocument, Map<String, String>>();
    /**
     * For each document, the absolute 0-based page on which each target key first appears;
     * applyLink writes these numbers as link destinations.
     */
    private final HashMap<FixedDocument, HashMap<String, Integer>> keyIndexes = new HashMap<FixedDocument, HashMap<String, Integer>>();
    /**
     * For each document, the in-document 0-based page on which each target key first appears.
     */
    private final HashMap<FixedDocument, HashMap<String, Integer>> keyPageIndexes = new HashMap<FixedDocument, HashMap<String, Integer>>();
    /**
     * Maps the absolute 1-based page number to the 1-based page number within its document.
     */
    private final HashMap<Integer, Integer> pageNumbers = new HashMap<Integer, Integer>();
    /**
     * Outline entries that point to a document-sequence page, grouped by that sequence index.
     */
    private final HashMap<Integer, List<OutlineEntry>> indexedLinks = new HashMap<Integer, List<OutlineEntry>>();
    /**
     * Outline entries of the current document that point to a named element, grouped by the
     * element's resolved key.
     */
    private final HashMap<String, List<OutlineEntry>> namedLinks = new HashMap<String, List<OutlineEntry>>();
    /**
     * Every element registered on any page during the first pass, grouped by registry kind; kind 4
     * holds the link targets that isLinkTarget checks.
     */
    private final Map<Integer, List<XpsContainerElement>> resourceRefs = new HashMap<Integer, List<XpsContainerElement>>();

    public XpsPageRenderer(XpsDocument2 document, DeviceSurface writer, SaveOptions2 target) {
        super(document);
        this.writer = writer;
        this.target = target;
        // The options go to the surface here, before any page, outline or link is written to it.
        this.writer.setOptions(target);

        transforms = new PaintFactory();
        // XpsDocument2 attaches the surface to the document (prepareWrite) before it creates the
        // renderer.
    }

    /**
     * Runs the task on the calling thread; without a listener, errors are rethrown.
     */
    @Override
    void render() {
        // A DirectListener here also makes run keep the finished pages on the device instead of
        // handing them to the listener one at a time.
        if (listener == null) {
            listener = new DirectListener<PageNode>();
        }
        run();
    }

    @Override
    public TaskListener<PageNode> getListener() {
        return listener;
    }

    @Override
    public void setListener(TaskListener<PageNode> listener) {
        this.listener = listener;
    }

    @Override
    public int getMaxThreads() {
        // tryStart compares startCount with this value, so a second call to run returns at once.
        return 1;
    }

    @Override
    public void onIdle(long idleTime) {
    }

    @Override
    public void run() {
        // A refused start only logs; the listener gets neither an error nor onComplete in that
        // case.
        if (!tryStart()) {
            TaskLog.trace("terminated", this);

            return;
        }
        try {
            TaskLog.trace("started", this);

            if (getContext().verbose) {
                TaskLog.trace(DateTimeValue.now() + " Start saving...", this);
            }
            // The whole first pass runs inside onSaveStart, so key and page indexes exist before
            // any page is drawn.
            onSaveStart();

            getContext().resetProgress();

            int index = 1;
            // The device keeps one list of pages for each document, and the current document's
            // list is expected at position 0.
            List arrayList2 = (List) ((ApsDevice) writer).getPages();
            // Run through render(), the pages stay with the device for the caller, which takes
            // them from getPages() afterwards; a listener of its own takes each page as it is
            // reported, and the device's lists are emptied behind it.
            boolean handOver = !(listener instanceof DirectListener);
            for (int i = 0; i < navigator.getDocumentCount() && !listener.isCancelled(); i++) {
                navigator.setDocument(i + 1);

                onDocumentStart();

                // From the second document on, the previous document's (already emptied) list is
                // removed so that position 0 holds the list for the current document.
                if (i > 0 && handOver) {
                    arrayList2.remove(0);
                }

                for (int j = 0; j < navigator.getPageCount() && !listener.isCancelled(); j++) {
                    navigator.setPage(j + 1);

                    // Drawing the page calls back into beginPage, beginCanvas, drawPath,
                    // drawGlyphs and their end methods.
                    getContext().getCurrentPage().getValue().accept(this);

                    // The first page in the current list is reported with the running index; for
                    // example, the first page of the second document after a three-page first
                    // document is reported as absolute index 4.
                    if (handOver && ((List) arrayList2.get(0)).size() > 0) {
                        ((TaskListener) this.listener).onProgress(new TaskProgress(index), ((List<PageNode>) arrayList2.get(0)).get(0), StringUtils.format("converted document {0}, page {1}, absolute index {2}", new Object[]{i + 1, j + 1, index}), this);
                    }
                    // Emptying the list after each report leaves position 0 free for the next
                    // page.
                    if (handOver) {
                        ((List) arrayList2.get(0)).clear();
                    }
                    if (getContext().verbose) {
                        TaskLog.trace(DateTimeValue.now() + " Document " + i + ", Page " + j, this);
                    }

                    index++;
                    getContext().advanceProgress();

                    // Breaking here ends only the page loop; the check after onDocumentEnd also
                    // stops the document loop.
                    if (getContext().isCancelled()) {
                        break;
                    }
                }

                onDocumentEnd();

                if (getContext().isCancelled()) {
                    break;
                }
            }
            onSaveEnd();
        } catch (Exception e) {
            // Any exception from either pass or from the surface is routed to the listener, and
            // the finally block still runs.
            this.listener.onError(e);
        } finally {
            // Saving is finished, resources are released and onComplete is sent on every path,
            // including errors and cancellation.
            getContext().finishSaving();
            getContext().releaseResources();

            if (getContext().verbose) {
                TaskLog.trace(DateTimeValue.now() + " End saving", this);
            }
            this.listener.onComplete();

            TaskLog.trace("terminated", this);
        }
    }

    // Double-checked guard so the task runs no more often than allowed.
    private boolean tryStart() {
        // Fast check without the lock, for calls that arrive after the task has already started.
        if (this.startCount >= getMaxThreads()) {
            return false;
        }
        synchronized (lock) {
            // Checked again under the lock because another thread may have incremented the count
            // between the first check and entering the block.
            if (this.startCount >= getMaxThreads()) {
                return false;
            }
            ++this.startCount;
            return true;
        }
    }

    @Override
    void onSaveStart() throws Exception {
        // The checker starts each save with its state reset.
        if (this.writer instanceof ExtendedChecker) {
            ((ExtendedChecker) this.writer).reset();
        }
        // The generated-key maps start from copies of the context's predefined keys, so keys added
        // during the pass do not change the context's own maps.
        generatedKeys.clear();
        for (Map.Entry entry : getContext().getPredefinedKeys().entrySet()) {
            if (!generatedKeys.containsKey(entry.getKey())) {
                ((Map) generatedKeys).put(entry.getKey(), new HashMap<>((Map) getContext().getPredefinedKeys().get(entry.getKey())));
            }
        }
        this.keyIndexes.clear();
        this.keyPageIndexes.clear();
        this.pageNumbers.clear();
        this.indexedLinks.clear();
        this.contentStack.clear();
        this.resourceRefs.clear();

        // renderAllPages must run before initialize and before any page is drawn, because links
        // and outlines need the page indexes it builds.
        renderAllPages();
        writer.initialize();
    }

    @Override
    void onSaveEnd() throws Exception {
        // The surface is completed before the shared font data cache is emptied.
        writer.complete();
        FontDataCache.getInstance().clear();
    }

    @Override
    void onDocumentStart() {
        // The checker is told a new document begins before any of its pages are drawn.
        if (writer instanceof ExtendedChecker) {
            ((ExtendedChecker) writer).startPage();
        }
        ++documentIndex;

        // Clears pageIndex and the named outline groups before they are rebuilt for the new
        // document.
        resetPageStateInternal();
        indexNamedLinks();
    }

    private void resetPageStateInternal() {
        pageIndex = 0;
        this.namedLinks.clear();
    }

    /**
     * Groups the current document's outline entries that point to a named element by the element's
     * key. The key is the target's name when the target is resolved, and otherwise the generated
     * key for the link name. Entries without a key are skipped. Nothing is done unless the surface
     * is a TextSink.
     */
    private void indexNamedLinks() {
        if (!(writer instanceof TextSink)) {
            return;
        }
        List<OutlineEntry> links = getContext().getOutlines().get(getContext().getCurrentDocument().getValue());
        if (links == null) {
            return;
        }
        for (OutlineEntry link : links) {
            NamedLink target = ArrayFactory.cast(link.getLink(), NamedLink.class);
            if (target == null) {
                continue;
            }

            String key = target.getTarget() != null ? target.getTarget().name : lookupGeneratedKey(target.getName());
            if (StringUtils.isNullOrEmpty(key)) {
                continue;
            }

            List<OutlineEntry> entries = this.namedLinks.get(key);

            if (entries == null) {
                this.namedLinks.put(key, entries = new ArrayList<OutlineEntry>());
            }
            entries.add(link);
        }
    }

    @Override
    void onDocumentEnd() {
        // Lets the checker flush its layer once all pages of the document are drawn.
        if (writer instanceof ExtendedChecker) {
            ((ExtendedChecker) writer).flushLayer();
        }
    }

    /**
     * First pass over all documents and pages, with no drawing. enterPage receives the 0-based
     * page within the document and the 0-based absolute page: with a two-page first document, the
     * first page of the second document gets enterPage(0, 2).
     */
    private void renderAllPages() {
        int index = 1;
        getContext().resetProgress();

        for (int i = 0; i < navigator.getDocumentCount(); i++) {
            navigator.setDocument(i + 1);
            indexPageLinks();

            for (int j = 0; j < navigator.getPageCount(); j++) {
                this.navigator.setPage(j + 1);

                enterPage(j, index - 1);
                ++index;
                getContext().advanceProgress();

                if (getContext().isCancelled()) {
                    break;
                }
            }
            if (getContext().isCancelled()) {
                break;
            }
        }
        // The context is told the first pass is over before memory is reclaimed.
        getContext().finishPrepass();
        // Collecting, waiting for finalizers and collecting again also frees objects that were
        // released only by finalizers.
        MemoryUtils.collect();
        MemoryUtils.waitForPendingFinalizers();
        MemoryUtils.collect();
    }

    /**
     * Groups the current document's outline entries that point to a document-sequence page by that
     * page's sequence index. The contains check keeps an entry from being added twice to its
     * group. Nothing is done unless the surface is a TextSink.
     */
    void indexPageLinks() {
        if (!(writer instanceof TextSink)) {
            return;
        }
        List<OutlineEntry> links = getContext().getOutlines().get(navigator.getContext().getCurrentDocument().getValue());

        if (links == null) {
            return;
        }
        for (OutlineEntry link : links) {
            if (!(link.getLink() instanceof DocumentSequenceLink)) {
                continue;
            }
            int pageIndex = ((DocumentSequenceLink) link.getLink()).getSequenceIndex();
            List<OutlineEntry> pageOutlines = this.indexedLinks.get(pageIndex);
            if (pageOutlines == null) {
                this.indexedLinks.put(pageIndex, pageOutlines = new ArrayList<OutlineEntry>());
            }
            if (!pageOutlines.contains(link)) {
                pageOutlines.add(link);
            }
        }
    }

    void enterPage(int index, int pageNumber) {
        // Kind 2 (links) and kind 4 (targets) are remapped before indexResources, so the names it
        // records already hold their generated keys.
        remapKeys(2);
        remapKeys(4);
        indexResources(pageNumber, index);

        if (this.writer instanceof ApsDevice) {
            // Pages marked in the context, and pages with kind-4 registrations, get a clip box on
            // the device under their 1-based absolute number.
            if (getContext().isMarkedPage(pageNumber + 1)) {
                ((ApsDevice) this.writer).putClipBox(pageNumber + 1, new FloatRect(0.0f, 0.0f, 10.0f, 10.0f));
            }

            if (getContext().getCurrentPage().getValue().getRegistry().getListeners().containsKey(4)) {
                ((ApsDevice) this.writer).putClipBox(pageNumber + 1, new FloatRect(0.0f, 0.0f, 10.0f, 10.0f));
            }
        }
        // Example: the second page of the second document, after a three-page first document,
        // stores 5 -> 2.
        this.pageNumbers.put(pageNumber + 1, index + 1);
    }

    /**
     * Makes every link and target on the current page resolvable. A kind-4 target whose name is
     * mapped to null gets a generated key stored in the map, and a target with an empty name is
     * given a generated key as its name. A named link with no resolved target and a null-mapped
     * name gets a generated key in the map, and a resolved target with an empty name gets one as
     * its name. Other kinds are ignored.
     */
    private void remapKeys(int kind) {
        if (!getContext().getCurrentPage().getValue().getRegistry().getListeners().containsKey(kind)) {
            return;
        }
        for (XpsContainerElement node : (List<XpsContainerElement>) (List) getContext().getCurrentPage().getValue().getRegistry().getListeners().get(kind)) {
            switch (kind) {
                case 4:
                    if (!StringUtils.isNullOrEmpty(node.name) && this.generatedKeys.containsKey(getContext().getCurrentDocument().getValue()) && this.generatedKeys.get(getContext().getCurrentDocument().getValue()).containsKey(node.name)) {
                        if (this.generatedKeys.get(getContext().getCurrentDocument().getValue()).get(node.name) == null) {
                            this.generatedKeys.get(getContext().getCurrentDocument().getValue()).put(node.name, generateKey());
                        }
                        continue;
                    }
                    if (StringUtils.isNullOrEmpty(node.name)) {
                        node.name = generateKey();
                    }
                    continue;
                case 2:
                    NamedLink target = ArrayFactory.cast(((XpsNode) node).getLink(), NamedLink.class);
                    if (target == null) {
                        continue;
                    }

                    if (target.getTarget() == null && this.generatedKeys.containsKey(getContext().getCurrentDocument().getValue()) && this.generatedKeys.get(getContext().getCurrentDocument().getValue()).containsKey(target.getName())) {

                        if (this.generatedKeys.get(getContext().getCurrentDocument().getValue()).get(target.getName()) == null) {
                            String key = generateKey();

                            this.generatedKeys.get(getContext().getCurrentDocument().getValue()).put(target.getName(), key);
                        }
                        continue;
                    }
                    if (target.getTarget() != null && StringUtils.isNullOrEmpty(target.getTarget().name)) {
                        target.getTarget().name = generateKey();
                    }
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Builds keys such as "N" plus the context's next id, and retries while the candidate is
     * already a name in the current document's key map.
     */
    private String generateKey() {
        String key;
        do {
            key = "N" + getContext().nextId("N");
        } while (this.generatedKeys.containsKey(getContext().getCurrentDocument().getValue()) && this.generatedKeys.get(getContext().getCurrentDocument().getValue()).containsKey(key));
        return key;
    }

    /**
     * Records every registered element of the current page under its kind, without duplicates. For
     * kind 4 it also stores, for the element's key (its generated key when one exists, else its
     * name), the absolute page and the in-document page. Only the first occurrence of a key is
     * stored, so a key seen again on a later page keeps its first page.
     */
    private void indexResources(int pageNumber, int index) {
        for (Integer eKind : this.navigator.getContext().getCurrentPage().getValue().getRegistry().getListeners().keySet()) {
            int kind = eKind;
            List<XpsContainerElement> resources = this.resourceRefs.get(kind);
            if (resources == null) {
                this.resourceRefs.put(kind, resources = new ArrayList<XpsContainerElement>());
            }

            for (XpsContainerElement element : (List<XpsContainerElement>) (List) this.navigator.getContext().getCurrentPage().getValue().getRegistry().getListeners().get(kind)) {
                if (!resources.contains(element)) {
                    resources.add(element);
                }

                if (kind != 4) {
                    continue;
                }
                String elementKey = this.lookupGeneratedKey(element.name);
                if (elementKey == null) {
                    elementKey = element.name;
                }

                FixedDocument document = this.getContext().getCurrentDocument().getValue();
                HashMap<String, Integer> keys = this.keyIndexes.get(document);
                if (keys == null) {
                    this.keyIndexes.put(document, keys = new HashMap<String, Integer>());
                }
                if (!keys.containsKey(elementKey)) {
                    keys.put(elementKey, pageNumber);
                }

                HashMap<String, Integer> pageKeys;
                if ((pageKeys = this.keyPageIndexes.get(document)) == null) {
                    this.keyPageIndexes.put(document, pageKeys = new HashMap<String, Integer>());
                }
                if (!pageKeys.containsKey(elementKey)) {
                    pageKeys.put(elementKey, index);
                }
            }
        }
    }

    /**
     * Returns null when the current document has no key map, when the name is absent, and also
     * when the name is mapped to a null placeholder.
     */
    private String lookupGeneratedKey(String keyName) {
        if (!this.generatedKeys.containsKey(this.getContext().getCurrentDocument().getValue())) {
            return null;
        }
        return this.generatedKeys.get(this.getContext().getCurrentDocument().getValue()).containsKey(keyName) ? this.generatedKeys.get(this.getContext().getCurrentDocument().getValue()).get(keyName) : null;
    }

    /**
     * The copy receives the drawing calls that follow until popWriter; each push must be matched
     * by exactly one pop.
     */
    private void pushWriter() {
        this.writerStack.push(this.writer);
        this.writer = this.writer.copy();
    }

    private void popWriter() {
        // A device's copy holds a save that restore undoes.
        if (this.writer instanceof BaseDevice) {
            ((BaseDevice) this.writer).restore();
        } else {
            // A surface that is not a BaseDevice is finished instead of restored.
            this.writer.finish();
        }
        this.writer = this.writerStack.pop();
    }

    @Override
    boolean beginPage(FixedPage node) {
        // A surface that is not a Checker skips the page: false is returned and nothing is pushed,
        // and endGroup returns early for the same surface.
        Checker proofingContext = ArrayFactory.cast(this.writer, Checker.class);
        if (proofingContext == null) {
            return false;
        }
        // When the context is not compatible with the save options, the navigator's defaults are
        // applied before the page size is read.
        if (!getContext().isCompatible(target)) {
            this.navigator.applyDefaults();
        }
        // Both counters are incremented before getPageSize, which reads the page ticket at
        // documentIndex and pageIndex.
        ++elementIndex;
        ++pageIndex;

        float width = node.getWidth();
        float height = node.getHeight();
        Size pageSize = getPageSize(node);

        // Media size is in microns; scale the page to fit it in points.
        double scaleX = ((double) pageSize.getWidth() * 72.0 / 25400.0) / width;
        double scaleY = ((double) pageSize.getHeight() * 72.0 / 25400.0) / height;
        // Example: an 816 x 1056 page with Letter media of 215900 x 279400 microns (612 x 792
        // points) gives 0.75 on both axes; the smaller factor keeps the whole page on the media.
        double scale = Math.min(scaleX, scaleY);

        // The scaled size is checked before scaling; a rejected size skips the page with no state
        // pushed.
        if (!proofingContext.checkSize((float) (scale * node.getWidth()), (float) (scale * node.getHeight()))) {
            return false;
        }
        this.writer.scale(scale, scale);
        // Page outlines are written before the push, at page level.
        writePageOutlines();
        writeNamedOutlines(node.name);

        // Opacity and surface are saved together; endGroup restores both.
        this.alphaStack.push(this.writer.getOpacity());
        pushWriter();

        return true;
    }

    private ElementNode getPageProperty(String resourceName) {
        // Looks the element up in the print ticket of the current page; null when that page has no
        // ticket.
        FeatureContainer props = this.navigator.getPageTicket(documentIndex, pageIndex);
        if (props == null) {
            return null;
        }

        return AttributeFactory.findElement(props, resourceName);
    }

    private Feature getPageFeature(String resourceName) {
        // Returns the element only when it is a Feature with at least one child; otherwise null.
        Feature resource = ArrayFactory.cast(getPageProperty(resourceName), Feature.class);
        if (resource != null && AttributeFactory.getCount(resource) != 0) {
            return resource;
        }
        return null;
    }

    private ElementNode getDocumentProperty(String resourceName) {
        // A stored element for this name and document is returned; otherwise the document ticket
        // is searched.
        Map<Integer, ElementNode> cache = this.pageResourceCache.get(resourceName);
        boolean resourcesCached = cache != null;
        ElementNode resource;
        if (resourcesCached && (resource = cache.get(this.documentIndex)) != null) {
            return resource;
        }

        FeatureContainer props = this.navigator.getDocumentTicket(documentIndex);
        if (props == null) {
            return null;
        }

        ElementNode res = AttributeFactory.findElement(props, resourceName);
        if (res == null) {
            return null;
        }

        if (!resourcesCached) {
            cache = new HashMap<Integer, ElementNode>();
        }
        cache.put(this.documentIndex, res);
        return res;
    }

    private Feature getDocumentFeature(String resourceName) {
        Feature resource = ArrayFactory.cast(getDocumentProperty(resourceName), Feature.class);
        if (resource != null && AttributeFactory.getCount(resource) != 0) {
            return resource;
        }
        return null;
    }

    private ElementNode getJobProperty(String resourceName) {
        // A stored element is returned; otherwise the job ticket is searched and a found element
        // is stored by name.
        ElementNode resource = this.resourceCache.get(resourceName);
        if (resource != null) {
            return resource;
        }
        FeatureContainer props = this.navigator.getJobTicket();
        if (props == null) {
            return null;
        }

        ElementNode res = AttributeFactory.findElement(props, resourceName);
        if (res == null) {
            return null;
        }
        this.resourceCache.put(resourceName, res);

        return AttributeFactory.findElement(props, resourceName);
    }

    private Feature getJobFeature(String resourceName) {
        Feature resource = ArrayFactory.cast(getJobProperty(resourceName), Feature.class);
        if (resource != null && AttributeFactory.getCount(resource) != 0) {
            return resource;
        }
        return null;
    }

    private Size getPageSize(FixedPage node) {
        // The media size feature is taken from the page ticket, then the document ticket, then the
        // job ticket; the first non-empty one wins.
        Feature pageAttrs = getPageFeature("psk:PageMediaSize");
        if (pageAttrs == null) {
            pageAttrs = getDocumentFeature("psk:PageMediaSize");
            if (pageAttrs == null) {
                pageAttrs = getJobFeature("psk:PageMediaSize");
            }
        }

        LockableOption mediaSize = null;
        int w = 0;
        int h = 0;
        if (pageAttrs != null) {
            mediaSize = findLockableOption(pageAttrs);
        }
        // Without an option that has children, one is built from the page size in points (an
        // 816-wide page gives 612).
        if (mediaSize == null || AttributeFactory.getCount(mediaSize) == 0) {
            w = (int) MathHelper.round(node.getWidth() * 0.75f);
            h = (int) MathHelper.round(node.getHeight() * 0.75f);

            mediaSize = AttributeFactory.createMediaSize(new Size(w, h));
        }
        if (mediaSize == AttributeCatalog.CatalogEntry.UNDEFINED) {
            // No catalog size matches: the media is the page itself, in microns like the catalog
            // sizes (a 324.84 x 238.49 page of 1/96 inch is 243.63 x 178.87 points, 85946 x 63101
            // microns).
            w = (int) MathHelper.round(node.getWidth() * 0.75 * 25400.0 / 72.0);
            h = (int) MathHelper.round(node.getHeight() * 0.75 * 25400.0 / 72.0);
            return (node.getWidth() - node.getHeight()) * (w - h) > 0 ? new Size(w, h) : new Size(h, w);
        }

        // The dimensions are in microns; 0 means the option does not give one.
        int width = readMediaSizeDimension(mediaSize, "psk:MediaSizeWidth");
        int height = readMediaSizeDimension(mediaSize, "psk:MediaSizeHeight");

        // The size is turned to match the page: a portrait 816 x 1056 page with 279400 x 215900
        // media gives (-240) * 63500 < 0, so Size(215900, 279400) is returned.
        if (width != 0 && height != 0) {
            return (node.getWidth() - node.getHeight()) * (width - height) > 0 ? new Size(width, height) : new Size(height, width);
        }

        // Without readable dimensions, the size comes from the catalog entry with the feature's
        // name, or the default entry.
        AttributeCatalog.CatalogEntry entry = AttributeFactory.findCatalogEntry(pageAttrs.getName());
        if (entry == null) {
            entry = AttributeCatalog.CatalogEntry.DEFAULT;
        }

        width = readMediaSizeDimension(entry, "psk:MediaSizeWidth");
        height = readMediaSizeDimension((LockableOption) entry, "psk:MediaSizeHeight");

        return (node.getWidth() - node.getHeight()) * (width - height) > 0 ? new Size(width, height) : new Size(height, width);
    }

    /**
     * Reads the first child of the named scored property. An integer value is parsed directly; a
     * parameter reference is resolved through the page, document and job tickets, in that order,
     * to an integer ParameterInit. A missing property, a non-integer value or an unresolved
     * parameter gives 0, which callers treat as unknown.
     */
    private int readMediaSizeDimension(LockableOption mediaSize, String elementName) {
        ScoredProperty scoredProperty = ArrayFactory.cast(AttributeFactory.findChild(mediaSize, elementName), ScoredProperty.class);
        if (scoredProperty == null || AttributeFactory.getCount(scoredProperty) == 0) {
            return 0;
        }

        TypedValue value = ArrayFactory.cast(AttributeFactory.getChild(scoredProperty, 0), TypedValue.class);
        if (value != null) {
            if (AttributeFactory.getValueType(value) != AttributeFactory.INTEGER_TYPE) {
                return 0;
            }
            return IntHexFormatter.toInt(value.getText());
        }

        // The dimension may be given indirectly through a parameter reference.
        ParameterRef paramRef = ArrayFactory.cast(AttributeFactory.getChild(scoredProperty, 0), ParameterRef.class);
        if (paramRef == null) {
            return 0;
        }

        ParameterInit paramInit = ArrayFactory.cast(getPageProperty(paramRef.getName()), ParameterInit.class);
        if (paramInit == null) {
            paramInit = ArrayFactory.cast(getDocumentProperty(paramRef.getName()), ParameterInit.class);
            if (paramInit == null) {
                paramInit = ArrayFactory.cast(getJobProperty(paramRef.getName()), ParameterInit.class);
            }
        }
        if (paramInit == null) {
            return 0;
        }
        if (AttributeFactory.getValueType(AttributeFactory.getValue(paramInit)) != AttributeFactory.INTEGER_TYPE) {
            return 0;
        }
        return IntHexFormatter.toInt(AttributeFactory.getValue(paramInit).getText());
    }

    /**
     * Returns the first LockableOption child, or null when the feature has none.
     */
    private LockableOption findLockableOption(Feature resource) {
        for (int i = 0; i < AttributeFactory.getCount(resource); i++) {
            if (AttributeFactory.getChild(resource, i) instanceof LockableOption) {
                return (LockableOption) AttributeFactory.getChild(resource, i);
            }
        }
        return null;
    }

    @Override
    void endGroup(FixedPage node) {
        // Mirrors beginPage, which pushed nothing for a surface that is not a Checker.
        if (!(this.writer instanceof Checker)) {
            return;
        }
        ((Checker) this.writer).flush();
        // Pops the surface copy pushed in beginPage, then restores the page's saved opacity.
        popWriter();
        this.writer.setOpacity(this.alphaStack.pop());
    }

    @Override
    void beginCanvas(Canvas node) {
        // Transform and clip are set before the copy is taken, and a copy is taken only when
        // either exists; endCanvas pops under the same condition.
        if (node.getRenderTransform() != null) {
            this.writer.setTransform(PaintFactory.toTransform(node.getRenderTransform()));
        }
        if (node.getClip() != null) {
            PathBuilder builder = new PathBuilder();
            try {
                node.getClip().accept(builder);

                ApsRenderer.clip(this.writer, builder.getFillGeometry());
            } finally {
                if (builder != null)
                    builder.dispose();
            }
        }

        // Opacity is saved for every canvas, whether or not a copy was pushed.
        this.alphaStack.push(this.writer.getOpacity());
        if (node.getRenderTransform() != null || node.getClip() != null) {
            pushWriter();
        }

        // Opacities multiply: a canvas at 0.4 inside content at 0.5 draws at 0.2.
        this.writer.setOpacity(this.alphaStack.peek() * node.getOpacity());

        // The link stays on the stack while the children are drawn, so children without a link of
        // their own inherit it.
        if (node.getLink() != null) {
            this.contentStack.push(node.getLink());
        }
    }

    @Override
    void endCanvas(Canvas node) {
        if (node.getLink() != null) {
            // The canvas's own link is popped first; applyLink then uses node.getLink(), or the
            // enclosing canvas's link when this one has none.
            this.contentStack.pop();
        }
        applyLink(node.getLink());
        writeNamedOutlines(node.name);
        if (node.getRenderTransform() != null || node.getClip() != null) {
            popWriter();
        }
        // Opacity is restored last, after the surface copy has been popped.
        this.writer.setOpacity(this.alphaStack.pop());
    }

    @Override
    boolean drawPath(Path2 node) {
        // A path without data draws nothing and pushes no opacity.
        if (node.getData() == null) {
            return false;
        }

        PathBuilder clipPathBuilder;
        BoundingBox paintBox = null;

        if (node.getClip() != null) {
            clipPathBuilder = new PathBuilder();
            try {
                node.getClip().accept(clipPathBuilder);

                // The clip area is copied because the builder is disposed in the finally block.
                paintBox = clipPathBuilder.getFillGeometry().copy();
            } finally {
                if (clipPathBuilder != null)
                    clipPathBuilder.dispose();
            }

        }
        // Dash handling in the builder is turned on only when the dash array has entries.
        PathBuilder builder = new PathBuilder(false, !(node.getStrokeDashArray() == null || node.getStrokeDashArray().length <= 0));
        try {
            node.getData().accept(builder);

            // Pushed here and popped in endPath.
            this.alphaStack.push(this.writer.getOpacity());
            this.writer.setOpacity(this.alphaStack.peek() * node.getOpacity());

            // Width stays 0 when the path has no stroke brush, so bounds then come from the shape
            // alone.
            ExtStroke stroke = new ExtStroke(null, 0f);
            if (node.getStroke() != null) {
                stroke.setStartCap(XpsAttributeParser.parseLineCap(node.getStrokeStartLineCap().toString()));
                // A JDK stroke has one cap for both ends and the dashes: the start cap.
                stroke.setDashOffset(node.getStrokeDashOffset() + (node.getStrokeDashCap() == XpsDashCap.Square ? 0.5f : 0));
                stroke.setLineJoin(XpsAttributeParser.parseStrokeJoin(node.getStrokeLineJoin().toString()));
                stroke.setMiterLimit(node.getStrokeMiterLimit());

                float[] dashesRef = adjustDashes(node.getStrokeDashArray(), node.getStrokeDashCap());
                if (dashesRef != null) {
                    stroke.setDashPattern(dashesRef);
                } else {
                    stroke.setDashStyle(0);
                    stroke.setDashOffset(0);
                }
            }
            // The stroke outline is used when the builder produced one, otherwise the fill
            // outline.
            BoundingBox shapePath = builder.getStrokeGeometry() == null ? builder.getFillGeometry() : builder.getStrokeGeometry();
            stroke.setWidth(node.getStroke() == null ? 0 : node.getStrokeThickness());
            // Brush and mask bounds include the stroke: a 0..100 square with thickness 10 covers
            // -5..105.
            FloatRect bounds = new FloatRect(stroke.getWidth() > 0 ? stroke.toStroke().createStrokedShape(shapePath).getBounds2D() : shapePath.getBounds2D());

            // A null mask is set explicitly so a mask from an earlier element does not carry over
            // on the shared surface.
            this.writer.setOpacityMask(node.getOpacityMask() == null ? null : this.transforms.createPaint(node.getOpacityMask(), bounds));

            // Fill is drawn before stroke, and both use the same render transform and clip area.
            if (node.getFill() != null) {
                this.writer.setPaint(this.transforms.createPaint(node.getFill(), bounds));
                this.writer.setShape(builder.getFillGeometry());
                ApsRenderer.draw(this.writer, node.getRenderTransform() == null ? null : MatrixConverter.toMatrix(node.getRenderTransform().getMatrix()), paintBox);
            }
            // A stroke of zero thickness is not drawn.
            if (node.getStroke() != null && node.getStrokeThickness() > 0.0f) {
                this.writer.setStroke(stroke.toStroke());
                this.writer.setPaint(this.transforms.createPaint(node.getStroke(), bounds));
                this.writer.setStrokeShape(shapePath);
                ApsRenderer.draw(this.writer, node.getRenderTransform() == null ? null : MatrixConverter.toMatrix(node.getRenderTransform().getMatrix()), paintBox);
            }

            // The link and named outlines are written after the drawing, for this path's name.
            applyLink(node.getLink());
            writeNamedOutlines(node.name);
        } finally {
            if (builder != null)
                builder.dispose();
        }
        return true;
    }

    @Override
    void endPath(Path2 node) {
        // Restores the opacity pushed in drawPath.
        this.writer.setOpacity(this.alphaStack.pop());
    }

    @Override
    void drawGlyphs(Glyphs node) {
        BoundingBox paintBox = null;
        // The clip area is copied before the builder is disposed, as in drawPath.
        if (node.getClip() != null) {
            PathBuilder builder = new PathBuilder();
            try {
                node.getClip().accept(builder);

                paintBox = builder.getFillGeometry().copy();
            } finally {
                if (builder != null) {
                    builder.dispose();
                }
            }
        }
        // An odd bidi level means right-to-left text.
        boolean isRightToLeft = (node.getBidiLevel() % 2) == 1;
        String text = node.getUnicodeString();
        // A leading "{}" escape is removed: "{}{x}" becomes "{x}", and "{}" alone becomes empty.
        if (text.startsWith("{}")) {
            text = text.length() == 2 ? "" : text.substring(2);
        }

        text = XpsAttributeParser.unescapeXml(text);

        int fStyle = 0;
        // The simulation is mapped to 1 (bold), 2 (italic) or 3 (both); any other value leaves 0.
        switch (node.getStyleSimulations()) {
            case BoldSimulation:
                fStyle = 1;
                break;
            case ItalicSimulation:
                fStyle = 2;
                break;
            case BoldItalicSimulation:
                fStyle = 3;
                break;
        }

        // Sideways text cannot also be right-to-left; this combination throws instead of drawing.
        if (node.isSideways() && isRightToLeft) {
            throw new IllegalArgumentException("Invalid Glyphs element attributes. IsSideways = \"true\", BidiLevel = \"1\"");
        }

        TextRun run = new TextRun(node.getFontRenderingEmSize(), fStyle, node.getFont().getTypeface());
        FontWrapper fontWrapper = new FontWrapper(run);
        // The surface font is set before layout, from the run built from em size, style and
        // typeface.
        this.writer.setFont(new FontStyle(fontWrapper.getAwtFont(), fontWrapper.getTextRun()));

        // The project has no PCL output, so PCL advances never apply.
        boolean usePclHack = false;

        GlyphLayout anchorPoints = new GlyphLayout(
                text,
                node.getIndices(),
                new PointF(node.getOriginX(), node.getOriginY()),
                run,
                node.isSideways(),
                isRightToLeft,
                LicenseHelper.check(target),
                usePclHack
        );
        // Layout splits the text into runs with start points and advances; with no runs the
        // element draws nothing and writes no link or outline.
        anchorPoints.layout();
        List<GlyphRun> glyphRuns = anchorPoints.getRuns();

        if (glyphRuns.size() == 0) {
            return;
        }

        // Upright text: the surface is copied and each run is drawn at its start point with the
        // element's render transform and clip area.
        if (!node.isSideways()) {
            this.alphaStack.push(this.writer.getOpacity());
            pushWriter();
            this.writer.setOpacity(this.alphaStack.peek() * node.getOpacity());

            for (int i = 0; i < glyphRuns.size(); i++) {
                Matrix renderTransform = null;
                if (node.getRenderTransform() != null) {
                    renderTransform = MatrixConverter.toMatrix(node.getRenderTransform().getMatrix());
                }
                GlyphRun run1 = glyphRuns.get(i);
                // The brush box for a run starts at the origin, extends up by the font ascent, and
                // is extent wide and ascent plus descent high.
                FloatRect placementRect = new FloatRect(
                        node.getOriginX(),
                        node.getOriginY() - run1.getFont().getAscent(),
                        run1.getExtent(),
                        run1.getFont().getAscent() + run1.getFont().getDescent()
                );

                this.writer.setPaint(this.transforms.createPaint(node.getFill(), placementRect));

                ApsRenderer.drawText(this.writer,
                        run1.getText() != null ? run1.getText() : StringUtils.EMPTY,
                        run1.getStartPoint().getX(),
                        run1.getStartPoint().getY(),
                        run1.getExtent(),
                        run1.getAdvances(!usePclHack && !LicenseHelper.check(target)),
                        isRightToLeft
                );
                ApsRenderer.draw(this.writer, renderTransform, paintBox);
            }
            popWriter();
            this.writer.setOpacity(this.alphaStack.pop());
            applyLink(node.getLink());
            writeNamedOutlines(node.name);
        } else {
            // Sideways text: the render transform, moved to the glyph origin, is set on the
            // surface before the copy is taken.
            Matrix renderTransform = node.getRenderTransform() == null ? new Matrix() : MatrixConverter.toMatrix(node.getRenderTransform().getMatrix());
            renderTransform.translate(node.getOriginX(), node.getOriginY());

            this.writer.setTransform(PaintFactory.toTransform(renderTransform));

            if (paintBox != null) {
                // The clip area is moved into origin-relative coordinates: with origin (100, 200)
                // it is shifted by (-100, -200).
                paintBox.transform(new Matrix(1, 0, 0, 1, -node.getOriginX(), -node.getOriginY()));
            }
            ApsRenderer.clip(this.writer, paintBox);

            this.alphaStack.push(this.writer.getOpacity());
            pushWriter();
            this.writer.setOpacity(this.alphaStack.peek() * node.getOpacity());

            for (int i = 0; i < glyphRuns.size(); i++) {
                GlyphRun run1 = glyphRuns.get(i);

                // Sideways glyphs are rotated by 90 degrees around their origin.
                Matrix transform = new Matrix(0, -1, 1, 0, run1.getStartPoint().getX(), run1.getStartPoint().getY());
                // Unlike upright text, the brush box starts one em size above the origin.
                FloatRect placementRect = new FloatRect(
                        node.getOriginX(),
                        node.getOriginY() - node.getFontRenderingEmSize(),
                        run1.getExtent(),
                        run1.getFont().getAscent() + run1.getFont().getDescent()
                );

                this.writer.setPaint(this.transforms.createPaint(node.getFill(), placementRect));

                ApsRenderer.drawText(this.writer,
                        run1.getText() != null ? run1.getText() : StringUtils.EMPTY,
                        0,
                        0,
                        run1.getExtent(),
                        run1.getAdvances()
                );
                // No clip area is passed here; the clip was already applied to the surface before
                // the copy was taken.
                ApsRenderer.draw(this.writer, transform, null);
            }
            popWriter();
            this.writer.setOpacity(this.alphaStack.pop());
            applyLink(node.getLink());
            writeNamedOutlines(node.name);
        }
    }

    @Override
    void endGlyphs(Glyphs node) {
    }

    /**
     * Named resources produce no output here; false is returned for every one.
     */
    @Override
    <T extends DocumentElement> boolean beginResource(NamedResource<T> node) {
        return false;
    }

    @Override
    <T extends DocumentElement> void endResource(NamedResource<T> node) {
    }

    /**
     * A resolved target counts only if the first pass registered it as a kind-4 element; an
     * unresolved one needs a non-null generated key for its name.
     */
    private boolean isLinkTarget(NamedLink target) {
        if (target.getTarget() != null) {
            return this.resourceRefs.containsKey(4) && this.resourceRefs.get(4).contains(target.getTarget());
        }
        return lookupGeneratedKey(target.getName()) != null;
    }

    /**
     * Writes the destination of a link to a TextSink. A string link is written as a line, a
     * sequence link as its 0-based page, and a named link as the absolute page on which its target
     * first appeared. For example, a target first seen on the third page overall gives
     * writeCode(2). A named link whose key has no recorded page writes nothing.
     */
    private void applyLink(Link targetLink) {
        Link link = targetLink;

        // Without an own link the innermost enclosing canvas link applies.
        if (link == null && this.contentStack.size() > 0) {
            link = this.contentStack.peek();
        }

        if (link == null || !(writer instanceof TextSink)) {
            return;
        }

        if (link instanceof XpsStringValue) {
            ((TextSink) writer).writeLine(((XpsStringValue) link).getValue());
        } else if (link instanceof DocumentSequenceLink) {
            ((TextSink) writer).writeCode(((DocumentSequenceLink) link).getSequenceIndex() - 1);
        } else {
            NamedLink target = ArrayFactory.cast(link, NamedLink.class);
            if (isLinkTarget(target)) {
                Map<String, Integer> pages = this.keyIndexes.get(this.getContext().getCurrentDocument().getValue());
                if (pages == null) {
                    return;
                }
                String key = target.getTarget() != null ? target.getTarget().name : lookupGeneratedKey(target.getName());
                if (StringUtils.isNullOrEmpty(key)) {
                    return;
                }
                if (!pages.containsKey(key)) {
                    return;
                }
                ((TextSink) writer).writeCode(pages.get(key));
            }
        }
    }

    /**
     * Writes the outline entries whose sequence index equals elementIndex, the running page count
     * across documents, at the origin with their level and title.
     */
    private void writePageOutlines() {
        if (!(writer instanceof TextSink)) {
            return;
        }

        List<OutlineEntry> pageOutlines;

        pageOutlines = this.indexedLinks.get(elementIndex);

        if (pageOutlines == null) {
            return;
        }
        for (OutlineEntry pageOutline : pageOutlines) {
            ((TextSink) this.writer).writeAt(new Point2D.Float(), pageOutline.getLevel(), pageOutline.getTitle());
        }
    }

    /**
     * Writes the outline entries for a named element. The name is first mapped to its generated
     * key when one exists, matching the keys used in indexNamedLinks.
     */
    private void writeNamedOutlines(String resKey) {
        if (!(writer instanceof TextSink) || StringUtils.isNullOrEmpty(resKey)) {
            return;
        }
        String key = null;
        key = lookupGeneratedKey(resKey);
        String grkey = key != null ? key : resKey;
        List<OutlineEntry> pageOutlines = this.namedLinks.get(grkey);

        if (pageOutlines == null) {
            return;
        }
        for (OutlineEntry pageOutline : pageOutlines) {
            ((TextSink) this.writer).writeCodeText(pageOutline.getLevel(), pageOutline.getTitle());
        }
    }

    // Drops empty dash/gap pairs and compensates the dashes for round or square caps.
    private static float[] adjustDashes(float[] dashes, XpsDashCap dashCap) {
        if (dashes == null) {
            return null;
        }
        float adj = dashCap == XpsDashCap.Flat ? 0 : 0.9999f;

        List<Float> buf = new ArrayList<Float>();
        for (int i = 0; i < dashes.length; i += 2) {
            if (FloatHelper.areEqual(dashes[i], 0) || FloatHelper.areEqual(dashes[i + 1], 0)) {
                continue;
            }
            buf.add(dashes[i] + adj);
            buf.add(Math.max(dashes[i + 1] - adj, 0.0001f));
        }

        if (buf.size() == 0) {
            return null;
        }
        float[] ptr = new float[buf.size()];
        for (int i = 0; i < buf.size(); i++) {
            ptr[i] = (float) buf.get(i);
        }

        return ptr;
    }

    /**
     * Empties the drawing stacks and every index, clearing inner maps and lists before their outer
     * collections.
     */
    void clearState() {
        this.writerStack.clear();
        this.alphaStack.clear();
        this.contentStack.clear();
        for (Map item : this.generatedKeys.values()) {
            item.clear();
        }
        this.generatedKeys.clear();
        for (Map item : this.keyIndexes.values()) {
            item.clear();
        }
        this.keyIndexes.clear();
        for (Map item : this.keyPageIndexes.values()) {
            item.clear();
        }
        this.keyPageIndexes.clear();
        this.pageNumbers.clear();
        for (List item : this.indexedLinks.values()) {
            item.clear();
        }
        this.indexedLinks.clear();
        for (List item : this.namedLinks.values()) {
            item.clear();
        }
        this.namedLinks.clear();
        for (List item : this.resourceRefs.values()) {
            item.clear();
        }
        this.resourceRefs.clear();
    }
}
