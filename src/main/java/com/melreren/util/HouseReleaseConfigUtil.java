/*
 * Turns the app-wide house configuration into string lists for pickers: display names and matching
 * ids. Each display list and its key list walk the same collection in the same order, so index i
 * in one matches index i in the other. Locations form a nested tree, with countries, then their
 * places, then those places' places, down to a fourth level. Callers pass the indices picked at
 * the upper levels. Every call re-reads the configuration, which must already be loaded on the
 * application.
 */
package com.melreren.util;

import com.melreren.app.MyApplication;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.PlacesBean;

import java.util.ArrayList;
import java.util.List;

public class HouseReleaseConfigUtil {

    /**
     * A shared list that is filled lazily by getHouseTypeList and returned to every caller.
     */
    private static List<String> houseTypeList = new ArrayList<>();

    public static List<String> getHouseTypeDisplayArray() {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (ConfigHouseObj.HouseStyleBean houseStyleBean : configHouseObj.getHouseStyle()) {
            list.add(houseStyleBean.getName());
        }
        return list;
    }

    public static List<String> getHouseTypeKeyArray() {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (ConfigHouseObj.HouseStyleBean houseStyleBean : configHouseObj.getHouseStyle()) {
            // Concatenating with an empty string turns a numeric id into text, so id 12 becomes
            // "12".
            list.add(houseStyleBean.getId() + "");
        }
        return list;
    }

    public static List<String> getHouseCountryDisplayArray() {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (PlacesBean placesBean: configHouseObj.getHouseArea()) {
            list.add(placesBean.getName());
        }
        return list;
    }

    public static List<String> getHouseCountryKeyArray() {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (PlacesBean placesBean: configHouseObj.getHouseArea()) {
            list.add(placesBean.getId() + "");
        }
        return list;
    }

    public static List<String> getHouseCityDisplayArray(int countryIndex) {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        // countryIndex must be a valid position in the country list, or get throws
        // IndexOutOfBoundsException.
        for (PlacesBean placesBean: configHouseObj.getHouseArea().get(countryIndex).getPlaces()) {
            list.add(placesBean.getName());
        }
        return list;
    }

    public static List<String> getHouseCityKeyArray(int countryIndex) {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (PlacesBean placesBean: configHouseObj.getHouseArea().get(countryIndex).getPlaces()) {
            list.add(placesBean.getId() + "");
        }
        return list;
    }

    public static List<String> getHouseAreaDisplayArray(int countryIndex, int cityIndex) {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        // Walks two levels down: countryIndex selects the country and cityIndex selects one of its
        // places, whose own places are listed.
        for (PlacesBean placesBean: configHouseObj.getHouseArea().get(countryIndex).getPlaces().get(cityIndex).getPlaces()) {
            list.add(placesBean.getName());
        }
        return list;
    }

    public static List<String> getHouseAreaKeyArray(int countryIndex, int cityIndex) {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (PlacesBean placesBean: configHouseObj.getHouseArea().get(countryIndex).getPlaces().get(cityIndex).getPlaces()) {
            list.add(placesBean.getId() + "");
        }
        return list;
    }

    public static List<String> getHousePQAreaDisplayArray(int countryIndex, int cityIndex, int areaIndex) {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        // Walks three levels down, so all three indices must be valid at their own level.
        for (PlacesBean placesBean: configHouseObj.getHouseArea().get(countryIndex)
                .getPlaces().get(cityIndex).getPlaces().get(areaIndex).getPlaces()) {
            list.add(placesBean.getName());
        }
        return list;
    }

    public static List<String> getHouseFacilityDisplayArray() {
        ConfigHouseObj configHouseObj = MyApplication.getInstance().getHouseConfigObj();
        List<String> list = new ArrayList<>();
        for (ConfigHouseObj.HouseFacilityBean houseFacilityBean : configHouseObj.getHouseFacility()) {
            list.add(houseFacilityBean.getName());
        }
        return list;
    }

    public static List<String> getHouseTypeList() {
        // The list is refilled whenever it holds fewer than two entries, so a caller that shrinks
        // the shared list gets it restored on the next call.
        if (houseTypeList.size() < 2) {
            houseTypeList.clear();
            houseTypeList.add("整套房源");
            houseTypeList.add("独立房间");
        }
        return  houseTypeList;
    }

    /**
     * Maps "1" to entry 0 and "2" to entry 1 of the house type list; any other value, including
     * null, gives an empty string.
     */
    public static String getHouseTypeById(String typeId) {
        if ("1".equals(typeId)) {
            return getHouseTypeList().get(0);
        } else if ("2".equals(typeId)) {
            return getHouseTypeList().get(1);
        } else {
            return "";
        }
    }

    /**
     * Accepts only the exact strings "1" through "10" and returns the matching Chinese numeral.
     * For example, "11" or " 3" returns an empty string.
     */
    public static String getHouseChinaByNum(String num) {
        if ("1".equals(num)) {
            return "一";
        } else if ("2".equals(num)) {
            return "二";
        } else if ("3".equals(num)) {
            return "三";
        } else if ("4".equals(num)) {
            return "四";
        } else if ("5".equals(num)) {
            return "五";
        } else if ("6".equals(num)) {
            return "六";
        } else if ("7".equals(num)) {
            return "七";
        } else if ("8".equals(num)) {
            return "八";
        } else if ("9".equals(num)) {
            return "九";
        } else if ("10".equals(num)) {
            return "十";
        } else {
            return "";
        }
    }

    /**
     * Both bounds are inclusive, so getNumberArray(1, 3) returns "1", "2", "3". If start is
     * greater than end, the loop never runs and the list is empty.
     */
    public static List<String> getNumberArray(int start, int end) {
        List<String> list = new ArrayList<>();
        for (int ind = start; ind <= end; ++ind) {
            list.add(ind  + "");
        }
        return list;
    }
}
