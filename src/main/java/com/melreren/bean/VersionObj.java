/*
 * Version check reply that pairs an int update level with a String package address; the bean acts
 * on neither value.
 */
package com.melreren.bean;

/**
 * 版本检查：needUpdate 0 无需更新，1 可选更新，2 强制更新；updateUrl 为安装包地址。
 */
public class VersionObj extends BaseObj {
    private int needUpdate;
    private String updateUrl;

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
