// Stand-in for the security library's common checks.
package com.calnelor.xplatsecurity.util;

public final class CommonTools {

    private CommonTools() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
