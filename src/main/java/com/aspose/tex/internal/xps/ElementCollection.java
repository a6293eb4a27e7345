package com.aspose.tex.internal.xps;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that holds an ordered list of child elements of one kind (the figures of a path,
 * the segments of a figure) and passes visitors on to them.
 */
public abstract class ElementCollection<T extends DocumentElement> extends DocumentElement {
    private final List<T> items = new ArrayList<T>();

    ElementCollection(ResourceContext document) {
        super(document);
    }

    List<T> getItems() {
        return items;
    }

    T add(T item) {
        checkNotDisposed();
        items.add(item);
        return item;
    }

    T insert(int index, T item) {
        checkNotDisposed();
        items.add(index, item);
        return item;
    }

    T remove(T item) {
        checkNotDisposed();
        items.remove(item);
        return item;
    }

    T removeAt(int index) {
        checkNotDisposed();
        return items.remove(index);
    }

    /**
     * Replaces the items with deep copies of the source's items, made in this document.
     */
    @SuppressWarnings("unchecked")
    void copyItems(ElementCollection<T> source) {
        items.clear();
        for (T item : source.items) {
            items.add((T) item.copy(true, document));
        }
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        for (T item : items) {
            item.accept(visitor);
        }
    }

    @Override
    void dispose() {
        for (T item : items) {
            item.dispose();
        }
        items.clear();
        super.dispose();
    }
}
