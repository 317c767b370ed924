/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app: the common part of the address entities parsed from assets/city.json.
 */
package cn.qqtheme.framework.entity;

/**
 * 地区: JSON fields "areaId" and "areaName".
 */
public abstract class Area {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** The name shown and reported: same as getAreaName(). */
    public String getName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
