package com.aspose.tex;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of document entries and a list of names.
 */
class DetailedNode extends TextHolder
{
    /**
     * Initializes a new instance of the DetailedNode class.
     */
    public DetailedNode()
    {
    }

    /**
     * Gets the list of document entries associated with the node.
     */
    public List<DocumentInfo> getEntries()
    {
        return entries;
    }

    /**
     * Gets the list of names.
     */
    public List<String> getNames()
    {
        return names;
    }

    /**
     * List of document entries associated with the node.
     */
    private final List<DocumentInfo> entries = new ArrayList<DocumentInfo>();

    /**
     * List of names.
     */
    private final List<String> names = new ArrayList<String>();
}
