/*
 * Holds SVG source text and the SvgDocument parsed from it. On first request, getDocument calls
 * parseString, which encodes the text with the default Encoding into a MemoryStream and hands that
 * to parseStream, then keeps the result. A document can also be set directly, bypassing parsing.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.io.InputReader;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.svg.SvgDocument;
import com.aspose.tex.internal.svg.SvgInput;
import com.aspose.tex.internal.svg.SvgParser;
import com.aspose.tex.internal.text.Encoding;
import com.aspose.tex.internal.text.InputContext;

class SvgSource {
    private String source;
    private SvgDocument document = null;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    /**
     * The stream is rewound to 0 after writing so the parser starts at the first byte rather than
     * at the end.
     */
    public static SvgDocument parseString(String source) {
        MemoryStream memory = new MemoryStream();
        byte[] bytes = Encoding.getDefault().getBytes(source);

        memory.write(bytes, 0, bytes.length);
        memory.setPosition(0L);
        return parseStream(memory);
    }

    /**
     * The parser's context reader must be set before parse(); the returned value is whatever
     * document the parser built.
     */
    public static SvgDocument parseStream(OutputFile stream) {
        InputContext input = new InputContext();
        InputReader reader = new InputReader(input);
        SvgInput s = new SvgInput(stream);


        SvgParser parser = new SvgParser(s);
        parser.context.reader = reader;

        parser.parse();

        return parser.document;
    }

    // parsed lazily from the source text
    public SvgDocument getDocument() {
        // A parsed document is kept after setSource, so new text is parsed only once the document
        // is null again, for example after setDocument(null). With no source, the result is null.
        if (document == null && source != null)
            document = parseString(source);
        return document;
    }

    public void setDocument(SvgDocument value) {
        document = value;
    }
}
