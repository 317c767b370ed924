/*
 * Holds one house-type filter option with a selected flag and flattens it to an Android Parcel so
 * it can move between components. writeToParcel writes id, then name, then check as one byte. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.melreren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房源类型筛选项（1 整套房源，2 独立房间）；随 HouseRequest 一起 Parcel 传递。
 */
public class HouseTypeBean implements Parcelable {
    private int id;
    private String name;
    private boolean check;

    public HouseTypeBean() {
    }

    protected HouseTypeBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        check = in.readByte() != 0;
    }

    public static final Creator<HouseTypeBean> CREATOR = new Creator<HouseTypeBean>() {
        @Override
        public HouseTypeBean createFromParcel(Parcel in) {
            return new HouseTypeBean(in);
        }

        @Override
        public HouseTypeBean[] newArray(int size) {
            return new HouseTypeBean[size];
        }
    };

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor, or each field is read
        // from the wrong position.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
