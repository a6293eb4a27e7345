/*
 * A tree of path segments split on '/' that stores font files by path. add walks the segments,
 * creating inner nodes as needed, and puts the file and its data path on the last node. findFont
 * and findNode walk the same way to reach a stored file or an inner node, and collectNames gathers
 * the stored data paths of matching childless nodes below a node. findFont returns a file only
 * from a node without children.
 */
package com.aspose.tex;

import com.aspose.tex.internal.io.OutputFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FontPathTree
{
    static char SEPARATOR = '/';
    private String path;
    private OutputFile font;
    private Map<String, FontPathTree> children;
    
    FontPathTree() {
        this.children = new HashMap<String, FontPathTree>();
    }
    
    FontPathTree(final String path, final OutputFile data) {
        this.children = new HashMap<String, FontPathTree>();
        this.path = path;
        this.font = data;
    }
    
    /**
     * Example: "tfm/cmr10.tfm" creates or reuses child "tfm" and stores a node "cmr10.tfm" holding
     * data and dataPath; an existing entry under the last segment, leaf or subtree, is replaced.
     */
    void add(final String path, final OutputFile data, final String dataPath) {
        final int ind = path.indexOf(FontPathTree.SEPARATOR);
        if (ind < 0) {
            this.children.put(path, new FontPathTree(dataPath, data));
            return;
        }
        final String key = path.substring(0, ind);
        FontPathTree child = this.children.get(key);
        if (child == null) {
            child = new FontPathTree();
            this.children.put(key, child);
        }
        child.add(path.substring(ind + 1), data, dataPath);
    }
    
    /**
     * Only a node without children yields its file; with allowNonLeaf, a name not found here as
     * such a node is searched for at every depth below, and when several subtrees hold it the
     * first hit in HashMap order wins.
     */
    OutputFile findFont(final String rawPath, final boolean allowNonLeaf) {
        final String path = this.normalize(rawPath);
        final int ind = path.indexOf(FontPathTree.SEPARATOR);
        if (ind >= 0) {
            final FontPathTree child = this.getChild(path.substring(0, ind));
            if (child == null) {
                return null;
            }
            return child.findFont(path.substring(ind + 1), allowNonLeaf);
        }
        else {
            final FontPathTree child2 = this.getChild(path);
            if (child2 != null && child2.children.size() == 0) {
                return child2.font;
            }
            if (!allowNonLeaf) {
                return null;
            }
            for (final FontPathTree subtree : this.children.values()) {
                final OutputFile inputData = subtree.findFont(path, true);
                if (inputData != null) {
                    return inputData;
                }
            }
            return null;
        }
    }
    
    /**
     * Strips one leading "./" only, so "./a/b" becomes "a/b" while "././a" becomes "./a".
     */
    private String normalize(final String path) {
        String tail = path;
        if (tail.startsWith("./")) {
            tail = tail.substring(tail.indexOf(FontPathTree.SEPARATOR) + 1);
        }
        return tail;
    }
    
    private FontPathTree getChild(final String key) {
        return this.children.get(key);
    }
    
    /**
     * Recurses through every inner node; a childless node is kept when its key ends with suffix,
     * and its stored data path, not the key, is returned, e.g. ".tfm" collects the paths of all
     * .tfm entries and an empty suffix collects them all.
     */
    protected List<String> collectNames(final FontPathTree node, final String suffix) {
        final List<String> resultPaths = new ArrayList<String>();
        for (final Map.Entry<String, FontPathTree> child : node.children.entrySet()) {
            if (child.getKey().endsWith(suffix) && child.getValue().children.size() == 0) {
                resultPaths.add(child.getValue().path);
            }
            if (child.getValue().children.size() > 0) {
                resultPaths.addAll(this.collectNames(child.getValue(), suffix));
            }
        }
        return resultPaths;
    }
    
    /**
     * Returns only a node that has children, so a childless node or a missing segment gives null.
     */
    protected FontPathTree findNode(final String path) {
        final String normalized = this.normalize(path);
        final int ind = normalized.indexOf(FontPathTree.SEPARATOR);
        if (ind >= 0) {
            final FontPathTree child = this.getChild(normalized.substring(0, ind));
            return child == null ? null : child.findNode(normalized.substring(ind + 1));
        }
        final FontPathTree node = this.getChild(normalized);
        if (node != null && node.children.size() > 0) {
            return node;
        }
        return null;
    }
}
