/*
 * Holds a province name with two city lists and is built from a stored province row by convert,
 * which copies only the name. Both lists start as empty, mutable lists for callers to fill.
 * buildCities has a getter but no setter, so it is filled only through the list that getter
 * returns.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String provinceName;

    private List<CityEntity> cities;

    private List<CityEntity> buildCities;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityEntity> getCities() {
        return cities;
    }

    public void setCities(List<CityEntity> cities) {
        this.cities = cities;
    }

    public List<CityEntity> getBuildCities() {
        return buildCities;
    }

    /**
     * 数据库的省行转成省实体，城市列表为空列表
     */
    public static ProvinceEntity convert(ProvinceListInfo info) {
        // A null row gives a null entity rather than an empty one, so callers must check the
        // result.
        if (info == null) {
            return null;
        }
        ProvinceEntity entity = new ProvinceEntity();
        entity.provinceName = info.provinceName;
        entity.cities = new ArrayList<CityEntity>();
        entity.buildCities = new ArrayList<CityEntity>();
        return entity;
    }
}
