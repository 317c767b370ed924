/*
 * Reply bean that carries only the int id of the order just created.
 */
package com.melreren.bean;

/**
 * 创建订单的回复，id 为新订单号。
 */
public class OrderObj extends BaseObj {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
