// Stand-in for the bill service's user role enum (seller or purchaser side).
package com.calnelor.phoenix.bill.client.model;

public enum UserRole {
    SELLER("seller"),
    PURCHASER("purchaser");

    private final String value;

    UserRole(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
