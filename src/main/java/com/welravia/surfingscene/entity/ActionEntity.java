/*
 * Serializable holder for an action: its id, name, city, province, image URL and the list of
 * GlobalEyeEntity items it carries.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;
import java.util.List;

public class ActionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long actionId;

    private String actionName;

    private String cityId;

    /**
     * Write-only here: it has a setter but no getter.
     */
    private String provinceId;

    private String actionImgurl;

    /**
     * May be null and has no setter; check it before iterating.
     */
    private List<GlobalEyeEntity> geyes;

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getActionImgurl() {
        return actionImgurl;
    }

    public List<GlobalEyeEntity> getGeyes() {
        return geyes;
    }
}
