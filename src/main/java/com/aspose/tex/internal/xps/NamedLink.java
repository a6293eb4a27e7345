package com.aspose.tex.internal.xps;

/**
 * Link to a named element of the same document. The target element is known when the link was
 * made for an element; a link read from markup holds only the name.
 */
public final class NamedLink extends Link {
    private final String name;
    private final XpsNode target;

    public NamedLink(String name) {
        this.name = name;
        this.target = null;
    }

    NamedLink(XpsNode target) {
        this.name = target.name;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    XpsNode getTarget() {
        return target;
    }

    /**
     * Gives the current document path with the target's name as fragment, e.g. "Doc.fdoc#Top".
     */
    @Override
    String resolve(ResourceContext context) {
        String path = context.getCurrentPath();
        return (path == null ? "" : path) + "#" + (target != null ? target.name : name);
    }
}
