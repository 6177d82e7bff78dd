/*
 * ORMLite row of t_city_info. It is not Serializable, so CityEntity.converter copies it into a
 * type that is.
 */
package com.welravia.surfingscene.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市表的行
 */
@DatabaseTable(tableName = "t_city_info")
public class CityListInfo {

    /**
     * generatedId means the database assigns id on insert, so leave it unset for new rows.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "city_name")
    public String cityName;

    @DatabaseField(columnName = "city_code")
    public String cityCode;

    @DatabaseField(columnName = "is_build")
    public String isBuild;

    @DatabaseField(columnName = "geye_nums")
    public String geyeNums;

    @DatabaseField(columnName = "pinyin")
    public String pinyin;

    /* 拼音首字母(大写) */
    @DatabaseField(columnName = "sort_key")
    public String sortKey;

    /**
     * Stored as the province's id in province_id; foreignAutoRefresh loads the full
     * ProvinceListInfo row with each query.
     */
    @DatabaseField(columnName = "province_id", foreign = true, foreignAutoRefresh = true)
    public ProvinceListInfo province;

    public String getCityName() {
        return cityName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getPinyin() {
        return pinyin;
    }

    public ProvinceListInfo getProvince() {
        return province;
    }

}
