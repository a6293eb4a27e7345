package com.aspose.tex.features;

import com.aspose.tex.Interaction;
import com.aspose.tex.TeXConfig;
import com.aspose.tex.TeXOptions;

/**
 * Builds the TeX options a feature runs its job with.
 */
public final class FeatureSettings
{
    private FeatureSettings()
    {
    }

    /**
     * Options for an Object LaTeX job that never stops for the user, with the repairer's working
     * directories and terminal where set.
     */
    public static TeXOptions fromOptions(LaTeXRepairerOptions options)
    {
        TeXOptions result = TeXOptions.consoleAppOptions(TeXConfig.objectLaTeX());
        result.setInteraction(Interaction.NonstopMode);
        if (options.getInputWorkingDirectory() != null)
            result.setInputWorkingDirectory(options.getInputWorkingDirectory());
        if (options.getOutputWorkingDirectory() != null)
            result.setOutputWorkingDirectory(options.getOutputWorkingDirectory());
        if (options.getRequiredInputDirectory() != null)
            result.setRequiredInputDirectory(options.getRequiredInputDirectory());
        if (options.getTerminalOut() != null)
            result.setTerminalOut(options.getTerminalOut());
        return result;
    }
}
