/*
 * The reply's collections list reuses ConfigHouseObj's facility bean, so each entry carries id,
 * name, isMust and the client-side check flag.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 便利设施列表的回复。
 */
public class BlssObj extends BaseObj {
    private List<ConfigHouseObj.HouseFacilityBean> collections;

    public List<ConfigHouseObj.HouseFacilityBean> getCollections() {
        return collections;
    }

    public void setCollections(List<ConfigHouseObj.HouseFacilityBean> collections) {
        this.collections = collections;
    }
}
