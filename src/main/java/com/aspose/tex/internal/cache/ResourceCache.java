package com.aspose.tex.internal.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resources (fonts, images, forms) shared by the passes over a PostScript document; cleared
 * when a document is done.
 */
public final class ResourceCache
{
	private static final ResourceCache INSTANCE = new ResourceCache();
	
	private final Map<Object, Object> entries = new ConcurrentHashMap<Object, Object>();
	
	private ResourceCache()
	{
	}
	
	public static ResourceCache getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Drops every cached resource.
	 */
	public void clear()
	{
		entries.clear();
	}
}
