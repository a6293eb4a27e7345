package com.aspose.tex.commandline;

/**
   Represents an exception raised while executing a shell command, for instance by
   {@link Executable#execute(String[])} to indicate an error occurred while running an executable.
 */

public class Write18Exception extends Exception
{
    /** Constructor for the custom exception based on explicit message.
     * @param message Message to be passed
     *
     */
    public Write18Exception(String message)
    {
        // The message is appended to the second element returned by ShellCommandRunner.runCommand.
        super(message);
    }
}
