/*
 * Read-only area record with a code, a name, jianPin and pinYin. With no setters, the fields can
 * only be filled by code that writes them directly, such as name-matching JSON mapping.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class AreaEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaCode;

    private String areaName;

    private String jianPin;

    private String pinYin;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getJianPin() {
        return jianPin;
    }

    public String getPinYin() {
        return pinYin;
    }
}
