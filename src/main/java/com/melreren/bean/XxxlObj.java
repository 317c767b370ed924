/*
 * Reply bean that echoes back school and education together, matching the two Profile fields of
 * the same names.
 */
package com.melreren.bean;

/**
 * 修改学校/学历的回复；education 为 R.array.education 中从 1 开始的下标。
 */
public class XxxlObj extends BaseObj {
    private String school;
    private int education;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }
}
