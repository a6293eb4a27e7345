package com.aspose.tex;

import com.aspose.tex.internal.job.JobListener;
import com.aspose.tex.rendering.Device;

import java.io.InputStream;

/** Represents a <b>TeX/LaTeX</b> job. */
public class TeXJob
{
    private Document job;

    /**
     * Ctor for a job that reads from the given stream, and saves into specified device
     */
    public TeXJob(InputStream stream,  Device device, TeXOptions options)
    {
     	// The kind of document built depends on the engine of the options' configuration, so the
     	// options must already hold one.
     	job = options.getConfig().getEngine().createDocument(stream, device, options);
    }

    /**
     * Ctor for a job that reads from the file at the given path, and saves into specified device
     */
    public TeXJob(String path,  Device device, TeXOptions options)
    {
    	job = options.getConfig().getEngine().createDocument(path, device, options);
    }

    /**
     * Constructor for a job without input file that saves into specified device
     */
    public TeXJob(Device device, TeXOptions options)
    {
    	job = options.getConfig().getEngine().createDocument(device, options);
    }
    
    /**
     * Runs the job and returns the outcome of execution.
     */
    public TeXJobResult run()
    {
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
