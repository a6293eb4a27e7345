package com.aspose.tex.internal.background;

/**
 * Specifies the task status results.
 */
public class StatusCodes
{
	/**
	 * The status is Idle.
	 */
	public final static int IDLE = 0x0000;

	/**
	 * The status is Busy.
	 */
	public final static int BUSY = 0x0001;
}
