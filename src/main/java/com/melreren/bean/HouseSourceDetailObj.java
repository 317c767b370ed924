/*
 * Serializable snapshot of a listing for editing. Scalar fields are all Strings, while zones,
 * facilities, rules, services, pictures and blocked dates arrive as typed lists of small nested
 * records. Java serialization walks the whole object graph, so every nested class also implements
 * Serializable; a nested type without it would make serializing the outer object throw
 * NotSerializableException. HouseSourceObj keeps the same data as flat strings plus an image list,
 * so moving data between the two is left to callers.
 */
package com.melreren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 编辑房源时拉取的房源详情，以 "editData" 在发布各步骤间传递；数值均为字符串，price/pledge 为分。
 */
public class HouseSourceDetailObj implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
     * removing or retyping a field changes it, and reading back a copy serialized under the old
     * shape then fails.
     */
    private String id;
    private String type;
    /**
     * Every numeric value, including room, dwell, toilet, price and pledge, is a String.
     * Integer.parseInt on it throws NumberFormatException for null, "" or non-digit text.
     */
    private String room;
    private String dwell;
    private String toilet;
    private String style;
    private String acreage;
    private String country;
    private String city;
    private String area;
    private String place;
    private String street;
    private String estate;
    private String title;
    private String description;
    private String price;
    private String pledge;
    /**
     * These List fields stay null when unset rather than empty, so loops over them need a null
     * check.
     */
    private List<ZoneBean> zone;
    private List<FacilityBean> facility;
    private List<RuleBean> rule;
    private List<ServiceBean> service;
    private List<GalleryBean> gallery;
    private List<InconvenientBean> inconvenient;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getToilet() {
        return toilet;
    }

    public void setToilet(String toilet) {
        this.toilet = toilet;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<ZoneBean> getZone() {
        return zone;
    }

    public void setZone(List<ZoneBean> zone) {
        this.zone = zone;
    }

    public List<FacilityBean> getFacility() {
        return facility;
    }

    public void setFacility(List<FacilityBean> facility) {
        this.facility = facility;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    public void setRule(List<RuleBean> rule) {
        this.rule = rule;
    }

    public List<ServiceBean> getService() {
        return service;
    }

    public void setService(List<ServiceBean> service) {
        this.service = service;
    }

    public List<GalleryBean> getGallery() {
        return gallery;
    }

    public void setGallery(List<GalleryBean> gallery) {
        this.gallery = gallery;
    }

    public List<InconvenientBean> getInconvenient() {
        return inconvenient;
    }

    public void setInconvenient(List<InconvenientBean> inconvenient) {
        this.inconvenient = inconvenient;
    }

    /**
     * 已选区域。
     */
    public static class ZoneBean implements Serializable {
        /**
         * ZoneBean and FacilityBean carry only an id, so any name shown for a selection has to
         * come from another source keyed by that id.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * 已选设施。
     */
    public static class FacilityBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * 房屋守则；id 为 "0" 表示自定义。
     */
    public static class RuleBean implements Serializable {
        /**
         * Unlike zones and facilities, a rule also carries its name, so an entry keeps its text
         * even when its id matches no known rule.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 管家服务；id 为 "0" 表示自定义，price 为分。
     */
    public static class ServiceBean implements Serializable {
        private String id;
        private String name;
        /**
         * A String like the top-level price, so it must be parsed before any arithmetic.
         */
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * 房源图片：image 为地址，origin 为七牛 key。
     */
    public static class GalleryBean implements Serializable {
        /**
         * Has the same two fields as HouseSourceObj.HouseImage but is a separate type, so turning
         * a gallery into an image list means copying image and origin item by item.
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

    /**
     * 不可租日期。
     */
    public static class InconvenientBean implements Serializable {
        /**
         * Has the same notAt field as HouseSetDataNoUseObj.CollectionsBean, but only this one is
         * Serializable, so only this type can travel inside the serialized snapshot.
         */
        private String notAt;

        public String getNotAt() {
            return notAt;
        }

        public void setNotAt(String notAt) {
            this.notAt = notAt;
        }
    }
}
