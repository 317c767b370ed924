/*
 * One message with its author, text and creation time; the nested UserBean keeps only the author's
 * id and avatar.
 */
package com.melreren.bean;

/**
 * 一条留言；user.id 与自己的 Profile.id 相同即为自己发的。
 */
public class MessageObj extends BaseObj {
    private UserBean user;
    private String content;
    /**
     * Kept as the reply's string, with no parsing.
     */
    private String createdAt;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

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

    /**
     * 留言人。
     */
    public static class UserBean {
        /**
         * This id is an int while Profile.id is a String, so a comparison needs a conversion, e.g.
         * String.valueOf(user.getId()).equals(profile.getId()).
         */
        private int id;
        private String avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
