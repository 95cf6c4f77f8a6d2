// Stand-in for the file service's common text helpers.
package com.calnelor.phoenix.file.utils;

public final class CommonTools {

    private CommonTools() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int argIndex = 0;
        int start = 0;
        int index = pattern.indexOf("{}");
        while (index >= 0 && args != null && argIndex < args.length) {
            builder.append(pattern, start, index).append(args[argIndex++]);
            start = index + 2;
            index = pattern.indexOf("{}", start);
        }
        builder.append(pattern.substring(start));
        return builder.toString();
    }
}
