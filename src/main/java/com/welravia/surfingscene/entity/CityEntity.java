/*
 * Serializable city record whose field names use underscores, so a name-matching JSON mapping
 * needs keys such as city_name.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String city_name;

    private String city_code;

    private String is_build;

    private String geye_nums;

    private String pinyin;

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

    public String getPinyin() {
        return pinyin;
    }

    /**
     * 数据库的城市行转成城市实体
     */
    public static CityEntity converter(CityListInfo info) {
        // Copies name, code, is_build, geye_nums and pinyin, leaving out id, sortKey and province.
        // info must not be null.
        CityEntity entity = new CityEntity();
        entity.city_name = info.cityName;
        entity.city_code = info.cityCode;
        entity.is_build = info.isBuild;
        entity.geye_nums = info.geyeNums;
        entity.pinyin = info.pinyin;
        return entity;
    }
}
