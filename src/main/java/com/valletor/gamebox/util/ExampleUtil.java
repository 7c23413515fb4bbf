package com.valletor.gamebox.util;

/**
 * String checks for push messages.
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty, e.g. "  ".
        return s == null || s.trim().length() == 0;
    }
}
