/*
 * Holds a static method that hands back its argument unchanged.
 */
package com.bralavo.common.util;

public class CodecUtil {

    /** Not a decoder: the SDK's encoded values stay as they are, so this returns its input. */
    public static String decode(String text) {
        return text;
    }
}
