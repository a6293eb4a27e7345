package com.aspose.tex.internal.text;

/**
 * TextBuilder under a second name.
 */
public class MarkupBuilder extends TextBuilder {

	public MarkupBuilder() {
	}

	public MarkupBuilder(String text) {

		super(text);
	}
}
