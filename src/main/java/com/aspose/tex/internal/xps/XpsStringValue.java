package com.aspose.tex.internal.xps;

/*
 * Holds a constant string value.
 */
public final class XpsStringValue extends Link
{
    private final String value;

    /*
     * Initializes a new instance of the StringValue from string value.
     */
    public XpsStringValue(String value)
    {
        this.value = value;
    }

    /*
     * Gets the value of the property.
     */
    public String getValue()
    {
        return this.value;
    }

    /*
     * Returns property value.
     */
    @Override
    String resolve(ResourceContext context)
    {
        // The context is ignored, so the same value resolves in every document.
        return this.value;
    }
}
