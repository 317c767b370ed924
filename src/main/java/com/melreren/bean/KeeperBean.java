/*
 * Plain data holder with no logic for one keeper service item, used as the element of the service
 * lists in OrderDetailObj and OrderListObj.
 */
package com.melreren.bean;

/**
 * 管家服务：price 单价（分）；service 1 基本服务，0 个性服务；how 数量（预订时客户端填写，订单中由服务器返回）。
 */
public class KeeperBean {
    private int id;
    private String name;
    /**
     * The price is an int in cents, so 1280 means 12.80; divide by 100 only for display.
     */
    private int price;
    private int service;
    /**
     * Quantity of this service item, held as a plain int with no range check.
     */
    private int how;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getHow() {
        return how;
    }

    public void setHow(int how) {
        this.how = how;
    }
}
