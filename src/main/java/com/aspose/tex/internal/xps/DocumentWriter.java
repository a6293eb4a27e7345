package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.printticket.FeatureContainer;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the visitors that write a whole XpsDocument2 out, document by document and page by page.
 * The navigator moves the document's selection; the context holds the per-save state.
 */
abstract class DocumentWriter extends ElementVisitor2 {
    /**
     * Moves the selection of the written document and reads its print tickets.
     */
    final Navigator navigator;

    private final Context context;

    DocumentWriter(XpsDocument2 document) {
        super(document);
        this.context = new Context(document);
        this.navigator = new Navigator(document, context);
    }

    Context getContext() {
        return context;
    }

    /**
     * Runs the whole save on the calling thread.
     */
    abstract void render();

    abstract void onSaveStart() throws Exception;

    abstract void onSaveEnd() throws Exception;

    abstract void onDocumentStart();

    abstract void onDocumentEnd();

    /**
     * State of one save: the selection, link targets, outlines, generated ids and progress.
     */
    static final class Context {
        /**
         * When set, the save traces its steps.
         */
        final boolean verbose;

        private final XpsDocument2 document;
        private final ResourceContext state;
        private final int savedDocument;
        private final int savedPage;
        private final Map<String, Integer> ids = new HashMap<String, Integer>();
        private SaveOptions2 options;
        private int progress;

        Context(XpsDocument2 document) {
            this.document = document;
            this.state = document.getDocumentState();
            this.verbose = state.disposedFlag;
            this.savedDocument = document.getCurrentDocumentIndex();
            this.savedPage = document.getCurrentPageIndex();
        }

        ResourceContext.Selection<FixedDocument> getCurrentDocument() {
            return state.getThreadPages();
        }

        ResourceContext.Selection<GradientBrushInfo> getCurrentPage() {
            return state.getThreadTables();
        }

        Map<FixedDocument, List<OutlineEntry>> getOutlines() {
            return state.getOutlines();
        }

        /**
         * The link target names declared by each document, each mapped to null until a key is
         * generated for it.
         */
        Map<FixedDocument, Map<String, String>> getPredefinedKeys() {
            Map<FixedDocument, Map<String, String>> keys = new LinkedHashMap<FixedDocument, Map<String, String>>();
            for (Map.Entry<String, FixedDocument> entry : state.getMappedNames().entrySet()) {
                Map<String, String> names = keys.get(entry.getValue());
                if (names == null) {
                    keys.put(entry.getValue(), names = new LinkedHashMap<String, String>());
                }
                names.put(entry.getKey(), null);
            }
            return keys;
        }

        /**
         * Returns 1, 2, 3... for each prefix separately.
         */
        int nextId(String prefix) {
            Integer last = ids.get(prefix);
            int id = last == null ? 1 : last + 1;
            ids.put(prefix, id);
            return id;
        }

        /**
         * A page is marked when a document sequence link points to its absolute number.
         */
        boolean isMarkedPage(int pageNumber) {
            for (DocumentSequenceLink link : state.getReferences()) {
                if (link.getSequenceIndex() == pageNumber) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Whether the page can be drawn as it is with the options: true unless the options give a
         * default size and the current page has none. The options are kept for applyDefaults.
         */
        boolean isCompatible(SaveOptions2 options) {
            this.options = options;
            if (options == null || options.getSize() == null) {
                return true;
            }
            FixedPage page = getCurrentPage().getValue().getPage();
            return page.getWidth() > 0 && page.getHeight() > 0;
        }

        void resetProgress() {
            progress = 0;
        }

        void advanceProgress() {
            progress++;
        }

        /**
         * The save stops when its thread is interrupted.
         */
        boolean isCancelled() {
            return Thread.currentThread().isInterrupted();
        }

        /**
         * After the prepass the selection goes back to where it was before the save.
         */
        void finishPrepass() {
            restoreSelection();
        }

        void finishSaving() {
            restoreSelection();
        }

        /**
         * Drops the generated ids and the kept options.
         */
        void releaseResources() {
            ids.clear();
            options = null;
        }

        private void restoreSelection() {
            if (savedDocument >= 1 && savedDocument <= document.getDocumentCount()) {
                document.selectDocument(savedDocument);
                if (savedPage >= 1 && savedPage <= document.getPageCount()) {
                    document.selectPage(savedPage);
                }
            }
        }
    }

    /**
     * Selects documents and pages by 1-based number and reads the job, document and page tickets.
     */
    static final class Navigator {
        private final XpsDocument2 document;
        private final Context context;

        Navigator(XpsDocument2 document, Context context) {
            this.document = document;
            this.context = context;
        }

        Context getContext() {
            return context;
        }

        int getDocumentCount() {
            return document.getDocumentCount();
        }

        void setDocument(int number) {
            document.selectDocument(number);
        }

        int getPageCount() {
            return document.getPageCount();
        }

        void setPage(int number) {
            document.selectPage(number);
        }

        FeatureContainer getJobTicket() {
            return document.getRawPageContent();
        }

        FeatureContainer getDocumentTicket(int documentNumber) {
            return document.getRawPageDrawing(documentNumber);
        }

        FeatureContainer getPageTicket(int documentNumber, int pageNumber) {
            return document.getRawElement(documentNumber, pageNumber);
        }

        /**
         * Gives the current page the default size of the options last checked by isCompatible
         * where the page has none.
         */
        void applyDefaults() {
            if (context.options == null || context.options.getSize() == null) {
                return;
            }
            Dimension size = context.options.getSize();
            FixedPage page = context.getCurrentPage().getValue().getPage();
            if (page.getWidth() <= 0) {
                page.setWidth(size.width);
            }
            if (page.getHeight() <= 0) {
                page.setHeight(size.height);
            }
        }
    }
}
