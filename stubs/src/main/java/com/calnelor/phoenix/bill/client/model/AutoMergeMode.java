// Stand-in for the bill service's auto merge mode enum.
package com.calnelor.phoenix.bill.client.model;

public enum AutoMergeMode {
    ASYNC
}
