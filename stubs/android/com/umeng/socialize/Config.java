/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Only the
 * members the app calls.
 */
package com.umeng.socialize;

/**
 * Global switches of the share SDK. The stand-in reads none of them.
 */
public class Config {
    /** 是否输出SDK日志 */
    public static boolean DEBUG = false;
}
