/*
 * Draws each page node into a raster image and writes it to its own file. export builds a path for
 * every page and passes it to exportPage. exportPage sizes the image from the page size and the
 * resolution, sets the antialiasing and interpolation hints from the options, renders the page and
 * saves it in the options' format code. The graphics and the image are disposed in nested finally
 * blocks, graphics first.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.raster.RasterGraphics;
import com.aspose.tex.internal.raster.RasterImage;

class PageImageExporter {
    static void export(PageNode[] pages, String dir, String fileName, String ext,
                       ImageSaveOptions options) {
        for (int i = 0; i < pages.length; i++) {
            String pageFile;
            // Without page numbers, a lone page is named dir/fileName plus ext, and several pages
            // get a 1-based suffix, so the third page is dir/fileName_3 plus ext. Otherwise entry
            // i of getPageNumbers names page i, so that array needs at least pages.length entries.
            if (options.getPageNumbers() == null || options.getPageNumbers().length == 0)
                pageFile = pages.length == 1
                        ? StringUtils.format("{0}/{1}{2}", dir, fileName, ext)
                        : StringUtils.format("{0}/{1}_{2}{3}", dir, fileName, Integer.toString(i + 1), ext);
            else
                pageFile = StringUtils.format("{0}/{1}_{2}{3}", dir, fileName, options.getPageNumbers()[i], ext);
            exportPage(pages[i], pageFile, options);
        }
    }

    private static void exportPage(PageNode pageNode, String fileName, ImageSaveOptions options) {
        // The page size is scaled by resolution/96, and the cast truncates: a page 816 wide at
        // resolution 300 gives 816*300/96 = 2550 pixels.
        RasterImage image =
                new RasterImage((int) (pageNode.getWidth() * options.getResolution() / 96),
                        (int) (pageNode.getHeight() * options.getResolution() / 96), options.getResolution(),
                        options.getResolution());
        try {
            RasterGraphics g = new RasterGraphics(image);
            try {
                g.getGraphics().setAntialiasing(ImageSaveOptions.toHint(options.getAntialiasing()));
                g.getGraphics().setTextAntialiasing(ImageSaveOptions.toHint(options.getTextAntialiasing()));
                g.getGraphics().setImageInterpolation(ImageSaveOptions.toHint(options.getImageInterpolation()));
                new ImageRenderer().render(pageNode, g.getGraphics());
                image.save(fileName, options.getFormatCode());
            } finally {
                if (g != null)
                    g.dispose();
            }
        } finally {
            if (image != null)
                image.dispose();
        }
    }
}
