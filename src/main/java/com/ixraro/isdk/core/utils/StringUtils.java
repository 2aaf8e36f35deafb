/*
 * Tests strings for emptiness, counting null and "" as empty but not whitespace.
 */
package com.ixraro.isdk.core.utils;

public class StringUtils {

    /**
     * 是否为空（或""）
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
