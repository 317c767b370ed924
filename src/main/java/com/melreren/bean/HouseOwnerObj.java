/*
 * Host page reply made of three independent parts: a profile, a review summary, and the host's
 * listings as HouseBean entries. It holds no logic beyond what it inherits from BaseObj. Each part
 * stays null until its setter is called, so a screen should check each before use. Reviews nest
 * two levels: a CommentBean holds entries, and each entry holds a reviewer.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 房东（管家）主页：资料、评价摘要、名下房源。
 */
public class HouseOwnerObj extends BaseObj {
    private ProfileBean profile;
    private CommentBean comment;
    /**
     * Reuses the standalone HouseBean rather than a nested type, so any change to HouseBean also
     * changes what this reply holds.
     */
    private List<HouseBean> house;

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public List<HouseBean> getHouse() {
        return house;
    }

    public void setHouse(List<HouseBean> house) {
        this.house = house;
    }

    /**
     * 房东资料；sex 1 男，2 女；photo 为形象照。
     */
    public static class ProfileBean {
        /**
         * Every profile field except sex is a String that is null when unset. sex is an int that
         * reads 0 when unset, a value distinct from both codes in the class comment.
         */
        private String avatar;
        private String photo;
        private String nickname;
        private int sex;
        private String city;
        private String area;
        /**
         * interest, company, position, school and introduce are free text with no length or format
         * checks in this class.
         */
        private String interest;
        private String company;
        private String position;
        private String school;
        private String introduce;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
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

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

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

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }

    /**
     * 房东收到的评价：total 总数，collections 最近几条。
     */
    public static class CommentBean {
        /**
         * total is stored independently of collections, and nothing here keeps the two in step, so
         * total 12 alongside a three-entry list is a valid state. Read the count from total, not
         * from collections.size().
         */
        private int total;
        private List<CollectionsBean> collections;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<CollectionsBean> getCollections() {
            return collections;
        }

        public void setCollections(List<CollectionsBean> collections) {
            this.collections = collections;
        }

        /**
         * 一条评价。
         */
        public static class CollectionsBean {
            private String content;
            /**
             * Kept as a raw String and never parsed or formatted here.
             */
            private String createdAt;
            private UserBean user;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * 评价人。
             */
            public static class UserBean {
                /**
                 * Reviewer record with only avatar and nickname. It is a different type from the
                 * UserBean in FindObj, which also carries position.
                 */
                private String avatar;
                private String nickname;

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
            }
        }
    }
}
