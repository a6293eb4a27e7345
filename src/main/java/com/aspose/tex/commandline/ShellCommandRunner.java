/*
 * Turns one shell command line from a TeX document into a run of a registered Executable, honoring
 * the shell mode, and reports the outcome as messages. The first message always follows the
 * runsystem template, and on the main path the second holds an error text or null. The line is
 * split into an executable name, arguments and an optional redirect target. That target is opened
 * in the output working directory and closed after the run.
 */
package com.aspose.tex.commandline;

import com.aspose.tex.ShellMode;
import com.aspose.tex.TeXOptions;
import com.aspose.tex.TeXOutputStream;
import com.aspose.tex.internal.core.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShellCommandRunner
{
    private final TeXOptions options;
    
    ShellCommandRunner(TeXOptions options)
    {
        this.options = options;
    }

    String[] runCommand(String commandLine)
    {
        // The placeholders are the command line, a status word and a suffix, e.g.
        // "runsystem(base64 a.txt)...executed.".
        String templatePattern = "runsystem({0})...{1}{2}.";
        String appAccessibility = options.getShellMode() == ShellMode.ShellRestricted ? " (restricted)" : StringUtils.EMPTY; 

        // Shell not allowed
        if (options.getShellMode() == ShellMode.NoShellEscape)
        {
            return new String[] { StringUtils.format(templatePattern, new Object[] { commandLine, "disabled", appAccessibility })};
        }

        String trimmedCommand = commandLine.trim();
        
        int firstSpaceIndex = trimmedCommand.indexOf(' ');

        // The first word is the executable name
        String executable = firstSpaceIndex > 0 ? trimmedCommand.substring(0, firstSpaceIndex) : trimmedCommand;
        
        // An all-blank command line trims to empty, and the report then leaves the command out.
        if (executable.equals(StringUtils.EMPTY))
            return new String[] { StringUtils.format(templatePattern, new Object[] { "", "quotation error in system command", StringUtils.EMPTY })};
        // A line starting with '>' names no executable, so nothing runs and a second message
        // reports the syntax.
        if (executable.startsWith(">"))
            return new String[] { StringUtils.format(templatePattern, new Object[] { commandLine, "executed", StringUtils.EMPTY }), "The syntax of the command is incorrect." };
        
        // The one-element array serves as the out-parameter of findExecutable.
        Executable[] executables = new Executable[] { null };
        // With the two modes ShellMode declares, the ordinal test holds for any mode that reaches
        // here, so every unregistered name is refused, e.g. "runsystem(tex x)...disabled
        // (restricted).".
        if (!options.getExecutables().findExecutable(executable, executables) && options.getShellMode().ordinal() <= ShellMode.ShellRestricted.ordinal())
            return new String[] { StringUtils.format(templatePattern, new Object[] { commandLine, "disabled", appAccessibility }) };

        // Retrieve and prepare arguments
        String argumentsPart = firstSpaceIndex < 0 ? StringUtils.EMPTY : trimmedCommand.substring(firstSpaceIndex + 1).trim();
        
        int redirectIndex = argumentsPart.indexOf(">");
        // Only the first '>' counts, also at position 0 of the arguments ("cmd > file" runs cmd
        // with no arguments); everything after it is the target file name.
        String redirectStreamPart = redirectIndex >= 0 ? argumentsPart.substring(redirectIndex + 1).trim() : null;
        argumentsPart = redirectIndex >= 0 ? argumentsPart.substring(0, redirectIndex).trim() : argumentsPart;
        
        // The second slot stays null unless opening, closing or the executable reports an error.
        String[] resultErrors = new String[] { StringUtils.format(templatePattern, new Object[] { commandLine, "executed", StringUtils.EMPTY }), null };
        TeXOutputStream outputDescriptor = null;
        
        if (redirectStreamPart != null)
        {
            outputDescriptor = options.getOutputWorkingDirectory().getOutputFile(redirectStreamPart);
            if (outputDescriptor.getStream() == null)
                resultErrors[1] = StringUtils.format("Failed to open output file: {0}.", new Object[] {outputDescriptor.getFullName()});
        }

        String[] parsedArguments = splitArguments(argumentsPart);

        try
        {
            // If the target file could not be opened, the command still runs, and its output goes
            // to the terminal.
            if (redirectStreamPart == null || outputDescriptor.getStream() == null)
                executables[0].configure(
                    options.getOutputWorkingDirectory(),
                    options.getTerminalOut(),
                    null
                ).execute(parsedArguments);
            else
            {
                try
                {
                    executables[0].configure(
                        options.getOutputWorkingDirectory(),
                        options.getTerminalOut(),
                        outputDescriptor.getStream()
                    ).execute(parsedArguments);
                }
                finally
                {
                    // This close runs before a Write18Exception from execute is caught, and a
                    // close failure is recorded in the second slot.
                    if (outputDescriptor.getStream() != null)
                    {
                        try
                        {
                            outputDescriptor.getStream().close();
                        }
                        catch (IOException ex)
                        {
                            resultErrors[1] = StringUtils.format("Failed to close output file: {0}.", new Object[] { outputDescriptor.getFullName() });
                        }
                    }
                }
            }
        }
        catch (Write18Exception ex)
        {
            // The exception message is appended after whatever the second slot already held (alone
            // when it held nothing).
            resultErrors[1] = resultErrors[1] == null ? ex.getMessage() : StringUtils.format("{0} {1}", new Object[] { resultErrors[1], ex.getMessage() });
        }
        
        return resultErrors;
    }

    /**
     * Pieces that are empty after trimming, as runs of spaces can give, are dropped. There is no
     * quoting, so "-d  a b" gives [-d, a, b].
     */
    private String[] splitArguments(String rawArgumentScript)
    {
        String[] rawArgs = StringUtils.split(rawArgumentScript, ' ');
        List<String> preparedList = new ArrayList<String>();
        
        for (String rawArg : rawArgs)
        {
            String trimmedArgument = rawArg.trim();
                
            if (!trimmedArgument.equals(StringUtils.EMPTY))
                preparedList.add(trimmedArgument);
        }

        return preparedList.toArray(new String[0]);
    }
}
