/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app: a province of assets/city.json.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省: {"areaId", "areaName", "cities": [City]}
 */
public class Province extends Area {

    private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
