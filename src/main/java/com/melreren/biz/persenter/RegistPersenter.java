/*
 * Validates registration input and sends the two registration requests: one asks for a
 * verification code for a mobile number, and the other creates the account. Each validator shows a
 * toast for the first problem it meets and returns false, or returns true when every check passes,
 * so a caller runs one before the matching request. Both requests follow the pattern of showing
 * the loader, checking the network and enqueuing an OkHttp call. They report through onSuccess,
 * with 12 for a ServerSuccessPublicObj or 13 for a ServerErrorObj.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.ServerSuccessPublicObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.RegistMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegistPersenter extends BasePresenter<RegistMvpInterf> {

    Context context;

    MOkHttpUtil mOkHttpUtil;

    public RegistPersenter(Context context) {
        this.context = context;
        this.mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 判断下手机号
     */
    public boolean phoneIsEmpty(String phone) {
        // Returns true only when phone is non-empty and exactly 11 characters long; a 10-character
        // input shows the second toast and returns false.
        boolean judge = false;
        boolean bool_phone = TextUtils.isEmpty(phone);
        if (bool_phone) {
            Utils.getUtilsInstance(context).showShortToast("手机号不能为空");
            return judge;
        }
        // Only the length is tested, not the characters, so a string of 11 letters passes this
        // check.
        if (phone.length() != 11) {
            Utils.getUtilsInstance(context).showShortToast("请确保手机号输入正确");
            return judge;
        }
        judge = true;
        return judge;
    }

    /**
     * 判断是否为空
     */
    public boolean registIsEmpty(String phone, String pwd, String code, String nickname) {
        // The checks run in a fixed order (phone, password, code, nickname), and the first failure
        // ends the method, so the user sees one toast at a time. Here the phone is only tested for
        // emptiness and not for length, which phoneIsEmpty checks.
        boolean judge = false;
        boolean bool_phone = TextUtils.isEmpty(phone);
        if (bool_phone) {
            Utils.getUtilsInstance(context).showShortToast("手机号不能为空");
            return judge;
        }
        boolean bool_pwd = TextUtils.isEmpty(pwd);
        if (bool_pwd) {
            Utils.getUtilsInstance(context).showShortToast("密码不能为空");
            return judge;
        }
        // Length is checked before Utils.isPassword, so a 5-character password gets the length
        // toast even if isPassword would also reject it.
        if (pwd.length() < 6) {
            Utils.getUtilsInstance(context).showShortToast("密码不能小于6位数");
            return judge;
        }
        if (!Utils.isPassword(pwd)) {
            Utils.getUtilsInstance(context).showShortToast("密码必须是数字和字母组合");
            return judge;
        }
        boolean bool_code = TextUtils.isEmpty(code);
        if (bool_code) {
            Utils.getUtilsInstance(context).showShortToast("验证码不能为空");
            return judge;
        }
        boolean bool_nickname = TextUtils.isEmpty(nickname);
        if (bool_nickname) {
            // Unlike the other messages, this one comes from a string resource, so it follows the
            // app's localisation.
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.regist__nickname_null));
            return judge;
        }
        judge = true;
        return judge;
    }

    /**
     * 获取验证码
     */
    public void getCaptcha(String mobile) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // The code request carries the stored authorization header and posts the body that
            // HttpUtil builds from mobile.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_createUserFromMobile)
                    .post(HttpUtil.getInstance(context).getRegistCaptchaBody(mobile))
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activityView.hideLoading();
                    activityView.onError("0", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    activityView.hideLoading();
                    String json = response.body().string();
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (isOk) {
                        //请求成功
                        ServerSuccessPublicObj obj = gson.fromJson(json, ServerSuccessPublicObj.class);
                        // 14 tags the code request in both outcomes, and the success object is the
                        // generic ServerSuccessPublicObj.
                        activityView.onSuccess(12, 14, obj);
                    } else {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13, 14, errorObj);
                    }
                }
            });
        }
    }

    /**
     * 进行注册
     */
    public void toRegist(String phone, String pwd, String code, String nickname) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // Unlike getCaptcha, this request carries no authorization header.
            Request request = new Request.Builder()
                    .url(HttpUrl.URL_REGIST)
                    .post(HttpUtil.getInstance(context).getRegistBody(phone, pwd, code, nickname))
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activityView.hideLoading();
                    // Transport failures here use code "1" where getCaptcha uses "0", which lets
                    // the view tell the two apart.
                    activityView.onError("1", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    activityView.hideLoading();
                    String json = response.body().string();
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (isOk) {
                        //请求成功
                        ServerSuccessPublicObj obj = gson.fromJson(json, ServerSuccessPublicObj.class);
                        // 15 tags the registration in both outcomes.
                        activityView.onSuccess(12, 15, obj);
                    } else {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13, 15, errorObj);
                    }
                }
            });
        }
    }
}
