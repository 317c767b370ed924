/*
 * Wraps the list reply and uses ConfigHouseObj.HouseZoneBean as its element type instead of
 * declaring its own zone class.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 可用区域列表的回复。
 */
public class KyqyObj extends BaseObj {
    private List<ConfigHouseObj.HouseZoneBean> collections;

    public List<ConfigHouseObj.HouseZoneBean> getCollections() {
        return collections;
    }

    public void setCollections(List<ConfigHouseObj.HouseZoneBean> collections) {
        this.collections = collections;
    }
}
