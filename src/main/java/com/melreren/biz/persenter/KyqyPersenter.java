/*
 * Fetches the Kyqy list with a raw OkHttp GET and reports the parsed result to the typed
 * KyqyMvpInterf view. After a connectivity check, it builds a request that carries the stored
 * authorization token and enqueues it on the client from MOkHttpUtil. In the callback, it hands
 * either a KyqyObj or a ServerErrorObj to onSuccess, with the same second argument, 53, in both
 * cases.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.KyqyObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.model.mvpinterf.KyqyMvpInterf;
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

public class KyqyPersenter extends BasePresenter<KyqyMvpInterf> {
    /**
     * Used for every Utils, HttpUtil and SPUtil lookup, and to build the MOkHttpUtil.
     */
    Context context;

    public KyqyPersenter(Context context) {
        this.context = context;
        // The client helper is created once per presenter here, and getKyqyList relies on it
        // already being set.
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 已预期的房源数据
     */

    public void getKyqyList() {

        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {

            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();

            // The authorization value is read from shared preferences on each call; when none is
            // stored, the header is sent with an empty value.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context)
                            .getString("authorization", ""))
                    .url(HttpUtil.getInstance(context)
                            .getKyqyList())
                    .build();

            Call call = okHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    // Only transport errors reach onError; server-side errors arrive through
                    // onResponse.
                    activityView.hideLoading();

                    activityView.onError("0", e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    activityView.hideLoading();

                    // Reads the whole body into a string, which OkHttp allows only once per
                    // response.
                    String json = response.body().string();

                    // Success is judged from the body text, not from the HTTP status code of the
                    // response.
                    boolean isOk = HttpUtil.getInstance(context)
                            .judgeJsonIsOk(json);

                    Gson gson = Utils.getUtilsInstance(context).getGson();

                    // A failed response is delivered through onSuccess with code 13, the list
                    // with code 12.
                    if (!isOk) {
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);

                        activityView.onSuccess(13,
                                53,
                                errorObj);
                    } else {
                        KyqyObj kyqyObj = gson.fromJson(json, KyqyObj.class);

                        activityView.onSuccess(12,
                                53,
                                kyqyObj);
                    }

                }
            });

        }
    }
}
