/*
 * Asks the server for version information and passes it to the attached view. checkVersion shows
 * loading, returns early with noNetWork when offline, and otherwise issues a GET to GET_VERSION
 * through OKHttpRequestClient instead of MOkHttpUtil. A valid reply goes to onSuccess as a
 * VersionObj under id 74. An error reply reaches onError only when its code is above 1000.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.VersionObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class VersionPresenter extends BasePresenter  {
    Context context;

    public VersionPresenter(Context context){
        // Unlike the other presenters, no MOkHttpUtil is created, because the request goes through
        // OKHttpRequestClient.
        this.context = context;
    }

    public void checkVersion(){
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // The builder sends the GET and reports the body as a String, or a Throwable, to the
        // listener.
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.GET_VERSION)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        // judgeJsonIsOk decides from the body text whether it is parsed as
                        // VersionObj or ServerErrorObj.
                        boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson = Utils.getUtilsInstance(context).getGson();
                        if (success){
                            VersionObj obj  = gson.fromJson(result, VersionObj.class);
                            activityView.onSuccess(12, 74, obj);
                        }else {
                            ServerErrorObj errorObj  = gson.fromJson(result, ServerErrorObj.class);
                            // With code 1001 the error text goes to onError. With code 500 nothing
                            // further is reported, and only the hidden loading state remains.
                            if (errorObj.getCode()>1000){
                                activityView.onError("0", errorObj.getError());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        activityView.hideLoading();
                        activityView.onError("0", err.getMessage());
                    }
                });
    }
}
