/*
 * Two-way lookup between integer codes, built once when the class loads: forward maps 0, 1 and 2
 * to KEY_0, KEY_1 and KEY_2, and reverse is filled by swapping each forward entry.
 */
package com.aspose.tex;

import java.util.HashMap;
import java.util.Map;

class CodeMapFirst {
    static final int KEY_0 = 0;
    static final int KEY_1 = 1;
    static final int KEY_2 = 2;

    private static Map<Integer, Integer> forward = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> reverse;

    static {
        forward.put(0, KEY_0);
        forward.put(1, KEY_1);
        forward.put(2, KEY_2);

        reverse = new HashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> item : forward.entrySet()) {
            reverse.put(item.getValue(), item.getKey());
        }
    }

    /**
     * A code with no entry, such as 5, yields 0, the same result as a hit on code 0.
     */
    static int mapForward(int code) {
        Integer result = forward.get(code);
        if (result == null) return 0;
        return result;
    }

    /**
     * Reverse lookup follows the same rule: a missing code returns 0.
     */
    static int mapReverse(int code) {
        Integer result = reverse.get(code);
        if (result == null) return 0;
        return result;
    }
}
