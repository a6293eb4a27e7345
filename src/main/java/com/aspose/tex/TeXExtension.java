package com.aspose.tex;

/**
 * The engine kind a {@link TeXConfig} holds. Plain, virtual and custom-provider configurations
 * run TeX itself; ObjectIniTeX, ObjectTeX and custom-format configurations run ObjectTeX.
 */
enum TeXExtension
{
    Plain,
    Virtual,
    CustomProvider,
    ObjectIniTeX,
    ObjectTeX,
    CustomFormat;

    /**
     * Creates the engine of this kind; each call gives a new engine, so jobs share no registries.
     */
    TeXCapacities getEngine()
    {
        switch (this)
        {
            case ObjectIniTeX:
            case ObjectTeX:
            case CustomFormat:
                return new PdfTeXPrimitives();
            default:
                return new TeXCapacities();
        }
    }
}
