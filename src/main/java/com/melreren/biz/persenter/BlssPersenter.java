/*
 * Loads Blss data for a BlssMvpInterf view: getBlssList shows loading, returns early through
 * noNetWork when offline, and otherwise sends an authorized GET to the URL HttpUtil builds. On the
 * OkHttp callback thread it hides loading and reports either onError with "0" on transport
 * failure, or onSuccess with request code 52, carrying a BlssObj when judgeJsonIsOk accepts the
 * body and a ServerErrorObj otherwise.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.BlssObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.model.mvpinterf.BlssMvpInterf;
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

public class BlssPersenter extends BasePresenter<BlssMvpInterf> {
    Context context;

    public BlssPersenter(Context context) {

        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    public void getBlssList() {
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // Without a post call the builder sends a GET; the header carries the stored authorization
        // value.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUtil.getInstance(context).getBlssList())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 失败
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                // HTTP status is not examined; only judgeJsonIsOk's reading of the body picks the
                // branch.
                String json = response.body().string();
                boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();

                // Flag 13 accompanies the parsed error and 12 the parsed BlssObj, both under code
                // 52.
                if (!isOk) {
                    // 失败
                    ServerErrorObj errorObj = gson_.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13,
                            52, errorObj);

                } else {
                    BlssObj blssObj = gson_.fromJson(json, BlssObj.class);
                    activityView.onSuccess(12,
                            52, blssObj);
                }

            }
        });
    }
}
