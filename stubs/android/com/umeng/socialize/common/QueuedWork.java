/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Only the
 * members the app calls.
 */
package com.umeng.socialize.common;

/**
 * Work queue switch of the share SDK. The stand-in runs no background work.
 */
public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
