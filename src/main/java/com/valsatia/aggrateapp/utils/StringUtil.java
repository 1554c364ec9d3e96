/*
 * Null-safe emptiness check: null and the empty string both count as empty.
 */
package com.valsatia.aggrateapp.utils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null ? true : str.isEmpty();
    }
}
