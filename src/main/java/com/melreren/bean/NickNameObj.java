/*
 * Reply bean whose only field is the nickname echoed back after an update.
 */
package com.melreren.bean;

/**
 * 修改昵称的回复。
 */
public class NickNameObj extends BaseObj {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
