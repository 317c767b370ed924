/*
 * Login reply that holds the session token, its expiry and the user's Profile together.
 */
package com.melreren.bean;

/**
 * 登录回复，也整体以 JSON 存在 SP "Login_json" 中。
 * expiresAt 为 token 过期时刻（毫秒时间戳）。
 */
public class LoginObj extends BaseObj {
    private String token;
    /**
     * The expiry needs a long, because epoch milliseconds are far beyond the int limit of about
     * 2.1 billion.
     */
    private long expiresAt;
    private Profile profile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
