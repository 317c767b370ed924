/*
 * Validates and submits the user's company and position. gszwIsEmpty checks the two inputs and
 * shows a toast for the first blank one. toSubmitGszw posts them through a plain OkHttp call that
 * carries the stored authorization header, and reports accepted and rejected replies alike through
 * onSuccess, telling them apart by the first code.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.GszwObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.GzzwMvpInterf;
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

public class GzzwPersenter extends BasePresenter<GzzwMvpInterf> {

    Context context;

    public GzzwPersenter(Context context) {
        this.context = context;
        // Sets the inherited mOkHttpUtil field, whose OkHttpClient toSubmitGszw later uses.
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 检查输入的公司和职位是否为空
     */
    public boolean gszwIsEmpty(String gsStr, String zwStr) {
        // Returns true when either field is blank but shows a toast only for the first blank one:
        // "" and "" toasts the company message and returns true without checking the position; "A"
        // and "" toasts the position message; "A" and "B" returns false.
        boolean bool_gs = TextUtils.isEmpty(gsStr);
        if (bool_gs) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.GZZW_GsNull));
        } else {
            boolean bool_zw = TextUtils.isEmpty(zwStr);
            if (bool_zw) {
                Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.GZZW_ZwNull));
            }
            return bool_zw;
        }
        return bool_gs;
    }

    /**
     * 提交公司和职位
     */
    public void toSubmitGszw(String gsStr, String zwStr) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // The authorization token is read from SPUtil under "authorization", falling back to an
        // empty string when none is stored; the body comes from HttpUtil.submitGszw.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                .url(HttpUrl.URL_UPDATE_CompanyAndPosition)
                .post(HttpUtil.getInstance(context).submitGszw(gsStr, zwStr))
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so the view methods below are called
        // off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                // string() consumes the response body, so it is read once into json and reused for
                // both parse attempts.
                String json = response.body().string();
                boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                if (!isOk) {
                    ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                    // A rejected reply still goes through onSuccess, with 13 instead of 12 and a
                    // ServerErrorObj payload; both branches share 56.
                    activityView.onSuccess(13, 56, errorObj);
                } else {
                    GszwObj gszwObj = gson.fromJson(json, GszwObj.class);
                    activityView.onSuccess(12, 56, gszwObj);
                }
            }
        });
    }


}
