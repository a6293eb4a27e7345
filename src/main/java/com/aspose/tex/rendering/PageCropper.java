/*
 * Implemented by devices that DeviceUtil.cropPage2 can crop by page index.
 */
package com.aspose.tex.rendering;

import java.awt.Color;

interface PageCropper
{
	void cropPage(int pageIndex, Color color, float width);
}
