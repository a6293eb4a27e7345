package com.aspose.tex;

import com.aspose.tex.internal.job.JobListener;
import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.Function;

/** Represents a <b>TeX/LaTeX</b> job. */
public class TeXJob
{
    /** The most runs that repeat() makes before the last one, which goes to the device. */
    private static final int MAX_REPEATS = 3;

    private Document job;
    /** Makes the job anew on another device, for the runs that repeat() asks for. */
    private final Function<Device, Document> documents;
    private final TeXOptions options;

    /**
     * Ctor for a job that reads from the given stream, and saves into specified device
     */
    public TeXJob(InputStream stream,  Device device, TeXOptions options)
    {
     	// The kind of document built depends on the engine of the options' configuration, so the
     	// options must already hold one. With repeat(), every run reads the same input again.
     	final byte[] input;
     	try
     	{
     		input = options.repeat() ? stream.readAllBytes() : null;
     	}
     	catch (IOException e)
     	{
     		throw new UncheckedIOException(e);
     	}
     	this.options = options;
     	documents = d -> options.getConfig().getEngine().createDocument(input == null ? stream : new ByteArrayInputStream(input), d, options);
     	job = documents.apply(device);
    }

    /**
     * Ctor for a job that reads from the file at the given path, and saves into specified device
     */
    public TeXJob(String path,  Device device, TeXOptions options)
    {
    	this.options = options;
    	documents = d -> options.getConfig().getEngine().createDocument(path, d, options);
    	job = documents.apply(device);
    }

    /**
     * Constructor for a job without input file that saves into specified device
     */
    public TeXJob(Device device, TeXOptions options)
    {
    	this.options = options;
    	documents = d -> options.getConfig().getEngine().createDocument(d, options);
    	job = documents.apply(device);
    }
    
    /**
     * Runs the job and returns the outcome of execution.
     */
    public TeXJobResult run()
    {
        // With repeat(), the job first runs on a device that draws nothing, and again while LaTeX
        // asks for a rerun; each run reads the .aux and .toc files the one before wrote. Only the
        // last run reaches the device.
        for (int count = 0; options.repeat() && count < MAX_REPEATS; count++)
        {
            Document run = documents.apply(DeviceUtil.createNullDevice());
            run.run();
            if (!run.getState().isRerunRequested())
                break;
        }
        return job.run();
    }
    
    public static void createFormat(String path, TeXOptions options)
    {
        // This sets quiet on the caller's options object and the change remains after the call;
        // the document is created without a device.
        options.quiet(true);
    	options.getConfig().getEngine().createDocument(path, null, options).run();
    }

    void setListener(JobListener listener)
    {
        // Every constructor assigns job; getElapsedTime relies on that without checking.
        if(job != null)
            job.setListener(listener);
    }
    
    long getElapsedTime()
    {
    	return job.getElapsedTime();
    }
}
