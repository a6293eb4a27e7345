/*
 * Describes the job output optimization print ticket feature. Its choices are five shared
 * LockableOption constants, each built from a keyword alone with no child items. The feature takes
 * whichever of these options the caller passes in and is set to pick one.
 */
package com.aspose.tex.internal.printticket;

public final class JobOutputOptimization extends Feature implements JobAttribute {
	public static final class OutputOptimizationValue extends LockableOption {
		/// <summary>An archive format.</summary>
		public static final OutputOptimizationValue archiveFormat = new OutputOptimizationValue("psk:ArchiveFormat");

		/// <summary>Optimization for device transfer.</summary>
		public static final OutputOptimizationValue optimizeForPortability = new OutputOptimizationValue("psk:OptimizeForPortability");

		/// <summary>Optimization for quality.</summary>
		public static final OutputOptimizationValue optimizeForQuality = new OutputOptimizationValue("psk:OptimizeForQuality");

		/// <summary>Optimization for speed.</summary>
		public static final OutputOptimizationValue optimizeForSpeed = new OutputOptimizationValue("psk:OptimizeForSpeed");

		/// <summary>No output optimization is specified.</summary>
		public static OutputOptimizationValue none = new OutputOptimizationValue("psk:None");

		private OutputOptimizationValue(String keyword) {
			super(keyword);
			// No items are added before marking, so each of these constants holds only its
			// keyword.
			markConstant();
		}
	}

	public JobOutputOptimization(OutputOptimizationValue... outputOptimizationValues) {
		super("psk:JobOutputOptimization", outputOptimizationValues);
		// Set after the superclass constructor has taken the given options, as in the other
		// pick-one features here.
		setSelectionType(0, SelectionType.pickOne);
	}
}
