/*
 * Checks a nickname locally and submits it to the server with a raw OkHttp POST. nickNameIsEmpty
 * is a synchronous check that also shows a toast. toSubmitNickName does not call it, so a caller
 * that wants the check has to run it first. Submission follows the shape of the other raw OkHttp
 * presenters: a connectivity check, an authorized request, enqueue, then a NickNameObj or a
 * ServerErrorObj to onSuccess with 12 or 13 and 58.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.NickNameObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.NickNameMvpInterf;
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

public class NickNamePersenter extends BasePresenter<NickNameMvpInterf> {

    /**
     * Used for the toast, the string resource, the utility lookups and the MOkHttpUtil.
     */
    Context context;

    public NickNamePersenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 判断昵称是否为空
     *
     * @param str 昵称
     * @return boolean
     */
    public boolean nickNameIsEmpty(String str) {

        boolean bool_nickname;

        // TextUtils.isEmpty is true for null and for "", but false for whitespace, so a nickname
        // of " " counts as not empty.
        bool_nickname = TextUtils.isEmpty(str);

        if (bool_nickname) {
            // The empty case is reported to the user here; the caller receives only the boolean.
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.NickName_strNull));
        } else {
            // This assignment does not change anything, because bool_nickname is already false in
            // this branch.
            bool_nickname = false;
        }

        // True means empty, so a caller should submit only when this returns false.
        return bool_nickname;
    }

    /**
     * 提交昵称
     *
     * @param nickname 昵称
     */
    public void toSubmitNickName(String nickname) {
        // Shown before the connectivity check, so the offline branch and both callbacks each hide
        // it.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {

            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();

            // Posts the body built by HttpUtil.submitNickName to URL_NickName, with the
            // authorization value from shared preferences, which is empty when none is stored.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context)
                            .getString("authorization", ""))
                    .url(HttpUrl.URL_NickName)
                    .post(HttpUtil.getInstance(context)
                            .submitNickName(nickname))
                    .build();

            Call call = okHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    activityView.hideLoading();

                    activityView.onError("0", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    activityView.hideLoading();

                    // Reads the whole body once; the same string is both checked and parsed.
                    String json = response.body().string();

                    boolean isOk = HttpUtil.getInstance(context)
                            .judgeJsonIsOk(json);

                    Gson gson = Utils.getUtilsInstance(context).getGson();

                    // A server error is delivered through onSuccess with 13; only transport
                    // failures go to onError.
                    if (!isOk) {
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13,
                                58,
                                errorObj);

                    } else {

                        // On success the whole reply is mapped onto NickNameObj and passed with 12
                        // and 58.
                        NickNameObj nickNameObj = gson.fromJson(json, NickNameObj.class);
                        activityView.onSuccess(12,
                                58,
                                nickNameObj);
                    }

                }
            });
        }
    }
}
