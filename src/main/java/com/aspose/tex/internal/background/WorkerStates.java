package com.aspose.tex.internal.background;

/**
 * Specifies the worker state results.
 */
public class WorkerStates
{
	/**
	 * The state Ready.
	 */
	public static final int READY = 0x0000;

	/**
	 * The state Starting.
	 */
	public static final int STARTING = 0x0001;

	/**
	 * The state Running.
	 */
	public static final int RUNNING = 0x0002;

	/**
	 * The state Stopping.
	 */
	public static final int STOPPING = 0x0003;

	/**
	 * The state Stopped.
	 */
	public static final int STOPPED = 0x0004;

	/**
	 * The state Paused.
	 */
	public static final int PAUSED = 0x0005;

	/**
	 * The state Resumed.
	 */
	public static final int RESUMED = 0x0006;

	/**
	 * The state Faulted.
	 */
	public static final int FAULTED = 0x0007;
}
