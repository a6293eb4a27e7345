/*
 * Carries one progress report, a percentage and an optional user state, which
 * BackgroundWorker.reportProgress builds and hands to progress handlers; the percentage is stored
 * as given, with no range check.
 */
package com.aspose.tex.internal.background;

/**
 * Reports changes of progress on specified action.
 */
public class ProgressChangedArgs extends com.aspose.tex.internal.core.AsyncArgs
{
	private int percentProgress;
	private Object userState;

	public ProgressChangedArgs(int percentProgress, Object userState)
	{

		this.percentProgress = percentProgress;
		this.userState = userState;
	}

	/**
	 * The progress percentage.
	 */
	public int getProgressPercentage()
	{
		return percentProgress;
	}

	public Object getUserState()
	{
		return userState;
	}
}
