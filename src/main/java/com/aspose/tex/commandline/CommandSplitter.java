package com.aspose.tex.commandline;

import com.aspose.tex.TeXOptions;

/** <p>Runs shell commands given in <b>TeX/LaTeX</b> documents.</p>
*/
public class CommandSplitter
{
    /**
     * Runs a shell command with a registered executable, if the shell mode permits it.
     * 
       @param options Runtime options to identify if the shell command is permitted
       @param shellCommand     Shell command provided inside <b>TeX/LaTeX</b> document
       @return Messages describing the execution; the second one, if any, reports an error
     
     */
    public static String[] split(TeXOptions options, String shellCommand)
    {
        // A new runner per call; the result has one element, or two where the second is an error
        // message or null.
        ShellCommandRunner runner = new ShellCommandRunner(options);
        return runner.runCommand(shellCommand);
    }
}
