// Stand-in for the search library's source (main or item) of a filtered field.
package com.calnelor.phoenix.esutils.enums;

public enum FieldSource {
    main("main"),
    item("item");

    private final String value;

    FieldSource(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
