/*
 * Base node filter whose acceptNode rejects every node and whose reset does nothing.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

class DefaultFilter {
	protected boolean acceptNode(NodeList<MathNode> nodes, int i, boolean d) {
		return false;
	}

	protected void reset() {}
}
