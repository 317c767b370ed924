/*
 * Adds one int age to BaseObj; if the reply has no age, Gson leaves it at 0.
 */
package com.melreren.bean;

/**
 * 修改年龄的回复。
 */
public class AgeObj extends BaseObj {
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
