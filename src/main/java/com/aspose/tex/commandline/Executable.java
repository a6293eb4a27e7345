package com.aspose.tex.commandline;

import com.aspose.tex.IOutputTerminal;
import com.aspose.tex.IOutputWorkingDirectory;
import com.aspose.tex.TeXFacade;
import com.aspose.tex.TeXInputStream;
import com.aspose.tex.internal.core.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/** <p>Serves as base class for all the shell command executables within Aspose.TeX.
Any inherited class has to implement {@link #execute(String[])} to do the processing needed.</p>
*/
public abstract class Executable
{
    /**
     * Set by configure before each run; one instance is shared through ExecutablesList, so these
     * hold only the latest configure call.
     */
    private IOutputWorkingDirectory outputDirectory;
    private IOutputTerminal terminal;
    private OutputStream redirectStream;
    
    /** Gets an executable name.*/
    public abstract String getCommandName();
    
    /**Gets the terminal to which the command's text output is written.
    */
    protected IOutputTerminal getTerminal()
    {
        return this.terminal;
    }
    
    /**
       Gets the output stream to which the command's output is redirected.
       If this output stream is <code>null</code>, the command is executed without redirection and text output
       goes to the terminal.
    */
    protected OutputStream getOutputRedirectStream()
    {
        return this.redirectStream;
    }
    
    /**
     * Obtains the input stream reader to read the content of specified file
     * 
       @param fileName Name of file which content should be read
       @return Reader for the content of the file
     *
     */
    protected InputStreamReader getInputReader(String fileName) throws Write18Exception
    {
        // Input files are looked up in the output working directory, so a command can read files
        // the job wrote earlier; configure must have run first.
        TeXInputStream fileStream = this.outputDirectory.getFile(fileName, false);
        InputStream inputStream = TeXFacade.getInputStream(fileStream);

        if (inputStream == null)
            throw new Write18Exception(StringUtils.format("Failed to open input file: {0}.", new Object[] { fileStream.getFullName() }));

        // The reader decodes with the platform default charset.
        return new InputStreamReader(inputStream);
    }
    
    /**
     * Executes the command with the arguments supplied to the shell command.
     *  
       @param args Command arguments
     
       @throws Write18Exception Error when performing the shell command.
     */
    public abstract void execute(String[] args) throws Write18Exception;
    
    // sets the environment of the next execution
    Executable configure(IOutputWorkingDirectory outputDirectory, IOutputTerminal terminal, OutputStream stream)
    {
        // A null stream means no redirection, and text output goes to the terminal.
        this.outputDirectory = outputDirectory;
        this.terminal = terminal;
        this.redirectStream = stream;
        
        return this;
    }
}
