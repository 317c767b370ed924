/*
 * Submits a feedback text to the server and forwards the result to the attached view.
 * toSubmitSuggest shows loading and checks connectivity first. It then posts a body from
 * HttpUtil.submitSuggest with the stored authorization header. The reply is handled asynchronously
 * in OkHttp callbacks. A transport failure goes to onError, and a server reply goes to onSuccess
 * under id 28: status 13 with a ServerErrorObj, or 12 with the parsed success object.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.SelfIntroObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.SuggestMvpInterf;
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

public class SuggestPersenter extends BasePresenter<SuggestMvpInterf> {
    Context context;

    public SuggestPersenter(Context context){
        this.context = context;
        // The client helper is created once here and reused by each submission.
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 提交意见反馈
     * @param suggest
     */
    public void toSubmitSuggest(String suggest){
        // Shown before the network check, so the offline branch must hide it again before
        // returning.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                .url(HttpUrl.URL_Suggest).post(HttpUtil.getInstance(context).submitSuggest(suggest)).build();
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
                // The body can be read only once, so it is held in json for both the check and the
                // parse.
                String json = response.body().string();
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 28, errorObj);
                }else {
                    // A successful feedback reply is parsed with the SelfIntroObj class and passed
                    // on under the same id 28 as errors.
                    SelfIntroObj obj = gson.fromJson(json, SelfIntroObj.class);
                    activityView.onSuccess(12, 28, obj);
                }
            }
        });

    }
}
