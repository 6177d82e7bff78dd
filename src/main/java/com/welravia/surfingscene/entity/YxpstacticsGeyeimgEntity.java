/*
 * Exposes camera image data read-only: a geyeId, a thumbnail URL and an add time as text. Nothing
 * in this class sets them.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class YxpstacticsGeyeimgEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long geyeId;

    private String thumUrl;

    private String addTimeString;

    public Long getGeyeId() {
        return geyeId;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public String getAddTimeString() {
        return addTimeString;
    }
}
