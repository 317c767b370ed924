/*
 * Drives an upload-and-submit flow for a view implementing ApplyGuanJia2MvpInterf: getQiNiuToken
 * posts for an upload token, uploadImageToQiniu1 sends a local file to Qiniu storage through the
 * application's shared UploadManager, and uploadQiniuKeyXxz posts a photo key to the server. Every
 * result reaches the view through callbacks; server replies go through onSuccess with 12 or 13
 * first and a request code second. Loading is shown only by getQiNiuToken, stays up after a
 * successful token reply and a successful upload, and is hidden by uploadQiniuKeyXxz, so running
 * the three in that order keeps one indicator up throughout.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.util.Log;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.ApplyGuanJia2Obj;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.ApplyGuanJia2MvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ApplyGuanJia2Presenter extends BasePresenter<ApplyGuanJia2MvpInterf> {

    Context context;

    public ApplyGuanJia2Presenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 判断认证信息是否为空
     */
    public boolean yzxxIsEmpty(boolean imageNull) {
        // Returns true when the image is missing, after toasting XXZ_imgNull; the other input
        // checks in these presenters return true for valid input instead, so true here means stop.
        boolean result = false;
        String message = "";

        if (imageNull) {
            message = context.getString(R.string.XXZ_imgNull);
            Utils.getUtilsInstance(context).showShortToast(message);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 上传认证信息到服务器
     */
    public void uploadQiniuKeyXxz(String photoKey) {

        // No showLoading precedes this check, yet the early exit still hides the indicator, which
        // clears one left up by getQiNiuToken or by a successful upload.
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // The header carries SPUtil's stored "authorization" value, and HttpUtil builds the POST
        // body from photoKey.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUrl.URL_Xxz)
                .post(HttpUtil.getInstance(context).submitXXZ(photoKey))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls these callbacks on its own background thread; a transport failure
                // reaches the view as onError with "0" and the exception message.
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                // The body is read once into a string and the HTTP status code is never checked:
                // success or failure depends only on judgeJsonIsOk's verdict on the JSON.
                String json = response.body().string();
                boolean result = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();

                // A rejected body is parsed as ServerErrorObj and still delivered through
                // onSuccess, with 13 instead of 12; both branches carry request code 64.
                if (!result) {
                    ServerErrorObj errorObj = gson_.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13,
                            64, errorObj);
                } else {
                    ApplyGuanJia2Obj applyGuanJia2Obj = gson_.fromJson(json, ApplyGuanJia2Obj.class);
                    activityView.onSuccess(12,
                            64, applyGuanJia2Obj);
                }

            }
        });
    }

    /**
     * 获取七牛Token
     */
    public void getQiNiuToken() {

        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUrl.URL_QINIU_TOKEN)
                .post(HttpUtil.getInstance(context).getQiNniuToken())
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
                // Unlike the other handlers here, loading is not hidden on success, only on the
                // failure branch below.
                String json = response.body().string();
                boolean result = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();
                if (!result) {
                    activityView.hideLoading();
                    ServerErrorObj errorObj = gson_.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13,
                            29, errorObj);
                } else {
                    QiNiuTokenObj qiNiuTokenObj = gson_.fromJson(json, QiNiuTokenObj.class);
                    activityView.onSuccess(12,
                            29, qiNiuTokenObj);
                }

            }
        });
    }

    public void uploadImageToQiniu1(String filePath, String qiniuKey,
                                    String token, MyApplication application){

        UploadManager uploadManager = application.getUploadManager();
        uploadManager.put(filePath, qiniuKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.d("qiniu111-------->", "key = " + key
                                + ",\r\n info = " + info.isOK()
                                + ",\r\n json = " + res);
                        // Success forwards only the key and leaves loading up; failure hides it
                        // and forwards Qiniu's JSON response to the view.
                        if (info.isOK()){
                            activityView.onQiNiuSuccess(key);
                        } else {
                            activityView.hideLoading();
                            Log.d("失败错误信息--->>", info.error + "");
                            activityView.onQiNiuError(res);
                        }
                    }
                }, null);
    }
}
