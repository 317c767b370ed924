/*
 * Keeps the home screen's chosen city and area as one Gson JSON string in shared preferences,
 * through SPUtil. The shared instance converts on every call and caches nothing, so each
 * getCityData call returns a new object. Changes to that object are lost unless it is passed back
 * to save.
 */
package com.melreren.util;

import com.melreren.app.MyApplication;
import com.google.gson.Gson;

/**
 * 首页当前选择的城市/区域，以 JSON 存在 SP 的 "city_data" 中。
 */
public class CityUtil {

    private static final String KEY_CITY_DATA = "city_data";

    /**
     * Holder idiom: INSTANCE is created by class initialisation on the first getInstance call,
     * which the JVM runs exactly once even with concurrent callers.
     */
    private static class SingleLoader {
        private static final CityUtil INSTANCE = new CityUtil();
    }

    public static CityUtil getInstance() {
        return SingleLoader.INSTANCE;
    }

    private Gson gson = new Gson();

    private CityUtil() {
    }

    /**
     * Null until something has been saved.
     */
    public CityData getCityData() {
        // A null default marks "never saved". Gson returns null for null input, which is how
        // getCityData yields null before the first save.
        String json = SPUtil.getSPUtil(MyApplication.getInstance()).getString(KEY_CITY_DATA, null);
        return gson.fromJson(json, CityData.class);
    }

    public void save(CityData cityData) {
        // Replaces the whole stored record, so all four fields must be set on the object being
        // saved, not just the ones that changed.
        SPUtil.getSPUtil(MyApplication.getInstance()).putString(KEY_CITY_DATA, gson.toJson(cityData));
    }

    /**
     * cityId 为 0 表示没有按城市筛选；areaId 为 0、areaName 为空表示整个城市。
     */
    public static class CityData {
        private int cityId;
        private String cityName;
        private int areaId;
        private String areaName;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
