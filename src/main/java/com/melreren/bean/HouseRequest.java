/*
 * Carries a house-search filter: a price range, selected types, head counts, facilities, zones,
 * rules and chosen calendar days. It moves between Android components as a Parcelable, with
 * writeToParcel and the Parcel constructor walking the fields in the same order. save() stores the
 * whole filter as Gson JSON in shared preferences.
 */
package com.melreren.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.melreren.app.MyApplication;
import com.google.gson.GsonBuilder;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.List;

public class HouseRequest implements Parcelable {

    /**
     * Both prices default to 0 when unset, and nothing here checks that priceMin is not above
     * priceMax.
     */
    private int priceMin;
    private int priceMax;
    private List<HouseTypeBean> typeList;
    private List<CheckBean> headCount;
    private List<ConfigHouseObj.HouseFacilityBean> facilityList;
    private List<ConfigHouseObj.HouseZoneBean> zoneList;
    private List<ConfigHouseObj.HouseRuleBean> ruleList;
    private List<CalendarDay> dateSection;


    /**
     * Serializes every non-transient field, lists included, to JSON and writes it under the key
     * filter in the private config preferences. apply() updates the in-memory copy at once and
     * writes to disk in the background, and a later save overwrites the earlier one.
     */
    public void save() {
        String jsonStr = new GsonBuilder().create().toJson(this);
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("filter", jsonStr).apply();
    }

    public static HouseRequest getHouseRequest() {
        return null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other shifts every later read. A list written as null comes back as null, since
     * writeTypedList records -1 for it and createTypedArrayList returns null on -1.
     */
    protected HouseRequest(Parcel in) {
        priceMin = in.readInt();
        priceMax = in.readInt();
        typeList = in.createTypedArrayList(HouseTypeBean.CREATOR);
        headCount = in.createTypedArrayList(CheckBean.CREATOR);
        facilityList = in.createTypedArrayList(ConfigHouseObj.HouseFacilityBean.CREATOR);
        zoneList = in.createTypedArrayList(ConfigHouseObj.HouseZoneBean.CREATOR);
        ruleList = in.createTypedArrayList(ConfigHouseObj.HouseRuleBean.CREATOR);
        dateSection = in.createTypedArrayList(CalendarDay.CREATOR);
    }

    public HouseRequest() {
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays of them from a
     * Parcel.
     */
    public static final Creator<HouseRequest> CREATOR = new Creator<HouseRequest>() {
        @Override
        public HouseRequest createFromParcel(Parcel in) {
            return new HouseRequest(in);
        }

        @Override
        public HouseRequest[] newArray(int size) {
            return new HouseRequest[size];
        }
    };

    public int getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(int priceMin) {
        this.priceMin = priceMin;
    }

    public int getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(int priceMax) {
        this.priceMax = priceMax;
    }

    public List<HouseTypeBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<HouseTypeBean> typeList) {
        this.typeList = typeList;
    }

    public List<CheckBean> getHeadCount() {
        return headCount;
    }

    public void setHeadCount(List<CheckBean> headCount) {
        this.headCount = headCount;
    }

    public List<ConfigHouseObj.HouseFacilityBean> getFacilityList() {
        return facilityList;
    }

    public void setFacilityList(List<ConfigHouseObj.HouseFacilityBean> facilityList) {
        this.facilityList = facilityList;
    }

    public List<ConfigHouseObj.HouseZoneBean> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<ConfigHouseObj.HouseZoneBean> zoneList) {
        this.zoneList = zoneList;
    }

    public List<ConfigHouseObj.HouseRuleBean> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<ConfigHouseObj.HouseRuleBean> ruleList) {
        this.ruleList = ruleList;
    }

    public List<CalendarDay> getDateSection() {
        return dateSection;
    }

    public void setDateSection(List<CalendarDay> dateSection) {
        this.dateSection = dateSection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. Each list is written through its elements' own
     * writeToParcel, so every element type must be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(priceMin);
        parcel.writeInt(priceMax);
        parcel.writeTypedList(typeList);
        parcel.writeTypedList(headCount);
        parcel.writeTypedList(facilityList);
        parcel.writeTypedList(zoneList);
        parcel.writeTypedList(ruleList);
        parcel.writeTypedList(dateSection);
    }
}
