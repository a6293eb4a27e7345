package com.aspose.tex.internal.printticket;

/**
 * Marks a node that may appear in a job-level print ticket.
 */
public interface JobAttribute extends ElementNode {
}
