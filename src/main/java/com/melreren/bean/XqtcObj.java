/*
 * Reply bean that echoes back the interests text after an update.
 */
package com.melreren.bean;

/**
 * 修改兴趣特长的回复。
 */
public class XqtcObj extends BaseObj {
    private String interest;

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
