/*
 * Package-private exception type extending BaseException, with only a no-argument constructor.
 */
package com.aspose.tex;

class TexBase extends com.aspose.tex.internal.core.BaseException {
    TexBase() {
    }
}
