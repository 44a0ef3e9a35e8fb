package com.braratra.common.utils;

import java.io.IOException;

/**
 * Standard Base64 text of bytes (RFC 4648, no line breaks).
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Throws IOException when s is not valid Base64.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
