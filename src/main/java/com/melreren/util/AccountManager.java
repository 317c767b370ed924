/*
 * Keeps the logged-in user as one cached LoginObj, backed by a JSON string in preferences that is
 * loaded lazily and rewritten on every set. Login stores the object, builds a bearer authorization
 * value from its token, marks the app logged in and resumes push. Logout removes both preference
 * entries, clears messages and the cache, and only then notifies subscribers and stops push.
 */
package com.melreren.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.melreren.app.MyApplication;
import com.melreren.bean.LoginObj;
import com.melreren.eventbus.LogoutEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class AccountManager {

    /**
     * The JVM initializes this holder only on the first getInstance call, so the single instance
     * is created lazily and thread-safely.
     */
    private static class SingleLoader {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingleLoader.INSTANCE;
    }

    private LoginObj loginObj;
    private Gson gson;
    private AccountManager() {
        gson = new Gson();
    }

    /**
     * Returns the cached object when there is one; otherwise it decodes the stored JSON. With no
     * entry, Gson yields null, so the cache stays empty and the next call reads preferences again.
     */
    public LoginObj getUserInfo(Context context) {
        if (loginObj != null) {
            return loginObj;
        } else {
            String loginJson = SPUtil.getSPUtil(context).getString("Login_json", null);
            loginObj = gson.fromJson(loginJson, LoginObj.class);
            return loginObj;
        }
    }

    public void setUserInfo(Context context, LoginObj _loginObj) {
        this.loginObj = _loginObj;
        String loginJson = gson.toJson(this.loginObj);
        SPUtil.getSPUtil(context).putString("Login_json", loginJson);
    }

    public void loginDoSomething(LoginObj _loginObj) {
        AccountManager.getInstance().setUserInfo(MyApplication.getInstance(), _loginObj);
        // The token comes from the object that setUserInfo has just cached, so token "abc" is
        // stored as "bearer abc"; the two calls must stay in this order.
        SPUtil.getSPUtil(MyApplication.getInstance()).putString("authorization",
                "bearer " + AccountManager.getInstance().getUserInfo(MyApplication.getInstance()).getToken());
        MyApplication.getInstance().setLogined(true);
        JPushInterface.resumePush(MyApplication.getInstance());
    }

    /**
     * Clears stored credentials and the cache before posting LogoutEvent, so subscribers already
     * see the logged-out state.
     */
    public void logoutDoSomething() {
        SPUtil.getSPUtil(MyApplication.getInstance()).remove("authorization");
        SPUtil.getSPUtil(MyApplication.getInstance()).remove("Login_json");
        MessageUtil.cleanMessage(MyApplication.getInstance());
        MyApplication.getInstance().setLogined(false);
        // Without this reset, getUserInfo would keep returning the old user even though the
        // preference entry is gone.
        this.loginObj = null;
        EventBus.getDefault().post(new LogoutEvent());
        JPushInterface.stopPush(MyApplication.getInstance());
    }
}
