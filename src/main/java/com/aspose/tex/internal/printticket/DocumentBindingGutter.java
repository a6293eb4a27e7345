package com.aspose.tex.internal.printticket;

/**
 * Supplies the value that BindingGutterAttribute.defaultValue refers to through the
 * psk:DocumentBindingGutter parameter.
 */
public final class DocumentBindingGutter extends IntRangeAttribute implements JobAttribute, DocumentAttribute {
	/// <summary>Initializes a new instance of the <see cref="DocumentBindingGutter"/> with the specified
	/// <paramref name="bindingGutter"/>.</summary>
	/// <param name="bindingGutter">The gutter value.</param>
	public DocumentBindingGutter(int bindingGutter) {
		super("psk:DocumentBindingGutter", bindingGutter);
	}
}
