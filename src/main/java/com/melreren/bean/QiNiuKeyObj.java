/*
 * Holds one Qiniu storage key string; the bean itself performs no upload.
 */
package com.melreren.bean;

/**
 * 客户端记录的七牛文件 key（上传成功后回填）。
 */
public class QiNiuKeyObj extends BaseObj {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
