package com.aspose.tex.internal.core;

/**
 * Stand-in for the base class of event arguments of the maker's runtime library (C#'s EventArgs),
 * which is not part of this project: the argument classes of {@code internal/background} extend
 * it. It carries no data.
 */
public class AsyncArgs
{
	public AsyncArgs()
	{
	}
}
