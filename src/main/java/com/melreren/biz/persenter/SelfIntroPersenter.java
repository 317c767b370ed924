/*
 * Sends an edited self-introduction to the server and reports the outcome to the attached view.
 * toChangeSelfIntro shows a loading state and stops with noNetWork when offline. Otherwise it
 * posts a body built by HttpUtil with the stored authorization header, and the reply is handled
 * asynchronously in OkHttp callbacks. A transport failure goes to onError, while every parsed
 * reply, error or not, goes to onSuccess under id 22, marked 12 or 13.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.IntroduceObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.SelfIntroMvpInterf;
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

public class SelfIntroPersenter extends BasePresenter<SelfIntroMvpInterf> {
    Context context;
    MOkHttpUtil mOkHttpUtil;

    public SelfIntroPersenter(Context context){
        this.context = context;
        // One client helper is built per presenter and reused by each request this presenter
        // sends.
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 修改自我介绍
     * @param selfIntro
     */
    public void toChangeSelfIntro(String selfIntro){
        // Loading is shown before the connectivity check, so the offline branch has to hide it
        // again before returning.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // The token read through SPUtil under the key "authorization" is sent as a header, and the
        // form body comes from HttpUtil.changeSelfIntro.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                .url(HttpUrl.URL_UPDATE_INTRODUCE).post(HttpUtil.getInstance(context).changeSelfIntro(selfIntro)).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Loading is hidden before the body is read, so the spinner is already gone even
                // if reading the body throws.
                activityView.hideLoading();
                String json = response.body().string();
                // Success is judged from the JSON text by judgeJsonIsOk, not from the HTTP status
                // code, and that decides which class Gson parses into.
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 22, errorObj);
                }else {
                    IntroduceObj obj = gson.fromJson(json, IntroduceObj.class);
                    activityView.onSuccess(12, 22, obj);
                }
            }
        });

    }
}
