/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry
 * serves (io.github.jpush:jiguang-sdk is the server-side REST client). Only the members the app
 * calls; no push service: it only remembers whether push is stopped and the last alias, and
 * delivers no push. The constants name the broadcast by which the SDK hands a push to the app.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 推送接口，不连接任何推送服务
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The push's custom extras, a JSON object as a string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static boolean powerSaveMode;
    private static boolean pushStopped;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static void setPowerSaveMode(Context context, boolean enable) {
        powerSaveMode = enable;
    }

    /**
     * Records the alias; sequence identifies the request in the real service and is not used.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }
}
