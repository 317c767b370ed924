/*
 * Reply bean with a single String field for the updated avatar.
 */
package com.melreren.bean;

/**
 * 修改头像的回复，avatar 为新头像地址。
 */
public class UserHeadObj extends BaseObj {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
