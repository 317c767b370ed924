/*
 * A Parcelable pair of a guest count and its selected state, written and read as an int followed
 * by a byte.
 */
package com.melreren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 入住人数筛选项，id 即人数；随 HouseRequest 一起 Parcel 传递。
 */
public class CheckBean implements Parcelable {
    private int id;
    private boolean check;

    public CheckBean() {
    }

    /**
     * Reads in the same order writeToParcel writes, int then byte. Changing one side without the
     * other shifts every later value.
     */
    protected CheckBean(Parcel in) {
        id = in.readInt();
        check = in.readByte() != 0;
    }

    public static final Creator<CheckBean> CREATOR = new Creator<CheckBean>() {
        @Override
        public CheckBean createFromParcel(Parcel in) {
            return new CheckBean(in);
        }

        @Override
        public CheckBean[] newArray(int size) {
            return new CheckBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
        dest.writeInt(id);
        // The boolean is written as one byte, 1 or 0, and the Parcel constructor turns any nonzero
        // byte back into true.
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
