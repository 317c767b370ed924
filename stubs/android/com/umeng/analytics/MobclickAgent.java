/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves. Only the
 * members the app calls; nothing is collected or sent.
 */
package com.umeng.analytics;

/**
 * 统计接口，这里什么都不做
 */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }
}
