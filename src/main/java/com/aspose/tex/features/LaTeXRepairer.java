package com.aspose.tex.features;

import com.aspose.tex.TeXFacade;

import java.io.IOException;

/**
 * Repairs a LaTeX file: adds a missing \documentclass, \begin{document} or \end{document},
 * deletes an extra \begin{document} and inserts the packages that supposedly define undefined
 * commands and environments. The repaired file goes to the output working directory, under the
 * source's name, and the report to the terminal.
 */
public class LaTeXRepairer
{
    private final String path;
    private final LaTeXRepairerOptions options;

    /**
     * A repairer of the file at path (found in the input working directory).
     */
    public LaTeXRepairer(String path, LaTeXRepairerOptions options)
    {
        this.path = path;
        this.options = options;
    }

    /**
     * Runs the repair.
     */
    public void run() throws IOException
    {
        TeXFacade.repairLaTeX(path, options);
    }
}
