/*
 * Declares an exception type that adds no members to its base.
 */
package com.aspose.tex;

class FormatException extends com.aspose.tex.internal.core.BaseException {
}
