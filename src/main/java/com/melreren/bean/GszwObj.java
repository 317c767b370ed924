/*
 * Reply holding the updated company and position strings, both null until set, with no logic
 * beyond what it inherits from BaseObj.
 */
package com.melreren.bean;

/**
 * 修改公司/职位的回复。
 */
public class GszwObj extends BaseObj {
    private String company;
    private String position;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
