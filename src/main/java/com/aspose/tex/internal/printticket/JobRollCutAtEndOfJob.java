package com.aspose.tex.internal.printticket;

/**
 * Roll cut options attached to the job under psk:JobRollCutAtEndOfJob.
 */
public final class JobRollCutAtEndOfJob extends RollCutFeature implements JobAttribute {
	/// <summary>Specifies options for location of cuts on media applied at end of job.</summary> <param
	/// name="rollCutAttribute">A feature options.</param>
	public JobRollCutAtEndOfJob(RollCutOption... rollCutAttribute) {
		super("psk:JobRollCutAtEndOfJob", rollCutAttribute);
	}
}
