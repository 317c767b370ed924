/*
 * Reply holding a list of single-field entries, each a date string in notAt, on top of what it
 * inherits from BaseObj.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 某房源的不可租日期列表。
 */
public class HouseSetDataNoUseObj extends BaseObj {
    private List<CollectionsBean> collections;

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * 一个不可租日期（yyyy-MM-dd）。
     */
    public static class CollectionsBean {
        /**
         * Stored as a raw String, and nothing here parses or validates it.
         */
        private String notAt;

        public String getNotAt() {
            return notAt;
        }

        public void setNotAt(String notAt) {
            this.notAt = notAt;
        }
    }
}
