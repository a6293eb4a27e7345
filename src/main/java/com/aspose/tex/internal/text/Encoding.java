package com.aspose.tex.internal.text;

import java.nio.charset.StandardCharsets;

/**
 * TextEncoding under a second name; getInstance() and getDefault() give UTF-8.
 */
public final class Encoding extends TextEncoding {

	private Encoding() {

		super(StandardCharsets.UTF_8);
	}
}
