package com.branoro.utils;

/**
 * Array helpers.
 */
public class ArrayUtil {

    public static <T> boolean contain(T[] array, T value) {
        for (T item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
