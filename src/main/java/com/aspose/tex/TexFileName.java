/*
 * Splits an input file path into directory, file name and extension, and offers the names to try
 * when opening it. Iterating over a path whose extension is not exactly ".tex" yields two names:
 * first a non-explicit copy with ".tex" appended, then the name itself. A ".tex" path yields only
 * itself.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.collections.IterableCollection;
import com.aspose.tex.internal.collections.ResettableIterator;
import com.aspose.tex.internal.core.StringUtils;

import java.util.Iterator;

/// <summary>
/// TeX input file name
/// </summary>
class TexFileName implements IterableCollection<TexFileName>
{
    private String path = StringUtils.EMPTY;
    private String baseName = StringUtils.EMPTY;
    private String directory = StringUtils.EMPTY;
    private String extension = StringUtils.EMPTY;
    private boolean explicit = false;
    
    TexFileName(String path)
    {
    	this(path, true);
    }
    
    TexFileName(String path, boolean explicitName)
    {
        // Any exception from the path helpers is swallowed. Fields assigned before the failure
        // keep their values and the rest stay empty, so explicit stays false whenever the split
        // fails.
        try
        {
            this.path = path;
            this.directory = StringUtils.isNullOrEmpty(this.path) ? StringUtils.EMPTY : PathUtil.getDirectoryName(this.path);
            this.baseName = StringUtils.isNullOrEmpty(this.path) ? StringUtils.EMPTY : PathUtil.getFileName(this.path);
            this.extension = StringUtils.isNullOrEmpty(this.path) ? StringUtils.EMPTY : PathUtil.getExtension(this.path);
            this.explicit = explicitName;
        }
        catch (Exception exc)
        {
        }
    }
    
    String getPath()
    {
        return path;
    }
    
    String getDirectory()
    {
        return directory;
    }

    String getBaseName()
    {
        return baseName;
    }

    String getExtension()
    {
        return extension;
    }

    boolean isExplicit()
    {
        return explicit;
    }
    
	@Override
	public ResettableIterator<TexFileName> getIterator()
	{
        // If the extension is not .tex, try the name with .tex appended first
        NodeList<TexFileName> inputFileList = new NodeList<TexFileName>();
        // The comparison is case-sensitive, so "a.TEX" still gets the candidate "a.TEX.tex". As
        // another example, "doc" yields "doc.tex" and then "doc".
        if (extension.equals(".tex") == false)
        {
            TexFileName inputFile = new TexFileName(
            		StringUtils.format("{0}.tex", new Object[]{path}));
            // This is set after construction because the one-argument constructor marks every name
            // explicit.
            inputFile.explicit = false;
            inputFileList.add(inputFile);
        }

        inputFileList.add(this);
		return inputFileList.createIterator();
	}	
    
	@Override
	public Iterator<TexFileName> iterator() 
	{
		return getIterator();
	}
}
