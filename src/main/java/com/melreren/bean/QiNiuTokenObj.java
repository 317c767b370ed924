/*
 * Holds the token string issued for uploads to Qiniu storage.
 */
package com.melreren.bean;

/**
 * 七牛上传凭证。
 */
public class QiNiuTokenObj extends BaseObj {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
