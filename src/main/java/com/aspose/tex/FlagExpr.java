/*
 * Exception type carrying one boolean flag, true by default, read through isEnabled.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.BaseException;

class FlagExpr extends BaseException {
	private boolean enabled = true;

	FlagExpr() {
		this(true);
	}

	FlagExpr(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return enabled;
	}
}
