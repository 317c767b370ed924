/*
 * Models one page of orders as a list of CollectionsBean entries. Each entry carries a state, an
 * order number, the house, dates, a day count, the other party and its booked services. The nested
 * UserBean here holds only avatar and mobile, unlike the detail reply's UserBean, which also has a
 * nickname.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 订单列表（租客订单与管家订单共用）；state 0未支付|1未确认|2已确认|3体验中|4完成|10取消。
 */
public class OrderListObj extends BaseObj {
    private List<CollectionsBean> collections;

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * 一个订单；user 为对方（租客看到管家，管家看到租客）。
     */
    public static class CollectionsBean {
        /**
         * Each entry has two separate identifiers, an int id and a String number, and nothing here
         * links them.
         */
        private int id;
        /**
         * Constants.USER_STATUS_LIST maps tab labels only to the codes 0 through 4. A reverse
         * lookup for a cancelled order's code 10 therefore finds no label.
         */
        private int state;
        private String number;
        /**
         * This resolves to the package-level HouseBean, because no nested HouseBean exists in this
         * class.
         */
        private HouseBean house;
        /**
         * The dates are raw strings from the reply and are not parsed here.
         */
        private String startAt;
        private String endAt;
        private int day;
        private UserBean user;
        /**
         * This is the same KeeperBean as in the detail reply, so its how field carries each
         * service's quantity.
         */
        private List<KeeperBean> service;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public HouseBean getHouse() {
            return house;
        }

        public void setHouse(HouseBean house) {
            this.house = house;
        }

        public String getStartAt() {
            return startAt;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public String getEndAt() {
            return endAt;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<KeeperBean> getService() {
            return service;
        }

        public void setService(List<KeeperBean> service) {
            this.service = service;
        }

        /**
         * 订单的对方。
         */
        public static class UserBean {
            private String avatar;
            private String mobile;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
