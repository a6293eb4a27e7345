package com.aspose.tex.internal.background;

/**
 * Represents a message.
 */
public class MessageArgs extends com.aspose.tex.internal.core.AsyncArgs
{
	/**
	 * Fixed at construction. A null message is stored and returned as given.
	 */
	private final String message;

	/**
	 * Creates the arguments with the specified message.
	 * 
	 * @param message
	 *            The message text.
	 */
	public MessageArgs(String message)
	{
		this.message = message;
	}

	/**
	 * Gets the message.
	 */
	public String getMessage()
	{
		return this.message;
	}
}
