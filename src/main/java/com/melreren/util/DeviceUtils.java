/*
 * Returns the running device's Android release name, manufacturer and model, read directly from
 * android.os.Build.
 */
package com.melreren.util;

import android.os.Build;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 系统版本名，例如 "9"
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
