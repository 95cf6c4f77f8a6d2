// Stand-in for the invoice transfer library's preferential tax policy texts with their flags.
package com.calnelor.invoice.transfer.enums;

public enum TaxPreConEnum {
    NONE("", "0", ""),
    EXPORT_ZERO_RATE("出口零税", "0", "0"),
    TAX_FREE("免税", "1", "1"),
    NO_TAX("不征税", "1", "2"),
    ORDINARY_ZERO_RATE("普通零税率", "0", "3"),
    SIMPLE_COLLECTION("简易征收", "1", ""),
    SIMPLE_COLLECTION_3("按3%简易征收", "1", ""),
    SIMPLE_COLLECTION_5("按5%简易征收", "1", ""),
    SIMPLE_COLLECTION_5_REDUCED_1_5("按5%简易征收减按1.5%计征", "1", ""),
    RARE_EARTH("稀土产品", "1", ""),
    IMMEDIATE_REFUND("即征即退", "1", ""),
    IMMEDIATE_REFUND_50("即征即退50%", "1", ""),
    IMMEDIATE_REFUND_70("即征即退70%", "1", ""),
    IMMEDIATE_REFUND_100("即征即退100%", "1", ""),
    TAX_BURDEN_OVER_3_REFUND("超税负3%即征即退", "1", ""),
    COLLECT_THEN_REFUND_50("50%先征后退", "1", ""),
    COLLECT_THEN_REFUND_100("100%先征后退", "1", "");

    private final String taxPreCon;
    private final String taxPre;
    private final String zeroTaxCode;

    TaxPreConEnum(String taxPreCon, String taxPre, String zeroTaxCode) {
        this.taxPreCon = taxPreCon;
        this.taxPre = taxPre;
        this.zeroTaxCode = zeroTaxCode;
    }

    public String getTaxPreCon() {
        return taxPreCon;
    }

    public String getTaxPre() {
        return taxPre;
    }

    public String getZeroTaxCode() {
        return zeroTaxCode;
    }
}
