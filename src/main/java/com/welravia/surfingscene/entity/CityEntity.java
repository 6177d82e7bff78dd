package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String city_name;

    private String city_code;

    private String is_build;

    private String geye_nums;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getIs_build() {
        return is_build;
    }

    public String getGeye_nums() {
        return geye_nums;
    }
}
