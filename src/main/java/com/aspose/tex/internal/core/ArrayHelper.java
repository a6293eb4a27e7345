package com.aspose.tex.internal.core;

/**
 * Second name of ArrayUtil.
 */
public class ArrayHelper extends ArrayUtil {
    protected ArrayHelper(Object array) {
        super(array);
    }
}
