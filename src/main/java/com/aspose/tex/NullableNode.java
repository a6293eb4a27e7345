package com.aspose.tex;

/**
 * A node holding a reference to a box.
 */
final class NullableNode extends Token {
	/**
	 * A reference to the wrapped box.
	 *
	 */
	private BoxBase target;

	/**
	 * Creates a holder for the specific box.
	 *
	 * @param width The width value.
	 * @param target The wrapped box.
	 */
	NullableNode(int width, BoxBase target) {
		// Both constructors pass the same 3 to the base class.
		super(3, width);
		this.target = target;
	}

	/**
	 * Creates a holder for the specific box.
	 *
	 * @param width The width value.
	 * @param target The wrapped box.
	 * @param depth The depth value.
	 */
	NullableNode(int width, BoxBase target, byte depth) {
		super(3, width, depth);
		this.target = target;
	}

	/**
	 * Gets a reference to the wrapped box.
	 *
	 * @return The reference to the wrapped box.
	 */
	BoxBase getTarget() {
		return this.target;
	}

	/**
	 * Sets a reference to the wrapped box.
	 *
	 * @param value The reference to the wrapped box.
	 */
	void setTarget(BoxBase value) {
		this.target = value;
	}

	/**
	 * Clears the references of the wrapped box, if any.
	 */
	@Override
	void expand() {
		// This does nothing when no box is wrapped.
		if (this.target != null)
			this.target.dispose();
	}

	/**
	 * Checks whether there is no wrapped box.
	 * @return True if the target is null.
	 */
	@Override
	boolean isExpandable() {
		// The node is expandable exactly when it wraps no box.
		return this.target == null;
	}

	/**
	 * A holder matches to another one with the same target.
	 * @param node A node to match.
	 * @param samePositions The flag passed to the base check.
	 * @return True if the nodes match.
	 */
	@Override
	boolean matches(Token node, boolean samePositions) {
		if (!super.matches(node, samePositions))
			return false;
	
		// A holder without a target never matches, not even another holder without one.
		if (this.target == null)
			return false;
	
		final NullableNode that =
				com.aspose.tex.internal.util.ArrayFactory.cast(node, NullableNode.class);
		// Targets are compared by reference identity, not by equals.
		return that != null && this.target == that.target;
	}
}
