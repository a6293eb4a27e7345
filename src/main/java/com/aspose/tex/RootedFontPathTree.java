/*
 * Font path tree that keeps only paths under a base directory, stores them relative to it, and
 * finds stored paths by file-name suffix, optionally under a sub-directory.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.OutputFile;

import java.util.ArrayList;
import java.util.List;

class RootedFontPathTree extends FontPathTree
{
    private String basePath;
    
    /**
     * Null gives an empty base; otherwise surrounding slashes and backslashes are trimmed and
     * backslashes become '/', e.g. "\fonts\tfm\" becomes "fonts/tfm".
     */
    RootedFontPathTree(final String path) {
        this.basePath = ((path == null) ? StringUtils.EMPTY : StringUtils.trimChars(path, new char[]{'\\', '/'}).replace('\\', '/'));
    }
    
    /**
     * With an empty base every path is kept with its own dataPath; otherwise a path must start
     * with the base plus '/', e.g. base "fonts" turns "fonts/tfm/cmr10.tfm" into "tfm/cmr10.tfm",
     * which is also stored as the data path, and any other path or the bare base is ignored.
     */
    @Override
    void add(final String path, final OutputFile data, final String dataPath) {
        if (this.basePath.equals(StringUtils.EMPTY)) {
            super.add(path, data, dataPath);
            return;
        }
        if (!path.startsWith(this.basePath + FontPathTree.SEPARATOR)) {
            return;
        }
        final String newPath = StringUtils.trimStart(path.substring(this.basePath.length() + 1), new char[]{FontPathTree.SEPARATOR});
        if (newPath.equals(StringUtils.EMPTY)) {
            return;
        }
        super.add(newPath, data, newPath);
    }
    
    List<String> findAll(final String baseName) {
        return this.find(baseName, null);
    }
    
    /**
     * The sub-path is trimmed of spaces and slashes; when empty the whole tree is searched, and a
     * sub-path that is not an inner node gives an empty list.
     */
    List<String> find(final String baseName, final String subPath) {
        final String normalizedPath = (subPath == null) ? StringUtils.EMPTY : StringUtils.trimChars(subPath, new char[]{' ', '\\', FontPathTree.SEPARATOR}).replace('\\', FontPathTree.SEPARATOR);
        FontPathTree node;
        if (StringUtils.isEmpty(normalizedPath)) {
            node = this;
        }
        else {
            node = this.findNode(normalizedPath);
        }
        if (node == null) {
            return new ArrayList<String>();
        }
        return this.collectNames(node, baseName);
    }
}
