/*
 * Color given as component values in a specific ICC profile, with an optional alpha. Conversion to
 * an AWT color runs the profile followed by a bundled sRGB profile through an IccTransform. Copies
 * keep the same profile object. Disposing the color releases the profile's stream before the base
 * dispose runs.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.icc.IccTransform;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.resources.ResourceLoader;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;

import java.awt.Color;

/**
 * Represents a color from a device-dependent color profile.
 */
public final class ContextColor extends ColorValue {
    private ColorProfile profile;
    /**
     * A value of -1 marks the alpha as unset; toAwtColor then uses full opacity.
     */
    private float alpha = -1.0f;

    ContextColor(ColorProfile profile, float alpha, float... components) {
        // The alpha passed in overrides any alpha taken from a five-value array.
        this(profile, components);
        this.alpha = alpha;
    }

    ContextColor(ColorProfile profile, float... components) {
        profile.checkNotDisposed();
        // Example: {0.5, a, b, c, d} gives alpha 0.5 and components {a, b, c, d}. Any other length
        // keeps every value and leaves alpha at -1.
        int length = components.length;
        // five values carry the alpha first
        if (length == 5) {
            alpha = components[0];
            length--;
        }
        this.profile = profile;
        this.components = new float[length];
        // Copying skips the leading alpha slot. With 5 inputs, length is 4 and the offset is 1, so
        // source indexes 1..4 land in indexes 0..3.
        for (int i = components.length - length; i < components.length; i++) {
            this.components[i - (components.length - length)] = components[i];
        }
    }

    String getProfileUri() {
        return profile.getUri();
    }

    /**
     * Gets the profile in which this color's values are stored.
     * If this color is not disposed this method will return not-null value.
     *
     * @return profile.
     */
    public ColorProfile getProfile() {
        checkNotDisposed();
        profile.checkNotDisposed();
        return profile;
    }

    float getAlpha() {
        return alpha;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String text = StringUtils.concat(new String[] {"ContextColor ", profile.getUri(), " "});
        // An alpha of 0 or an unset alpha is left out of the text. Every value is written with up
        // to five decimals using the invariant culture.
        if (alpha > 0) {
            text = StringUtils.concat(text, StringUtils.concat(new String[] {FloatHelper.format(alpha, "0.#####", CultureInfo.getInvariant()), ","}));
        }
        for (float component : components) {
            text = StringUtils.concat(text, StringUtils.concat(new String[] {FloatHelper.format(component, "0.#####", CultureInfo.getInvariant()), ","}));
        }
        // Removes the comma left after the last value.
        text = StringUtils.trimEnd(text, new char[] {','});
        return text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color toAwtColor() {
        checkNotDisposed();
        profile.checkNotDisposed();
        double[] cmykInput = new double[components.length];
        for (int i = 0; i < components.length; i++) {
            cmykInput[i] = components[i];
        }
        // Rewinds the profile stream so the transform reads the profile from its first byte, even
        // if the stream was read before.
        profile.getStream().seek(0L, 0);
        IccTransform transform = new IccTransform();
        transform.addProfile(profile.getStream());
        transform.addProfile(SRGB_PROFILE);
        double[] rgbOutput = new double[3];
        transform.convert(cmykInput, rgbOutput);
        // Each RGB channel and the alpha are scaled through toByte. An unset (negative) alpha
        // becomes 1.0, which makes the color opaque.
        return new Color(toByte(rgbOutput[0]), toByte(rgbOutput[1]), toByte(rgbOutput[2]), toByte(alpha < 0 ? 1.0f : alpha));
    }

    /**
     * Loaded once when the class is initialized and shared as the output profile by every
     * conversion.
     */
    private static final OutputFile SRGB_PROFILE = ResourceLoader
            .loadResource("/com/aspose/tex/internal/xps/resources/sRGB_IEC61966-2-1_black_scaled.icc");

    /**
     * {@inheritDoc}
     */
    @Override
    ColorValue copy() {
        checkNotDisposed();
        return new ContextColor(profile, alpha, ArrayFactory.cast(
                ArrayUtil.asList(components).toArray(), float[].class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void dispose() {
        // Releases the profile's stream before the base dispose runs.
        profile.releaseStream();
        super.dispose();
    }
}
