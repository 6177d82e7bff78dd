/*
 * Holds one named URL entry (id, name, key and URL) as a plain Serializable bean with no logic.
 * Its setters store values unchecked and its getters return them unchanged.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class WapConfigEntity implements Serializable {


    /**
     * This fixed serialVersionUID keeps previously serialized instances readable as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 7730558624461615784L;
    private Long tyjxDynamicWapurlId;

    private String wapName;

    private String wapKey;

    private String wapUrl;

    public Long getTyjxDynamicWapurlId() {
        return tyjxDynamicWapurlId;
    }

    public void setTyjxDynamicWapurlId(Long tyjxDynamicWapurlId) {
        this.tyjxDynamicWapurlId = tyjxDynamicWapurlId;
    }

    public String getWapName() {
        return wapName;
    }

    public void setWapName(String wapName) {
        this.wapName = wapName;
    }

    public String getWapKey() {
        return wapKey;
    }

    public void setWapKey(String wapKey) {
        this.wapKey = wapKey;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }
}
