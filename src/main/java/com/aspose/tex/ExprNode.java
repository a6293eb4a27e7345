/*
 * Exception type that adds no members of its own to BaseException.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.BaseException;

class ExprNode extends BaseException {
}
