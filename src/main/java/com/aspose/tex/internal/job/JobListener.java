package com.aspose.tex.internal.job;

/**
 * Receives a TeX job's events; a job keeps the listener it is given. No event is defined yet.
 */
public interface JobListener
{
}
