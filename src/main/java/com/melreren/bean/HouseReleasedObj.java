/*
 * Reply whose collections list reuses HouseSourceObj, the same type that carries form data while a
 * listing is being published.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 管家已发布的房源列表。
 */
public class HouseReleasedObj extends BaseObj {
    private List<HouseSourceObj> collections;

    public List<HouseSourceObj> getCollections() {
        return collections;
    }

    public void setCollections(List<HouseSourceObj> collections) {
        this.collections = collections;
    }
}
