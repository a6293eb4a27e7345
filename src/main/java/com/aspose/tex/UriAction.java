/*
 * Action whose target is a URI string: getTarget returns it, and write prints it as "uri {x}" for
 * a URI x.
 */
package com.aspose.tex;

class UriAction extends Action {
    private final String uri;

    UriAction(String uri) {
        this.uri = uri;
    }

    String getUri() {
        return uri;
    }

    @Override
    String getTarget() {
        return uri;
    }

    @Override
    void write(TeXPrinter printer, boolean math) {
        printer.printRawString("uri {").printRawString(uri).printCharCode('}');
    }
}
