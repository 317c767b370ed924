/*
 * Models the conversation-list reply as nested plain beans. The outer list holds one
 * CollectionsBean per conversation. Each one points to a trimmed house record holding cover and
 * title, and to the newest message holding content and creation time. All the types are static
 * nested classes, so each can be created without an outer instance. There is no logic here, only
 * getters and setters.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 留言会话列表；每个会话对应一套房源。
 */
public class MessageHouseListObj extends BaseObj {
    private List<CollectionsBean> collections;

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * 一个会话：id 为会话 id，newest 为最新一条留言。
     */
    public static class CollectionsBean {
        private int id;
        /**
         * Inside this class the name HouseBean resolves to the nested class below, not to the
         * package-level HouseBean that OrderDetailObj uses, so only cover and title are available
         * here.
         */
        private HouseBean house;
        private NewestBean newest;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public HouseBean getHouse() {
            return house;
        }

        public void setHouse(HouseBean house) {
            this.house = house;
        }

        public NewestBean getNewest() {
            return newest;
        }

        public void setNewest(NewestBean newest) {
            this.newest = newest;
        }

        /**
         * 会话所属房源。
         */
        public static class HouseBean {
            private String cover;
            private String title;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * 最新一条留言。
         */
        public static class NewestBean {
            private String content;
            /**
             * The timestamp stays as the reply's raw string; nothing here parses it or applies a
             * time zone.
             */
            private String createdAt;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }
        }
    }
}
