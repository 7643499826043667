/*
 * contain matches items by equals; toString joins items with a comma before each one but the
 * first.
 */
package com.branoro.utils;

/**
 * Array helpers.
 */
public class ArrayUtil {

    public static <T> boolean contain(T[] array, T value) {
        for (T item : array) {
            // A null item matches only a null value; a null array throws NullPointerException.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The items joined by commas, e.g. a column list "uid,appkey,cn". */
    public static String toString(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
