/*
 * Serializable record of a listing being filled in across steps, also used as the entry type of
 * HouseReleasedObj's list. Scalar values are Strings. Selections are packed into single strings
 * (zoneSplit, facilitySplit, inconvenientSplit, ruleJson, serviceJson), while pictures are a typed
 * list of HouseImage. The class does no packing, splitting or JSON work itself, so writers and
 * readers of those strings must agree on the format. The nested HouseImage is Serializable too, as
 * Java serialization requires of every object reached from the outer one.
 */
package com.melreren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布/编辑房源时逐步填写的数据，以 "data" 在各步骤间传递；也是已发布列表的条目。数值均为字符串，price/pledge 为分。
 */
public class HouseSourceObj implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
     * change alters it.
     */
    private String id;
    private String country;
    private String city;
    private String area;
    private String place;
    private String street;
    private String estate;
    private String toilet;
    private String type;
    private String style;
    private String acreage;
    private String room;
    private String dwell;
    private String title;
    /**
     * cover is a single String kept apart from imageSplit, and nothing here keeps it equal to any
     * image in that list.
     */
    private String cover;
    private String description;
    /**
     * price and pledge are Strings. Integer.parseInt on them throws NumberFormatException for
     * null, "" or decimal text such as "9.5".
     */
    private String price;
    private String pledge;
    private String zoneSplit;
    private String facilitySplit;
    /**
     * ruleJson and serviceJson hold as text what HouseSourceDetailObj represents as List<RuleBean>
     * and List<ServiceBean>, and the conversion is not done here.
     */
    private String ruleJson;
    private String serviceJson;
    private String inconvenientSplit;
    /**
     * A raw String that is never parsed here.
     */
    private String createdAt;
    /**
     * A List, unlike the String fields that share the Split suffix. It stays null until set, and
     * its order is whatever the caller stored.
     */
    private List<HouseImage> imageSplit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getToilet() {
        return toilet;
    }

    public void setToilet(String toilet) {
        this.toilet = toilet;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDwell() {
        return dwell;
    }

    public void setDwell(String dwell) {
        this.dwell = dwell;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPledge() {
        return pledge;
    }

    public void setPledge(String pledge) {
        this.pledge = pledge;
    }

    public String getZoneSplit() {
        return zoneSplit;
    }

    public void setZoneSplit(String zoneSplit) {
        this.zoneSplit = zoneSplit;
    }

    public String getFacilitySplit() {
        return facilitySplit;
    }

    public void setFacilitySplit(String facilitySplit) {
        this.facilitySplit = facilitySplit;
    }

    public String getRuleJson() {
        return ruleJson;
    }

    public void setRuleJson(String ruleJson) {
        this.ruleJson = ruleJson;
    }

    public String getServiceJson() {
        return serviceJson;
    }

    public void setServiceJson(String serviceJson) {
        this.serviceJson = serviceJson;
    }

    public String getInconvenientSplit() {
        return inconvenientSplit;
    }

    public void setInconvenientSplit(String inconvenientSplit) {
        this.inconvenientSplit = inconvenientSplit;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<HouseImage> getImageSplit() {
        return imageSplit;
    }

    public void setImageSplit(List<HouseImage> imageSplit) {
        this.imageSplit = imageSplit;
    }

    /**
     * 一张房源图片：image 为本地路径或网络地址，origin 为七牛 key（"" 表示尚未上传）。
     */
    public static class HouseImage implements Serializable {
        /**
         * image and origin are independent Strings, and this class never ties one to the other.
         * Code reading origin should therefore handle both null (never set) and an empty string.
         */
        private String image;
        private String origin;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }
    }
}
