package com.ixraro.isdk.pay.util;

/**
 * Standard Base64 (RFC 4648, with padding).
 */
public class Base64 {

    public static String encode(byte[] source) {
        // Uses java.util.Base64, which Android provides from API level 26.
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
