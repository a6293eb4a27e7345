/*
 * Hyperlink target that concrete subclasses resolve against a document. create turns a NavigateUri
 * string into a DocumentSequenceLink, a NamedLink or a plain XpsStringValue. A null or empty
 * string gives null.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.packaging.UriHelper;
import com.aspose.tex.internal.core.StringUtils;

/**
 * Represents hyperlink target.
 */
public abstract class Link {
    abstract String resolve(ResourceContext document);

    static Link create(ResourceContext document, String currentPath, String currentDir, String link) {
        if (StringUtils.isNullOrEmpty(link)) {
            return null;
        }

        // Only the last '#' splits the target from its fragment.
        int hashIndex = link.lastIndexOf("#");

        if (hashIndex >= 0) {
            String fileName = link.substring(0, hashIndex);
            // For example, "doc.fdseq#3" with the document's current path "doc.fdseq" gives a
            // DocumentSequenceLink to 3. A non-numeric fragment throws here without being wrapped.
            if (fileName.equals(document.getCurrentPath())) {
                // This branch parses the fragment as decimal, as does the relative-path branch
                // below.
                return new DocumentSequenceLink(Integer.parseInt(link.substring(hashIndex + 1)));
            }
        }

        // Relative links are tested against the current page path first and then against the
        // document's current path. In the second test a failed fragment parse is rethrown as
        // IllegalArgumentException.
        if (hashIndex >= 0 && StringUtils.startsWith(link, "../")) {
            if (link.contains(UriHelper.combine(currentDir, currentPath))) {
                return new NamedLink(link.substring(hashIndex + 1));
            }

            try {
                if (link.contains(UriHelper.combine(currentDir, document.getCurrentPath()))) {
                    return new DocumentSequenceLink(Integer.parseInt(link.substring(hashIndex + 1)));
                }
            } catch (Exception exception) {
                throw new IllegalArgumentException("Invalid target URI: " + link);
            }
        }

        // Any link that matches no branch above keeps the whole string as its target.
        return new XpsStringValue(link);
    }
}
