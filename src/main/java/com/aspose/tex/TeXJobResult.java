package com.aspose.tex;

/**
 * Contains result of job execution.
 * <remarks>These values mimic those provided by the standard TeX engine.</remarks>
 * <bookmark name="TTJobResult"> </bookmark>
 */
public enum TeXJobResult
{
    /** <b>TeX/LaTeX</b> job was successful.<bookmark name="TTSpotless"></bookmark> */
    Spotless,

    /** <b>TeX/LaTeX</b> job resulted in a warning.<bookmark name="TTWarningIssued"></bookmark> */
    WarningIssued,

    /** <b>TeX/LaTeX</b> job aborted with an error.<bookmark name="TTErrorMessageIssued"> </bookmark> */
    ErrorMessageIssued,
    
    /** Fatal error occurred so the job was stopped.<bookmark name="TTFatalErrorStop"></bookmark> */
    FatalErrorStop;
}
