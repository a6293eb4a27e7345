/*
 * Describes an image brush whose ImageSource may hold a ColorConvertedBitmap markup value, which
 * is reduced to the image path before the image is opened. An XML element is read through load.
 * The path is then resolved against the selected page's base URI, and the resource stream becomes
 * an ImageResource. validate then requires both a source and a resource. Copies go through copy,
 * which uses inheritFrom or copyStateFrom for the image and applyFrom for the source path.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.regex.Match;
import com.aspose.tex.internal.regex.Regex;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.uri.UriUtil;
import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Rectangle2D;

public final class ColorConvertedImageBrush extends TileBrush {
    /**
     * Group 1 captures the text between the ColorConvertedBitmap keyword and the last run of
     * spaces before a token ending in .icc, and group 2 captures that trailing token.
     */
    private static final Regex colorPattern = new Regex("[ ]*ColorConvertedBitmap[ ]+(.*)[ ]+(.*\\.icc)[ ]*", 66);
    private ImageResource imageBrush;
    private String imageSource;

    /**
     * Wraps an already created image; the resource is checked for disposal up front, so a disposed
     * image is rejected before it is stored.
     */
    ColorConvertedImageBrush(ResourceContext resourceContext, ImageResource imageResource, Rectangle2D viewbox, Rectangle2D viewport) {
        super(resourceContext, viewbox, viewport);
        imageResource.checkNotDisposed();
        this.imageBrush = imageResource;
    }

    /**
     * Leaves the image and the source unset; copy fills them in afterwards through the copy hooks.
     */
    ColorConvertedImageBrush(ResourceContext resourceContext) {
        super(resourceContext);
    }

    /**
     * load must run first because it sets imageSource. The relative path is then combined with the
     * base URI of the selected page's current entry, opened as a document resource and decoded
     * using the path's extension. Finally, validate throws if the source or the image is missing.
     */
    ColorConvertedImageBrush(XmlElement element, ResourceContext resourceContext) {
        super(resourceContext);
        load(element);
        this.imageSource = UriUtil.combine(this.document.getSelectedPage().getCurrent().getBaseUri(), this.imageSource);
        this.imageBrush = ImageResource.create(resourceContext, this.document.openResource(this.imageSource).getStream(), PathUtil.getExtension(this.imageSource), false);
        validate();
    }

    @Override
    void load(XmlElement element) {
        this.imageSource = resolveImageSource(XpsAttributeParser.getString(element, "ImageSource", true));
        super.load(element);
    }

    /**
     * Values that do not start with { are returned as they are, and so are values the pattern does
     * not match. On a match only group 1 is kept, so for ColorConvertedBitmap img.png prof.icc the
     * result is img.png and the profile path is dropped.
     */
    private String resolveImageSource(String str) {
        if (!str.startsWith("{")) {
            return str;
        }
        Match match = colorPattern.match(str);
        if (match.isSuccess()) {
            return match.getGroups().get(1).getValue();
        }
        return str;
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    public String getImageSource() {
        return this.imageSource;
    }

    /**
     * Only the path is replaced: a null or empty value throws before assignment, and the loaded
     * image resource is left as it was.
     */
    void setImageSource(String str) {
        validateImageSource(str);
        this.imageSource = str;
    }

    /**
     * Throws if either this brush or its image resource reports that it has been disposed.
     */
    public ImageResource getImageBrush() {
        checkNotDisposed();
        this.imageBrush.checkNotDisposed();
        return this.imageBrush;
    }

    @Override
    void validate() {
        validateImageSource(getImageSource());
        validateImageBrush(getImageBrush());
        super.validate();
    }

    private void validateImageSource(String str) {
        if (StringUtils.isNullOrEmpty(str)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[]{"ImageSource", "ImageBrush"}));
        }
    }

    private void validateImageBrush(ImageResource imageResource) {
        if (imageResource == null) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[]{"Image", "ImageBrush"}));
        }
    }

    public ColorConvertedImageBrush duplicate() {
        return (ColorConvertedImageBrush) copy(true, this.document);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext resourceContext) {
        checkNotDisposed();
        ColorConvertedImageBrush colorConvertedImageBrush = new ColorConvertedImageBrush(resourceContext);
        // A deep copy reloads the image through the target context's resource cache, while a
        // shallow copy stores the same ImageResource object. In both cases applyFrom then copies
        // the source path.
        if (deep) {
            colorConvertedImageBrush.inheritFrom(this);
        } else {
            colorConvertedImageBrush.copyStateFrom(this);
        }
        colorConvertedImageBrush.applyFrom(this);
        return colorConvertedImageBrush;
    }

    @Override
    void copyStateFrom(DocumentElement documentElement) {
        this.imageBrush = ((ColorConvertedImageBrush) documentElement).getImageBrush();
        super.copyStateFrom(documentElement);
    }

    @Override
    void inheritFrom(DocumentElement documentElement) {
        this.imageBrush = Resource.loadCached(ImageResource.class, this.document, ((ColorConvertedImageBrush) documentElement).getImageBrush());
        super.inheritFrom(documentElement);
    }

    @Override
    void applyFrom(DocumentElement documentElement) {
        ColorConvertedImageBrush colorConvertedImageBrush = (ColorConvertedImageBrush) documentElement;
        this.imageSource = colorConvertedImageBrush.imageSource;
        super.applyFrom(colorConvertedImageBrush);
    }

    @Override
    void dispose() {
        // A shallow copy holds the same ImageResource, so releaseStream here acts on the object
        // shared with that copy.
        this.imageBrush.releaseStream();
        super.dispose();
    }
}
