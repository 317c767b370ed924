/*
 * Holds the complaint reasons a user can choose from, cached as raw JSON text in
 * SharedPreferences. save replaces the stored text. getComplainObj parses that text again on every
 * call, so each call returns new objects, and checked flags set on one copy never reach the next
 * call or the store.
 */
package com.melreren.bean;

import com.melreren.app.MyApplication;
import com.melreren.util.SPUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 订单投诉原因列表。启动时拉取，原始 JSON 存在 SP "complain_reason" 中，用时再解析。
 */
public class ComplainObj extends BaseObj {

    /**
     * Both save and getComplainObj use this key; renaming it leaves any text stored under the old
     * key unread.
     */
    private static final String SP_KEY = "complain_reason";

    private List<CollectionsBean> collections;

    /**
     * 保存服务器返回的投诉原因 JSON（覆盖旧值）。
     */
    public static void save(String json) {
        SPUtil.getSPUtil(MyApplication.getInstance()).putString(SP_KEY, json);
    }

    /**
     * 读取保存的投诉原因；从未保存时返回 null。
     */
    public static ComplainObj getComplainObj() {
        String json = SPUtil.getSPUtil(MyApplication.getInstance()).getString(SP_KEY, null);
        // Malformed stored text makes Gson throw a JsonSyntaxException here rather than return
        // null.
        return new Gson().fromJson(json, ComplainObj.class);
    }

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * 一条投诉原因；checked 为客户端勾选状态。
     */
    public static class CollectionsBean {
        private String name;
        /**
         * Not set by the server's list; it starts false in every parsed copy.
         */
        private boolean checked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
