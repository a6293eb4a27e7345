/*
 * Implements the base64 shell command. It parses its flags, reads a text file from the output
 * working directory, and either encodes that text to base64 or decodes base64 text to bytes.
 * Results go to the redirect stream when one is configured, and to the terminal otherwise; a help
 * request skips everything else.
 */
package com.aspose.tex.commandline;

import com.aspose.tex.internal.convert.Base64Converter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.text.TextEncoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

// Implements base64 encoding/decoding
public final class Base64Exec extends Executable
{
   private static final String USAGE_TEXT = "Usage: base64 [OPTION]...  FILE\r\n" +
"Base64 encode or decode FILE, and print to standard output\r\n" +
"\r\n" +
"      -d, --decode  decode data from the FILE. If not present, then encode\r\n" +
"                    data from FILE;\r\n" +
"      -h, --help    display this help and exit, all other options and FILE\r\n" +
"                    are ignored, if present\r\n" +
"The data are encoded as described for the base64 alphabet in RFC 4648.\r\n" +
"When decoding, the input may contain newlines in addition to the bytes of\r\n" +
"the formal alphabet.";
    
    @Override
    public String getCommandName()
    {
        return "base64";
    }

    @Override
    public void execute(String[] args) throws Write18Exception
    {
        boolean fToDecode = false, fRequestHelp = false;
            
        String inputFileName = null;

        // Flags may appear anywhere and in any order. Only the first argument not starting with
        // '-' is taken as the file; later ones and unknown flags are ignored, so "-d in.txt extra"
        // decodes in.txt.
        for (String arg : args)
        {
            if (arg.equals("-d") || arg.equals("--decode"))
                fToDecode = true;

            if (arg.equals("-h") || arg.equals("--help"))
                fRequestHelp = true;

            if (inputFileName == null && !arg.startsWith("-"))
                inputFileName = arg;
        }

        // Help wins over everything else, even a missing file name.
        if (fRequestHelp)
        {
            writeOutput(USAGE_TEXT);
            return;
        }

        if (inputFileName == null || inputFileName.length() == 0)
            throw new Write18Exception("Input file name is not specified.");

        String content;

        // Opening happens outside the try below, so an open failure surfaces with its own message
        // instead of the decode one.
        InputStreamReader reader = getInputReader(inputFileName);

        try
        {
            try
            {
                content = readStream(reader);
            }
            finally
            {
                if (reader != null)
                    reader.close();
            }

            if (fToDecode)
            {
                byte[] binaryContent = Base64Converter.fromBase64(content);
                
                // Decoded bytes go to the redirect stream unchanged; for the terminal they are
                // turned into text with TextEncoding first.
                if (getOutputRedirectStream() != null)
                    getOutputRedirectStream().write(binaryContent, 0, binaryContent.length);
                else
                    getTerminal().getWriter().write(TextEncoding.getInstance().getString(binaryContent));
            }
            else
                writeOutput(new String(Base64Converter.toBase64(TextEncoding.getInstance().getBytes(content))));
        }
        catch (Exception ex)
        {
            // Any exception from reading, converting or writing is reported with this one message,
            // in either mode.
            throw new Write18Exception(StringUtils.format("{0}: Failed to decode the content of the file: {1}.", new Object[]{getCommandName(), inputFileName}));
        }
    }

    private static String readStream(InputStreamReader reader) throws IOException
    {
        // Each line gets the platform line separator appended, so line endings are normalized and
        // a non-empty file's text always ends with a separator; an empty file gives an empty
        // string.
        String newLine = System.getProperty("line.separator");
        BufferedReader bufferedReader = new BufferedReader(reader);
        
        StringBuilder builder = new StringBuilder();
        String line;

        while ((line = bufferedReader.readLine()) != null)
            builder.append(line).append(newLine);

        return builder.toString();
    }
    
    private void writeOutput(String text) throws Write18Exception
    {
        try
        {
            if (getOutputRedirectStream() == null)
                getTerminal().getWriter().write(text);
            else
            {
                // The writer uses the platform default charset and is flushed but not closed, so
                // the stream stays open; ShellCommandRunner closes it after the command returns.
                OutputStreamWriter writer = new OutputStreamWriter(getOutputRedirectStream());
                writer.write(text);
                writer.flush();
            }
        }
        catch (IOException ex)
        {
            throw new Write18Exception(StringUtils.format("{0}: Failed to write to file or terminal.", new Object[] {getCommandName()}));
        }
    }
}
