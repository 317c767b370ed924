/*
 * Reply bean that echoes back the sex code after an update.
 */
package com.melreren.bean;

/**
 * 修改性别的回复：1 男，2 女。
 */
public class SexObj extends BaseObj {
    private int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
