/*
 * Holds one page of house reviews. Each review nests its author's avatar and nickname.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 评价列表：total 为总条数，collections 为当前页；score 0-10（星数×2）。
 */
public class CommentObj extends BaseObj {
    /**
     * total counts every review, so it can be larger than collections.size(): for example, 25
     * reviews with 10 on this page.
     */
    private int total;
    private List<CollectionsBean> collections;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * 一条评价。
     */
    public static class CollectionsBean {
        private String content;
        /**
         * On the 0-10 scale, 7 is three and a half stars and 10 is five.
         */
        private int score;
        /**
         * Kept as the server's string; no date parsing happens here.
         */
        private String createdAt;
        private UserBean user;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * 评价人。
         */
        public static class UserBean {
            private String avatar;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
