/*
 * Gives math formula rendering its SVG output: an SVG device, save options with font subsetting,
 * and a last step that copies the device's SVG source into the caller's stream.
 */
package com.aspose.tex;

import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.DeviceUtil;
import com.aspose.tex.rendering.SaveOptions;
import com.aspose.tex.rendering.SvgDevice;
import com.aspose.tex.rendering.SvgSaveOptions;

import java.io.IOException;
import java.io.OutputStream;

/** @hide */
public final class SvgMathRenderer extends MathRenderer
{
    @Override
    Device createDevice() 
    {
	    return DeviceUtil.createSvgDevice(true);
    }
    
    @Override
    SaveOptions createSaveOptions(MathRendererOptions options)
    {
    	SvgSaveOptions saveOptions = new SvgSaveOptions();
    	saveOptions.subsetFonts(true);
    	return saveOptions;
    }
    
    @Override
    Size2D executeTex(TeXOptions options, Device device, OutputStream outputStream) throws IOException
    {
    	SvgDevice svgDevice = (SvgDevice)device;
    	
	    // When no page was rendered, nothing is written and the size is 0 by 0.
	    if(svgDevice.getPageCount() == 0)
	    	return new Size2D.Float(0,0);
	    
	    // This is the same static MathRenderer helper that the figure renderer calls.
	    writeSource(DeviceUtil.getSourceStream(svgDevice), outputStream);

	    // The size is read from the options' save options rather than from the device.
	    return DeviceUtil.getPageSize(options.getSaveOptions());
    }
}
