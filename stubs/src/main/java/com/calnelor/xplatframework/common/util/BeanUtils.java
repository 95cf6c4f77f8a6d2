// Stand-in for the host platform's bean property copier.
package com.calnelor.xplatframework.common.util;

public final class BeanUtils {

    private BeanUtils() {
    }

    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
