/*
 * Reply bean whose single field holds the self-introduction text echoed back after the edit.
 */
package com.melreren.bean;

/**
 * 修改自我介绍的回复。
 */
public class IntroduceObj extends BaseObj {
    private String introduce;

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
