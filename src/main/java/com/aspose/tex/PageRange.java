/*
 * Content node holding an ordered list of NamedItem entries, each paired at the same index with an
 * operator code. addMappedItem first turns a raw character code into a GraphicsOperator value
 * through the static codeIndex table, while addItem stores a code as given. write prints the items
 * separated by spaces, optionally prefixed with " page " and wrapped in braces when called with
 * math true. GraphicsOperator holds sixteen operator constants and registers their names with
 * EnumHelper.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.EnumHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageRange extends ContentNode {
    // maps operator codes to GraphicsOperator values
    private static Map<Integer, Integer> codeIndex = new HashMap<Integer, Integer>();

    static {
        codeIndex.put((int)'0', GraphicsOperator.SAVE_GS);
        codeIndex.put((int)'1', GraphicsOperator.RESTORE_GS);
        codeIndex.put((int)'2', GraphicsOperator.TRANSFORM);
        codeIndex.put((int)'3', GraphicsOperator.FILL_COLOR);
        // Codes 307, 308 and 309 map to STROKE_COLOR, next to '3', '4' and '5', which all map to
        // FILL_COLOR, so several codes can share one operator.
        codeIndex.put(307, GraphicsOperator.STROKE_COLOR);
        codeIndex.put((int)'4', GraphicsOperator.FILL_COLOR);
        codeIndex.put(308, GraphicsOperator.STROKE_COLOR);
        codeIndex.put((int)'5', GraphicsOperator.FILL_COLOR);
        codeIndex.put(309, GraphicsOperator.STROKE_COLOR);
        // No code maps to CLIP_PATH, and '7' and '8' have no entry, so toIndex rejects them.
        codeIndex.put((int)'6', GraphicsOperator.PATH);
        codeIndex.put((int)'9', GraphicsOperator.LINE_WIDTH);
        codeIndex.put((int)':', GraphicsOperator.LINE_JOIN);
        codeIndex.put((int)';', GraphicsOperator.MITER_LIMIT);
        codeIndex.put((int)'<', GraphicsOperator.LINE_START_CAP);
        codeIndex.put((int)'=', GraphicsOperator.LINE_END_CAP);
        codeIndex.put((int)'>', GraphicsOperator.LINE_DASH_CAP);
        codeIndex.put((int)'?', GraphicsOperator.LINE_DASH);
        codeIndex.put((int)'@', GraphicsOperator.STROKE_OPACITY);
        codeIndex.put((int)'A', GraphicsOperator.FILL_OPACITY);
    }

    /**
     * For example, '2' gives TRANSFORM (2) and 308 gives STROKE_COLOR (4); an unmapped code throws
     * IllegalArgumentException whose message is the code in decimal.
     */
    private static int toIndex(int code) {
        Integer result = codeIndex.get(code);
        if (result != null) return result;
        throw new IllegalArgumentException(Integer.toString(code));
    }

    private boolean pageKeyword = false;
    /**
     * codes and items are parallel lists: the code at each index belongs to the item at the same
     * index, so both must grow together and keep the same length.
     */
    private List<Integer> codes = new ArrayList<Integer>();
    private List<NamedItem> items = new ArrayList<NamedItem>();

    PageRange() {
    }

    PageRange(boolean pageKeyword) {
        this();
        this.pageKeyword = pageKeyword;
    }

    /**
     * Both constructors that take an item store it under the mapped operator, so an unmapped code
     * makes construction throw.
     */
    PageRange(int code, NamedItem item) {
        this();
        addMappedItem(code, item, true);
    }

    PageRange(int code, NamedItem item, boolean pageKeyword) {
        this(pageKeyword);
        addMappedItem(code, item, true);
    }

    boolean isPageKeyword() {
        return pageKeyword;
    }

    List<Integer> getCodes() {
        return codes;
    }

    List<NamedItem> getItems() {
        return items;
    }

    void addItem(int code, NamedItem item) {
        codes.add(code);
        items.add(item);
    }

    void addMappedItem(int code, NamedItem item, boolean pageKeyword) {
        // toIndex runs before addItem, so an unmapped code throws without touching either list.
        addItem(toIndex(code), item);
    }

    /**
     * Shallow copy: the new lists are independent of this range, but the NamedItem objects in them
     * are shared.
     */
    PageRange copy() {
        PageRange result = new PageRange();
        result.pageKeyword = pageKeyword;
        result.codes = new ArrayList<Integer>(codes);
        result.items = new ArrayList<NamedItem>(items);
        return result;
    }

    @Override
    void write(TeXPrinter printer, boolean math) {
        // An empty range prints nothing, not even the " page " prefix or the braces.
        if (codes.size() == 0) return;
        if (pageKeyword)
            printer.printRawString(" page ");
        if (math) printer.printCharCode('{');
        // Items are separated by single spaces with none after the last; two items A and B print
        // as "{A B}" in math mode.
        for (int idx = 0; idx < items.size(); idx++) {
            items.get(idx).print(printer);
            if (idx < items.size() - 1) {
                printer.printCharCode(' ');
            }
        }
        if (math) printer.printCharCode('}');
    }

    /**
     * Integer constants rather than a Java enum; the static block registers each name and value
     * with EnumHelper through a ValueDescriptor, and the private constructor prevents instances.
     */
    final static class GraphicsOperator extends EnumHelper {
        static {
            register(new ValueDescriptor(GraphicsOperator.class, Integer.class) {{
                put("SaveGs", (long)SAVE_GS);
                put("RestoreGs", (long)RESTORE_GS);
                put("Transform", (long)TRANSFORM);
                put("FillColor", (long)FILL_COLOR);
                put("StrokeColor", (long)STROKE_COLOR);
                put("Path", (long)PATH);
                put("ClipPath", (long)CLIP_PATH);
                put("LineWidth", (long)LINE_WIDTH);
                put("LineJoin", (long)LINE_JOIN);
                put("MiterLimit", (long)MITER_LIMIT);
                put("LineStartCap", (long)LINE_START_CAP);
                put("LineEndCap", (long)LINE_END_CAP);
                put("LineDashCap", (long)LINE_DASH_CAP);
                put("LineDash", (long)LINE_DASH);
                put("StrokeOpacity", (long)STROKE_OPACITY);
                put("FillOpacity", (long)FILL_OPACITY);
            }});
        }

        private GraphicsOperator() {
        }

        public static final int SAVE_GS = 0;
        public static final int RESTORE_GS = 1;
        public static final int TRANSFORM = 2;
        public static final int FILL_COLOR = 3;
        public static final int STROKE_COLOR = 4;
        public static final int PATH = 5;
        public static final int CLIP_PATH = 6;
        public static final int LINE_WIDTH = 7;
        public static final int LINE_JOIN = 8;
        public static final int MITER_LIMIT = 9;
        public static final int LINE_START_CAP = 10;
        public static final int LINE_END_CAP = 11;
        public static final int LINE_DASH_CAP = 12;
        public static final int LINE_DASH = 13;
        public static final int STROKE_OPACITY = 14;
        public static final int FILL_OPACITY = 15;
    }
}
