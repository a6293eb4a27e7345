/*
 * Holds the settings a LaTeX repairer run reads, as plain mutable fields that start as null and
 * are stored unchecked. FeatureSettings.fromOptions copies the two working directories, the
 * required input directory and the terminal into the TeX options only when non-null, so a null
 * keeps that option's default.
 */
package com.aspose.tex.features;

import com.aspose.tex.IInputWorkingDirectory;
import com.aspose.tex.IOutputTerminal;
import com.aspose.tex.IOutputWorkingDirectory;

/**
 * Options of the LaTeX repairer: where the source and its required files are read from, where the
 * repaired file goes, the terminal and the callback that guesses packages.
 */
public class LaTeXRepairerOptions
{
    private IInputWorkingDirectory inputWorkingDirectory;
    private IOutputWorkingDirectory outputWorkingDirectory;
    /**
     * Kept apart from the input working directory; it becomes the required input directory of the
     * TeX options.
     */
    private IInputWorkingDirectory requiredInputDirectory;
    private IOutputTerminal terminalOut;
    /**
     * FeatureSettings.fromOptions does not copy this one.
     */
    private IGuessPackageCallback guessPackageCallback;

    public IInputWorkingDirectory getInputWorkingDirectory() { return inputWorkingDirectory; }

    public void setInputWorkingDirectory(IInputWorkingDirectory value) { inputWorkingDirectory = value; }

    public IOutputWorkingDirectory getOutputWorkingDirectory() { return outputWorkingDirectory; }

    public void setOutputWorkingDirectory(IOutputWorkingDirectory value) { outputWorkingDirectory = value; }

    public IInputWorkingDirectory getRequiredInputDirectory() { return requiredInputDirectory; }

    public void setRequiredInputDirectory(IInputWorkingDirectory value) { requiredInputDirectory = value; }

    public IOutputTerminal getTerminalOut() { return terminalOut; }

    public void setTerminalOut(IOutputTerminal value) { terminalOut = value; }

    public IGuessPackageCallback getGuessPackageCallback() { return guessPackageCallback; }

    public void setGuessPackageCallback(IGuessPackageCallback value) { guessPackageCallback = value; }
}
