/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app: a city of assets/city.json.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 市: {"areaId", "areaName", "counties": [County]}
 */
public class City extends Area {

    private List<County> counties = new ArrayList<>();

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
