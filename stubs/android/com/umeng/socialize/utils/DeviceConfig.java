/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Only the
 * members the app calls.
 */
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * The application context, set by UMShareAPI.get().
 */
public class DeviceConfig {
    public static Context context;
}
