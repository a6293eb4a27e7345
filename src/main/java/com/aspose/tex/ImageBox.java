package com.aspose.tex;

import com.aspose.tex.internal.drawing.ImageInfo;

class ImageBox extends CharBox
{
	ImageBox(ImageSpec spec, ImageSource source)
	{
		this.width = spec.getWidth();
		this.height = spec.getHeight();
		this.depth = spec.getDepth();
		ImageInfo imageInfo = source.getImageInfo(spec.getPage());

        // The box fields keep the node model's naming: width holds TeX's height, height holds
        // the depth and depth holds the width (and so do the ImageSpec getters). With no size
        // given, the size comes from pixels and resolution, at 65781.76 scaled points per 1/72
        // inch. For example, 300 pixels at 300 dpi gives 72·65781.76, or 4736286.
        if (spec.getWidth() == 0 && spec.getHeight() == 0 && spec.getDepth() == 0)
        {
            this.depth = (int)(imageInfo.getWidth() * 65781.76 * 72.0 / source.getXResolution());
            this.width = (int)(imageInfo.getHeight() * 65781.76 * 72.0 / source.getYResolution());
        }
        else
        {
            // A single given dimension keeps the image's aspect ratio: no width gives the width
            // of height plus depth, a width alone gives the height. Depth is never derived.
            if (spec.getDepth() == 0)
                this.depth = (int)((long)(spec.getWidth() + spec.getHeight()) * imageInfo.getWidth() / imageInfo.getHeight());
            else if (spec.getWidth() == 0 && spec.getHeight() == 0)
                this.width = (int)((long)spec.getDepth() * imageInfo.getHeight() / imageInfo.getWidth());
        }

        // The child refers back to this box, so it prints and copies this box's dimensions.
        this.getOrCreateChildren().add(new ObjectRefImage(this, source, spec.getPage()));
	}

	@Override
	MathNode getInnerBox()
	{
		// The only child is the ObjectRefImage added in the constructor.
		return this.getOrCreateChildren().get(0);
	}

	@Override
	void print(TeXPrinter printer)
	{
		this.getOrCreateChildren().get(0).print(printer);
	}
}
