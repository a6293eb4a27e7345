package com.aspose.tex;

import com.aspose.tex.internal.core.StringUtils;

/**
 * Base class for an input source with a name and a label.
 */
abstract class AbstractSource
{
    public AbstractSource()
    {
    }

    public AbstractSource(String name, String label)
    {
        this.name = name;
        this.label = label;
    }

    /**
     * Gets the name of the source.
     *
     * @return The name of the source.
     */
    public String getName()
    {
        return name;
    }

    String getLabel()
    {
        return label;
    }

    /**
     * Both fields default to StringUtils.EMPTY. The two-argument constructor stores its arguments
     * as given.
     */
    private String name = StringUtils.EMPTY;

    private String label = StringUtils.EMPTY;
}
