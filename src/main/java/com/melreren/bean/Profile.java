/*
 * Full user profile, used both as a standalone reply and nested inside LoginObj. It is a flat set
 * of getters and setters. The coded fields sex, education and attr are ints whose meanings the
 * class note gives. Replies such as SexObj, NickNameObj, XxxlObj, XqtcObj and IntroduceObj each
 * return values matching one or two of these fields.
 */
package com.melreren.bean;

/**
 * 用户资料。sex：1 男，2 女，其它未设置；education：R.array.education 中从 1 开始的下标，0 未设置；
 * attr：1 表示管家。
 */
public class Profile extends BaseObj {
    /**
     * This id is a String, while MessageObj.UserBean.id is an int, so matching the two needs a
     * type conversion.
     */
    private String id;
    private String name;
    private String nickname;
    /**
     * Any value other than 1 or 2 counts as unset, including the int default 0.
     */
    private int sex;
    private int age;
    private String interest;
    private String company;
    private String position;
    private String school;
    /**
     * The index into R.array.education starts at 1, so a value of 3 reads element [2] with a
     * zero-based array lookup.
     */
    private int education;
    private String introduce;
    private String avatar;
    /**
     * The address is split into separate province, city and area strings, each set on its own.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Stored as a String, so leading zeros and a leading plus sign survive.
     */
    private String mobile;
    /**
     * Only the value 1 has a defined meaning, a keeper; other values carry no meaning defined
     * here.
     */
    private int attr;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }
}
