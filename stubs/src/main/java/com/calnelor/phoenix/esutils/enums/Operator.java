// Stand-in for the search library's filter operators.
package com.calnelor.phoenix.esutils.enums;

public enum Operator {
    eq,
    like,
    checkbox,
    not_in
}
