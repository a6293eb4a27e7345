/*
 * Turns page nodes into a PDF in two ways. As a pipeline worker, run pulls numbered pages from a
 * PageSource until it meets a key of -1 or a null page, builds the PDF in a MemoryStream, then
 * copies it to the output stream and reports errors and completion to the OutputPipe. The static
 * writePages path hands a fixed page array to WriterRegistry through PdfStreamTask, whose
 * writeDocument adds each page and nulls its slot. Both paths stamp the document with the license
 * and the current time before any page is added.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.Page;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.pdf.PdfContentWriter;
import com.aspose.tex.internal.pdf.PdfDocument;
import com.aspose.tex.internal.pipeline.OutputPipe;
import com.aspose.tex.internal.pipeline.PageSource;
import com.aspose.tex.internal.pipeline.PageWorker;
import com.aspose.tex.internal.pipeline.TaskLog;
import com.aspose.tex.internal.render.LicenseHelper;
import com.aspose.tex.internal.stream.TrackingOutputStream;
import com.aspose.tex.internal.writer.StreamWriterBase;
import com.aspose.tex.internal.writer.WriterRegistry;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class PdfPageWriter implements PageWorker<PageNode> {
    private final OutputStream outputStream;
    private final PdfSaveOptions options;

    PdfPageWriter(TrackingOutputStream outputStream, PdfSaveOptions options) {
        this.outputStream = outputStream;
        this.options = options;
    }

    private PageSource<PageNode> pageSource;
    @Override
    public PageSource<PageNode> getPageSource() {
        return pageSource;
    }
    @Override
    public void setPageSource(PageSource<PageNode> value) {
        pageSource = value;
    }

    private OutputPipe<PageNode> output;
    @Override
    public OutputPipe<PageNode> getOutput() {
        return output;
    }
    @Override
    public void setOutput(OutputPipe<PageNode> value) {
        output = value;
    }

    /**
     * Allows up to Integer.MAX_VALUE starts of run.
     */
    @Override
    public int getMaxRunCount() { return Integer.MAX_VALUE; }
    /**
     * Counts successful starts; tryStart reads it without the lock first, then checks again under
     * the lock before it adds one.
     */
    private volatile int state = 0;
    private final Object lock = new Object();
    @Override
    public void setDeadline(long value) { }

    @Override
    public void run() {
        // The source and the output must both be set before run; if either is missing, run throws
        // before it logs anything or counts a start.
        if (pageSource == null) {
            throw new IllegalArgumentException("Input tray not specified.");
        }
        if (output == null) {
            throw new IllegalArgumentException("Output pipe not specified.");
        }
        // If the start check refuses, run logs termination and returns without touching the output
        // pipe.
        if (!tryStart()) {
            TaskLog.log("terminated", this);
            return;
        }

        try {
            TaskLog.log("started", this);
            // The whole PDF is built in memory and copied to outputStream only after finish, so a
            // failure part-way leaves outputStream unwritten.
            OutputFile outputFile = new MemoryStream();
            try {
                PdfDocument document = new PdfDocument(outputFile, options.toInternalOptions());
                document.getConfig().setLicense(LicenseHelper.getLicense());
                document.getConfig().setCreationDate(DateTimeValue.now());
                PdfContentWriter contentWriter = new PdfContentWriter(document);
                try {
                    // The loop stops at the first entry whose key is -1 or whose value is null;
                    // each page must be a Page, or the cast throws and the error goes to the
                    // output pipe.
                    for (Map.Entry<Integer, PageNode> entry; (entry = pageSource.next()).getKey() != -1 && entry.getValue() != null; ) {
                        contentWriter.addPage((Page) entry.getValue());
                        TaskLog.log(StringUtils.format("converted page {0} to PDF", new Object[]{entry.getKey()}), this);
                    }
                    contentWriter.finish();
                    WriterRegistry.write(outputFile, outputStream);
                } finally {
                    if (contentWriter != null) contentWriter.close();
                }
            } finally {
                if (outputFile != null) outputFile.close();
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or write, goes to output.error instead of
            // being thrown.
            output.error(e);
        } finally {
            // finish runs after success and after an error alike, followed by the termination log.
            output.finish();
            TaskLog.log("terminated", this);
        }
    }

    private boolean tryStart() {
        if (state > getMaxRunCount()) return false;
        synchronized (lock) {
            if (state > getMaxRunCount()) return false;
            state++;
            return true;
        }
    }

    /**
     * Adapts a fixed page array to StreamWriterBase; writeDocument receives an OutputFile and
     * passes it to the static writer.
     */
    private static class PdfStreamTask extends StreamWriterBase {
        private PageNode[] pages;
        private PdfSaveOptions saveOptions;

        PdfStreamTask(PageNode[] pages, OutputStream outputStream, PdfSaveOptions options) {
            super(outputStream);
            this.pages = pages;
            this.saveOptions = options;
        }

        @Override
        public void writeDocument(OutputFile outputFile) {
            PdfPageWriter.writeDocument(pages, outputFile, saveOptions);
        }
    }

    public static void writePages(PageNode[] pages, OutputStream outputStream, PdfSaveOptions options) {
        WriterRegistry.write(new PdfStreamTask(pages, outputStream, options));
    }

    public static void writePagesToFile(PageNode[] pages, String outputFileName, PdfSaveOptions options) throws FileNotFoundException {
        // Only opening the file can throw FileNotFoundException; the stream is closed even when
        // writing fails, and errors from close are ignored.
        FileOutputStream outputStream = new FileOutputStream(outputFileName);
        try {
            writePages(pages, outputStream, options);
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) { }
        }
    }

    private static void writeDocument(PageNode[] pages, OutputFile outputFile, PdfSaveOptions options) {

        // Unlike run, this path knows the page count and gives it to the document up front.
        PdfDocument document = new PdfDocument(
                outputFile,
                options.toInternalOptions(),
                pages.length);
        document.getConfig().setLicense(LicenseHelper.getLicense());

        document.getConfig().setCreationDate(DateTimeValue.now());
        PdfContentWriter contentWriter = new PdfContentWriter(document);
        try {
            for (int i = 0; i < pages.length; ++i) {
                contentWriter.addPage((Page) pages[i]);
                // Each slot is nulled once its page is added, so after a full run every entry of
                // the caller's array is null.
                pages[i] = null;
            }
            contentWriter.finish();
        } finally {
            if (contentWriter != null) contentWriter.close();
        }
    }
}
