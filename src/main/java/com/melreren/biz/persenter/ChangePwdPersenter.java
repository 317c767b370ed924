/*
 * Handles password reset for a ChangePwdMvpInterf view in two requests: getCaptcha posts a phone
 * number to ask for a captcha, and toChange posts phone, new password and captcha. phoneIsEmpty
 * and changePwdIsEmpty check those inputs, toast a fixed Chinese message for the first problem
 * found and return true only when all pass. Both requests share one pattern: show loading, exit
 * through noNetWork when offline, hide loading in each callback, and pass the body to onSuccess as
 * flag 12 with a ServerSuccessPublicObj or flag 13 with a ServerErrorObj, under request codes 17
 * and 18.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.ServerSuccessPublicObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.ChangePwdMvpInterf;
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

public class ChangePwdPersenter extends BasePresenter<ChangePwdMvpInterf> {

    Context context;
    MOkHttpUtil mOkHttpUtil;

    public ChangePwdPersenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 账号是否为空
     */
    public boolean phoneIsEmpty(String phone) {
        // Each problem toasts its own message and leaves result false; only the final else sets
        // true.
        boolean result = false;
        String message = "";

        boolean bool_phone = TextUtils.isEmpty(phone);
        if (bool_phone) {
            message = "手机号不能为空";
            Utils.getUtilsInstance(context).showShortToast(message);
        } else {
            // Only the length is checked, not the characters; for example "12345" has length 5 and
            // is rejected with the second message, while any 11-character string passes.
            if (phone.length() != 11) {
                message = "请确保手机号输入正确";
                Utils.getUtilsInstance(context).showShortToast(message);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 账号密码是否为空
     */
    public boolean changePwdIsEmpty(String phone, String newPwd, String captcha) {

        boolean result = false;
        String message = "";

        // Here the phone is only checked for emptiness, without phoneIsEmpty's 11-character rule.
        boolean bool_phone = TextUtils.isEmpty(phone);
        if (bool_phone) {
            message = "手机号不能为空";
            Utils.getUtilsInstance(context).showShortToast(message);
        } else {
            boolean bool_pwd = TextUtils.isEmpty(newPwd);
            if (bool_pwd) {
                message = "密码不能为空";
                Utils.getUtilsInstance(context).showShortToast(message);
            } else if (newPwd.length() < 6) {
                message = "密码不能小于6位数";
                Utils.getUtilsInstance(context).showShortToast(message);
            } else {
                boolean bool_code = TextUtils.isEmpty(captcha);
                if (bool_code) {
                    message = "验证码不能为空";
                    Utils.getUtilsInstance(context).showShortToast(message);
                } else {
                    result = true;
                }
            }

        }

        return result;
    }

    /**
     * 获取验证码
     */
    public void getCaptcha(String mobile) {
        // Loading is shown before the offline check, which hides it again on its early return.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // This request carries the stored authorization value, unlike toChange below.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUrl.URL_forgetPassword)
                .post(HttpUtil.getInstance(context).getChangePwdCaptchaBody(mobile))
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
                boolean result = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();
                // The success branch comes first here; the flag and type mapping matches the other
                // calls, under request code 17.
                if (result) {
                    // 成功
                    ServerSuccessPublicObj successPublicObj = gson_
                            .fromJson(json, ServerSuccessPublicObj.class);
                    activityView.onSuccess(12,
                            17, successPublicObj);
                } else {
                    ServerErrorObj serverErrorObj = gson_.fromJson(json, ServerErrorObj.class);
                    // 失败
                    activityView.onSuccess(13,
                            17, serverErrorObj);
                }

            }
        });
    }

    /**
     * 修改密码
     */
    public void toChange(String phone, String newPwd, String captcha) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }


        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // No authorization header is added; the request carries only the body HttpUtil builds from
        // the phone, new password and captcha.
        Request request = new Request.Builder()
                .url(HttpUrl.URL_FORGET_PWD)
                .post(HttpUtil.getInstance(context)
                        .getForgetPwdBody(phone, newPwd, captcha))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                // Transport failures here report error code "1", where every other call in these
                // presenters passes "0".
                activityView.onError("1", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden on every reply before the body is read, so a later parsing exception
                // leaves no indicator up.
                activityView.hideLoading();
                String json = response.body().string();
                boolean result = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();

                // Replies use request code 18, distinct from getCaptcha's 17.
                if (result) {
                    // 成功
                    ServerSuccessPublicObj successPublicObj = gson_
                            .fromJson(json, ServerSuccessPublicObj.class);
                    activityView.onSuccess(12,
                            18, successPublicObj);

                } else {
                    ServerErrorObj serverErrorObj = gson_.fromJson(json, ServerErrorObj.class);
                    // 失败
                    activityView.onSuccess(13,
                            18, serverErrorObj);
                }
            }
        });

    }
}
