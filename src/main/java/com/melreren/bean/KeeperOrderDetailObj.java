package com.melreren.bean;

import java.util.List;

/**
 * 管家订单详情；total 为总价（分），pay 1 支付宝，其它微信。
 */
public class KeeperOrderDetailObj extends BaseObj {
    private String number;
    private HouseBean house;
    private int day;
    private int total;
    private String createdAt;
    private int pay;
    private UserBean user;
    private List<KeeperBean> service;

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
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
     * 订单的对方（租客订单为管家，管家订单为租客）。
     */
    public static class UserBean {
        private String avatar;
        private String nickname;
        private String mobile;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
