/*
 * Parses style sheet text into a map from selector to accumulated declaration text, then looks
 * styles up by element tag and class. parseStyles must run before getStyle can find anything, and
 * both work on the public styles map.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CssParser {
    /**
     * Builders let a later rule for the same selector extend the text stored for an earlier one.
     */
    public Map<String, StringBuilder> styles = new HashMap<String, StringBuilder>();

    public void parseStyles(String styleDef) {
        String[] rules = StringUtils.split(styleDef, new char[] {});

        for (int ruleIdx = 0; ruleIdx < rules.length; ruleIdx++) {
            String rule = rules[ruleIdx];
            String[] ruleDef = StringUtils.split(rule, new char[] {});
            String[] selectors = StringUtils.split(ruleDef[0], new char[] {','});

            // A rule with no part after its selectors is skipped entirely.
            if (ruleDef.length > 1) {
                String styleSheet = StringUtils.trim(ruleDef[1]);

                for (int i = 0; i < selectors.length; i++) {
                    String selector = StringUtils.trim(selectors[i]);

                    // A repeated selector appends with no separator, so a second rule's
                    // declarations follow the first directly.
                    if (!styles.containsKey(selector))
                        styles.put(selector, new StringBuilder(styleSheet));
                    else
                        styles.get(selector).append(styleSheet);
                }
            }
        }
    }

    /**
     * A class-only rule wins over a tag-qualified one: tag "path" with class "a" tries ".a" first,
     * then "path.a". If neither key exists, the result is StringUtils.EMPTY.
     */
    public String getStyle(String tag, String classValue) {
        String key = '.' + classValue;
        String key2 = StringUtils.concat(new String[] { tag, key });

        if (styles.containsKey(key))
            return styles.get(key).toString();
        else if (styles.containsKey(key2))
            return styles.get(key2).toString();

        return StringUtils.EMPTY;
    }
}
