package com.aspose.tex.rendering;

/**
 * An abstract base class of the image save options.
 */
public abstract class ImageSaveOptions extends SaveOptions
{
    /**
     * The default of 96 dpi matches the divisor in page rendering, so it gives one pixel per page
     * unit.
     */
    private int[] flags;
    private float resolution = 96;
    private SmoothingMode smoothingMode = SmoothingMode.HighQuality;
    private InterpolationMode interpolationMode = InterpolationMode.HighQualityBicubic;
    private boolean writesImages = true;

    /**
     * Gets the image output resolution in dpi (dots per inch).
     * 
     * @return The image output resolution in dpi (dots per inch).
     */
    public float getResolution()
    {
        return resolution;
    }

    /**
     * Sets the image output resolution in dpi (dots per inch).
     * 
     * @param value The image output resolution in dpi (dots per inch).
     */
    public void setResolution(float value)
    {
        // The value is stored as given. It sets both the pixel size and the dpi recorded in the
        // image; 0 gives a zero-sized image.
        resolution = value;
    }

    /**
     * Gets a value specifying the rendering quality of a {@code ImageDevice} instance.
     * 
     * @return The rendering quality.
     */
    public SmoothingMode getSmoothingMode()
    {
        return smoothingMode;
    }

    /**
     * Sets a value specifying the rendering quality of a {@code ImageDevice} instance.
     * 
     * @param value The rendering quality.
     */
    public void setSmoothingMode(SmoothingMode value)
    {
        smoothingMode = value;
    }

    /**
     * Gets a value specifying how rendered image is scaled by interpolation mode
     * associated with {@code Graphics} instance.
     * 
     * @return The interpolation mode.
     */
    public InterpolationMode getInterpolationMode()
    {
        return interpolationMode;
    }

    /**
     * Sets a value specifying how rendered image is scaled by interpolation mode
     * associated with {@code Graphics} instance.
     * 
     * @param value The interpolation mode.
     */
    public void setInterpolationMode(InterpolationMode value)
    {
        interpolationMode = value;
    }

    /**
     * Determines whether an associated device is permitted to write image(s).
     * By default, the property returns {@code true} value.
     * 
     * @return The flag.
     */
    public boolean deviceWritesImages()
    {
        return writesImages;
    }

    /**
     * Sets a value which determines whether an associated device is permitted to
     * write image(s).
     * 
     * @param value The flag.
     */
    public void deviceWritesImages(boolean value)
    {
        // This flag only controls file writing. The result array is filled either way.
        writesImages = value;
    }

    /**
     * Returns the format extension.
     * 
     * @return The format extension.
     */
    abstract String getExtension();

    /**
     * Returns the identifier of image format.
     * 
     * @return The identifier of image format.
     */
    abstract int getFormatId();

    /**
     * Translates smoothing mode value to core enum code.
     * 
     * @param source The smoothing mode enum value.
     * @return The core enum code.
     */
    static int toSmoothingCode(SmoothingMode source)
    {
        // Codes are explicit, so they do not depend on SmoothingMode declaration order. Unlisted
        // values fall back to 0, the same as Default. A null mode throws NullPointerException.
        switch (source)
        {
            case Default:
                return 0;
            case HighSpeed:
                return 1;
            case HighQuality:
                return 2;
            case None:
                return 3;
            case AntiAlias:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Translates interpolation mode value to core enum code.
     * 
     * @param source The interpolation mode enum value.
     * @return The core enum code.
     */
    static int toInterpolationCode(InterpolationMode source)
    {
        // The codes equal the declaration order of InterpolationMode but are mapped explicitly.
        // Unlisted values give 0. A null mode throws NullPointerException.
        switch (source)
        {
            case Default:
                return 0;
            case Low:
                return 1;
            case High:
                return 2;
            case Bilinear:
                return 3;
            case Bicubic:
                return 4;
            case NearestNeighbor:
                return 5;
            case HighQualityBilinear:
                return 6;
            case HighQualityBicubic:
                return 7;
            default:
                return 0;
        }
    }
}
