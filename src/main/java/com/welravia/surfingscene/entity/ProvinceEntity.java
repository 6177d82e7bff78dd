package com.welravia.surfingscene.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String provinceName;

    private List<CityEntity> cities;

    private List<CityEntity> buildCities;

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
}
