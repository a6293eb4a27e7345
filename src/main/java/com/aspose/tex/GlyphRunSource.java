/*
 * Page loader that hands the file and integer straight to DeviceUtil.loadPages and returns its
 * page list, letting any exception pass through.
 */
package com.aspose.tex;

import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.loading.PageLoader;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.rendering.DeviceUtil;

import java.util.List;

class GlyphRunSource implements PageLoader
{
    @Override
    public List<PageNode> read(final OutputFile file, final int value) throws Exception {
        return DeviceUtil.loadPages(file, value);
    }
}
