/*
 * Parcelable pair of an int id and a String title, written and read by hand so it can travel in an
 * Intent.
 */
package com.melreren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 留言会话对应的房源（id 即会话 id，title 为房源标题）；作为 Intent extra 在页面间传递。
 */
public class HouseMessageBean implements Parcelable {
    private int id;
    private String title;

    public HouseMessageBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, int then string. Reordering
     * either side without the other misreads the parcel.
     */
    protected HouseMessageBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays when unparceling.
     */
    public static final Creator<HouseMessageBean> CREATOR = new Creator<HouseMessageBean>() {
        @Override
        public HouseMessageBean createFromParcel(Parcel in) {
            return new HouseMessageBean(in);
        }

        @Override
        public HouseMessageBean[] newArray(int size) {
            return new HouseMessageBean[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }
}
