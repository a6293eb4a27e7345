package com.aspose.tex;

/**
 * Option that controls shell execution.
 * The option is useful in securing the application.
 */
public enum ShellMode
{
    /** Execution of shell is disallowed. */
    NoShellEscape,

    /**
     * Shell from white list may be executed. See
     * {@link com.aspose.tex.commandline.ExecutablesList ExecutablesList} for more details.
     */
    ShellRestricted;
}
