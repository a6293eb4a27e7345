package com.aspose.tex.internal.encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text TextEncoding with the encodings of font name records: unicode() is UTF-16 big-endian,
 * ofCodePage(n) is the Windows code page n.
 */
public class TextEncoding extends com.aspose.tex.internal.text.TextEncoding {

	protected TextEncoding(Charset charset) {

		super(charset);
	}

	public static TextEncoding unicode() {

		return new TextEncoding(StandardCharsets.UTF_16BE);
	}

	public static TextEncoding ofCodePage(int codePage) {

		return new TextEncoding(Charset.forName("windows-" + codePage));
	}
}
