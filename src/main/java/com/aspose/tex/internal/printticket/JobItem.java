/*
 * Pairs a job ticket with an ordered list of PageElementList items and exposes that list as an
 * item collection. The ticket is fixed at construction, and items are appended through addItem.
 * The iterator, resettableIterator and toIterable methods all return the list's itemIterator, so
 * each of them walks the same items in the order they were added.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.collections.ResettableIterator;
import com.aspose.tex.internal.generic.ItemCollection;
import com.aspose.tex.internal.generic.ItemIterator;
import com.aspose.tex.internal.generic.NodeList;

import java.util.Iterator;

class JobItem implements ItemCollection<PageElementList>
{
	private final NodeList<PageElementList> items;
	private FeatureContainer ticket;

	JobItem(JobTicket ticket)
	{
		setTicket(ticket); 
		items = new NodeList<PageElementList>(); 
	}

	public FeatureContainer getTicket()
	{
		return ticket; 
	}

	private void setTicket(FeatureContainer ticket)
	{
		this.ticket = ticket;
	}

	public NodeList<PageElementList> getItems()
	{
		return items; 
	}

	void addItem(PageElementList item)
	{
		items.add(item); 
	}

	@Override
	public ItemIterator<PageElementList> itemIterator()
	{
		return items.itemIterator(); 
	}

	ResettableIterator toIterable()
	{
		return itemIterator(); 
	}

	@Override
	public String toString()
	{
		// Shows the ticket's namespace, or Not specified when the item was built with a null
		// ticket.
		return getTicket() == null ? "Not specified" : getTicket().getNamespace(); 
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

} //JobItem
