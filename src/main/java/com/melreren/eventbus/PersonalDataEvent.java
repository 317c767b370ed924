/*
 * Event bean that carries one changed profile value; a subscriber tells which value changed by
 * checking which of the three getters returns non-null.
 */
package com.melreren.eventbus;

/**
 * 个人资料变更事件：只填改动的那一项（职位、昵称或头像地址），其余保持 null。
 */
public class PersonalDataEvent {
    private String job;
    private String name;
    private String photoUrl;

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
