/*
 * Validates and submits an interests-and-skills text. xqtcIsEmpty is a local check that toasts a
 * message and returns true for null or empty input, so a caller can skip submitting. toSubmitXqtc
 * shows loading, stops with noNetWork when offline, and otherwise posts the text with the stored
 * authorization header. The reply is handled in OkHttp callbacks: a transport failure goes to
 * onError, and a server reply goes to onSuccess under id 54 with status 13 or 12.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.XqtcObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.XqtcMvpInterf;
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

public class XqtcPersenter extends BasePresenter<XqtcMvpInterf> {
    Context context;

    public XqtcPersenter(Context context){
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either shows the XQTC_strNull toast and
     * returns true. Example: "" returns true, while "music" returns false with no toast.
     */
    public boolean xqtcIsEmpty(String xqtcStr){
        boolean bool_xqtc = TextUtils.isEmpty(xqtcStr);
        if (bool_xqtc){
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.XQTC_strNull));
            return true;
        }
        // Reached only when the text is non-empty, so this always returns false.
        return bool_xqtc;
    }

    /**
     * 提交兴趣特长
     * @param xqtc
     */
    public void toSubmitXqtc(String xqtc){
        // Loading is shown before the network check, so the offline exit hides it again.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // The body is built by HttpUtil.submitXqtc and posted to URL_Xqtc.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                .url(HttpUrl.URL_Xqtc).post(HttpUtil.getInstance(context).submitXqtc(xqtc)).build();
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
                // Read once and kept, since the body cannot be read a second time.
                String json = response.body().string();
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 54, errorObj);
                }else {
                    XqtcObj obj = gson.fromJson(json, XqtcObj.class);
                    // A success reply is parsed into XqtcObj; an error reply is parsed as
                    // ServerErrorObj under the same id 54.
                    activityView.onSuccess(12, 54, obj);
                }
            }
        });

    }
}
