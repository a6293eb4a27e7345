/*
 * Holds an editable XPS package of fixed documents and pages, loaded from an XPS or APS stream or
 * built from scratch, and writes it back as XPS or renders it onto device surfaces as PDF or image
 * bytes. A shared ResourceContext keeps the selected document and page as 1-based key/value pairs.
 * Almost every drawing and factory method works on the selected page, so callers choose a document
 * and page before building content. Insert and remove methods keep that selection on the same
 * object or on a valid neighbour. Saving runs through WriterRegistry and the inner SaveStream back
 * into writeDocument, rendering runs through XpsPageRenderer, and each write ends with a
 * LicenseHelper size check.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.l161.DocumentWriter;
import com.aspose.tex.internal.l161.WriterOptions;
import com.aspose.tex.internal.l164.ApsWriter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.l20I.KeyValuePair;
import com.aspose.tex.internal.io.FileUtil;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.imaging.ExportOptions;
import com.aspose.tex.internal.l57.DocumentInfo;
import com.aspose.tex.internal.writers.StreamWriterBase;
import com.aspose.tex.internal.writers.WriterRegistry;
import com.aspose.tex.internal.l654.ArrayFactory;
import com.aspose.tex.internal.l664.CountingOutputStream;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.l667.LicenseHelper;
import com.aspose.tex.internal.l667.LicenseProvider;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.JobAttributes;
import com.aspose.tex.internal.printticket.JobTicket;
import com.aspose.tex.internal.printticket.PageElementList;
import com.aspose.tex.internal.apsdevice.ApsDevice;
import com.aspose.tex.internal.apsdevice.DeviceUtil;
import com.aspose.tex.internal.apsdevice.ImageSaveOptions;
import com.aspose.tex.internal.apsdevice.PdfGraphics;
import com.aspose.tex.internal.apsdevice.PdfSaveOptions;
import com.aspose.tex.internal.l84.GrowableMemoryFile;
import com.aspose.tex.internal.l84.PackageStorage;
import com.aspose.tex.internal.blend.ApsDocument;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.l9l.WorkerPool;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends LicenseProvider, whose write(DeviceSurface, SaveOptions2) is overridden below, and
 * implements Closeable; after close, every method that calls checkNotDisposed throws
 * IllegalStateException.
 */
public final class XpsDocument2 extends LicenseProvider implements Closeable {
    private static final boolean DEBUG = false;
    /**
     * Width and height, in the units used by setWidth and setHeight, of the single page created by
     * the no-argument constructor; pages added with the letter methods use 816 by 1056 instead.
     */
    private static final float DEFAULT_PAGE_WIDTH = 793.7F;
    private static final float DEFAULT_PAGE_HEIGHT = 1122.52F;
    /**
     * Capacity argument for the GrowableMemoryFile that receives a copied XPS input stream.
     */
    private static final int MEMORY_STREAM_SIZE = 50000000;
    /**
     * Chunk size for each read while copying XPS input, so every XPS load allocates a
     * 10,000,000-byte buffer.
     */
    private static final int STREAM_BUFFER_SIZE = 10000000;
    /**
     * Em size and origin, in page units, of the bold header glyph run that addHeaderFont places on
     * a page.
     */
    private static final float HEADER_TEXT_SIZE = 16.0F;
    private static final float HEADER_ORIGIN_X = 10.0F;
    private static final float HEADER_ORIGIN_Y = 20.0F;
    /**
     * Bound used by addFontsToPages: its page counter starts at 1, and the inner loop breaks once
     * the counter exceeds this value.
     */
    private static final int MAX_HEADER_PAGES_DEMO = 4;
    /**
     * Flag values that addAnnotation passes to StyleFlags, first together with the outline entry
     * and then with the named link's target.
     */
    private static final int STYLE_FLAG_OUTLINE_ENTRY = 2;
    private static final int STYLE_FLAG_NAMED_LINK = 4;

    /**
     * Ordered fixed documents; the public methods address them by 1-based numbers, which map to
     * list positions number - 1.
     */
    private DocumentSequence documents;
    /**
     * Package parts read on load and disposed on close; loadStream replaces the empty storage with
     * the loaded package.
     */
    private PackageStorage storage;
    /**
     * Shared context that holds the selected document and page, the outlines and the print-ticket
     * parts; close sets it to null.
     */
    private ResourceContext state;
    private PathGeometryBuilder resources;
    /**
     * Starts as XPS, becomes APS for APS input and EMPTY in the no-argument constructor. When it
     * is EMPTY, each write stores its own output length in size before the limit check.
     */
    private DocumentFormat format = DocumentFormat.XPS;
    /**
     * Byte count passed to LicenseHelper.checkLimit: the input length for a loaded document, the
     * last output length for an EMPTY one, and it also grows by each merged file's size in
     * appendDocuments.
     */
    private long size;

    /**
     * Header glyph run per page, so addHeaderFont adds at most one run to any page; close clears
     * it.
     */
    private final Map<FixedPage, Glyphs> fontsByPage = new HashMap<>();
    private boolean disposed = false;

    // ===== Constructors =====

    public XpsDocument2() {
        // The static id counter is reset whenever an instance is constructed, so element ids
        // restart at 0 for each new document, including the temporary ones opened during merging.
        DocumentElement.idCounter = 0;
        this.storage = new PackageStorage();
        // The context has to exist before the geometry builder and the document sequence, because
        // both take it.
        this.state = new ResourceContext(storage, this);
        this.resources = new PathGeometryBuilder(state);

        initEmptyDocuments();

        // get(0) needs the new sequence to start with at least one fixed document; addPage then
        // appends a page to that document and selects it.
        state.setSelectedDocument(new KeyValuePair<>(1, documents.getFixedDocuments().get(0)));
        // addPage passes true for selection, so this page becomes the selected page 1.
        addPage(DEFAULT_PAGE_WIDTH, DEFAULT_PAGE_HEIGHT);
        // Set after addPage so the document counts as EMPTY, and later writes measure their own
        // output for the size check.
        format = DocumentFormat.EMPTY;
    }

    /**
     * Delegates with a new XpsDocument descriptor, and that descriptor's kind chooses the loader
     * in loadStream.
     */
    public XpsDocument2(String filePath) throws FileNotFoundException {
        this(filePath, new XpsDocument());
    }

    XpsDocument2(String filePath, XpsObject descriptor) throws FileNotFoundException {
        DocumentElement.idCounter = 0;
        // The stream is closed in finally whether or not loading succeeds, and an IOException from
        // close is swallowed so it cannot replace a load error.
        FileInputStream inputStream = new FileInputStream(filePath);
        try {
            loadStream(inputStream, descriptor);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // close failures are ignored
            }
        }
    }

    /**
     * The caller keeps ownership of the stream: it is read here but not closed.
     */
    public XpsDocument2(InputStream inputStream, XpsObject descriptor) {
        DocumentElement.idCounter = 0;
        loadStream(inputStream, descriptor);
    }

    // ===== Stream loading =====

    private void loadStream(InputStream inputStream, XpsObject descriptor) {
        // Chooses the loader by the descriptor's kind. Any kind other than Xps or Aps throws
        // IllegalArgumentException before storage, context or documents are built.
        switch (descriptor.getKind()) {
            case Xps: {
                // The whole XPS input is buffered in memory before the package is parsed.
                OutputFile memFile = new GrowableMemoryFile(MEMORY_STREAM_SIZE);
                byte[] buffer = new byte[STREAM_BUFFER_SIZE];
                try {
                    // Copies chunk by chunk until read returns a count that is not positive.
                    for (int bytesRead; (bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0; ) {
                        memFile.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // Any read failure becomes IllegalArgumentException, and the IOException
                    // itself is not kept as the cause.
                    throw new IllegalArgumentException("Cannot read the input stream.");
                }
                // Rewinds so PackageStorage reads the package from its first byte.
                memFile.seek(0, 0);
                // size becomes the full copied length; for example, a 3,500,000-byte input gives
                // size 3,500,000.
                size = ((GrowableMemoryFile) memFile).getLength();
                storage = new PackageStorage(memFile);
                break;
            }

            case Aps: {
                format = DocumentFormat.APS;
                // The APS loader reads directly from the caller's stream, and a null result after
                // the cast is rejected below.
                ApsDocument apsDoc = ArrayFactory.cast(new ApsWriter().load(OutputFile.fromStream(inputStream)),
                        ApsDocument.class);
                if (apsDoc == null)
                    throw new IllegalArgumentException("Invalid input APS stream.");

                DocumentWriter writer = new DocumentWriter(new DocumentInfo(), new WriterOptions());
                // Adds each APS page node to the document writer in order. The error message
                // numbers pages from 1, so a bad third page reports Page 3.
                for (int i = 0; i < apsDoc.getPageCount(); i++) {
                    PageNode pageNode = ArrayFactory.cast(apsDoc.getPage(i), PageNode.class);
                    if (pageNode == null)
                        throw new IllegalArgumentException(
                                StringUtils.format("Invalid input APS stream. Page {0}.",
                                        ArrayFactory.toObject(i + 1)));
                    writer.add((DrawNode) pageNode);
                }
                // finish is called once every page has been added and before the writer's output
                // is taken.
                writer.finish();

                OutputFile memStream = new MemoryStream();
                try {
                    // The converted package is written into memory, its length becomes size, and
                    // it is rewound before PackageStorage reads it.
                    writer.getOutput().write(memStream);
                    size = memStream.getLength();
                    memStream.seek(0, 0);
                    storage = new PackageStorage(memStream);
                } finally {
                    if (memStream != null) {
                        memStream.dispose();
                    }
                }
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown document format.");
        }

        // Both load paths arrive here with storage set, and the context, geometry builder and
        // document sequence are rebuilt over the loaded package.
        this.state = new ResourceContext(storage, this);
        this.resources = new PathGeometryBuilder(state);

        initDocuments();

        // Selects document 1 and its page 1 and then loads that page, so a freshly loaded document
        // always starts on the first page of the first document.
        state.setSelectedDocument(new KeyValuePair<>(1, documents.getFixedDocuments().get(0)));
        state.setSelectedPage(new KeyValuePair<>(1, state.getSelectedDocument().getValue().getPages().get(0)));
        syncCurrentDocument();
    }

    // ===== Documents accessor =====

    DocumentSequence getDocuments() {
        return documents;
    }

    // ===== Document initialization =====

    private void initEmptyDocuments() {
        // Built from the context alone, unlike initDocuments, which reads the documents from
        // storage.
        this.documents = new DocumentSequence(state);
    }

    private void initDocuments() {
        this.documents = new DocumentSequence(storage, state);
    }

    public PathGeometryBuilder getResources() {
        return resources;
    }

    // ===== Document/Page navigation =====

    private FixedDocument syncCurrentDocument() {
        // Loads the selected page before returning its document, so the page content is ready for
        // use.
        syncCurrentPage();
        return state.getSelectedDocument().getValue();
    }

    private FixedPage syncCurrentPage() {
        // load runs on the page wrapper before its FixedPage is taken, so the content of a page
        // read from a package is available.
        state.getSelectedPage().getValue().load();
        return state.getSelectedPage().getValue().getPage();
    }

    /**
     * Selects a document by its 1-based number and always lands on that document's first page. For
     * example, on document 2 page 3, selectDocument(2) still resets to page 1, while on document 2
     * page 1 it changes nothing.
     */
    public void selectDocument(int documentIndex) {
        checkNotDisposed();

        // Rejects 0, negative numbers and numbers above the document count before the context's
        // own index check runs.
        if (documentIndex < 1 || documentIndex > documents.getFixedDocuments().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid document number: {0}", ArrayFactory.toObject(documentIndex)));

        // The context's check runs after the range test and before the selection changes.
        state.checkIndex(documentIndex);
        if (state.getSelectedDocument().getKey() != documentIndex
                || state.getSelectedPage().getKey() != 1) {
            state.setSelectedDocument(new KeyValuePair<>(documentIndex, documents.getFixedDocuments().get(documentIndex - 1)));
            // The new document's first page becomes selected and is then loaded.
            state.setSelectedPage(new KeyValuePair<>(1, state.getSelectedDocument().getValue().getPages().get(0)));
            syncCurrentPage();
        }
    }

    /**
     * Selects a page of the selected document by its 1-based number and returns it. The page is
     * loaded only when the selection actually changes.
     */
    public FixedPage selectPage(int pageIndex) {
        checkNotDisposed();

        if (pageIndex < 1 || pageIndex > state.getSelectedDocument().getValue().getPages().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid page number: {0}", ArrayFactory.toObject(pageIndex)));

        state.checkIndex(pageIndex);
        // Selecting the current page again returns it without loading it again.
        if (state.getSelectedPage().getKey() != pageIndex) {
            state.setSelectedPage(new KeyValuePair<>(pageIndex, state.getSelectedDocument().getValue().getPages().get(pageIndex - 1)));
            return syncCurrentPage();
        } else {
            return state.getSelectedPage().getValue().getPage();
        }
    }

    FixedDocument getActiveDocument() {
        return state.getSelectedDocument().getValue();
    }

    public int getCurrentDocumentIndex() {
        checkNotDisposed();
        return state.getSelectedDocument().getKey();
    }

    public int getCurrentPageIndex() {
        checkNotDisposed();
        return state.getSelectedPage().getKey();
    }

    public FixedPage getCurrentPage() {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage();
    }

    // ===== File I/O =====

    private boolean tryReplaceFile(String filePath, String backupPath) {
        try {
            if (!FileUtil.exists(filePath))
                return false;
            if (FileUtil.exists(backupPath))
                FileUtil.delete(backupPath);
            FileUtil.move(filePath, backupPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts the backup back over the target and deletes whatever file the failed save left at the
     * target path.
     */
    private void replaceFile(String sourcePath, String targetPath) {
        if (FileUtil.exists(targetPath)) {
            FileUtil.delete(targetPath);
        }
        FileUtil.move(sourcePath, targetPath);
    }

    /**
     * Writes the package to a file and keeps the previous file as a backup until the write
     * finishes. The backup path is the directory, a backslash, the base name, _bck and the
     * extension PathUtil returns; for example, report.xps in directory out gives out\report_bck
     * followed by that extension.
     */
    public void save(String filePath) throws IOException {
        checkNotDisposed();
        String backupPath = StringUtils
                .concat(PathUtil.getDirectory(filePath), "\\", PathUtil.getFileNameWithoutExtension(filePath), "_bck",
                        PathUtil.getExtension(filePath));
        boolean hasBackup = tryReplaceFile(filePath, backupPath);
        try {
            // FileOutputStream creates the target file, or truncates it if it still exists because
            // the backup move failed.
            FileOutputStream outputStream = new FileOutputStream(filePath);
            try {
                writeTo(outputStream);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException restores the backup, is printed with its stack trace to standard
            // error, and is then rethrown.
            if (hasBackup)
                replaceFile(backupPath, filePath);
            System.err.println(e.getMessage());
            for (StackTraceElement traceElement : e.getStackTrace())
                System.err.println(traceElement.toString());
            throw e;
        }
        // Reached only after a successful write, and removes the backup.
        FileUtil.delete(backupPath);
    }

    /**
     * Hands a SaveStream to WriterRegistry; the registry's call to writePage comes back into
     * writeDocument.
     */
    public void writeTo(OutputStream outputStream) throws IOException {
        checkNotDisposed();
        WriterRegistry.write(new SaveStream(outputStream));
    }

    // ===== Document writing =====

    private void writeDocument(OutputFile outputStream) {
        // The return value of trackChanges decides about headers: when it is false, header glyphs
        // are placed on pages before the package is built.
        PackageStorageWriter packageStorageWriter = new PackageStorageWriter();
        if (!state.trackChanges(packageStorageWriter))
            ensureFontsApplied();
        // DocumentSaver builds the package parts from this document, and its writer then
        // serializes them to the output file.
        DocumentSaver documentSaver = new DocumentSaver(this, new PackageStorageWriter());
        documentSaver.run();
        documentSaver.getWriter().write(outputStream);

        // For an EMPTY document, the written length becomes size so the limit check sees the
        // output size; a loaded document keeps its input length.
        if (format == DocumentFormat.EMPTY)
            size = outputStream.getLength();
        LicenseHelper.checkLimit(size);
    }

    // ===== Rendering with options =====

    public void saveWithOptions(String filePath, PdfSaveOptions saveOptions) throws Exception {
        // Opens the target file, writes to it through writeWithOptions and closes it while
        // ignoring close errors; a FileNotFoundException becomes a RuntimeException that carries
        // only its message.
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            try {
                writeWithOptions(outputStream, saveOptions);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Renders to PDF, then applies the same size rule as writeDocument before the limit check.
     */
    public void writeWithOptions(OutputStream outputStream, PdfSaveOptions pdfOptions) throws Exception {
        long computedSize = writeWithPageLimit(outputStream, pdfOptions);
        if (format == DocumentFormat.EMPTY)
            size = computedSize;
        LicenseHelper.checkLimit(size);
    }

    /**
     * Returns the number of bytes written, counted by wrapping the stream unless it already
     * counts. It takes one of two paths: a two-task pipeline when page splitting applies, or a
     * single render into memory.
     */
    private long writeWithPageLimit(OutputStream outputStream, PdfSaveOptions pdfOptions) throws Exception {
        checkNotDisposed();
        CountingOutputStream countingStream = outputStream instanceof CountingOutputStream
                ? (CountingOutputStream) outputStream
                : new CountingOutputStream(outputStream);

        // The pipeline runs only when pagesPerFile is positive and the valid requested pages
        // outnumber it. For example, 10 valid pages with 4 per file use the pool, while 3 pages,
        // or pagesPerFile 0, take the single-pass path.
        if (pdfOptions.getPagesPerFile() > 0
                && countValidPages(pdfOptions.getValues()) > pdfOptions.getPagesPerFile()) {
            WorkerPool<Object> workerPool = new WorkerPool<>();
            try {
                // The renderer and the PDF writer are submitted as two tasks, each with the
                // arguments 1 and pagesPerFile, and waitAll blocks until both finish; the pool is
                // disposed even if a task throws.
                workerPool.submit(new XpsPageRenderer(this, new ApsDevice(), DeviceUtil.toPageOptions(pdfOptions)), 1,
                        pdfOptions.getPagesPerFile());
                workerPool.submit(DeviceUtil.createWriter(countingStream, pdfOptions), 1, pdfOptions.getPagesPerFile());
                workerPool.waitAll();
            } finally {
                if (workerPool != null) {
                    workerPool.dispose();
                }
            }
            return countingStream.getBytesWritten();
        }

        // Single-pass path: every page is rendered into an in-memory device first.
        ApsDevice pageDevice = new ApsDevice();
        new XpsPageRenderer(this, pageDevice, DeviceUtil.toPageOptions(pdfOptions)).render();
        int pageCount = 0;
        // Counts the pages in all of the device's nested lists so the array can be sized exactly.
        for (List pageList : pageDevice.getPages()) {
            pageCount += pageList.size();
        }

        int pageIndex = 0;
        PageNode[] pageNodes = new PageNode[pageCount];
        // Flattens the lists in order while draining each one from the front; for example, lists
        // [a, b] and [c] give [a, b, c] and leave both lists empty.
        for (List pageList : pageDevice.getPages()) {
            while (pageList.size() > 0) {
                pageNodes[pageIndex++] = (PageNode) pageList.get(0);
                pageList.remove(0);
            }
        }

        // The flat page array is written as PDF to the counting stream in one call.
        DeviceUtil.writePages(pageNodes, countingStream, pdfOptions);
        return countingStream.getBytesWritten();
    }

    /**
     * Renders pages to image bytes, indexed first by page and then by part. The limit check uses
     * size, or for an EMPTY document the total byte length produced.
     */
    public byte[][][] renderToBytes(ImageSaveOptions imageSaveOptions) throws Exception {
        long[] lengthOut = new long[]{0L};
        byte[][][] renderedBytes = renderToBytesInternal(imageSaveOptions, lengthOut);
        if (format == DocumentFormat.EMPTY)
            size = lengthOut[0];
        LicenseHelper.checkLimit(size);
        return renderedBytes;
    }

    private byte[][][] renderToBytesInternal(ImageSaveOptions imageSaveOptions, long[] lengthOut) throws Exception {
        // lengthOut is a one-element output parameter that is reset first and then summed over
        // every byte array produced.
        lengthOut[0] = 0L;
        checkNotDisposed();
        if (imageSaveOptions.getPagesPerFile() > 0
                && countValidPages(imageSaveOptions.getPageNumbers()) > imageSaveOptions.getPagesPerFile()) {
            WorkerPool<Object> workerPool = new WorkerPool<>();
            try {
                // Single-slot holder that the page task fills with the result array; it is read
                // after waitAll returns.
                byte[][][][] pagesWrapper = new byte[][][][]{(byte[][][]) null};
                workerPool.submit(new XpsPageRenderer(this, new ApsDevice(), DeviceUtil.toPageOptions(imageSaveOptions)), 1,
                        imageSaveOptions.getPagesPerFile());
                workerPool.submit(DeviceUtil.renderPages(imageSaveOptions, pagesWrapper, lengthOut), 1,
                        imageSaveOptions.getPagesPerFile());
                workerPool.waitAll();
                // Returned from inside try, and the finally block still disposes the pool.
                return pagesWrapper[0];
            } finally {
                if (workerPool != null) {
                    workerPool.dispose();
                }
            }
        } else {
            // Without splitting, pages are rendered, collected into byte arrays per page, and then
            // copied into a jagged array.
            ApsDevice pageDevice = new ApsDevice();
            new XpsPageRenderer(this, pageDevice, DeviceUtil.toPageOptions(imageSaveOptions)).render();
            List<List<byte[]>> pageList = new ArrayList();
            DeviceUtil.collectPages(pageDevice.getPages(), pageList, imageSaveOptions,
                    imageSaveOptions.getOutputLevel());
            byte[][][] byteResult = new byte[pageList.size()][][];

            for (int pageIdx = 0; pageIdx < pageList.size(); ++pageIdx) {
                byteResult[pageIdx] = new byte[pageList.get(pageIdx).size()][];

                // Drains each page's list from the front into slots 0, 1, 2 and so on, adding each
                // array's length; for example, arrays of 100 and 250 bytes add 350 to lengthOut.
                for (int slotIdx = 0; pageList.get(pageIdx).size() > 0; ++slotIdx) {
                    lengthOut[0] += pageList.get(pageIdx).get(0).length;
                    byteResult[pageIdx][slotIdx] = pageList.get(pageIdx).get(0);
                    pageList.get(pageIdx).remove(0);
                }
            }

            return byteResult;
        }
    }

    /**
     * Counts the requested page numbers that fall within 1 to the total page count of all
     * documents, and null means every page. For example, with 5 pages, {0, 2, 7} gives 1, and {2,
     * 2} gives 2 because each duplicate is counted.
     */
    private int countValidPages(int[] pageNumbers) {
        if (pageNumbers == null) {
            return documents.countPages();
        }
        int actualCount = 0;

        for (int i = 0; i < pageNumbers.length; ++i) {
            if (pageNumbers[i] > 0 && pageNumbers[i] <= documents.countPages()) {
                ++actualCount;
            }
        }

        return actualCount;
    }

    // ===== Rendering with settings =====

    public void saveWithSettings(String filePath, ExportOptions exportOptions) {
        // Same file handling as saveWithOptions, here around writeWithSettings.
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            try {
                writeWithSettings(outputStream, exportOptions);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Draws through a PdfGraphics surface over the stream and, for an EMPTY document, uses the
     * surface's measured size.
     */
    public void writeWithSettings(OutputStream outputStream, ExportOptions exportOptions) {
        checkNotDisposed();
        long measured = writeMeasured(new PdfGraphics(outputStream), exportOptions);
        if (format == DocumentFormat.EMPTY)
            size = measured;
        LicenseHelper.checkLimit(size);
    }

    /**
     * Shares prepareWrite and rendering with write, but returns the measured size instead of
     * checking the limit itself.
     */
    private long writeMeasured(DeviceSurface deviceSurface, SaveOptions2 saveOptions2) {
        prepareWrite(deviceSurface, saveOptions2);
        new XpsPageRenderer(this, deviceSurface, saveOptions2).render();
        return DeviceUtil.getSize(deviceSurface);
    }

    /**
     * Renders every page onto the given surface with the given options, after prepareWrite has
     * attached license data and possibly added headers.
     */
    @Override
    public void write(DeviceSurface deviceSurface, SaveOptions2 saveOptions2)
    {
        checkNotDisposed();
        prepareWrite(deviceSurface, saveOptions2);
        new XpsPageRenderer(this, deviceSurface, saveOptions2).render();

        if (format == DocumentFormat.EMPTY)
        {
            size = DeviceUtil.getSize(deviceSurface);
        }

        LicenseHelper.checkLimit(size);
    }

    // ===== Document merging =====

    public void mergeAndSave(String filePath, String[] sourceFiles, PdfSaveOptions saveOptions) throws Exception {
        // Same file handling as saveWithOptions, here around mergeAndWrite.
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            try {
                mergeAndWrite(sourceFiles, outputStream, saveOptions);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Appends all pages of the source files to this document, renders the result to PDF, and
     * checks the limit with the accumulated size and sourceFiles.length + 1 as the second
     * argument.
     */
    public void mergeAndWrite(String[] sourceFiles, OutputStream outputStream, PdfSaveOptions pdfOptions)
            throws Exception {
        checkNotDisposed();
        appendDocuments(sourceFiles);
        writeWithPageLimit(outputStream, pdfOptions);
        LicenseHelper.checkLimit(size, sourceFiles.length + 1);
    }

    public void mergeToFile(String[] sourceFiles, String filePath) throws Exception {
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            try {
                mergeToStream(sourceFiles, outputStream);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Appends the source files and writes the merged package as XPS through writeTo; the appended
     * documents stay in this document after the call.
     */
    public void mergeToStream(String[] sourceFiles, OutputStream outputStream) throws Exception {
        checkNotDisposed();
        appendDocuments(sourceFiles);
        writeTo(outputStream);
    }

    /**
     * Each source file is opened as its own XpsDocument2, which also resets the static id counter,
     * and is closed in finally even when copying fails.
     */
    private void appendDocuments(String[] sourceFiles) throws FileNotFoundException {
        for (String sourceFile : sourceFiles) {
            XpsDocument2 doc = new XpsDocument2(sourceFile);
            try {
                // The source's byte size is added to this document's size before its documents are
                // copied.
                size += doc.size;
                for (int docIdx = 1; docIdx <= doc.getDocumentCount(); ++docIdx) {
                    // Each source document becomes a new selected document with one blank 816 by
                    // 1056 page. Its pages are then appended after that blank page without
                    // changing the selection, so page 1 is still the blank one when it is removed.
                    addLetterDocument(true);
                    doc.selectDocument(docIdx);
                    for (int pageIdx = 1; pageIdx <= doc.getPageCount(); ++pageIdx) {
                        doc.selectPage(pageIdx);
                        importPageWithFlag(doc.getCurrentPage(), false);
                    }
                    // drop the blank page created together with the new document
                    removePageAt(1);
                }
            } finally {
                if (doc != null) {
                    doc.close();
                }
            }
        }
    }

    /**
     * License data is attached to the surface. Header glyphs are added unless the options are
     * licensed.
     */
    void prepareWrite(DeviceSurface deviceSurface, SaveOptions2 saveOptions2) {
        LicenseHelper.attach(deviceSurface, state.getDocument());
        if (!LicenseHelper.check(saveOptions2))
            ensureFontsApplied();
    }

    /**
     * Registers the package's root relationship to /FixedDocumentSequence.fdseq as the fixed
     * representation, then writes the sequence parts into the output package.
     */
    void writeFixedDocumentSequence(PackageStorage output) {
        output.getRelationships()
                .add("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation", "/FixedDocumentSequence.fdseq",
                        false);
        documents.writeSequence(state, output);
    }

    // ===== Header font =====

    void addHeaderFont() {
        // A page already recorded in fontsByPage is skipped, so repeated saves do not stack header
        // runs.
        if (fontsByPage.containsKey(getCurrentPage())) {
            return;
        }
        // The run is created on the selected page in bold Times New Roman at 16 units with origin
        // (10, 20) and text from FontNames.headerFont. It is filled with opaque RGB 255, 0, 102
        // and then appended as the page's last child.
        Glyphs headerGlyphs = createFont("Times New Roman", HEADER_TEXT_SIZE, XpsFontStyle.Bold,
                HEADER_ORIGIN_X, HEADER_ORIGIN_Y, FontNames.headerFont(this));
        headerGlyphs.setFill(createSolidBrush(new Color(255, 0, 102)));
        getCurrentPage().adoptChild(headerGlyphs);
        fontsByPage.put(getCurrentPage(), headerGlyphs);
    }

    /**
     * Walks documents and pages through selectDocument and selectPage, so it leaves the last
     * visited page selected. The counter is not reset per document: pages get headers in order
     * until four are covered, and after that only the first page of each remaining document gets
     * one before the break.
     */
    private void addFontsToPages() {
        int pageCount = 1;
        for (int d = 0; d < documents.getFixedDocuments().size(); ++d) {
            selectDocument(d + 1);
            for (int p = 0; p < state.getSelectedDocument().getValue().getPages().size(); ++p) {
                selectPage(p + 1);
                addHeaderFont();
                if (++pageCount > MAX_HEADER_PAGES_DEMO) {
                    break;
                }
            }
        }
    }

    /**
     * Runs the header pass between state.enter and state.exit, with exit in finally so it runs
     * even if adding a header fails.
     */
    private void ensureFontsApplied() {
        state.enter();
        try {
            addFontsToPages();
        } finally {
            state.exit();
        }
    }

    // ===== Getters/setters =====

    ResourceContext getDocumentState() {
        return state;
    }

    public int getDocumentCount() {
        checkNotDisposed();
        return documents.getFixedDocuments().size();
    }

    /**
     * Total page count over all documents, unlike getPageCount, which counts only the selected
     * document.
     */
    public int getTotalPageCount() {
        checkNotDisposed();
        return documents.countPages();
    }

    public int getPageCount() {
        checkNotDisposed();
        return state.getSelectedDocument().getValue().getPages().size();
    }

    /**
     * Returns the sequence-level ticket as JobAttributes, or null when none is set. A raw
     * container is wrapped once and stored back through setPageContent, so later calls return that
     * same object.
     */
    public JobAttributes getPageContent() {
        FeatureContainer rawJobTicket = getRawPageContent();
        if (rawJobTicket == null) {
            return null;
        } else if (rawJobTicket instanceof JobAttributes) {
            return (JobAttributes) rawJobTicket;
        } else {
            JobAttributes jobAttributes = AttributeFactory.wrapTyped(rawJobTicket);
            setPageContent(jobAttributes);
            return jobAttributes;
        }
    }

    /**
     * Updates both the context's copy and the sequence's part, so reads through the context see
     * the new ticket.
     */
    public void setPageContent(JobAttributes pageContent) {
        checkNotDisposed();
        state.setAttributes(documents, pageContent);
        documents.setPart(pageContent);
    }

    FeatureContainer getRawPageContent() {
        checkNotDisposed();
        return state.getAttributes(documents);
    }

    /**
     * Same lazy wrapping as getPageContent, for a single document addressed by a 1-based number.
     */
    public JobTicket getPageDrawing(int documentNumber) {
        FeatureContainer rawPrintTicket = getRawPageDrawing(documentNumber);
        if (rawPrintTicket == null) {
            return null;
        } else if (rawPrintTicket instanceof JobTicket) {
            return (JobTicket) rawPrintTicket;
        } else {
            JobTicket jobTicket = AttributeFactory.wrapNumeric(rawPrintTicket);
            setPageDrawing(documentNumber, jobTicket);
            return jobTicket;
        }
    }

    /**
     * Stores the ticket both in the context and on the document's part, in the same way as
     * setPageContent.
     */
    public void setPageDrawing(int documentNumber, JobTicket printTicket) {
        checkNotDisposed();
        state.setPageResource(documents.getFixedDocuments().get(documentNumber - 1), printTicket);
        documents.getFixedDocuments().get(documentNumber - 1).setPart(printTicket);
    }

    FeatureContainer getRawPageDrawing(int documentNumber) {
        checkNotDisposed();
        return state.getPageResource(documents.getFixedDocuments().get(documentNumber - 1));
    }

    /**
     * Per-page variant addressed by 1-based document and page numbers; a raw container is wrapped
     * with wrapBoolean and stored back.
     */
    public PageElementList getElement(int documentNumber, int pageNumber) {
        FeatureContainer rawPageCompatibility = getRawElement(documentNumber, pageNumber);
        if (rawPageCompatibility == null) {
            return null;
        } else if (rawPageCompatibility instanceof PageElementList) {
            return (PageElementList) rawPageCompatibility;
        } else {
            PageElementList pageCompatibility = AttributeFactory.wrapBoolean(rawPageCompatibility);
            setElement(documentNumber, pageNumber, pageCompatibility);
            return pageCompatibility;
        }
    }

    public void setElement(int documentNumber, int pageNumber, PageElementList pageCompatibility) {
        checkNotDisposed();
        state.setPageResource(documents.getFixedDocuments().get(documentNumber - 1).getPages().get(pageNumber - 1),
                pageCompatibility);
        documents.getFixedDocuments().get(documentNumber - 1).getPages().get(pageNumber - 1)
                .setPart(pageCompatibility);
    }

    FeatureContainer getRawElement(int documentNumber, int pageNumber) {
        checkNotDisposed();
        return state.getPageResource(
                documents.getFixedDocuments().get(documentNumber - 1).getPages().get(pageNumber - 1));
    }

    // ===== Resources =====

    public <T extends XpsVisualElement> T attachResource(T resource) {
        // Appends the element as the last child of the selected page and returns the result of
        // adoptChild.
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().adoptChild(resource);
    }

    /**
     * Inserts the element at the given child index among the selected page's children.
     */
    public <T extends XpsVisualElement> T setResource(int index, T resource) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().insertChild(index, resource);
    }

    /**
     * Removes the given element from the selected page's children and returns the result of
     * removeChild.
     */
    public <T extends XpsVisualElement> T findResource(T resource) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().removeChild(resource);
    }

    /**
     * Removes the child at the given index from the selected page and returns it.
     */
    public XpsVisualElement getResource(int index) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().removeChildAt(index);
    }

    // ===== Document/Page management =====

    private FixedDocument addDocumentInternal(FixedDocument fixedDocument, boolean selectDocument) {
        // Appends a document after the context has checked the new count. The selection moves to
        // it only when asked, and its 1-based number then equals the new list size.
        checkNotDisposed();
        state.checkIndex(documents.getFixedDocuments().size() + 1);
        documents.getFixedDocuments().add(fixedDocument);
        if (selectDocument) {
            state.setSelectedDocument(new KeyValuePair<>(documents.getFixedDocuments().size(), fixedDocument));
        }
        return fixedDocument;
    }

    public void addDocument() {
        addLetterDocument(true);
    }

    /**
     * Adds a document with one 816 by 1056 page; the flag decides whether that document and its
     * page are selected.
     */
    public void addLetterDocument(boolean b) {
        addDocumentOfSize(816.0F, 1056.0F, b);
    }

    public void addDocument(float pageWidth, float pageHeight) {
        addDocumentOfSize(pageWidth, pageHeight, true);
    }

    /**
     * Creates the document, then its single page of the given size. With selectLastPage false,
     * neither the document nor the page is selected, so the selection stays where it was.
     */
    public void addDocumentOfSize(float pageWidth, float pageHeight, boolean selectLastPage) {
        FixedDocument fixedDocument = addDocumentInternal(new FixedDocument(), selectLastPage);
        GradientBrushInfo newPage = new GradientBrushInfo(state);
        newPage.getPage().setWidth(pageWidth);
        newPage.getPage().setHeight(pageHeight);
        fixedDocument.getPages().add(newPage);
        if (selectLastPage) {
            state.setSelectedPage(new KeyValuePair<>(1, newPage));
        }
    }

    /**
     * Inserts before the given 1-based number and keeps the old selection on the same document.
     * For example, with document 3 selected, inserting at 2 moves it to number 4, so the key is
     * updated to 4; inserting at 4 leaves the key at 3.
     */
    private FixedDocument insertDocumentInternal(int documentNumber, FixedDocument fixedDocument, boolean selectDocument) {
        checkNotDisposed();
        if (documentNumber < 1 || documentNumber > documents.getFixedDocuments().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid document number: {0}", ArrayFactory.toObject(documentNumber)));
        state.checkIndex(documents.getFixedDocuments().size() + 1);

        int index = state.getSelectedDocument().getKey();
        int selectedDocument = index;
        if (state.getSelectedDocument().getKey() >= documentNumber)
            ++selectedDocument;

        documents.getFixedDocuments().add(documentNumber - 1, fixedDocument);
        // When the new document is selected, its page selection is set by the caller after the
        // page has been added.
        if (selectDocument) {
            state.setSelectedDocument(new KeyValuePair<>(documentNumber, fixedDocument));
        } else if (selectedDocument != index) {
            state.setSelectedDocument(new KeyValuePair<>(selectedDocument, documents.getFixedDocuments().get(selectedDocument - 1)));
        }

        return fixedDocument;
    }

    public void insertLetterDocument(int documentNumber) {
        insertLetterDocument(documentNumber, true);
    }

    public void insertLetterDocument(int documentNumber, boolean selectDocument) {
        insertDocumentOfSize(documentNumber, 816.0F, 1056.0F, selectDocument);
    }

    public void insertDocument(int documentNumber, float pageWidth, float pageHeight) {
        insertDocumentOfSize(documentNumber, pageWidth, pageHeight, true);
    }

    /**
     * The page is added after insertDocumentInternal returns, so the document is still empty while
     * that method runs.
     */
    public void insertDocumentOfSize(int documentNumber, float pageWidth, float pageHeight, boolean selectDocument) {
        if (documentNumber < 1 || documentNumber > documents.getFixedDocuments().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid document number: {0}", ArrayFactory.toObject(documentNumber)));

        FixedDocument fixedDocument = insertDocumentInternal(documentNumber, new FixedDocument(), selectDocument);
        GradientBrushInfo newPage = new GradientBrushInfo(state);
        newPage.getPage().setWidth(pageWidth);
        newPage.getPage().setHeight(pageHeight);
        fixedDocument.getPages().add(newPage);
        if (selectDocument) {
            state.setSelectedPage(new KeyValuePair<>(1, newPage));
        }
    }

    /**
     * Removes the document and repairs the selection. With 3 documents: selected 3, removing 3
     * gives 2; selected 3, removing 1 gives 2 on the same document; selected 2, removing 2 keeps
     * number 2, which is now the next document. In each case page 1 of the selected document is
     * reselected and loaded.
     */
    private FixedDocument replaceDocument(int documentNumber, FixedDocument fixedDocument1) {
        checkNotDisposed();
        state.checkIndex(documentNumber);
        int index = state.getSelectedDocument().getKey();
        int selectedDocument = index;
        if (state.getSelectedDocument().getKey() > documentNumber
                || state.getSelectedDocument().getKey() == documentNumber && documentNumber == documents.getFixedDocuments()
                .size())
            --selectedDocument;

        documents.getFixedDocuments().remove(fixedDocument1);
        if (selectedDocument != index || documentNumber == index) {
            state.setSelectedDocument(new KeyValuePair<>(selectedDocument, documents.getFixedDocuments().get(selectedDocument - 1)));
            state.setSelectedPage(new KeyValuePair<>(1, state.getSelectedDocument().getValue().getPages().get(0)));
            syncCurrentPage();
        }

        return fixedDocument1;
    }

    /**
     * Refuses to leave the sequence with no documents and checks the 1-based number before
     * removing.
     */
    public void removeDocument(int documentNumber) {
        if (documents.getFixedDocuments().size() == 1)
            throw new IllegalArgumentException("Unable to remove the last document.");
        if (documentNumber < 1 || documentNumber > documents.getFixedDocuments().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid document number: {0}", ArrayFactory.toObject(documentNumber)));

        replaceDocument(documentNumber, documents.getFixedDocuments().get(documentNumber - 1));
    }

    // ===== Page management =====

    private GradientBrushInfo addPageInternal(GradientBrushInfo fixedPage, boolean selectLastPage) {
        // Appends to the selected document; when selection is asked for, the new page's number
        // equals the page count.
        checkNotDisposed();
        state.checkIndex(state.getSelectedDocument().getValue().getPages().size() + 1);
        state.getSelectedDocument().getValue().getPages().add(fixedPage);
        if (selectLastPage) {
            state.setSelectedPage(new KeyValuePair<>(state.getSelectedDocument().getValue().getPages().size(), fixedPage));
        }
        return fixedPage;
    }

    public FixedPage addPage() {
        return addLetterPage(true);
    }

    public FixedPage addLetterPage(boolean selectPage) {
        return addPageOfSize(816.0F, 1056.0F, selectPage);
    }

    public FixedPage addPage(float pageWidth, float pageHeight) {
        return addPageOfSize(pageWidth, pageHeight, true);
    }

    /**
     * Appends a blank page to the selected document, sizes it, and returns the FixedPage held
     * inside the wrapper.
     */
    public FixedPage addPageOfSize(float pageWidth, float pageHeight, boolean selectPage) {
        FixedPage fixPage = addPageInternal(new GradientBrushInfo(state), selectPage).getPage();
        fixPage.setWidth(pageWidth);
        fixPage.setHeight(pageHeight);
        return fixPage;
    }

    public FixedPage importPage(FixedPage fixedPage) {
        return importPageWithFlag(fixedPage, true);
    }

    /**
     * A page already owned by this document's context is wrapped in a new GradientBrushInfo, while
     * a page from another document is copied into this context; either way the result is appended.
     */
    public FixedPage importPageWithFlag(FixedPage fixedPage, boolean selectPage) {
        return addPageInternal(
                fixedPage.document == state ? new GradientBrushInfo(state, fixedPage)
                        : fixedPage.getDocument().copy(state),
                selectPage).getPage();
    }

    /**
     * Removes a page of the selected document, found by indexOf of its wrapper plus 1, and refuses
     * when only one page remains.
     */
    public FixedPage removePage(FixedPage fixedPage) {
        checkNotDisposed();
        if (state.getSelectedDocument().getValue().getPages().size() == 1) {
            throw new IllegalArgumentException("Unable to remove the last page in a document.");
        } else {
            fixedPage.checkNotDisposed();
            return replacePage(
                    state.getSelectedDocument().getValue().getPages().indexOf(fixedPage.getDocument()) + 1,
                    fixedPage.getDocument()).getPage();
        }
    }

    /**
     * Page-level form of the insertDocumentInternal selection repair: with page 3 selected,
     * inserting at 2 moves the selection key to 4 on the same page.
     */
    private GradientBrushInfo insertPageInternal(int pageNumber, GradientBrushInfo fixedPage, boolean selectPage) {
        checkNotDisposed();
        if (pageNumber < 1 || pageNumber > state.getSelectedDocument().getValue().getPages().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid page number: {0}", ArrayFactory.toObject(pageNumber)));

        state.checkIndex(state.getSelectedDocument().getValue().getPages().size() + 1);
        int index = state.getSelectedPage().getKey();
        int selectedPageIndex = index;
        if (index >= pageNumber)
            ++selectedPageIndex;
        state.getSelectedDocument().getValue().getPages().add(pageNumber - 1, fixedPage);

        if (selectPage) {
            state.setSelectedPage(new KeyValuePair<>(pageNumber, fixedPage));
        } else if (selectedPageIndex != index) {
            state.setSelectedPage(new KeyValuePair<>(selectedPageIndex, state.getSelectedDocument().getValue().getPages().get(selectedPageIndex - 1)));
        }

        return fixedPage;
    }

    public FixedPage insertLetterPage(int pageNumber) {
        return insertLetterPageWithFlag(pageNumber, true);
    }

    public FixedPage insertLetterPageWithFlag(int pageNumber, boolean selectPage) {
        return insertPage(pageNumber, 816.0F, 1056.0F, selectPage);
    }

    public FixedPage insertPage(int pageNumber, float pageWidth, float pageHeight) {
        return insertPage(pageNumber, pageWidth, pageHeight, true);
    }

    /**
     * Inserts a blank page before the given 1-based page number and sizes it after insertion.
     */
    public FixedPage insertPage(int pageNumber, float pageWidth, float pageHeight, boolean selectPage) {
        if (pageNumber < 1 || pageNumber > state.getSelectedDocument().getValue().getPages().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid page number: {0}", ArrayFactory.toObject(pageNumber)));

        FixedPage fixPage = insertPageInternal(pageNumber, new GradientBrushInfo(state), selectPage).getPage();
        fixPage.setWidth(pageWidth);
        fixPage.setHeight(pageHeight);
        return fixPage;
    }

    public FixedPage importPageAt(int pageNumber, FixedPage fixedPage) {
        return importPageAtWithFlag(pageNumber, fixedPage, true);
    }

    /**
     * Imported pages follow the same rule as importPageWithFlag: wrapped when owned by this
     * context, copied otherwise.
     */
    public FixedPage importPageAtWithFlag(int pageNumber, FixedPage fixedPage, boolean selectPage) {
        return insertPageInternal(
                pageNumber, fixedPage.document == state ? new GradientBrushInfo(state, fixedPage)
                        : fixedPage.getDocument().copy(state),
                selectPage).getPage();
    }

    /**
     * Removes a page and repairs the selection as replaceDocument does. With 4 pages: selected 4,
     * removing 4 gives 3; selected 3, removing 1 gives 2; selected 2, removing 2 keeps 2, which is
     * now the following page. The new selection is loaded through syncCurrentPage.
     */
    private GradientBrushInfo replacePage(int pageNumber, GradientBrushInfo fixedPage1) {
        checkNotDisposed();
        state.checkIndex(pageNumber);
        int index = state.getSelectedPage().getKey();
        int selectedPageIndex = index;
        if (index > pageNumber
                || index == pageNumber && pageNumber == state.getSelectedDocument().getValue().getPages().size())
            --selectedPageIndex;

        state.getSelectedDocument().getValue().getPages().remove(fixedPage1);
        if (selectedPageIndex != index || pageNumber == index) {
            state.setSelectedPage(new KeyValuePair<>(selectedPageIndex, state.getSelectedDocument().getValue().getPages().get(selectedPageIndex - 1)));
            syncCurrentPage();
        }

        return fixedPage1;
    }

    /**
     * Guards against emptying the document, then checks the 1-based page number.
     */
    public FixedPage removePageAt(int pageNumber) {
        if (state.getSelectedDocument().getValue().getPages().size() == 1)
            throw new IllegalArgumentException("Unable to remove the last remaining page in a document.");
        if (pageNumber < 1 || pageNumber > state.getSelectedDocument().getValue().getPages().size())
            throw new IllegalArgumentException(
                    StringUtils.format("Invalid page number: {0}", ArrayFactory.toObject(pageNumber)));

        return replacePage(pageNumber, state.getSelectedDocument().getValue().getPages().get(pageNumber - 1)).getPage();
    }

    // ===== Page builder =====

    public Canvas getPageBuilder() {
        // Creates a canvas bound to the selected page without adding it; the two methods below
        // append or insert it.
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createCanvas(state);
    }

    /**
     * Creates a canvas and appends it as the last child of the selected page.
     */
    public Canvas getNewPageBuilder() {
        return attachResource(getPageBuilder());
    }

    /**
     * pageNumber is passed as the child index to insertChild on the selected page.
     */
    public Canvas getPageBuilderAt(int pageNumber) {
        return setResource(pageNumber, getPageBuilder());
    }

    // ===== Geometry / fonts (delegates to the current page) =====

    public Path2 createTransform(Path resource) {
        // The factory methods from here on create elements through the selected page and the
        // shared context. The ForPage, 2, FromFace and At forms then pass the result to
        // attachResource or setResource.
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createPathGeometry(state, resource);
    }

    public Path2 createTransformForPage(Path resource) {
        return attachResource(createTransform(resource));
    }

    public Path2 createTransformAt(int pageNumber, Path resource) {
        return setResource(pageNumber, createTransform(resource));
    }

    public Glyphs createFont(String family, float emSize, XpsFontStyle fontStyle, float originX, float originY,
                             String text) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createGlyphs(state, family, emSize, fontStyle, originX, originY, text);
    }

    public Glyphs createFont(FontResource fontFace, float emSize, float originX, float originY, String text) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createGlyphs(state, fontFace, emSize, originX, originY, text);
    }

    public Glyphs createFont2(String family, float emSize, XpsFontStyle fontStyle, float originX, float originY,
                              String text) {
        return attachResource(createFont(family, emSize, fontStyle, originX, originY, text));
    }

    public Glyphs createFontAt(int pageNumber, String family, float emSize, XpsFontStyle fontStyle, float originX,
                               float originY, String text) {
        return setResource(pageNumber, createFont(family, emSize, fontStyle, originX, originY, text));
    }

    public Glyphs createFontFromFace(FontResource fontFace, float emSize, float originX, float originY,
                                     String glyphs) {
        return attachResource(createFont(fontFace, emSize, originX, originY, glyphs));
    }

    public Glyphs createFontFromFaceAt(int pageNumber, FontResource fontFace, float emSize, float originX,
                                       float originY, String glyphs) {
        return setResource(pageNumber, createFont(fontFace, emSize, originX, originY, glyphs));
    }

    /**
     * Passes its six float values in order to the page's createMatrix.
     */
    public MatrixTransform createLinearGradient(float startX, float startY, float endX, float endY, float offset,
                                       float scale) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createMatrix(state, startX, startY, endX, endY, offset, scale);
    }

    public Path createPathBuilder() {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createGeometry(state);
    }

    public Path createPathGeometry(List<PathFigure> pathFigures) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createGeometryFromSegments(state, pathFigures);
    }

    public Path createPathFromData(String data) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createGeometryFromString(state, data);
    }

    /**
     * This one-point form passes false for isStroked, as does the short createPolyBezier; the
     * short forms of createArc, createPolyLine, createPolyQuadratic and createPolyCubic pass true.
     */
    public PathFigure createLineSegment(Point2D point) {
        return createLineSegment(point, false);
    }

    public PathFigure createLineSegment(Point2D point, boolean isStroked) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createLineSegment(state, point, isStroked);
    }

    public PathFigure createPolyBezier(Point2D startPoint, List<PathSegment> pathSegments) {
        return createPolyBezier(startPoint, pathSegments, false);
    }

    public PathFigure createPolyBezier(Point2D startPoint, List<PathSegment> pathSegments, boolean isStroked) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createPolyLineSegment(state, startPoint, pathSegments, isStroked);
    }

    public ArcSegment createArc(Point2D point, Dimension2D size, float rotationAngle, boolean isLargeArc,
                                XpsSweepDirection sweepDirection) {
        return createArc(point, size, rotationAngle, isLargeArc, sweepDirection, true);
    }

    public ArcSegment createArc(Point2D point, Dimension2D size, float rotationAngle, boolean isLargeArc,
                                XpsSweepDirection sweepDirection, boolean isStroked) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createArcSegment(state, point, size, rotationAngle, isLargeArc, sweepDirection, isStroked);
    }

    public PolyLineSegment createPolyLine(Point2D[] points) {
        return createPolyLine(points, true);
    }

    public PolyLineSegment createPolyLine(Point2D[] points, boolean isStroked) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createPolyLineSegments(state, points, isStroked);
    }

    public PolyQuadraticBezierSegment createPolyQuadratic(Point2D[] points) {
        return createPolyQuadratic(points, true);
    }

    public PolyQuadraticBezierSegment createPolyQuadratic(Point2D[] points, boolean isStroked) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createPolyBezierSegments(state, points, isStroked);
    }

    public PolyBezierSegment createPolyCubic(Point2D[] points) {
        return createPolyCubic(points, true);
    }

    public PolyBezierSegment createPolyCubic(Point2D[] points, boolean isStroked) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createPolyQuadSegments(state, points, isStroked);
    }

    public SolidColorBrush createBrush(ColorValue color) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createBrush(state, color);
    }

    public SolidColorBrush createSolidBrush(Color color) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createBrush(state, color);
    }

    /**
     * Both opacity forms return a GradientStop built from a colour and an opacity, and only the
     * ColorValue form also passes the context.
     */
    public GradientStop createBrushWithOpacity(ColorValue color, float opacity) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createGradientStop(state, color, opacity);
    }

    public GradientStop createSolidBrushWithOpacity(Color color, float opacity) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createGradientStop(color, opacity);
    }

    public LinearGradientBrush createGradientBrush(List<GradientStop> gradientStops, Point2D startPoint,
                                                   Point2D endPoint) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createLinearGradient(state, gradientStops, startPoint, endPoint);
    }

    public LinearGradientBrush createGradientBrush(Point2D startPoint, Point2D endPoint) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createLinearGradient(state, startPoint, endPoint);
    }

    public RadialGradientBrush createRadialGradient(List<GradientStop> gradientStops, Point2D brushCenter,
                                                    Point2D camera, float rotationAngle, float lightAngle) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createRadialGradient(state, gradientStops, brushCenter, camera, rotationAngle, lightAngle);
    }

    public RadialGradientBrush createRadialGradient(Point2D brushCenter, Point2D camera, float rotationAngle,
                                                    float lightAngle) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createRadialGradient(state, brushCenter, camera, rotationAngle, lightAngle);
    }

    public VisualBrush createVisualBrush(XpsVisualElement sketchResource, Rectangle2D viewport, Rectangle2D viewbox) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createVisualBrush(state, sketchResource, viewport, viewbox);
    }

    public ColorConvertedImageBrush createImageBrush(ImageResource image, Rectangle2D viewport, Rectangle2D viewbox) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createImageBrush(state, image, viewport, viewbox);
    }

    public ColorConvertedImageBrush createImageBrush(String file, Rectangle2D viewport, Rectangle2D viewbox) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage()
                .createImageBrush(state, file, viewport, viewbox);
    }

    /**
     * Integer channels go to createRgbColor and float channels go to createScRgbColor, each with
     * or without alpha.
     */
    public ColorValue createColor(Color color) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createSolidColor(color);
    }

    public ColorValue createColor(int alpha, int red, int green, int blue) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createRgbColor(alpha, red, green, blue);
    }

    public ColorValue createColor(int red, int green, int blue) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createRgbColor(red, green, blue);
    }

    public ColorValue createColor(float alpha, float red, float green, float blue) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createScRgbColor(alpha, red, green, blue);
    }

    public ColorValue createColor(float red, float green, float blue) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createScRgbColor(red, green, blue);
    }

    /**
     * Creates a colour from a profile given by URI or as a loaded ColorProfile, passing the
     * component values through as given.
     */
    public ColorValue createColorProfile(String profileUri, float... values) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createProfiledColor(state, profileUri, values);
    }

    public ColorValue createColorProfile(ColorProfile profile, float... values) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createProfiledColor(state, profile, values);
    }

    // ===== Resource creation =====

    public ImageResource loadImage(String file) {
        // Images, colour profiles and fonts are loaded through the selected page into the shared
        // context, from either a file path or a stream.
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createImage(state, file);
    }

    public ImageResource loadImage(InputStream imageStream) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createImage(state, imageStream);
    }

    public ColorProfile loadImageFile(String file) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createColorProfile(state, file);
    }

    public ColorProfile loadImageStream(InputStream profileStream) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createColorProfile(state, profileStream);
    }

    public FontResource loadFont(String file, XpsFontStyle fontStyle) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createFont(state, file, fontStyle);
    }

    public FontResource loadFontStream(InputStream fontStream) {
        checkNotDisposed();
        return state.getSelectedPage().getValue().getPage().createFont(state, fontStream);
    }

    // ===== Annotations =====

    public void addAnnotation(String text, int angle, Link link) {
        // Adds an outline entry to the selected document's list, creating the list on first use.
        // For a NamedLink, the selected page's listeners are notified twice: flag 2 with the
        // entry, then flag 4 with the link's target; other links only add the entry.
        checkNotDisposed();
        OutlineEntry outlineEntry = new OutlineEntry(text, angle, link);
        List<OutlineEntry> outlineEntries = state.getOutlines().get(state.getSelectedDocument().getValue());
        if (outlineEntries == null) {
            state.getOutlines().put(state.getSelectedDocument().getValue(), outlineEntries = new ArrayList<>());
        }

        outlineEntries.add(outlineEntry);
        if (link instanceof NamedLink) {
            state.getSelectedPage().getValue()
                    .updateListeners(new StyleFlags(STYLE_FLAG_OUTLINE_ENTRY, outlineEntry));
            state.getSelectedPage().getValue()
                    .updateListeners(new StyleFlags(STYLE_FLAG_NAMED_LINK, ((NamedLink) link).getTarget()));
        }
    }

    // ===== Disposal =====

    private void checkNotDisposed() {
        // Guard called by the public methods; once disposed is set, it throws
        // IllegalStateException.
        if (!disposed) {
            return;
        }
        throw new IllegalStateException("The Document object is disposed! No operation allowed on it.");
    }

    /**
     * Suspends the context, clears the header map, then disposes the documents, the context and
     * the storage in that order. The finally block resumes the context, drops it and marks the
     * object disposed even if a dispose call throws; a second close throws from the guard.
     */
    @Override
    public void close() {
        checkNotDisposed();
        try {
            state.suspend();
            fontsByPage.clear();
            documents.dispose();
            state.dispose();
            storage.dispose();
        } finally {
            state.resume();
            state = null;
            disposed = true;
        }
    }

    // ===== Inner class =====

    private class SaveStream extends StreamWriterBase {
        /**
         * Wraps the caller's stream for WriterRegistry.
         */
        SaveStream(OutputStream outputStream) {
            super(outputStream);
        }

        @Override
        public void writePage(OutputFile outputFile) {
            // The registry's page callback writes the whole package into the given output file
            // through writeDocument.
            writeDocument(outputFile);
        }
    }
}
