/*
 * Plain form bean filled on the client, not a server reply: it does not extend BaseObj and has no
 * logic.
 */
package com.melreren.bean;

/**
 * 确认订单页在客户端收集的下单信息。
 */
public class OrderSubmitObj {
    private int day;
    /**
     * The guest count and the stay length are separate ints with no range checks, so zero or
     * negative values pass through unchanged.
     */
    private int headCount;
    private String name;
    private String mobile;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHeadCount() {
        return headCount;
    }

    public void setHeadCount(int headCount) {
        this.headCount = headCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
