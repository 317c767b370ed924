/*
 * Plain data holder for one listing as it appears inside other replies, for example the house list
 * of HouseOwnerObj. It does not extend BaseObj, and each getter returns what its setter last
 * stored.
 */
package com.melreren.bean;

/**
 * 订单/房东主页中的房源：type 1 整套房源，2 独立房间；price 单价（分）。
 */
public class HouseBean {
    private int id;
    private String title;
    /**
     * type is a String while room, dwell and price are ints, so testing it against a code needs
     * string equality, such as "1".equals(type), not ==.
     */
    private String type;
    private int room;
    private String acreage;
    private int dwell;
    /**
     * An int that reads 0 when unset. Unlike HouseSourceObj, which keeps price as a String, no
     * parsing is needed before arithmetic.
     */
    private int price;
    private String cover;
    /**
     * The address parts from country through estate are separate Strings with no joining logic, so
     * any full address is assembled by the caller.
     */
    private String country;
    private String city;
    private String area;
    private String place;
    private String street;
    private String estate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public int getDwell() {
        return dwell;
    }

    public void setDwell(int dwell) {
        this.dwell = dwell;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getEstate() {
        return estate;
    }

    public void setEstate(String estate) {
        this.estate = estate;
    }
}
