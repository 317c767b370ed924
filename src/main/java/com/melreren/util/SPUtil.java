/*
 * Wraps the app's single private preferences file for string get, put and remove. apply updates
 * the in-memory values at once and writes them to disk in the background.
 */
package com.melreren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有数据存放在 "melreren" 文件中。
 */
public class SPUtil {

    private static final String SP_NAME = "melreren";

    private SharedPreferences sp;

    private SPUtil(Context context) {
        // Using the application context means an instance never keeps a passed-in Activity
        // reachable.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every call wraps the same preference file, so instances are interchangeable.
     */
    public static SPUtil getSPUtil(Context context) {
        return new SPUtil(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
