package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * The five current marks of one e-TeX mark class: top, first, bot, split first, split bot.
 */
class MarkClassMap extends Token {
    static final int TOP = 0;
    static final int FIRST = 1;
    static final int BOT = 2;
    static final int SPLIT_FIRST = 3;
    static final int SPLIT_BOT = 4;

    private final NodeList<Integer>[] marks;

    @SuppressWarnings("unchecked")
    MarkClassMap() {
        super(7, 120);
        this.marks = new NodeList[5];
    }

    /**
     * The mark for a \topmarks ... \splitbotmarks code (0 to 4, or 5 to 9 with the e-TeX offset).
     */
    NodeList<Integer> getMark(int code) {
        return marks[code % 5];
    }

    void setMark(int code, NodeList<Integer> value) {
        marks[code % 5] = value;
    }

    /**
     * Applies a do_marks phase; returns true when all five marks are empty afterwards.
     */
    boolean process(PageBuilderPhase phase) {
        switch (phase) {
            case VSplitInit:
                marks[SPLIT_FIRST] = null;
                marks[SPLIT_BOT] = null;
                break;
            case FireUpInit:
                if (marks[BOT] != null) {
                    marks[TOP] = marks[BOT];
                    marks[FIRST] = null;
                }
                break;
            case FireUpDone:
                if (marks[BOT] != null && marks[FIRST] == null) {
                    marks[FIRST] = marks[BOT];
                }
                break;
            case DestroyMarks:
                for (int i = 0; i < marks.length; i++) {
                    marks[i] = null;
                }
                break;
        }
        return isExpandable();
    }

    /**
     * True when no mark is set, so the class may be dropped from the sparse array.
     */
    @Override
    boolean isExpandable() {
        for (NodeList<Integer> mark : marks) {
            if (mark != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    void expand() {
        process(PageBuilderPhase.DestroyMarks);
    }
}
