package com.aspose.tex.internal.l9l;

/**
 * Stand-in for the maker's worker pool that pipelines page rendering and writing over groups of
 * pages, which is not part of this project: creating one throws, so output split into several
 * files is not available.
 */
public class WorkerPool<T>
{
	private static final String MESSAGE = "Splitting output into several files needs the page pipeline engine, which is not part of this project.";
	
	public WorkerPool()
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	/**
	 * Queues a task for the pages from first, count pages at a time.
	 */
	public void submit(Object task, int first, int count)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public void waitAll()
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public void dispose()
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
}
