/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics). Maven Central serves it as
 * com.umeng.umsdk:common, but its classes fail the JVM's bytecode verifier under Robolectric
 * (VerifyError), so this takes its place. Only the members the app calls; nothing is collected or sent.
 */
package com.umeng.analytics;

/**
 * 统计接口，这里什么都不做
 */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }
}
