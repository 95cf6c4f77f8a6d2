/*
 * Holds a business type together with its list of field attribute entries, exposed through plain
 * getters and setters.
 */
package com.calnelor.adapter.vo;

import java.util.List;

public class BusinessExtensionAttribute {
    /** 业务类型 **/
    private String objType;
    /** 属性列表  **/
    private List<FieldBusinessEntity> metaList;

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public List<FieldBusinessEntity> getMetaList() {
        return metaList;
    }

    /**
     * The given list reference is stored as is, with no copy or null check.
     */
    public void setMetaList(List<FieldBusinessEntity> metaList) {
        this.metaList = metaList;
    }
}
