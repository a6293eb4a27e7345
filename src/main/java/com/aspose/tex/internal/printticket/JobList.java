/*
 * Holds an ordered list of JobItem entries, each wrapping one JobTicket, plus an optional ticket
 * for the job set as a whole. Jobs are appended through addJob and read either by index or through
 * the iteration methods, each of which returns the list's itemIterator.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.collections.ResettableIterator;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.generic.ItemCollection;
import com.aspose.tex.internal.generic.ItemIterator;
import com.aspose.tex.internal.generic.NodeList;

import java.util.Iterator;

class JobList implements ItemCollection<JobItem>
{
	private FeatureContainer ticket;
	private final NodeList<JobItem> jobs;

	JobList()
	{
		// This constructor leaves the ticket null, which toString reports as Not specified.
		jobs = new NodeList<JobItem>();
	}

	JobList(JobAttributes attributes)
	{
		setTicket(attributes);
		jobs = new NodeList<JobItem>();
	}
	
	public FeatureContainer getTicket()
	{
		return ticket; 
	}

	private void setTicket(FeatureContainer ticket)
	{
		this.ticket = ticket; 
	}	

	public NodeList<JobItem> getJobs()
	{
		return jobs; 
	}

	void addJob(JobTicket job)
	{
		// Each ticket is wrapped in a new JobItem that starts with an empty item list.
		jobs.add(new JobItem(job)); 
	}

	public JobItem getJob(int index)
	{
		// Indexing goes straight to the list in the order jobs were added.
		return jobs.get(index); 
	}

	@Override
	public ItemIterator<JobItem> itemIterator()
	{
		return jobs.itemIterator(); 
	}

	public ResettableIterator toIterable()
	{
		return itemIterator(); 
	}

	@Override
	public String toString()
	{
		// For a ticket whose namespace is ns, the result reads Job[ns].
		return StringUtils.concat(new String[]{"Job", "[", getTicket() == null ? "Not specified" : getTicket().getNamespace(), "]"}); 
	}

	@Override
	public ResettableIterator resettableIterator()
	{
		return itemIterator(); 
	}

	@Override
	public Iterator iterator()
	{
		return itemIterator(); 
	}

} //JobList
