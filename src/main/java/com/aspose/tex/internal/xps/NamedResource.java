package com.aspose.tex.internal.xps;

/**
 * The value of one element property that holds another element (a transform, clip, brush or
 * visual). The value is either owned by the property or, when key is set, a shared resource
 * taken from a resource dictionary ("{StaticResource key}").
 */
final class NamedResource<T extends DocumentElement> {
    private final String key;
    private T value;

    NamedResource(String key, T value) {
        this.key = key;
        this.value = value;
    }

    String getKey() {
        return key;
    }

    T getValue() {
        return value;
    }

    /**
     * Passes the value to the visitor. A shared value is announced with beginResource and
     * endResource, so a visitor can treat it once per use.
     */
    void acceptVisitor(ElementVisitor2 visitor) {
        if (value == null) {
            return;
        }
        if (key == null) {
            value.accept(visitor);
        } else if (visitor.beginResource(this)) {
            value.accept(visitor);
            visitor.endResource(this);
        }
    }

    /**
     * Passes the initialisation of the owning element on to the value.
     */
    void setPending(boolean initialize) {
        if (value != null) {
            value.onInitialize(initialize);
        }
    }

    /**
     * Drops the link. An owned value is disposed; a shared one stays with its dictionary.
     */
    void release() {
        if (value != null && key == null) {
            value.dispose();
        }
        value = null;
    }
}
