/*
 * Read-only image record that ties an image id and URL to a geyeId and a puName.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class CurViewImg implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long geyeimgId;

    private Long geyeId;

    private String puName;

    private String imgUrl;

    public Long getGeyeimgId() {
        return geyeimgId;
    }

    public Long getGeyeId() {
        return geyeId;
    }

    public String getPuName() {
        return puName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
