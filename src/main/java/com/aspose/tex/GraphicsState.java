package com.aspose.tex;

import com.aspose.tex.rendering.DeviceUtil;

import java.awt.Color;

/**
 * The ship-out of a formula or figure render: ObjectTeX's, with the text colour set before the
 * device starts, and each page cropped to its content at the end, scaled by thickness/1000, with
 * a margin of opacity points and the border colour as background.
 */
class GraphicsState extends ObjectSpecialRenderer
{
    private Color fillColor = Color.BLACK;
    private int thickness = 1000;
    private float opacity;
    private Color borderColor;

    GraphicsState()
    {
        initGraphicsState(fillColor);
    }

    void setFillColor(Color value)
    {
        fillColor = value;
        initGraphicsState(value);
    }

    void setThickness(int value)
    {
        thickness = value;
    }

    void setOpacity(float value)
    {
        opacity = value;
    }

    void setBorderColor(Color value)
    {
        borderColor = value;
    }

    @Override
    protected void onPageFinish()
    {
        super.onPageFinish();
        DeviceUtil.cropPage2(getDevice(), thickness, borderColor, opacity);
    }

    @Override
    DviWriter newInstance()
    {
        return new GraphicsState();
    }
}
