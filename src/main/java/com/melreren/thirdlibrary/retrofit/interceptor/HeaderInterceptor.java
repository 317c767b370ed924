/*
 * Adds an authorization header and a User-Agent header to every request this OkHttp interceptor
 * sees, then passes the rebuilt request down the chain. Both values are computed again on each
 * call from the application singleton's context: the token from the account manager's stored
 * login, and the agent string from app, device and screen details.
 */
package com.melreren.thirdlibrary.retrofit.interceptor;

import android.content.Context;

import com.melreren.app.MyApplication;
import com.melreren.bean.LoginObj;
import com.melreren.util.AccountManager;
import com.melreren.util.AppUtils;
import com.melreren.util.DeviceUtils;
import com.melreren.util.ScreenUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    public HeaderInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // header() replaces any value already set under the same name, while the method and body
        // are carried over unchanged.
        Request request = original.newBuilder()
                .header("authorization", getToken(MyApplication.getInstance()))
                .header("User-Agent", getUserAgent(MyApplication.getInstance()))
                .method(original.method(), original.body())
                .build();
        return chain.proceed(request);
    }

    /**
     * 拼接User-Agent
     * <p>
     * 格式：包名/版本 (系统; 系统版本; 设备) 屏幕宽x高; utm
     *
     * @param context
     * @return
     */
    private String getUserAgent(Context context) {
        String packageName = AppUtils.getAppPackageName(context);
        String appVersion = AppUtils.getAppVersionName(context);
        String os = "Android";
        String osVersion = DeviceUtils.getSDKVersionName();
        // Manufacturer and model are joined with no separator between them.
        String device = DeviceUtils.getManufacturer() + DeviceUtils.getModel();
        String screen = ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context);
        String utm = "0";
        // With package p, version 1.2, SDK name 9, device AcmeX1 and a 1080x1920 screen, this
        // yields p/1.2 (Android; 9; AcmeX1) 1080x1920; 0.
        return packageName + "/" + appVersion + " (" + os + "; " + osVersion + "; " + device + ") " + screen + "; " + utm;
    }

    /**
     * 获取token
     *
     * @param context
     */
    private String getToken(Context context) {
        LoginObj loginObj = AccountManager.getInstance().getUserInfo(context);
        if (loginObj != null) {
            return "bearer " + loginObj.getToken();
        }
        // Without a stored login the header is still sent, but its value is empty.
        return "";
    }
}
