/*
 * Base type for content nodes, each printing itself through write.
 */
package com.aspose.tex;

abstract class ContentNode {
    abstract void write(TeXPrinter printer, boolean math);
}
