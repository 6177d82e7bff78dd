/*
 * Read-only banner record holding a name and an Android image URL; it has getters only.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class BannerEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bannerName;

    private String bannerAndroidImgurl;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerAndroidImgurl() {
        return bannerAndroidImgurl;
    }
}
