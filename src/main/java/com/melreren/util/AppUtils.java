/*
 * Static helpers that read the running app's own package name and version name from a Context.
 */
package com.melreren.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App 信息工具类
 */
public class AppUtils {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private AppUtils() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" when the package info can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null PackageInfo or versionName also gives "", so this method returns either "" or
            // the real version name, never null.
            return pi == null || pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
