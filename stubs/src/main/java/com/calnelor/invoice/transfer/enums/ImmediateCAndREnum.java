// Stand-in for the invoice transfer library's immediate collection-and-refund goods types.
package com.calnelor.invoice.transfer.enums;

public enum ImmediateCAndREnum {
    SOFTWARE("软件产品"),
    RESOURCE_RECYCLING("资源综合利用产品"),
    PIPELINE_TRANSPORT("管道运输服务"),
    FINANCE_LEASE("有形动产融资租赁服务"),
    FINANCE_LEASEBACK("有形动产融资性售后回租服务"),
    WALL_MATERIAL("新型墙体材料"),
    WIND_POWER("风力发电产品"),
    PHOTOVOLTAIC_POWER("光伏发电产品"),
    ANIMATION_SOFTWARE("动漫软件产品"),
    AIRCRAFT_MAINTENANCE("飞机维修劳务"),
    GOLD("黄金"),
    PLATINUM("铂金");

    private final String desc;

    ImmediateCAndREnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
