/*
 * Error reply bean in which the numeric code and the error text are independent fields, so callers
 * can branch on code and display error.
 */
package com.melreren.bean;

/**
 * 服务器错误回复：{"code": int, "error": String}。
 */
public class ServerErrorObj extends BaseObj {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
