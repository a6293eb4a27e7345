package com.aspose.tex;

/**
 * Interaction modes of the engine, in TeX's order (batch_mode = 0 ... error_stop_mode = 3), so
 * ordinal() is TeX's interaction value.
 */
public enum Interaction
{
    /** Nothing is shown on the terminal and the job never stops for the user. */
    BatchMode,

    /** Terminal output is shown, but the job never stops for the user. */
    NonstopMode,

    /** The job stops only for missing files. */
    ScrollMode,

    /** The job stops at every error and asks the user. */
    ErrorStopMode,

    /** The mode stored in the format is kept. */
    FormatDefined;
}
