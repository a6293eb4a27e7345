package com.aspose.tex.internal.core;

import java.lang.reflect.Array;

/**
 * A Java array of any element type seen as a C# System.Array, plus the static Array helpers.
 */
public class ArrayUtil {
    private final Object array;

    protected ArrayUtil(Object array) {
        if (array == null || !array.getClass().isArray())
            throw new ArgumentException("Object must be an array.", "array");
        this.array = array;
    }

    public static ArrayUtil wrap(Object array) {
        return array == null ? null : new ArrayUtil(array);
    }

    public static ArrayUtil of(Object array) {
        return wrap(array);
    }

    public static Object unwrap(ArrayUtil array) {
        return array == null ? null : array.array;
    }

    /**
     * A new array of the element type, filled with default values.
     */
    public static ArrayUtil createInstance(TypeInfo elementType, int length) {
        return new ArrayUtil(Array.newInstance(elementType.getType(), length));
    }

    public int getLength() {
        return Array.getLength(array);
    }

    public int length() {
        return getLength();
    }

    /**
     * The element at index, boxed for primitive arrays.
     */
    public Object getValue(int index) {
        return Array.get(array, index);
    }

    /**
     * The wrapped Java array.
     */
    public Object toArray() {
        return array;
    }

    /**
     * C# Array.Copy(source, sourceIndex, destination, destinationIndex, length).
     */
    public static void copy(ArrayUtil source, int sourceIndex, ArrayUtil destination, int destinationIndex, int length) {
        System.arraycopy(source.array, sourceIndex, destination.array, destinationIndex, length);
    }

    public static void arraycopy(ArrayUtil source, int sourceIndex, ArrayUtil destination, int destinationIndex, int length) {
        copy(source, sourceIndex, destination, destinationIndex, length);
    }

    /**
     * A shallow copy of the array (C# Array.Clone).
     */
    public static ArrayUtil copy(Object array) {
        int length = Array.getLength(array);
        Object result = Array.newInstance(array.getClass().getComponentType(), length);
        System.arraycopy(array, 0, result, 0, length);
        return new ArrayUtil(result);
    }

    /**
     * A shallow copy of the array, as copy(Object).
     */
    public static ArrayUtil asList(Object array) {
        return copy(array);
    }

    /**
     * The bytes as C# BitConverter.ToString gives them: "0A-FF-10".
     */
    public static String bytesToString(byte[] data) {
        return HexConverter.toHex(data);
    }
}
