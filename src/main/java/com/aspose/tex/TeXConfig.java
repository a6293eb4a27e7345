package com.aspose.tex;

import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.resources.ResourceLoader;

/**
Represents configurable attributes of the <b>TeX/LaTeX</b> engine.
These attributes are set prior to creating the engine instance.
*/
public class TeXConfig
{
    /**
     * Classpath location of the bundled resource archive; every constructor call reads it again,
     * so each new configuration loads the archive anew.
     */
    static String resourcePath = "/com/aspose/tex/resources/resources.zip";
    
    private TeXExtension extension;
    private FormatProvider formatProvider;
    private final IInputWorkingDirectory fontDirectory;

    /**
     * Main constructor; fonts are read from the "fonts" folder of the bundled resource archive.
     * @param extension
     * @param formatProvider
     */
    private TeXConfig(TeXExtension extension, FormatProvider formatProvider)
    {
        this.extension = extension;
        this.formatProvider = formatProvider;
        
        OutputFile zip = ResourceLoader.openResource(resourcePath);
        // Fonts are served from the "fonts" folder inside that archive.
        fontDirectory = new InputZipDirectory(zip.getStream(), "fonts");
    }

    /**
     * Get the engine extension
     * @return
     */
    TeXExtension getExtension()
    {
        return this.extension;
    }
    
    /**
     * Access main execution engine
     * @return
     */
    TeXCapacities getEngine()
    {
        // Delegates to the extension, so the engine is fixed by which factory built this
        // configuration.
        return this.extension.getEngine();
    }
    
    /**
     * Get format provider
     * @return
     */
    FormatProvider getInputProvider()
    {
        return this.formatProvider;
    }

    /**
     * Get current font directory
     * @return
     */
    IInputWorkingDirectory getFontDirectory()
    {
        return this.fontDirectory;
    }
    
    // create plain engine
    static TeXConfig createPlain()
    {
        // Plain, virtual and ObjectIniTeX configurations carry no format provider, so
        // getInputProvider returns null for them.
        return new TeXConfig(TeXExtension.Plain, null);
    }
    
    // create virtual engine
    static TeXConfig createVirtual()
    {
        return new TeXConfig(TeXExtension.Virtual, null);
    }

    // create engine for a given format provider
    static TeXConfig createForProvider(FormatProvider formatProvider)
    {
        return new TeXConfig(TeXExtension.CustomProvider, formatProvider);
    }
    
    /**
     * Creates the ObjectIniTeX engine configuration.
     * 
       @return Engine configuration
     */
    public static TeXConfig objectIniTeX()
    {
        return new TeXConfig(TeXExtension.ObjectIniTeX, null);
    }
    
    /**
     * Creates the ObjectTeX engine configuration with the LaTeX format provider.
     * 
       @return Engine configuration
     */
    public static TeXConfig objectLaTeX()
    {
        return objectTeX(FormatProvider.objectLaTeX());
    }
    
    // Create engine for a given format
    static TeXConfig createForFormat(FormatProvider provider)
    {
        // Differs from createForProvider only by the extension tag; both keep the provider as
        // given, null included.
        return new TeXConfig(TeXExtension.CustomFormat, provider);
    }
    
    /**
     * Creates the ObjectTeX engine configuration with the default format provider.
     * 
       @return Engine configuration
     */
    public static TeXConfig objectTeX()
    {
        return objectTeX(null);
    }
    
    /**
     * Creates the ObjectTeX engine configuration with the format provider given.
     * 
       @param formatProvider Format provider (can be null, in this case {@link FormatProvider#objectTeX()} is used)
     
       @return Engine configuration
     */
    public static TeXConfig objectTeX(FormatProvider formatProvider)
    {
        // A null provider is replaced here, so an ObjectTeX configuration always has a non-null
        // format provider.
        return new TeXConfig(TeXExtension.ObjectTeX, formatProvider == null ? FormatProvider.objectTeX() : formatProvider);
    }
}
