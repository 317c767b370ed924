/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Only the
 * members the app calls. There is no WeChat client behind it, so every sign-in ends in onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * Entry point of the share SDK. get() also records the application context in
 * {@link DeviceConfig#context}.
 */
public class UMShareAPI {

    /** Message passed to onError: the stand-in has no WeChat client to sign in with. */
    public static final String WEIXIN_NOT_INSTALLED = "微信未安装";

    /** action value handed to the listener for a profile request */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI(Context context) {
        DeviceConfig.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        } else if (DeviceConfig.context == null) {
            DeviceConfig.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Asks the platform for the user's profile. The stand-in answers at once, on the calling
     * thread: onStart, then onError with a Throwable saying WeChat is not installed.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, new Throwable(WEIXIN_NOT_INSTALLED));
    }

    /**
     * The stand-in never starts a platform activity, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
