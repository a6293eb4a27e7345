package com.aspose.tex.internal.printticket;

/**
 * Hole punch locations reuse the staple edge values and their attribute base.
 */
public final class JobHolePunch extends StapleEdgeAttribute implements JobAttribute {
	/// <summary>Sets the location of hole punches on a roll or sheet.</summary> <param
	/// name="holePunchEdges">The location to place the hole punches.</param>
	public JobHolePunch(StapleEdgeValue... holePunchEdges) {
		super("psk:JobHolePunch", holePunchEdges);
	}
}
