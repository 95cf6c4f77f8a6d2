// Stand-in for the receipt service's bill item extension fields.
package com.calnelor.receipt.vo;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class BillItemExt {
    private Integer lockFlag;
    private String customerNo;
    private String largeCategoryName;
    private String medianCategoryName;
    private String smallCategoryName;
    private List<Map<String, String>> specialAdditions;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;
    private String ext10;
    private String ext11;
    private String ext12;
    private String ext13;
    private String ext14;
    private String ext15;
    private String ext16;
    private String ext17;
    private String ext18;
    private String ext19;
    private String ext20;
}
