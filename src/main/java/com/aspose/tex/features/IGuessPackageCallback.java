package com.aspose.tex.features;

/**
 * Names the package that supposedly defines an undefined command or environment, for the LaTeX
 * repairer to insert in the preamble.
 */
public interface IGuessPackageCallback
{
    /**
     * Returns the package name, or null when none is known.
     */
    String guessPackage(String commandName, boolean isEnvironment);
}
