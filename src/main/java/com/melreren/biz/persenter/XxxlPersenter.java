/*
 * Validates and submits a two-part form made of a text field and a selection. xxxlIsEmpty checks
 * the text first and then the selection index, toasting the first problem found and returning
 * true. toSubmitXxxl shows loading, stops with noNetWork when offline, and otherwise posts both
 * values with the stored authorization header. The reply is handled in OkHttp callbacks: a
 * transport failure goes to onError, and a server reply goes to onSuccess under id 55, as XxxlObj
 * on status 12 or ServerErrorObj on status 13.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.XxxlObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.XxxlMvpInterf;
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

public class XxxlPersenter extends BasePresenter<XxxlMvpInterf> {
    Context context;

    public XxxlPersenter(Context context){
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. Example: ("",
     * -1) shows only XXXL_xxNull, while ("abc", -1) shows XXXL_xlNull.
     */
    public boolean xxxlIsEmpty(String xxStr, int xl){
        boolean bool_xx = TextUtils.isEmpty(xxStr);
        if (bool_xx){
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.XXXL_xxNull));
            return true;
        }
        // -1 marks that no selection was made; any other index, including 0, passes.
        if (xl==-1){
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.XXXL_xlNull));
            return true;
        }
        // Reached only with non-empty text and a selection, so this returns false.
        return bool_xx;
    }

    /**
     * The selection arrives here as a String, while the check above takes it as an int index.
     */
    public void toSubmitXxxl(String xx, String xl){
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                .url(HttpUrl.URL_Xxxl).post(HttpUtil.getInstance(context).submitXxxl(xx, xl)).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Loading is hidden before the body is read, so it ends even if reading throws.
                activityView.hideLoading();
                String json = response.body().string();
                // The result is decided from the JSON content, not the HTTP status, and it selects
                // the class used for parsing.
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 55, errorObj);
                }else {
                    XxxlObj obj = gson.fromJson(json, XxxlObj.class);
                    activityView.onSuccess(12, 55, obj);
                }
            }
        });

    }
}
