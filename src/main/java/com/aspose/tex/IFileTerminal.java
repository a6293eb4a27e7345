package com.aspose.tex;

import java.io.IOException;

/**
 * 
 * <p> Represents an abstraction for output file terminals.</p>
 */
public interface IFileTerminal
{
	/**
	 * Gets or sets the name of the output file.
	 * 
	 *
	 */
	public String getFileName();
	/**
	 * Setter paired with getFileName above; together they form one file-name property.
	 */
	public void setFileName(String value);
	
	/**
	 * <p> Writes content to the file.</p>
	 * 
	 */
	public void writeFile() throws IOException;
}
