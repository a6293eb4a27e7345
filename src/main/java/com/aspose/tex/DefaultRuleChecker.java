/*
 * Page builder variant whose acceptNode returns false for every node, whether or not the node is a
 * ClearableNode; create returns a fresh instance of this class.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.util.ArrayFactory;

class DefaultRuleChecker extends VSplitPageBuilder {
	@Override
	protected boolean acceptNode(NodeList<MathNode> nodes, int i, boolean d) {
		ClearableNode clearable = ArrayFactory.cast(nodes.get(i), ClearableNode.class);
		if (clearable == null)
			return false;
        
		return false;
	}

	@Override
	protected PageBuilder create() {
		return new DefaultRuleChecker();
	}
}
