/*
 * Advert record with image and link URLs, an enable flag and a show time.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class ClientAdvertEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String advertImgurl;

    private String advertLinkurl;

    /**
     * An Integer, so an absent value is null, while the int showtime defaults to 0.
     */
    private Integer enable;

    private int showtime;

    public String getAdvertImgurl() {
        return advertImgurl;
    }

    public String getAdvertLinkurl() {
        return advertLinkurl;
    }

    public void setAdvertLinkurl(String advertLinkurl) {
        this.advertLinkurl = advertLinkurl;
    }

    public Integer getEnable() {
        return enable;
    }

    public int getShowtime() {
        return showtime;
    }
}
