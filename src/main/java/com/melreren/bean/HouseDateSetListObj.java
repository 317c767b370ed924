/*
 * Wraps a list of minimal listing entries holding only id, title and cover, on top of what it
 * inherits from BaseObj.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 日历设置页的房源列表。
 */
public class HouseDateSetListObj extends BaseObj {
    private List<CollectionsBean> collections;

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * 一套房源。
     */
    public static class CollectionsBean {
        /**
         * id is an int here, while HouseSourceObj and HouseSourceDetailObj keep id as a String, so
         * moving it between them needs conversion.
         */
        private int id;
        private String title;
        private String cover;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
