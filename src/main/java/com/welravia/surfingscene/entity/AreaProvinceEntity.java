/*
 * Groups AreaEntity cities under one province name.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;
import java.util.List;

public class AreaProvinceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaName;

    /**
     * Null until set; setCityList stores the given list itself, so later changes to that list show
     * here.
     */
    private List<AreaEntity> cityList;

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<AreaEntity> getCityList() {
        return cityList;
    }

    public void setCityList(List<AreaEntity> cityList) {
        this.cityList = cityList;
    }

    public String getAreaName() {
        return areaName;
    }
}
