/*
 * Keeps one DetailInfoMapper in a static field so interface default methods in this package can
 * reach it.
 */
package com.calnelor.adapter.mapstruct;

/**
 * 用于AfterMapping注解的方式，需要把另外一个Mapper注入的情形。
 */
final class MapperHolder {

    static DetailInfoMapper detailInfoMapper;

    private MapperHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
