/*
 * Holds the option lists a house listing is built from, cached the same way as the other startup
 * configs. save writes the server's raw JSON under one SharedPreferences key, replacing any
 * earlier copy. getConfigHouseObj parses that text afresh on each call, so every call returns
 * separate objects, and check flags set on one copy never carry over or reach storage. Facility,
 * zone and rule beans implement Parcelable; the steward service bean does not.
 */
package com.melreren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melreren.app.MyApplication;
import com.melreren.util.SPUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 房源配置（房屋类型、地区树、设施、区域、守则、管家服务）。
 * 启动时拉取，原始 JSON 存在 SP "house_config" 中，用时再解析。
 */
public class ConfigHouseObj extends BaseObj {

    /**
     * save and getConfigHouseObj share this key; changing it leaves any earlier stored config
     * unread.
     */
    private static final String SP_KEY = "house_config";

    /**
     * Gson fills each list from the JSON key of the same name; a key missing from the reply leaves
     * that list null.
     */
    private List<HouseStyleBean> houseStyle;
    private List<PlacesBean> houseArea;
    private List<HouseFacilityBean> houseFacility;
    private List<HouseZoneBean> houseZone;
    private List<HouseRuleBean> houseRule;
    private List<StewardServiceBean> stewardService;

    /**
     * 保存服务器返回的配置 JSON（覆盖旧值）。
     */
    public static void save(String json) {
        SPUtil.getSPUtil(MyApplication.getInstance()).putString(SP_KEY, json);
    }

    /**
     * 读取保存的配置；从未保存时返回 null。
     */
    public static ConfigHouseObj getConfigHouseObj() {
        String json = SPUtil.getSPUtil(MyApplication.getInstance()).getString(SP_KEY, null);
        // Malformed stored text makes Gson throw a JsonSyntaxException here instead of returning
        // null.
        return new Gson().fromJson(json, ConfigHouseObj.class);
    }

    public List<HouseStyleBean> getHouseStyle() {
        return houseStyle;
    }

    public void setHouseStyle(List<HouseStyleBean> houseStyle) {
        this.houseStyle = houseStyle;
    }

    public List<PlacesBean> getHouseArea() {
        return houseArea;
    }

    public void setHouseArea(List<PlacesBean> houseArea) {
        this.houseArea = houseArea;
    }

    public List<HouseFacilityBean> getHouseFacility() {
        return houseFacility;
    }

    public void setHouseFacility(List<HouseFacilityBean> houseFacility) {
        this.houseFacility = houseFacility;
    }

    public List<HouseZoneBean> getHouseZone() {
        return houseZone;
    }

    public void setHouseZone(List<HouseZoneBean> houseZone) {
        this.houseZone = houseZone;
    }

    public List<HouseRuleBean> getHouseRule() {
        return houseRule;
    }

    public void setHouseRule(List<HouseRuleBean> houseRule) {
        this.houseRule = houseRule;
    }

    public List<StewardServiceBean> getStewardService() {
        return stewardService;
    }

    public void setStewardService(List<StewardServiceBean> stewardService) {
        this.stewardService = stewardService;
    }

    /**
     * 房屋类型（户型风格）。
     */
    public static class HouseStyleBean {
        /**
         * A plain id and name pair, with no selection state.
         */
        private int id;
        private String name;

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
    }

    /**
     * 配套设施；isMust 为 1 表示必选，check 为客户端勾选状态。
     */
    public static class HouseFacilityBean implements Parcelable {
        private int id;
        private String name;
        /**
         * An int flag rather than a boolean: 1 marks an item that must be included. It is separate
         * from check, which starts false.
         */
        private int isMust;
        private boolean check;

        public HouseFacilityBean() {
        }

        /**
         * Reads id, name, isMust and check in exactly the order writeToParcel writes them.
         * HouseZoneBean reuses this constructor, so a new field must go into both methods at the
         * same position.
         */
        protected HouseFacilityBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            isMust = in.readInt();
            check = in.readByte() != 0;
        }

        /**
         * Parcel uses this to rebuild the object; each subclass declares its own so it comes back
         * as its own type.
         */
        public static final Creator<HouseFacilityBean> CREATOR = new Creator<HouseFacilityBean>() {
            @Override
            public HouseFacilityBean createFromParcel(Parcel in) {
                return new HouseFacilityBean(in);
            }

            @Override
            public HouseFacilityBean[] newArray(int size) {
                return new HouseFacilityBean[size];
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

        public int getIsMust() {
            return isMust;
        }

        public void setIsMust(int isMust) {
            this.isMust = isMust;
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
            dest.writeString(name);
            dest.writeInt(isMust);
            // check is written as one byte, 1 for true and 0 for false, and read back as nonzero.
            dest.writeByte((byte) (check ? 1 : 0));
        }
    }

    /**
     * 可用区域（客厅、厨房等）；isMust 为 1 表示必选，check 为客户端勾选状态。
     */
    public static class HouseZoneBean extends HouseFacilityBean {
        /**
         * Adds no fields, so the inherited writeToParcel and the parent's Parcel constructor carry
         * all of its data.
         */
        public HouseZoneBean() {
        }

        protected HouseZoneBean(Parcel in) {
            super(in);
        }

        /**
         * Builds HouseZoneBean instances, so a zone read back from a Parcel keeps its subclass
         * type.
         */
        public static final Creator<HouseZoneBean> CREATOR = new Creator<HouseZoneBean>() {
            @Override
            public HouseZoneBean createFromParcel(Parcel in) {
                return new HouseZoneBean(in);
            }

            @Override
            public HouseZoneBean[] newArray(int size) {
                return new HouseZoneBean[size];
            }
        };
    }

    /**
     * 房屋守则；id 为 0 表示管家自定义的守则。发布时以 Gson 序列化为 ruleJson。
     */
    public static class HouseRuleBean extends HouseTypeBean {
        /**
         * Adds no fields; everything is read through HouseTypeBean's Parcel constructor.
         */
        public HouseRuleBean() {
        }

        protected HouseRuleBean(Parcel in) {
            super(in);
        }

        /**
         * Builds HouseRuleBean instances, so a rule read back from a Parcel keeps its subclass
         * type.
         */
        public static final Creator<HouseRuleBean> CREATOR = new Creator<HouseRuleBean>() {
            @Override
            public HouseRuleBean createFromParcel(Parcel in) {
                return new HouseRuleBean(in);
            }

            @Override
            public HouseRuleBean[] newArray(int size) {
                return new HouseRuleBean[size];
            }
        };
    }

    /**
     * 管家服务；price 为分（字符串），id 为 0 表示自定义服务，isMust 为 1 表示必选。
     * 发布时以 Gson 序列化为 serviceJson。
     */
    public static class StewardServiceBean {
        /**
         * Unlike the facility, zone and rule beans, this class is not Parcelable, so it cannot be
         * put into an Intent as a Parcelable.
         */
        private int id;
        private String name;
        /**
         * A string of fen, so "5000" stands for 50.00 yuan; it must be parsed before any
         * arithmetic.
         */
        private String price;
        private int isMust;
        /**
         * Client-side selection state; it starts false after parsing.
         */
        private boolean check;

        public StewardServiceBean() {
        }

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIsMust() {
            return isMust;
        }

        public void setIsMust(int isMust) {
            this.isMust = isMust;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
