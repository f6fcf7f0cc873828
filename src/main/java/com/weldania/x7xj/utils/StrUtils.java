/*
 * Returns true if any argument is null, empty, "null" or "NULL"; it stops at the first match, and
 * no arguments gives false.
 */
package com.weldania.x7xj.utils;

public class StrUtils {
    public static boolean isAnyEmpty(String... strings) {
        boolean result = false;
        for (String string : strings) {
            if (string == null || string.equals("") || string.equals("NULL") || string.equals("null")) {
                result = true;
                break;
            }
        }
        return result;
    }
}
